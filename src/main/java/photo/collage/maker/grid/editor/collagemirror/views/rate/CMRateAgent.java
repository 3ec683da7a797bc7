/*
 * Decides when to prompt for a rating and opens the app's store page. showRateDialog reads a
 * counter in the collage_maker preferences, which the dialog sets to 100 after a rate or feedback
 * tap. It posts CMRateDialogFragment only on the calls that counter allows. A separate flag in
 * apprate_prefs is read and written only through the two static accessors.
 */
package photo.collage.maker.grid.editor.collagemirror.views.rate;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import java.util.HashMap;

import photo.collage.maker.grid.editor.collagemirror.other.unused.CMBACK;
import photo.collage.maker.grid.editor.collagemirror.utils.CMPreferencesUtil;

public class CMRateAgent implements CMBACK {

	public static final String TAG = "CSPRateAgent";
	public static final String RATE_ED = "rate_ed";
	public static final String RATE_ED_T = "rate_times";
	private static final String RATE_PRE = "apprate_prefs";
	private static final String RATE_SHOW_KEY = "dont_show_again";

	/**
	 * Returns 0 when the flag has never been stored.
	 */
	public static int getIsShowDialog(Context context) {
		return context.getSharedPreferences(RATE_PRE, Context.MODE_PRIVATE).getInt(RATE_SHOW_KEY, 0);
	}

	public static void setIsShowDialog(Context context, String isShowing) {
		// isShowing must be a decimal integer string, or Integer.valueOf throws
		// NumberFormatException; commit writes synchronously.
		context.getSharedPreferences(RATE_PRE, Context.MODE_PRIVATE).edit()
				.putInt(RATE_SHOW_KEY, Integer.valueOf(isShowing))
				.commit();
	}

	/**
	 *  Quick Play Store Command Goto Google Play
	 */
	public static void showRate(Context context) {
		try {
			// When no activity accepts the market URI, startActivity throws and a toast is shown
			// instead.
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
		} catch (ActivityNotFoundException anfe) {
			Toast.makeText(context, "No Play Store installed on device", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 *  True to show, false does not
	 */
	public boolean showRateDialog(FragmentActivity activity, boolean isShareStyle, boolean isSetting) {


		if (!isSetting) {
			String Num = CMPreferencesUtil.get(activity, "collage_maker", "collage_maker_share_into_num");

			// Outside settings the counter alternates. A missing value or 0 becomes 1 with no
			// dialog, and 1 posts the dialog and resets the counter to 0. So every second call
			// prompts until a rate or feedback tap stores 100. parseInt throws on a non-numeric
			// stored value.
			if (Num == null || Integer.parseInt(Num) == 0) {
				HashMap<String, String> map = new HashMap<>();
				map.put("collage_maker_share_into_num", String.valueOf(1));
				CMPreferencesUtil.save(activity, "collage_maker", map);

				return false;
			} else if (Integer.parseInt(Num) == 100) {
				return false;
			} else {
				if (Integer.parseInt(Num) == 1) {

					// Posting moves the show past the current message, and the isFinishing check
					// then skips an activity that is closing. A true result means the dialog was
					// posted, not yet shown.
					Handler handler = new Handler();
					handler.post(() -> {
						if (!activity.isFinishing()) {
							showDialog(activity, isShareStyle, false);
						}
					});

					HashMap<String, String> map = new HashMap<>();
					map.put("collage_maker_share_into_num", String.valueOf(0));
					CMPreferencesUtil.save(activity, "collage_maker", map);

					return true;
				}
				return false;
			}
		}
		Handler handler = new Handler();
		handler.post(() -> {
			if (!activity.isFinishing()) {
				showDialog(activity, isShareStyle, true);
			}
		});
		return true;
	}

	private void showDialog(FragmentActivity activity, boolean isShareStyle, boolean isSetting) {
		CMRateDialogFragment dialogFragment = new CMRateDialogFragment();
		dialogFragment.setShareStyle(isShareStyle);
		dialogFragment.setIsSetting(isSetting);
		// show commits a fragment transaction, which the support FragmentManager rejects once
		// state is saved, so the dialog is quietly dropped in that case.
		if (activity != null && !activity.getSupportFragmentManager().isStateSaved()) {
			dialogFragment.show(activity.getSupportFragmentManager(), CMRateDialogFragment.class.getName());
		}
	}

	@Override
	public void back() {

	}

}
