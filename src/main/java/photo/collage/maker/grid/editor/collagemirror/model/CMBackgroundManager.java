/*
 * Expands one background group's settings into a list of image resources, one per index from 1 to
 * the group's count, built once in the constructor.
 */
package photo.collage.maker.grid.editor.collagemirror.model;

import android.content.Context;

import java.util.concurrent.CopyOnWriteArrayList;

import photo.collage.maker.grid.editor.collagemirror.other.unused.CMUnused;

class CMBackgroundManager extends CMGroupItemManager<CMImageRes> implements CMUnused {

    public CMBackgroundManager(Context context, CMGroupRes<CMImageRes> cmGroupRes) {
        super(context, cmGroupRes);
        createGroupResList();
    }

    private void createGroupResList() {
        // The loop is 1-based and inclusive, so a count of 7 yields items 1 to 7, and a count of 0
        // leaves the list empty.
        resList = new CopyOnWriteArrayList<>();
        for (int i = 1; i <= getGroupRes().getCount(); i++) {
            resList.add(createBackgroundRes(i));
        }
    }

    /**
     * With item name "L", file name "leaf" and hasIconFile true, i = 3 gives the name L3 and the
     * paths cmcollagebackground/leaf/3.png and cmcollagebackground/leaf/icon/3.png. When
     * hasIconFile is false, both paths are the same file.
     */
    private CMImageRes createBackgroundRes(int i) {
        return createRes(getGroupRes().getItemName() + i, getGroupRes().isRepeat(),
                "cmcollagebackground/" + getGroupRes().getFileName() + "/" + i + ".png",
                "cmcollagebackground/" + getGroupRes().getFileName() + "/" + (getGroupRes().isHasIconFile() ? ("icon/") : "") + i + ".png"
        );
    }

    @Override
    public void unUsed() {
    }

}
