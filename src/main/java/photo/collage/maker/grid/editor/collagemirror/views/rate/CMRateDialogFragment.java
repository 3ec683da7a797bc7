/*
 * Shows a five-star rating dialog that sends the user either to the store page or to feedback.
 * Stars 1 to 4 reveal the feedback button and star 5 the rate button. Each star tap plays an alpha
 * fade and then staggered scale bounces posted on mHandler, and rate_star_num decides which stars
 * each bounce marks as checked. Rate and feedback taps notify the optional listener, open the
 * store or CMFeedback and, unless isSetting is set, store 100 under the counter that CMRateAgent
 * reads.
 */
package photo.collage.maker.grid.editor.collagemirror.views.rate;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.Arrays;
import java.util.HashMap;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMBACK;
import photo.collage.maker.grid.editor.collagemirror.utils.CMPreferencesUtil;

/**
 * Rate dialog with a five-star rating
 */
public class CMRateDialogFragment extends DialogFragment implements View.OnClickListener, CMBACK {

	private final static String TAG = "CSPRateDialogFragment";
	private final static String key = "collage_maker_share_into_num";
	private final static String pref = "collage_maker";
	/**
	 * Filled in onCreateView, so every animation assumes the view exists.
	 */
	private final ImageView[] star_view = new ImageView[5];
	/**
	 * Index 0 is the unchecked image and index 1 the checked one.
	 */
	private final int[] starImageId = new int[]{R.drawable.cm_rate_view_dialog_star_unchecked, R.drawable.cm_rate_view_dialog_star_checked};
	/**
	 * Latest tapped rating, 0 until a star is tapped. animScale compares each star's index against
	 * it.
	 */
	private int rate_star_num = 0;
	private TextView rate_now;
	private TextView feedback;//suggest
	private OnRateDialogFragmentClickListener mDialogFragmentClickListener;
	private ImageView icon_gif;
	private boolean isShareStyle;
	private boolean isSetting;
	/**
	 * Bound to the Looper of the thread that constructs the fragment, and runs the delayed bounces
	 * below.
	 */
	private final Handler mHandler = new Handler();

	/**
	 * A fixed Runnable per star lets onDestroy cancel any that are still pending. Each one bounces
	 * its star over 248 ms.
	 */
	private final Runnable star1Scale = () -> {
		animScale(star_view[0], 248);
	};

	private final Runnable star2Scale = () -> {
		animScale(star_view[1], 248);
	};

	private final Runnable star3Scale = () -> {
		animScale(star_view[2], 248);
	};

	private final Runnable star4Scale = () -> {
		animScale(star_view[3], 248);
	};

	private final Runnable star5Scale = () -> {
		animScale(star_view[4], 248);
	};

	public void setIsSetting(boolean isSetting) {
		this.isSetting = isSetting;
	}

	public void setOnRateDialogFragmentClickListener(OnRateDialogFragmentClickListener mDialogFragmentClickListener) {
		this.mDialogFragmentClickListener = mDialogFragmentClickListener;
	}

