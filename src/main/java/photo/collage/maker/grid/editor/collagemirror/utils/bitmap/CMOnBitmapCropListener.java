package photo.collage.maker.grid.editor.collagemirror.utils.bitmap;

import android.graphics.Bitmap;

/**
 * Receives a decoded bitmap on the main thread; null when decoding failed.
 */
public interface CMOnBitmapCropListener {
    void onBitmapCropFinish(Bitmap bitmap);
}
