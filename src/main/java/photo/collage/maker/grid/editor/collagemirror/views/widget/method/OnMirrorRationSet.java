/*
 * Declares one callback that hands a width and a height to its implementer.
 */
package photo.collage.maker.grid.editor.collagemirror.views.widget.method;

public interface OnMirrorRationSet {
    void setMirrorRatio(int width, int height);
}
