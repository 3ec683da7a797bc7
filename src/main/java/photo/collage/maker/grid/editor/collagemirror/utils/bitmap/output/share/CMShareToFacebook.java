package photo.collage.maker.grid.editor.collagemirror.utils.bitmap.output.share;

import android.app.Activity;
import android.graphics.Bitmap;

/**
 * Facebook and Messenger shares; a missing or recycled bitmap gets CMShareToApp's no-image toast.
 */
public class CMShareToFacebook {
    public static void shareImage(Activity activity, Bitmap bitmap) {
        CMShareToApp.shareImage(activity, "com.facebook.katana", "sharefb", CMShareTag.getDefaultTag(activity), bitmap);
    }

    public static void shareImageToMessageFromBitmap(Activity activity, Bitmap bitmap) {
        CMShareToApp.shareImage(activity, "com.facebook.orca", "sharefb", CMShareTag.getDefaultTag(activity), bitmap);
    }
}
