/*
 * Shares an image as an email attachment. A bitmap is written to a JPEG file, and its file uri is
 * turned into a content uri through FileProvider. A chooser is then shown for an
 * ACTION_SEND_MULTIPLE intent carrying that single stream. Exceptions thrown while writing or
 * sending are caught in shareImage and shown as the warning toast.
 */
package photo.collage.maker.grid.editor.collagemirror.utils.bitmap.output.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.other.CMAppPackages;
import photo.collage.maker.grid.editor.collagemirror.utils.CMBitmapIoCache;

public class CMShareToMail {
	private static void shareImageFromUri(Activity activity, Uri uri) {
		if (uri == null) {
			Toast.makeText(activity, activity.getResources().getString(R.string.warning_no_image), Toast.LENGTH_LONG).show();
		} else {
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
			String aEmailList[] = {"", ""};
			String aEmailCCList[] = {};
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, aEmailList);
			emailIntent.putExtra(android.content.Intent.EXTRA_CC, aEmailCCList);
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "body");
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "subject");
			ArrayList<Uri> uris = new ArrayList<Uri>();
			// The app's package name is used as the FileProvider authority. getUriForFile throws
			// IllegalArgumentException when the file lies outside the provider's configured paths,
			// and shareImage catches that.
			Uri u1 = FileProvider.getUriForFile(activity, activity.getPackageName(), new File(uri.getPath()));
			uris.add(u1);
			// Grants the receiving app read access to the content uri, so it can open the
			// attachment.
			emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
			emailIntent.setType("image/*");
			// The second setType replaces the first, so the intent goes out as message/rfc822.
			emailIntent.setType("message/rfc822");
			activity.startActivity(Intent.createChooser(emailIntent, "Choose Email Client"));
		}
	}

	public static void shareImage(Activity activity, Bitmap bitmap) {
		try {
			if (bitmap == null || bitmap.isRecycled()) {
				Toast.makeText(activity, activity.getResources().getString(R.string.warning_no_image), Toast.LENGTH_LONG).show();
			} else {
				// The file name is built from the app name, so every share uses the same name. A
				// null path means nothing is shared.
				String path = CMBitmapIoCache.putJPG(CMAppPackages.getAppName() + ".jpg", bitmap);
				if (path != null) {
					Uri uri = Uri.fromFile(new File(path));
					if (uri != null)
						shareImageFromUri(activity, uri);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(activity, activity.getResources().getString(R.string.warning_no_image), Toast.LENGTH_LONG).show();
		}
	}
}
