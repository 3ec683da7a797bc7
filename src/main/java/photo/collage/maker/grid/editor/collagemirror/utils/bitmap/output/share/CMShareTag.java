/*
 * Builds the caption tag attached to shared images, chosen by the running app's package name, with
 * the text read once from resources and then reused.
 */
package photo.collage.maker.grid.editor.collagemirror.utils.bitmap.output.share;

import android.app.Activity;
import android.content.Context;

import photo.collage.maker.grid.editor.collagemirror.R;

public class CMShareTag {
	private static String Charming;
	private static String CollageQuickTag;

	private static void initTag(Context context) {
		Charming = "@square_quick";
		CollageQuickTag = "(" + context.getResources().getString(R.string.tag_made_with) + "#fotocollager )";
	}

	public static String getDefaultTag(Activity activity) {
		String packageName = activity.getPackageName();
		// Charming serves as the init flag: both fields are set together on the first call, so
		// later calls skip the resource lookup.
		if (Charming == null)
			initTag(activity);
		if (packageName.equals("photo.collage.maker.grid.editor.collagemirror.charmer.collagequick")) {
			return CollageQuickTag + "@quick_grid";
		} else if (packageName.equals("photo.collage.maker.grid.editor.collagemirror.charmer.fotocollage")) {
			return CollageQuickTag;
		} else {
			// Any other package gets an empty tag.
			return "";
		}
	}
}
