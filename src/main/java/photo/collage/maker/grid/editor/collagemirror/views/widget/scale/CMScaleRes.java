/*
 * Plain data holder for one canvas ratio, adding to CMRes two pairs of ints and a label; each
 * getter returns what its setter last stored, and unset ints read as zero.
 */
package photo.collage.maker.grid.editor.collagemirror.views.widget.scale;

import photo.collage.maker.grid.editor.collagemirror.model.CMRes;

/**
 * One canvas ratio: w:h resizes the canvas, width/heigh size its chip (dp), text labels it.
 */
public class CMScaleRes extends CMRes {
    private int w, h;
    /**
     * Spelled heigh in the field and its accessors alike, so callers use getHeigh and setHeigh,
     * which are separate from the ratio's getH.
     */
    private int width, heigh;
    private String text;

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeigh() {
        return heigh;
    }

    public void setHeigh(int heigh) {
        this.heigh = heigh;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
