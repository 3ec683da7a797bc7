/*
 * Builds the background picker's groups in a fixed order: five asset image groups with hard-coded
 * item counts, plus one gradient group placed third whose count comes from CMGradientManager. Each
 * CMGroupRes is filled in first and then given its own item manager, which reads the group's
 * settings to build that group's item list.
 */
package photo.collage.maker.grid.editor.collagemirror.model;

import android.content.Context;

import java.util.Arrays;
import java.util.Collection;

import photo.collage.maker.grid.editor.collagemirror.other.unused.CMBACK;

public class CMBackgroundGroupManager extends CMGroupManager<CMGroupRes<CMImageRes>> implements CMBACK {

    public CMBackgroundGroupManager(Context context) {
        super(context);
    }

    @Override
    protected Collection<? extends CMGroupRes<CMImageRes>> initGroups() {
        // The list order is the group order returned to the base class: Christmas, Elegant, the
        // gradient group, Leaf, Sequins, Summer.
        return Arrays.asList(createStarGroupRes("Christmas", 7, "christmas", "C", true, true),
                createStarGroupRes("Elegant", 8, "elegant", "E", true, true),
                createCradientGroupRes(),
                createStarGroupRes("Leaf", 5, "leaf", "L", true, true),
                createStarGroupRes("Sequins", 9, "sequins", "S", true, true),
                createStarGroupRes("Summer", 7, "summer", "S", true, true));
    }

    /**
     * The gradient group has no file name, repeat set to false and hasIconFile set to false, but
     * it still gets an icon path under cmcollagebackground/cradient.
     */
    private CMGroupRes<CMImageRes> createCradientGroupRes() {
        CMGroupRes<CMImageRes> groupRes = new CMGroupRes<>();
        groupRes.setName("Cradient");
        groupRes.setFileName(null);
        groupRes.setRepeat(false);
        groupRes.setItemName("C");
        groupRes.setContext(getContext());
        groupRes.setIconType(CMRes.LocationType.ASSERT);
        groupRes.setIconFileName("cmcollagebackground/cradient/icon/group.png");
        groupRes.setHasIconFile(false);

        CMGradientManager cradientManager = new CMGradientManager(getContext(), groupRes);
        // The count is read from the gradient manager instead of being fixed, so the manager must
        // be built before setCount.
        groupRes.setCount(cradientManager.getCount());

        groupRes.setManager(cradientManager);
        return groupRes;
    }

    /**
     * The isAssertImage flag is stored as the group's repeat value, which CMBackgroundManager
     * passes on to createRes for every item. The icon path is derived from fileName, for example
     * "elegant" gives cmcollagebackground/elegant/icon/group.png.
     */
    private CMGroupRes<CMImageRes> createStarGroupRes(String name, int count, String fileName, String shortName, boolean isAssertImage, boolean hasIconFile) {
        CMGroupRes<CMImageRes> groupRes = new CMGroupRes<>();
        groupRes.setName(name);
        groupRes.setFileName(fileName);
        groupRes.setCount(count);
        groupRes.setRepeat(isAssertImage);
        groupRes.setItemName(shortName);
        groupRes.setContext(getContext());
        groupRes.setIconType(CMRes.LocationType.ASSERT);
        groupRes.setIconFileName("cmcollagebackground/" + fileName + "/icon/group.png");
        groupRes.setHasIconFile(hasIconFile);
        // The manager is created last because the CMBackgroundManager constructor immediately
        // reads count, file name, item name and flags from this group.
        groupRes.setManager(new CMBackgroundManager(getContext(), groupRes));
        return groupRes;
    }

    @Override
    public void back() {
    }

}
