package photo.collage.maker.grid.editor.collagemirror.model;

/**
 * One store banner (filled by JSON): save = image path under external storage, starting with
 * "/"; color = "#RRGGBB" background or empty.
 */
public class CMBannerBean {
    private String save;
    private String color;

    public String getSave() {
        return save;
    }

    public String getColor() {
        return color;
    }
}
