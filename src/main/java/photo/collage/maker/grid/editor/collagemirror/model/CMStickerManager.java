/*
 * Builds the item list of one sticker group as soon as it is constructed, one CMStickerRes per
 * index from 1 to the group's count. Online groups read each item from a numbered .data file in
 * the group's cache folder. Built-in groups read numbered PNGs under cmstickers in assets.
 */
package photo.collage.maker.grid.editor.collagemirror.model;

import android.content.Context;

import java.io.File;
import java.util.concurrent.CopyOnWriteArrayList;

public class CMStickerManager extends CMGroupItemManager<CMStickerRes> {

    public CMStickerManager(Context context, CMStickerGroupRes groupRes) {
        super(context, groupRes);
        createGroupResList();
    }

    @Override
    CMStickerGroupRes getGroupRes() {
        return (CMStickerGroupRes) super.getGroupRes();
    }

    private void createGroupResList() {
        resList = new CopyOnWriteArrayList<>();
        // Indices start at 1 to match the file names 1.png and 1.data. A count of 0 leaves the
        // list empty.
        for (int i = 1; i <= getGroupRes().getCount(); i++) {
            resList.add(createStickerRes(i));
        }
    }

    private CMStickerRes createStickerRes(int index) {
        // The name is the item prefix plus the index, so "E" and 3 give "E3". The same cache file
        // serves as both image and icon.
        CMStickerRes res = createRes(getGroupRes().getItemName() + index,
                false, getGroupRes().getCache() + "data" + File.separator + index + ".data",
                getGroupRes().getCache() + "data" + File.separator + index + ".data");

        if (getGroupRes().isOnline()) {
            res.setOnline(true);
        } else {
            res.setOnline(false);
            // Built-in groups replace the cache paths with asset paths, for example
            // cmstickers/emoji/3.png for the third Emoji item.
            res.setIconFileName("cmstickers/" + getGroupRes().getFileName() + "/" + index + ".png");
            res.setImageFileName("cmstickers/" + getGroupRes().getFileName() + "/" + index + ".png");
        }

        return res;
    }

    /**
     * Builds a CMStickerRes carrying the group's online flag. Both locations are CACHE for an
     * online group (its downloaded files) and ASSERT otherwise.
     */
    @Override
    CMStickerRes createRes(String name, boolean repeater, String imageFileName, String iconFileName) {
        CMStickerRes res = new CMStickerRes();
        res.setName(name);
        res.setImageFileName(imageFileName);
        res.setIconFileName(iconFileName);
        res.setContext(getContext());
        res.setRepeat(repeater);
        res.setOnline(getGroupRes().isOnline());
        CMRes.LocationType type = getGroupRes().isOnline() ? CMRes.LocationType.CACHE : CMRes.LocationType.ASSERT;
        res.setImageType(type);
        res.setIconType(type);
        return res;
    }
}
