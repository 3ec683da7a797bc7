package photo.collage.maker.grid.editor.collagemirror.utils.bitmap.output.save;

import android.net.Uri;

/**
 * Called on the saving worker thread, not the UI thread.
 */
public interface CMSaveDoneListener {
    void onSaveDone(String path, Uri uri);

    void onSavingException(Exception e);
}
