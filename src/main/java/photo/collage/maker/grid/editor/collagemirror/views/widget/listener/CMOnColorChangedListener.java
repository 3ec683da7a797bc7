/*
 * Declares a callback that receives one chosen color value.
 */
package photo.collage.maker.grid.editor.collagemirror.views.widget.listener;

public interface CMOnColorChangedListener {
    void onColorChanged(int color);
}
