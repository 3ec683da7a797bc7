/*
 * Sends images or videos to one fixed target package through CMShareToApp, with the "shareig" key
 * and the tag from CMShareTag. The public methods check for a missing or recycled input first and
 * show the warning toast instead of sharing. The private two-argument helpers pass straight
 * through.
 */
package photo.collage.maker.grid.editor.collagemirror.utils.bitmap.output.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.Toast;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.utils.bitmap.CMBitmapUtil;

public class CMShareToInstagram {
	private static void shareImage(Activity activity, Bitmap bitmap) {
		CMShareToApp.shareImage(activity, "com.instagram.android", "shareig", CMShareTag.getDefaultTag(activity), bitmap);
	}

	private static void shareImageFromUri(Activity activity, Uri uri) {
		CMShareToApp.shareImageFromUri(activity, "com.instagram.android", "shareig", CMShareTag.getDefaultTag(activity), uri);
	}
	public static void shareVideoFromUri(Activity activity, Uri uri) {
		if (uri == null) {
			Toast.makeText(activity, activity.getResources().getString(R.string.warning_no_image), Toast.LENGTH_LONG).show();
		} else
			CMShareToApp.shareVideoFromUri(activity, "com.instagram.android", "shareig", CMShareTag.getDefaultTag(activity), uri);
	}
	/**
	 * With checkSquare set, only the image bounds are read. Unequal width and height send the
	 * image down the bitmap path, while equal sides or null options share the uri directly. For
	 * example, 1080x1350 goes through the bitmap path and 1080x1080 goes by uri.
	 */
	public static void shareImageFromUri(Activity activity, Uri uri, boolean checkSquare) {
		if (uri == null) {
			Toast.makeText(activity, activity.getResources().getString(R.string.warning_no_image), Toast.LENGTH_LONG).show();
		} else if (checkSquare) {
			BitmapFactory.Options options = CMBitmapUtil.bitmapOptionFromUri(activity, uri);
			if (options != null && options.outWidth != options.outHeight) {// not-square img
				Bitmap bmp = CMBitmapUtil.getImageFromSDFile(uri.getPath());
				shareImage(activity, bmp, true);
				// The bitmap loaded here belongs to this method and is recycled once shareImage
				// returns. If loading gave null, shareImage has already shown the warning.
				if (bmp != null && !bmp.isRecycled())
					bmp.recycle();
			} else {
				shareImageFromUri(activity, uri);
			}
		} else {
			shareImageFromUri(activity, uri);
		}
	}
	/**
	 * Whether checkSquare is true or false, the call reaches CMShareToApp.shareImage with the same
	 * arguments. The flag only picks the direct call or the private helper.
	 */
	public static void shareImage(Activity activity, Bitmap bitmap, boolean checkSquare) {
		if (bitmap == null || bitmap.isRecycled()) {
			Toast.makeText(activity, activity.getResources().getString(R.string.warning_no_image), Toast.LENGTH_LONG).show();
		} else if (checkSquare) {
			CMShareToApp.shareImage(activity, "com.instagram.android", "shareig", CMShareTag.getDefaultTag(activity), bitmap);
		} else
			shareImage(activity, bitmap);
	}
}
