/*
 * Describes one sticker group as parsed from the online catalogue. It holds the group's display
 * order, its remote image, icon, banner, thumbnail and zip references, the archive size and
 * whether it is online. getCache derives the local folder where the group's downloaded files are
 * expected.
 */
package photo.collage.maker.grid.editor.collagemirror.model;

import java.io.File;
import java.io.Serializable;

import photo.collage.maker.grid.editor.collagemirror.application.CMFotoCollageApplication;

public class CMStickerGroupRes extends CMGroupRes<CMStickerRes> implements Serializable {

    public static final long serialVersionUID = 21939L;
    /**
     * The ordering key taken from sort_num; CMStickerGroupManager puts lower values first.
     */
    private int sort;
    private String icon;
    private String image;
    private String thumbs;
    private String data_zip;
    private String cache;

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    private String banner;
    private boolean isOnline;

    private long data_size;

    @Override
    public boolean isOnline() {
        return isOnline;
    }

    @Override
    public void setOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }


    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getThumbs() {
        return thumbs;
    }

    public void setThumbs(String thumbs) {
        this.thumbs = thumbs;
    }

    public String getData_zip() {
        return data_zip;
    }

    public void setData_zip(String data_zip) {
        this.data_zip = data_zip;
    }

    public long getData_size() {
        return data_size;
    }

    public void setData_size(long data_size) {
        this.data_size = data_size;
    }

    public String getCache() {
        if (cache == null) {
            // Built once from the application context and the group name, then reused, so renaming
            // the group later does not change it. For a group named "Emoji" the path ends in
            // StickerCache/Emoji/, with a trailing separator so callers can append file names.
            cache = CMFotoCollageApplication.context.getFilesDir() + File.separator + "StickerCache" + File.separator + getName() + File.separator;
        }
        return cache;
    }

}
