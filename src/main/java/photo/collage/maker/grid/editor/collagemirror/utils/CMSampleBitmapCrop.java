package photo.collage.maker.grid.editor.collagemirror.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import photo.collage.maker.grid.editor.collagemirror.utils.bitmap.CMBitmapCrop;

/** Synchronous "uri at size" decode (filter previews); the decode is CMBitmapCrop's. */
public class CMSampleBitmapCrop {

    /** Upright bitmap whose longer side is at most maxSize, or null. */
    public static Bitmap CropItemImage(Context context, Uri uri, int maxSize) {
        return CMBitmapCrop.CropItemImage(context, uri, maxSize);
    }
}
