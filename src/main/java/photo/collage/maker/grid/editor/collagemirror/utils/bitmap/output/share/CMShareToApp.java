/*
 * Sends a picture or video to another app through an ACTION_SEND intent. shareImage first writes
 * the bitmap to a cache JPEG and passes that file's uri on, while shareImageFromUri and
 * shareVideoFromUri differ only in the MIME type they give to share. share turns file uris into
 * FileProvider content uris, grants read access and then either targets one package or opens the
 * system chooser. A missing image or any failure ends in the no-image toast, and a named package
 * that cannot take the intent gets a not-installed toast instead.
 */
package photo.collage.maker.grid.editor.collagemirror.utils.bitmap.output.share;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.utils.CMBitmapIoCache;

/**
 * ACTION_SEND of one picture or video to a given app (or a chooser when packageName is null).
 */
public class CMShareToApp {

    /**
     * The bitmap goes through the cache file "<fileTag>.jpg" first, as CMShareToMail does.
     */
    public static void shareImage(Activity activity, String packageName, String fileTag, String caption, Bitmap bitmap) {
        // A recycled bitmap can no longer be compressed, so it is handled like a missing one.
        if (bitmap == null || bitmap.isRecycled()) {
            noImage(activity);
            return;
        }
        // A null or empty fileTag falls back to "share", so the file name is "share.jpg"; a tag
        // such as "sharefb" gives "sharefb.jpg".
        String path = CMBitmapIoCache.putJPG((fileTag == null || fileTag.isEmpty() ? "share" : fileTag) + ".jpg", bitmap);
        // A null path means there is no file to send, so the user gets the same toast as for a
        // missing bitmap.
        if (path == null) {
            noImage(activity);
        } else {
            shareImageFromUri(activity, packageName, fileTag, caption, Uri.fromFile(new File(path)));
        }
    }

    public static void shareImageFromUri(Activity activity, String packageName, String fileTag, String caption, Uri uri) {
        share(activity, packageName, caption, uri, "image/*");
    }

    public static void shareVideoFromUri(Activity activity, String packageName, String fileTag, String caption, Uri uri) {
        share(activity, packageName, caption, uri, "video/*");
    }

    /**
     * File uris are re-wrapped by the FileProvider whose authority is the package name. A named
     * app that is not installed gets a toast; a null package name opens the chooser.
     */
    private static void share(Activity activity, String packageName, String caption, Uri uri, String type) {
        if (uri == null) {
            noImage(activity);
            return;
        }
        try {
            if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
                uri = FileProvider.getUriForFile(activity, activity.getPackageName(), new File(uri.getPath()));
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType(type);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.putExtra(Intent.EXTRA_TEXT, caption);
            // Lets the receiving app read the content uri without holding any storage permission
            // of its own.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (packageName == null) {
                // A null chooser title leaves the system's default title.
                activity.startActivity(Intent.createChooser(intent, null));
                return;
            }
            intent.setPackage(packageName);
            // A null result means no activity in that package accepts the intent, which is what
            // happens when the app is not installed.
            if (intent.resolveActivity(activity.getPackageManager()) == null) {
                Toast.makeText(activity, R.string.warning_no_installed, Toast.LENGTH_LONG).show();
                return;
            }
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            noImage(activity);
        }
    }

    private static void noImage(Activity activity) {
        Toast.makeText(activity, activity.getResources().getString(R.string.warning_no_image), Toast.LENGTH_LONG).show();
    }
}
