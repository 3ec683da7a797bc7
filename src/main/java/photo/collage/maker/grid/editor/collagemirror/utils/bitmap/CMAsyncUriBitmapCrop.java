package photo.collage.maker.grid.editor.collagemirror.utils.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * One-shot loader object: setData, setOnBitmapCropListener, then execute. The listener gets the
 * uri decoded at size on the main thread (null on failure).
 */
public class CMAsyncUriBitmapCrop {
    private Context context;
    private Uri uri;
    private int size;
    private onBitmapCropListener listener;

    public interface onBitmapCropListener {
        void oncrop(Bitmap bitmap);
    }

    public void setData(Context context, Uri uri, int size) {
        this.context = context;
        this.uri = uri;
        this.size = size;
    }

    public void setOnBitmapCropListener(onBitmapCropListener listener) {
        this.listener = listener;
    }

    public void execute() {
        final onBitmapCropListener l = listener;
        CMAsyncBitmapCropExecute.asyncBitmapCrop(context, uri, size, bitmap -> {
            if (l != null) {
                l.oncrop(bitmap);
            }
        });
    }
}
