package photo.collage.maker.grid.editor.collagemirror.utils.bitmap;

import android.graphics.Bitmap;
import android.os.AsyncTask;

/**
 * Hands back a copy of an existing bitmap on the main thread, so two collage cells can swap
 * images while the originals stay owned by their cells.
 */
public class CMAsyncBitmapCopy {
    private Bitmap src;
    private CMOnBitmapCropListener listener;

    public void setData(Bitmap src) {
        this.src = src;
    }

    public void setOnBitmapCropListener(CMOnBitmapCropListener listener) {
        this.listener = listener;
    }

    public void execute() {
        final Bitmap source = src;
        final CMOnBitmapCropListener l = listener;
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            Bitmap copy = null;
            try {
                if (source != null && !source.isRecycled()) {
                    Bitmap.Config config = source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888;
                    copy = source.copy(config, true);
                }
            } catch (OutOfMemoryError e) {
                // copy stays null: the listener gets null, as for a failed decode
            }
            CMAsyncBitmapCropExecute.post(copy, l);
        });
    }
}
