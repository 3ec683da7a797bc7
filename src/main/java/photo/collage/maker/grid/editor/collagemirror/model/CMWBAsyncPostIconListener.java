/*
 * Single-method callback that hands a loaded Bitmap to its listener.
 */
package photo.collage.maker.grid.editor.collagemirror.model;

import android.graphics.Bitmap;

/**
 * <h1>WBAsyncPostIconListener</h1>
 * 1. 异步加载了图片
 */
public interface CMWBAsyncPostIconListener {

    void postIcon(Bitmap bitmap);
}
