/*
 * Declares a single callback that takes no arguments and returns nothing.
 */
package photo.collage.maker.grid.editor.collagemirror.views.widget.method;

public interface OnClickLayoutMask {
    void onClickLayoutMask();
}
