/*
 * Lets the user tune adjustment entries for a set of collage images and asks a CMProcessDialog to
 * show whenever a slider is released. setSrcBitmaps loads each image's source bitmap
 * asynchronously, then builds the CMAdjustview menu on the UI thread. Picking a menu entry calls
 * AdjustClick, which opens a CMAdjustBar slider that edits the entry's progress and change flag.
 * Entry 4 instead reveals the toolbar and colour chooser, and entries 8 to 10 also drive entry 4's
 * change flag. The shared list, the open slider bar and the isAnimation flag tie these steps
 * together, and setDialog must be called before any slider release or sure tap, because both
 * dereference the dialog.
 */
package photo.collage.maker.grid.editor.collagemirror.views.view.AdjustFilterView;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.application.CMFotoCollageApplication;
import photo.collage.maker.grid.editor.collagemirror.model.CMBean_Myadjust;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMSHARE;
import photo.collage.maker.grid.editor.collagemirror.utils.CMAnimUtil;
import photo.collage.maker.grid.editor.collagemirror.utils.bitmap.CMAsyncUriBitmapCrop;
import photo.collage.maker.grid.editor.collagemirror.views.CMImageLayout;
import photo.collage.maker.grid.editor.collagemirror.views.adjustmodle.CMAdjustBar;
import photo.collage.maker.grid.editor.collagemirror.views.adjustmodle.CMAdjustview;
import photo.collage.maker.grid.editor.collagemirror.views.adjustmodle.CMMyadjustAdapter;
import photo.collage.maker.grid.editor.collagemirror.views.adjustmodle.CMSeekBarView;

public class CMAdjustView extends RelativeLayout implements CMSHARE{

	/**
	 * Keyed by URI path; each key is first stored with a null value and replaced only if the crop
	 * returns a bitmap that is not recycled, so a path shared by two images keeps a single entry.
	 */
	private LinkedHashMap<String, Bitmap> bitmaps;
	private CMAdjustview adjustbar;
	private Context context;

	private View toorBar;
	private RelativeLayout menuparent;
	private RelativeLayout recparent;

	/**
	 * Receives show() when a slider is released and close() from the sure button.
	 */
	private CMProcessDialog dialog;
	private View choosecolor;
	private CMAdjustBar adjustBarLayout;
	private Handler handler;
	/**
	 * True while hidefor200's slide-out animation runs; the enter and cancel buttons ignore taps
	 * during that time.
	 */
	private boolean isAnimation = false;
	
	/**
	 * The order of entries fixes the indices used throughout: 0 brightness, 1 contrast, 2 warmth,
	 * 3 saturation, 4 colour, 5 highlights, 6 sharpen, 7 vignette, 8 to 10 red, green and blue.
	 * Each setSrcBitmap call replaces this list, so after setSrcBitmaps it holds the last image's
	 * list.
	 */
	ArrayList<CMBean_Myadjust> list;

	public CMAdjustView(Context context,Handler handler) {
		super(context);
		this.handler =handler;
		init();
	}

	private void init() {
		LayoutInflater factory = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		factory.inflate(R.layout.cm_adjust_view, this, true);
		bitmaps = new LinkedHashMap<String, Bitmap>();
		list = new ArrayList<>();

		// Uses the application-wide context from CMFotoCollageApplication for the menu, slider and
		// strings, not the context passed to the constructor.
		context = CMFotoCollageApplication.context;
		View btn_sure = findViewById(R.id.btn_sure);
		this.toorBar = findViewById(R.id.toorBar);
		this.menuparent = (RelativeLayout) findViewById(R.id.menuparent);
		View btn_surecolor = findViewById(R.id.btn_surecolor);
		this.recparent = (RelativeLayout) findViewById(R.id.recparent);

		btn_surecolor.setOnClickListener(v->hidecolor());
		btn_sure.setOnClickListener(v->dialog.close());

	}

	private void hidecolor() {
		CMAnimUtil.viewhideanim(toorBar,handler);
		CMAnimUtil.viewhideanim(choosecolor,handler);
	}

	public void setDialog(CMProcessDialog dialog) {
		this.dialog = dialog;
	}

