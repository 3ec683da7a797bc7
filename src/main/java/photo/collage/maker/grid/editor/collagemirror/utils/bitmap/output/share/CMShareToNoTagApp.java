/*
 * Delegates every share to CMShareToApp with an empty share key and an empty tag, either for a
 * given package or with a null package.
 */
package photo.collage.maker.grid.editor.collagemirror.utils.bitmap.output.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

public class CMShareToNoTagApp {
	private static final String SHARE = "";
	public static void shareImage(Activity activity, String packageName, Bitmap bitmap) {
		CMShareToApp.shareImage(activity, packageName, SHARE, "", bitmap);
	}

	public static void shareImageFromUri(Activity activity, String packageName, Uri uri) {
		CMShareToApp.shareImageFromUri(activity, packageName, SHARE, "", uri);
	}

	public static void shareImage(Activity activity, Bitmap bitmap) {
		// Passes null where the other overload passes a target package name.
		CMShareToApp.shareImage(activity, null,  SHARE, "", bitmap);
	}

	public static void shareImageFromUri(Activity activity, Uri uri) {
		CMShareToApp.shareImageFromUri(activity, null, SHARE, "", uri);
	}
	

	/**
	 * Video uris go through CMShareToApp.shareImageFromUri, the same call used by
	 * shareImageFromUri just above.
	 */
	public static void shareVideoFromUri(Activity activity, Uri uri) {
		CMShareToApp.shareImageFromUri(activity, null, SHARE, "", uri);
	}
}
