/*
 * A group entry that is itself an image resource and links to the manager holding its items. It
 * also holds an item name, a count, a file name, an icon flag and an open state.
 */
package photo.collage.maker.grid.editor.collagemirror.model;

public class CMGroupRes<T extends CMImageRes> extends CMImageRes {

    private CMGroupItemManager<T> manager;
    private String itemName;
    private int count;
    private boolean isOpen;
    private String fileName;

    private boolean hasIconFile;

    public CMGroupRes() {
        // Groups start closed; only setOpen changes this.
        isOpen = false;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemName() {
        return itemName;
    }

    /**
     * Stored as given, not computed from the manager's items.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setManager(CMGroupItemManager<T> manager) {
        this.manager = manager;
    }

    public CMGroupItemManager<T> getManager() {
        return manager;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setHasIconFile(boolean hasIconFile) {
        this.hasIconFile = hasIconFile;
    }

    public boolean isHasIconFile() {
        return this.hasIconFile;
    }

}
