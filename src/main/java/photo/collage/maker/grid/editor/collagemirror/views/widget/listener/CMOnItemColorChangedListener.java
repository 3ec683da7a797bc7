/*
 * Declares a callback that receives a chosen color together with a view.
 */
package photo.collage.maker.grid.editor.collagemirror.views.widget.listener;

import android.view.View;

public interface CMOnItemColorChangedListener {
    void onColorChanged(int color, View view);
}
