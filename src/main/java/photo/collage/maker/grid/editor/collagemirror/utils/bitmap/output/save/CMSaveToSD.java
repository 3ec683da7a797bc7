package photo.collage.maker.grid.editor.collagemirror.utils.bitmap.output.save;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import photo.collage.maker.grid.editor.collagemirror.other.CMAppPackages;

/**
 * Saves a finished picture into the app's public folder and tells the gallery about it.
 */
public class CMSaveToSD {

    /**
     * Writes "<timestamp>.png" or ".jpg" (quality 100) on a worker thread; the listener is called
     * there too. Only APPDIR exists, so dir just names it.
     */
    public static void saveImage(Context context, Bitmap bitmap, CMSaveDIR dir, Bitmap.CompressFormat format,
                                 CMSaveDoneListener listener) {
        final Context app = context.getApplicationContext();
        new Thread(() -> {
            try {
                if (bitmap == null || bitmap.isRecycled()) {
                    throw new IOException("no image to save");
                }
                File folder = new File(Environment.getExternalStorageDirectory(), CMAppPackages.getAppName());
                if (!folder.isDirectory() && !folder.mkdirs()) {
                    throw new IOException("cannot create " + folder);
                }
                boolean png = format == Bitmap.CompressFormat.PNG;
                File file = new File(folder, System.currentTimeMillis() + (png ? ".png" : ".jpg"));
                // Same lock as CMBitmapIoCache, so a cache write of this bitmap can't interleave.
                try (OutputStream out = new FileOutputStream(file)) {
                    synchronized (bitmap) {
                        if (!bitmap.compress(format, 100, out)) {
                            throw new IOException("cannot encode " + file);
                        }
                    }
                }
                MediaScannerConnection.scanFile(app, new String[]{file.getPath()},
                        new String[]{png ? "image/png" : "image/jpeg"}, null);
                listener.onSaveDone(file.getPath(), Uri.fromFile(file));
            } catch (Exception e) {
                listener.onSavingException(e);
            }
        }).start();
    }
}
