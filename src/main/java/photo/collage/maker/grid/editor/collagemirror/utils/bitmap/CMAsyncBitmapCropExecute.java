package photo.collage.maker.grid.editor.collagemirror.utils.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs CMBitmapCrop.CropItemImage on a worker and hands the result to the main thread, where
 * callers touch views.
 */
public class CMAsyncBitmapCropExecute {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void asyncBitmapCrop(Context context, Uri uri, int size, CMOnBitmapCropListener listener) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> post(CMBitmapCrop.CropItemImage(context, uri, size), listener));
    }

    static void post(Bitmap bitmap, CMOnBitmapCropListener listener) {
        MAIN.post(() -> {
            if (listener != null) {
                listener.onBitmapCropFinish(bitmap);
            }
        });
    }
}
