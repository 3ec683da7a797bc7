/*
 * Serializable data holder for one entry of a settings page, with an id, an image resource int, a
 * status flag, and either a text label or an integer item name depending on which constructor is
 * used.
 */
package photo.collage.maker.grid.editor.collagemirror.model;

import java.io.Serializable;

import photo.collage.maker.grid.editor.collagemirror.other.unused.CMUnused;

/**
 * Setting page bean class
 */
public class CMSettingBean implements Serializable, CMUnused {
    private int id;
    private int ImageResource;
    private String showText;
    private int ItemName;
    private boolean status;

    @Override
    public void unUsed() {
    }

    public String getShowText() {
        return showText;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }

    /**
     * Clears only the image resource and status; id, text and item name keep their values.
     */
    public void release() {
        ImageResource = 0;
        status = false;
    }

    /**
     * Text-label form; ItemName stays 0.
     */
    public CMSettingBean(int id, String showText, int imageResource, boolean status) {
        this.id = id;
        ImageResource = imageResource;
        this.showText = showText;
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Integer item-name form; showText stays null.
     */
    public CMSettingBean(int id, int itemName, int imageResource, boolean status) {
        this.id = id;
        ImageResource = imageResource;
        ItemName = itemName;
        this.status = status;
    }

    public int getImageResource() {
        return ImageResource;
    }

    public void setImageResource(int imageResource) {
        ImageResource = imageResource;
    }

    public int getItemName() {
        return ItemName;
    }

    public void setItemName(int itemName) {
        ItemName = itemName;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // The label in the output string differs from the class name, and showText is not
        // included.
        return "CSPSettingBean{" +
                "id=" + id +
                ", ImageResource=" + ImageResource +
                ", ItemName='" + ItemName + '\'' +
                ", status=" + status +
                '}';
    }
}