	public void setShareStyle(boolean isShareStyle) {
		this.isShareStyle = isShareStyle;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		// Window features must be requested before content is added, and the view returned here is
		// attached to the dialog later.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// With outside taps ignored, the dialog closes through the close button, the back key, or
		// the rate and feedback paths.
		getDialog().setCanceledOnTouchOutside(false);
		View view = inflater.inflate(R.layout.cm_layout_rate_dialog_callflash, container, false);
		ImageView close = (ImageView) view.findViewById(R.id.close);
		view.findViewById(R.id.rate_text);
		rate_now = (TextView) view.findViewById(R.id.rate_now);
		feedback = (TextView) view.findViewById(R.id.feedback);
		ImageView icon = (ImageView) view.findViewById(R.id.icon);
		// isShareStyle is read only here, so setShareStyle has effect only if it is called before
		// the view is created.
		if (isShareStyle) {
			icon.setImageResource(R.mipmap.cm_rate_view_ic_head_rate_share);
		}
		TextView rate = (TextView) view.findViewById(R.id.rate);
		star_view[0] = (ImageView) view.findViewById(R.id.star1);
		star_view[1] = (ImageView) view.findViewById(R.id.star2);
		star_view[2] = (ImageView) view.findViewById(R.id.star3);
		star_view[3] = (ImageView) view.findViewById(R.id.star4);
		star_view[4] = (ImageView) view.findViewById(R.id.star5);

		close.setOnClickListener(this);
		rate_now.setOnClickListener(this);
		feedback.setOnClickListener(this);
		star_view[0].setOnClickListener(this);
		star_view[1].setOnClickListener(this);
		star_view[2].setOnClickListener(this);
		star_view[3].setOnClickListener(this);
		star_view[4].setOnClickListener(this);

		icon_gif = (ImageView) view.findViewById(R.id.icon_gif);
		// The finger hint loads through Glide, tied to this fragment's lifecycle. Both listener
		// callbacks return false, so Glide handles success and failure itself.
		Glide.with(this).asGif().load(R.drawable.cm_rate_view_ic_finger_slide)
				.listener(new RequestListener<GifDrawable>() {
					@Override
					public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
						return false;
					}

					@Override
					public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
						return false;
					}
				}).into(icon_gif);
		return view;
	}


	@Override
	public void onClick(View v) {
		int vid = v.getId();
		// Any tap hides the finger hint, and nothing here shows it again.
		setGifHide();
		if (vid == R.id.close) {
			dismiss();
			if (mDialogFragmentClickListener != null) {
				mDialogFragmentClickListener.onCloseClick();
			}
		} else if (vid == R.id.feedback) {
			if (mDialogFragmentClickListener != null) {
				mDialogFragmentClickListener.onSuggestClick();
			}
			// The finally block runs whether or not feedback opens, so a failed start still stores
			// 100 and closes the dialog.
			try {
				new CMFeedback(getActivity()).startFeedback();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (!isSetting) {
					HashMap<String, String> map = new HashMap<>();
					map.put("collage_maker_share_into_num", String.valueOf(100));
					CMPreferencesUtil.save(getContext(), "collage_maker", map);
				}
				dismiss();
			}
		} else if (vid == R.id.rate_now) {
			if (mDialogFragmentClickListener != null) {
				mDialogFragmentClickListener.onRateClick();
			}
			// The finally block stores 100 and dismisses the dialog even if showRate throws.
			try {
				CMRateAgent.showRate(getActivity());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (!isSetting) {
					HashMap<String, String> map = new HashMap<>();
					map.put("collage_maker_share_into_num", String.valueOf(100));
					CMPreferencesUtil.save(getContext(), "collage_maker", map);
				}
				dismiss();
			}
		} else if (vid == R.id.star1) {
			// Stars 1 to 4 share this path, with the feedback button given a blue background and
			// white text; only the rating passed on differs.
			feedback.setVisibility(View.VISIBLE);
			feedback.setBackgroundResource(R.drawable.cm_bg_rate_feedback_ground_bule);
			feedback.setTextColor(Color.WHITE);
			showSuggestButton();
			startAnimation(1);
		} else if (vid == R.id.star2) {
			feedback.setVisibility(View.VISIBLE);
			feedback.setBackgroundResource(R.drawable.cm_bg_rate_feedback_ground_bule);
			feedback.setTextColor(Color.WHITE);
			showSuggestButton();
			startAnimation(2);
		} else if (vid == R.id.star3) {
			feedback.setVisibility(View.VISIBLE);
			feedback.setBackgroundResource(R.drawable.cm_bg_rate_feedback_ground_bule);
			feedback.setTextColor(Color.WHITE);
			showSuggestButton();
			startAnimation(3);
		} else if (vid == R.id.star4) {
			feedback.setVisibility(View.VISIBLE);
			feedback.setBackgroundResource(R.drawable.cm_bg_rate_feedback_ground_bule);
			feedback.setTextColor(Color.WHITE);
			showSuggestButton();
			startAnimation(4);
		} else if (vid == R.id.star5) {
			showRateButton();
			startAnimation(5);
		}
	}

	private void setGifHide() {
		if (icon_gif != null && icon_gif.getVisibility() == View.VISIBLE) {
			icon_gif.setVisibility(View.GONE);
		}
	}

	private void startAnimation(int r) {
		rate_star_num = r;
		playAnim(r);
	}

	private void playAnim(int r) {
		// For rating r, stars after r are reset to unchecked, the first r fade over 186 ms, and
		// their bounces start at 186 ms and then every 62 ms. With r = 3, stars 1, 2 and 3 bounce
		// at 186, 248 and 310 ms, each ending checked because its index is below 3.
		if (r == 1) {
			stopStarTwinkle(r);
			animAlpha(186, star_view[0]);
			mHandler.postDelayed(star1Scale, 186);
		} else if (r == 2) {
			stopStarTwinkle(r);
			animAlpha(186, star_view[0], star_view[1]);
			mHandler.postDelayed(star1Scale, 186);
			mHandler.postDelayed(star2Scale, 248);
		} else if (r == 3) {
			stopStarTwinkle(r);
			animAlpha(186, star_view[0], star_view[1], star_view[2]);
			mHandler.postDelayed(star1Scale, 186);
			mHandler.postDelayed(star2Scale, 248);
			mHandler.postDelayed(star3Scale, 310);
		} else if (r == 4) {
			stopStarTwinkle(r);
			animAlpha(186, star_view[0], star_view[1], star_view[2], star_view[3]);
			mHandler.postDelayed(star1Scale, 186);
			mHandler.postDelayed(star2Scale, 248);
			mHandler.postDelayed(star3Scale, 310);
			mHandler.postDelayed(star4Scale, 372);
		} else if (r == 5) {
			stopStarTwinkle(r);
			animAlpha(186, star_view[0], star_view[1], star_view[2], star_view[3], star_view[4]);
			mHandler.postDelayed(star1Scale, 186);
			mHandler.postDelayed(star2Scale, 248);
			mHandler.postDelayed(star3Scale, 310);
			mHandler.postDelayed(star4Scale, 372);
			mHandler.postDelayed(star5Scale, 434);
		}
	}

	private void animScale(ImageView mv, long duration) {
		ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(mv, "scaleX", 0.9f, 1.2f, 1.0f);
		ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(mv, "scaleY", 0.9f, 1.2f, 1.0f);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(objectAnimatorX, objectAnimatorY);
		animatorSet.setDuration(duration);
		animatorSet.start();
		// The image and full alpha are applied at once, as the scale starts. A scale left pending by
		// an earlier tap on a star above the latest rating shows that star unchecked.
		mv.setImageResource(starImageId[Arrays.asList(star_view).indexOf(mv) < rate_star_num ? 1 : 0]);
		mv.setAlpha(1f);

	}

	private void animAlpha(long duration, ImageView... allStars) {
		if (allStars == null || allStars.length == 0) {
			return;
		}
		for (ImageView imageView : allStars) {
			// The first star fades out and back in. The others fade to 0 and stay transparent
			// until their bounce sets alpha back to 1.
			if (imageView == star_view[0]) {
				ObjectAnimator.ofFloat(imageView, "alpha", 1f, 0f, 1f).setDuration(duration).start();
				continue;
			}
			ObjectAnimator.ofFloat(imageView, "alpha", 1f, 0f).setDuration(duration).start();
		}
	}

	private void stopStarTwinkle(int r) {
		// r is a count but i is a 0-based index, so r = 2 resets star_view[2] to star_view[4], the
		// third to fifth stars; these stars are not faded.
		for (int i = r; i < star_view.length; i++) {
			ImageView imageView = star_view[i];
			imageView.setImageResource(starImageId[0]);
		}

	}

	private void showRateButton() {
		// The rate and feedback buttons are kept exclusive, and the slide plays only when the
		// button was not already visible, so repeat taps don't replay it.
		if (feedback.getVisibility() != View.GONE) {
			feedback.setVisibility(View.GONE);
		}
		if (rate_now.getVisibility() != View.VISIBLE) {
			animTranslate(rate_now);
		}

	}

	private void animTranslate(View view) {

		// Slides in from one view height above over 500 ms at constant speed. getHeight() is 0 for
		// a view not yet laid out, in which case the button appears without moving.
		Animation animation = new TranslateAnimation(0, 0, -view.getHeight(), 0);
		LinearInterpolator linearInterpolator = new LinearInterpolator();
		animation.setInterpolator(linearInterpolator);
		animation.setDuration(500);
		view.setAnimation(animation);
		view.setVisibility(View.VISIBLE);
	}

	private void showSuggestButton() {
		if (rate_now.getVisibility() != View.GONE) {
			rate_now.setVisibility(View.GONE);
		}
		if (feedback.getVisibility() != View.VISIBLE) {
			animTranslate(feedback);
		}
	}

	@Override
	public void back() {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels bounces that are still pending, so none runs on this fragment's views after it
		// is destroyed.
		if (mHandler != null) {
			mHandler.removeCallbacks(star1Scale);
			mHandler.removeCallbacks(star2Scale);
			mHandler.removeCallbacks(star3Scale);
			mHandler.removeCallbacks(star4Scale);
			mHandler.removeCallbacks(star5Scale);
		}
	}

	/**
	 * Optional callbacks fired from onClick: onRateClick and onSuggestClick before the store or
	 * feedback opens, and onCloseClick after dismiss.
	 */
	interface OnRateDialogFragmentClickListener {
		//rating
		void onRateClick();

		//feedback
		void onSuggestClick();

		void onCloseClick();
	}
}
