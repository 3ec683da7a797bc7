/*
 * Image resource that also records a transparent or opaque shape mode, which stays null until
 * setShapeMode is called.
 */
package photo.collage.maker.grid.editor.collagemirror.views.view;

import photo.collage.maker.grid.editor.collagemirror.model.CMImageRes;

public class CMShapeRes extends CMImageRes {

    public enum ShapeMode {
        TRANSPARENT,
        OPAQUE
    }

    private ShapeMode mode;

    public ShapeMode getShapeMode() {
        return mode;
    }

    public void setShapeMode(ShapeMode mode) {
        this.mode = mode;
    }
}