	public void setSrcBitmaps(List<CMImageLayout> src) {
		// The latch counts one per image, and each crop listener counts down once whether or not
		// its bitmap loaded. For an empty list the count is zero, so await returns at once.
		final CountDownLatch doneSignal = new CountDownLatch(src.size());
		for (final CMImageLayout item : src) {
			setSrcBitmap(item.getOriImageUri(), item.getImageSize(), item.getBitwithuri().getList(), doneSignal);
		}
		// Build the adjust bar once every source bitmap has been loaded
		new Thread(() -> {
            try {
                doneSignal.await();
                post(() -> {
                    // The menu is created once and added only when it has no parent, so a repeat
                    // call reuses it; the colour callbacks are replaced on every call.
                    if (adjustbar == null) {
                        adjustbar = new CMAdjustview(context);
                        adjustbar.setAdapterOnClick(new MyAdapterClick(),list);
                    }
                    adjustbar.setChoosecolor(new CMAdjustview.ChooseColor() {
                        @Override
                        public void choosered() {
                            // The red, green and blue choices map to list entries 8, 9 and 10.
                            AdjustClick(8, list.get(8));
                        }

                        @Override
                        public void choosegreen() {
                            AdjustClick(9, list.get(9));
                        }

                        @Override
                        public void chooseblue() {
                            AdjustClick(10, list.get(10));
                        }
                    });
                    adjustbar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                    // choosecolor is only assigned here, so the show animations for entry 4 have a
                    // view only after the first load has finished.
                    choosecolor = adjustbar.getChoosecolorview();
                    if (adjustbar.getParent() == null) {
                        recparent.addView(adjustbar);
                    }
                });
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }).start();

	}
	/**
	 * Shares the caller's adjustment list. If that list is null, the default 11-entry list is
	 * built.
	 */
	private void setSrcBitmap(Uri oriUri, int imageSize, final ArrayList<CMBean_Myadjust> listadjust, final CountDownLatch doneSignal) {
		list = listadjust;
		if (list == null) {
			initadjustlist();
		}
		bitmaps.put(oriUri.getPath(), null);
		CMAsyncUriBitmapCrop asyncBitmapCrop = new CMAsyncUriBitmapCrop();
		asyncBitmapCrop.setData(context, oriUri, imageSize);
		asyncBitmapCrop.setOnBitmapCropListener(bitmap -> {
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmaps.put(oriUri.getPath(), bitmap);
			}
			doneSignal.countDown();
		});
		asyncBitmapCrop.execute();
	}

