/*
 * Extends the post-filter callback with a hook that receives a Bitmap for PNG output.
 */
package photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.listener;

import android.graphics.Bitmap;

public interface CMBackgroundPutPNGListener extends CMOnPostFilteredListener {
    void putBitmapToPNG(Bitmap bitmap);
}
