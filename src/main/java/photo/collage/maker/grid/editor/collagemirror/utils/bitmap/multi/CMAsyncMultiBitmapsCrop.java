package photo.collage.maker.grid.editor.collagemirror.utils.bitmap.multi;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import photo.collage.maker.grid.editor.collagemirror.utils.bitmap.CMBitmapCrop;

/**
 * Decodes several uris at one size on a worker, with CMBitmapCrop.CropItemImage, and reports on
 * the main thread.
 */
public class CMAsyncMultiBitmapsCrop {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface OnMultiBitmapCropListener {
        void onMultiBitmapCropStart();

        void onMultiBitmapCropSuccess(List<Bitmap> bitmaps);

        void onMultiBitmapCropFail();
    }

    /**
     * onMultiBitmapCropStart runs at once on the calling thread. Success gets one bitmap per uri,
     * in input order; if any uri fails, the others are recycled and onMultiBitmapCropFail runs
     * instead, so a success list never holds null.
     */
    public static void AsyncMutiBitmapCropExecute(Context context, List<Uri> uris, int size,
                                                  OnMultiBitmapCropListener listener) {
        listener.onMultiBitmapCropStart();
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            List<Bitmap> bitmaps = new ArrayList<>(uris.size());
            boolean failed = uris.isEmpty();
            for (Uri uri : uris) {
                Bitmap bitmap = failed ? null : CMBitmapCrop.CropItemImage(context, uri, size);
                failed |= bitmap == null;
                bitmaps.add(bitmap);
            }
            if (failed) {
                for (Bitmap bitmap : bitmaps) {
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                }
            }
            final boolean fail = failed;
            MAIN.post(() -> {
                if (fail) {
                    listener.onMultiBitmapCropFail();
                } else {
                    listener.onMultiBitmapCropSuccess(bitmaps);
                }
            });
        });
    }
}