	/**
	 * Entry 4 only shows the colour chooser. Any other entry opens a slider, but only when none is
	 * open, so taps made while a bar is showing do nothing until hidefor200 clears
	 * adjustBarLayout.
	 */
	final void AdjustClick(final int index, final CMBean_Myadjust asd) {
		if (index == 4) {
			CMAnimUtil.viewshowanim(toorBar,handler);
			CMAnimUtil.viewshowanim(choosecolor,handler);
		} else {
			if (adjustBarLayout == null) {

				adjustBarLayout = new CMAdjustBar(context);
				adjustBarLayout.setVisibility(View.INVISIBLE);
				menuparent.addView(adjustBarLayout);

				// The bar is added invisible and revealed 10 ms later, so getHeight returns a
				// laid-out height. The bar then slides up from that height to 0 over 300 ms.
				new Handler().postDelayed(() -> {
                    if (adjustBarLayout != null) {
                        adjustBarLayout.setVisibility(View.VISIBLE);
                        adjustBarLayout.clearAnimation();
                        TranslateAnimation mHiddenAction = new TranslateAnimation(0, 0,
                                adjustBarLayout.getHeight(), 0);
                        mHiddenAction.setDuration(300);
                        adjustBarLayout.startAnimation(mHiddenAction);

                    }
                }, 10);

				if (asd.getMaxprogress() == 200) {
					adjustBarLayout.setRightdian();
				} else {
					adjustBarLayout.setRightdian();
				}
				// A progress of -1 marks an entry that has not been set yet: the slider starts at
				// the entry's initial value (getChushi) and the label shows 0.
				if (asd.getProgress() == -1) {

					adjustBarLayout.setProgress(asd.getChushi());
					adjustBarLayout.initTextProgress(0);
				} else {
					if (asd.getMaxprogress() == 200) {

						adjustBarLayout.initTextProgress(asd.getProgress());
						adjustBarLayout.setProgress(asd.getProgress());

					} else {

						adjustBarLayout.initTextProgress(asd.getProgress());
						adjustBarLayout.setProgress(asd.getProgress());

					}
				}
				adjustBarLayout.setCentertv(asd.getName());
				adjustBarLayout.setAdjust_seek_bar(new CMSeekBarView.OnSeekBarChangeListener() {
					@Override
					public void onProgress(int progress) {
						// For 200-range entries, values from -2 to 2 become 0. For example, 2
						// becomes 0 but 3 stays 3.
						if (asd.getMaxprogress() == 200) {
							// Snap values close to zero back to zero
							if (-3 < progress && progress < 3) {
								progress = 0;
								adjustBarLayout.setProgress(progress);
							}
							adjustBarLayout.initTextProgress(progress);
						} else {
							adjustBarLayout.initTextProgress(progress);
						}
						// Every move stores the progress and its change flag. Changing any of red,
						// green or blue also flags the colour entry 4, but the filter only runs in
						// onFinished.
						if (progress != asd.getChushi()) {
							asd.setHaschange(true);

							if (index == 8 || index == 9 || index == 10) {
								list.get(4).setHaschange(true);
							}

						} else {
							asd.setHaschange(false);
						}
						asd.setProgress(progress);

					}

					@Override
					public void onFinished() {
						setFilter();

					}
				});
				// Enter commits the current progress as oldprogress for a later cancel. If the
				// value is back at its initial value, the entry's flag is cleared, and entry 4 is
				// cleared only when none of 8 to 10 is still flagged. datachange then refreshes
				// the menu.
				adjustBarLayout.setBtn_adjust_enter(v->{
                    if (!isAnimation) {
                        if (index == 8 || index == 9 || index == 10) {
                            adjustbar.changecolor();
                        }
                        asd.setOldprogress(asd.getProgress());
                        if (asd.getProgress() == asd.getChushi()) {
                            asd.setHaschange(false);
                            if (!list.get(8).isHaschange() && !list.get(10).isHaschange() && !list.get(9).isHaschange()) {
                                list.get(4).setHaschange(false);
                            }
                            try {
                                adjustbar.datachange();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else if (asd.getProgress() != -1) {
                            asd.setHaschange(true);
                            if (index == 8 || index == 9 || index == 10) {
                                list.get(4).setHaschange(true);
                            }
                            try {
                                adjustbar.datachange();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        hidefor200();
                    }


                });
				// Cancel restores oldprogress and re-runs the filter only if the progress moved.
				// For example, with oldprogress 0 and the slider at 40, progress goes back to 0
				// and setFilter shows the dialog again; if nothing moved, no refresh is needed.
				adjustBarLayout.setBtn_adjust_cancel(v->{
                    if (!isAnimation) {
                        if (index == 8 || index == 9 || index == 10) {
                            adjustbar.changecolor();
                        }
                        if (asd.getOldprogress() == asd.getChushi()) {
                            list.get(index).setHaschange(false);
                            if (!list.get(8).isHaschange() && !list.get(10).isHaschange() && !list.get(9).isHaschange()) {
                                list.get(4).setHaschange(false);
                            }
                            try {
                                adjustbar.datachange();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else if (asd.getOldprogress() != -1) {
                            list.get(index).setHaschange(true);
                            if (index == 8 || index == 9 || index == 10) {
                                list.get(4).setHaschange(true);
                            }
                            try {
                                adjustbar.datachange();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (asd.getProgress() != asd.getOldprogress()) {
                            list.get(index).setProgress(asd.getOldprogress());
                            setFilter();
                        } else {
                            list.get(index).setProgress(asd.getOldprogress());
                        }
                        hidefor200();
                    }

                });
			}
		}
	}

	/**
	 * Builds the default entries in the fixed index order that AdjustClick and CMFilterTask rely
	 * on.
	 */
	private void initadjustlist() {
		if (list == null) {
			list = new ArrayList<CMBean_Myadjust>();
			list.add(new CMBean_Myadjust(false, R.drawable.cm_btn_brightness_pressed, context.getString(R.string.adjust_brightness), 200, 0, -1, R.drawable.cm_btn_brightness));
			list.add(new CMBean_Myadjust(false, R.drawable.cm_btn_contrast_pressed, context.getString(R.string.adjust_contrast), 200, 0, -1, R.drawable.cm_btn_contrast));
			list.add(new CMBean_Myadjust(false, R.drawable.cm_btn_warmth_pressed, context.getString(R.string.adjust_warmth), 200, 0, -1, R.drawable.cm_btn_warmth));
			list.add(new CMBean_Myadjust(false, R.drawable.cm_btn_saturation_pressed, context.getString(R.string.adjust_saturation), 200, 0, -1, R.drawable.cm_btn_saturation));
			list.add(new CMBean_Myadjust(false, R.drawable.cm_btn_adjust_color_selected, context.getString(R.string.adjust_color), 100, 0, -1, R.drawable.cm_btn_adjust_color));
			list.add(new CMBean_Myadjust(false, R.drawable.cm_btn_highlights_pressed, context.getString(R.string.adjust_highlights), 200, 0, -1, R.drawable.cm_btn_highlights));
			list.add(new CMBean_Myadjust(false, R.drawable.cm_btn_sharpen_pressed, context.getString(R.string.adjust_sharpen), 100, 0, -1, R.drawable.cm_btn_sharpen));
			list.add(new CMBean_Myadjust(false, R.drawable.cm_btn_vignette_pressed, context.getString(R.string.adjust_vignette), 100, 0, -1, R.drawable.cm_btn_vignette));
			list.add(new CMBean_Myadjust(false, R.drawable.cm_adjust_red, context.getString(R.string.adjust_color), 100, 0, -1, R.drawable.cm_adjust_redchange));
			list.add(new CMBean_Myadjust(false, R.drawable.cm_adjust_green, context.getString(R.string.adjust_color), 100, 0, -1, R.drawable.cm_adjust_greenchange));
			list.add(new CMBean_Myadjust(false, R.drawable.cm_adjust_blue, context.getString(R.string.adjust_color), 100, 0, -1, R.drawable.cm_adjust_bluechange));
		} else {

			setFilter();
		}
	}

	private class MyAdapterClick implements CMMyadjustAdapter.MyOnClickListener {

		@Override
		public void onClick(int index, CMBean_Myadjust data) {
			AdjustClick(index, data);

		}

	}

	/**
	 * Slides the bar down by its own height over 300 ms, then removes it and nulls the field so
	 * the next AdjustClick builds a fresh bar. If starting the animation throws, the same cleanup
	 * happens at once.
	 */
	private void hidefor200() {
		if (adjustBarLayout != null) {
			try {
				TranslateAnimation mHiddenAction = new TranslateAnimation(0, 0, 0,
						adjustBarLayout.getHeight());
				mHiddenAction.setDuration(300);
				mHiddenAction.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						isAnimation = true;
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						isAnimation = false;
						adjustBarLayout.setVisibility(View.GONE);
						menuparent.removeView(adjustBarLayout);
						adjustBarLayout = null;
					}
				});

				adjustBarLayout.startAnimation(mHiddenAction);
			} catch (Exception e) {
				e.printStackTrace();
				isAnimation = false;
				if (adjustBarLayout != null) {
					adjustBarLayout.setVisibility(View.GONE);
					menuparent.removeView(adjustBarLayout);
					adjustBarLayout = null;
				}

			}
		}
	}

	/**
	 * Requests processing by showing the dialog; nothing happens while no adjustment list exists.
	 */
	private void setFilter() {
		if (list != null) {
			dialog.show();
		}
	}



	/**
	 * Releases this view's references to the dialog and the handler.
	 */
	public void destory() {
		dialog = null;
		handler = null;

	}

	@Override
	public void share() {

	}
}
