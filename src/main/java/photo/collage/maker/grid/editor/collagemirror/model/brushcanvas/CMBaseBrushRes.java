package photo.collage.maker.grid.editor.collagemirror.model.brushcanvas;

/**
 * Solid-colour brush; the list draws its icon from the colour.
 */
public class CMBaseBrushRes extends CMBrushRes {
    private int color;

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
