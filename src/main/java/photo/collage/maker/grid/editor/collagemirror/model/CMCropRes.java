/*
 * Data holder that adds crop details to CMRes: an x/y pair, a crop type, an asset path, the normal
 * and selected icon resource ids, and a width. It only stores what CMCropItemManager sets, through
 * plain getters and setters.
 */
package photo.collage.maker.grid.editor.collagemirror.model;

public class CMCropRes extends CMRes {

    private int x;
    private int y;
    /**
     * Stays -1 unless set. CMCropItemManager sets 2 only for shape items, so ratio items keep -1.
     */
    private int Croptype = -1;//2 shape
    /**
     * Null unless set; only shape items get a path.
     */
    private String path;
    private int imgsrc;
    private int imgsrcsel;
    private int width;

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getCroptype() {
        return Croptype;
    }

    public void setCroptype(int croptype) {
        Croptype = croptype;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }




    public int getImgsrc() {
        return imgsrc;
    }

    public void setImgsrc(int imgsrc) {
        this.imgsrc = imgsrc;
    }

    public int getImgsrcsel() {
        return imgsrcsel;
    }

    public void setImgsrcsel(int imgsrcsel) {
        this.imgsrcsel = imgsrcsel;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
