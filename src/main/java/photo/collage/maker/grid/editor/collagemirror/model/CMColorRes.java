/*
 * Resource type that carries one int color value on top of the CMRes fields.
 */
package photo.collage.maker.grid.editor.collagemirror.model;

public class CMColorRes extends CMRes {

    private int colorValue;

    public int getColorValue() {
        return colorValue;
    }

}
