package photo.collage.maker.grid.editor.collagemirror.utils;

import android.content.Context;
import android.net.Uri;

import java.util.List;

import photo.collage.maker.grid.editor.collagemirror.utils.bitmap.multi.CMAsyncMultiBitmapsCrop;

/** Template thumbnails: every uri decoded at one size off the UI thread; the work is CMAsyncMultiBitmapsCrop's. */
public class CMSampleAsyncMultiBitmapCrop {

    /** Bitmaps come back on the main thread, in the order of uris. */
    public static void AsyncMutiBitmapCropExecute(Context context, List<Uri> uris, int size,
                                                  CMAsyncMultiBitmapsCrop.OnMultiBitmapCropListener listener) {
        CMAsyncMultiBitmapsCrop.AsyncMutiBitmapCropExecute(context, uris, size, listener);
    }
}
