/*
 * Keeps one shared catalogue of shape brushes. The constructor builds them in a fixed order, so
 * getRes(int) index 0 is S1 and index 6 is S9. Each brush is a CMShapeBrushRes whose asset images
 * are laid out as one row with as many columns as there are images, plus a logo asset used as its
 * icon. getSingletManager creates the instance on first use, getCount and getRes(int) walk the
 * list by position, and getRes(String) finds an entry by exact name.
 */
package photo.collage.maker.grid.editor.collagemirror.model.brushcanvas;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import photo.collage.maker.grid.editor.collagemirror.model.CMRes;
import photo.collage.maker.grid.editor.collagemirror.model.CMWBManager;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMBACK;

public class CMShapeBrushManager implements CMWBManager, CMBACK {

    /**
     * Filled only by the constructor and never changed afterwards, so positions stay stable for
     * the life of the shared instance.
     */
    private final List<CMBrushRes> resList = new ArrayList<>();
    private final Context context;
    /**
     * Set on the first getSingletManager call and returned unchanged by every later call.
     */
    private static CMShapeBrushManager bManager;
    private CMShapeBrushManager(Context context) {
        this.context = context;

        // The last argument always equals the number of image paths. With rowsCount fixed at 1,
        // loadBitmaps then allocates exactly one slot per image: butterfly gives 1 × 6 = 6 slots
        // for 6 images.
        resList.add(initAssetItem("S1", "cmbrush/cmlogo/01.jpg",
                new String[]{
                        "cmbrush/cmnewpick/butterfly1.png",
                        "cmbrush/cmnewpick/butterfly2.png",
                        "cmbrush/cmnewpick/butterfly3.png",
                        "cmbrush/cmnewpick/butterfly4.png",
                        "cmbrush/cmnewpick/butterfly5.png",
                        "cmbrush/cmnewpick/butterfly6.png",}, 6));

        resList.add(initAssetItem("S2", "cmbrush/cmlogo/02.jpg",
                new String[]{
                        "cmbrush/cmnewpick/cube1.png",
                        "cmbrush/cmnewpick/cube2.png",
                        "cmbrush/cmnewpick/cube3.png",}, 3));

        resList.add(initAssetItem("S3", "cmbrush/cmlogo/03.jpg",
                new String[]{
                        "cmbrush/cmnewpick/gold1.png",
                        "cmbrush/cmnewpick/gold2.png",
                        "cmbrush/cmnewpick/gold3.png",}, 3));

        resList.add(initAssetItem("S5", "cmbrush/cmlogo/05.jpg",
                new String[]{
                        "cmbrush/cmnewpick/leaf1.png",
                        "cmbrush/cmnewpick/leaf2.png",
                        "cmbrush/cmnewpick/leaf3.png",}, 3));

        resList.add(initAssetItem("S6", "cmbrush/cmlogo/06.jpg",
                new String[]{
                        "cmbrush/cmnewpick/newheart1.png",
                        "cmbrush/cmnewpick/newheart2.png",
                        "cmbrush/cmnewpick/newheart3.png",}, 3));


        resList.add(initAssetItem("S7", "cmbrush/cmlogo/07.jpg",
                new String[]{
                        "cmbrush/cmnewpick/petals1.png",
                        "cmbrush/cmnewpick/petals2.png",
                        "cmbrush/cmnewpick/petals3.png",}, 3));


        resList.add(initAssetItem("S9", "cmbrush/cmlogo/09.jpg",
                new String[]{
                        "cmbrush/cmnewpick/star1.png",
                        "cmbrush/cmnewpick/star2.png",
                        "cmbrush/cmnewpick/star3.png",}, 3));
    }


    /**
     * Builds one shared instance on first call. The application context of that first call's
     * argument is kept for the instance's lifetime, and later arguments are ignored.
     */
    public static CMShapeBrushManager getSingletManager(Context context) {
        if(bManager == null) {
            bManager = new CMShapeBrushManager(context.getApplicationContext());
        }
        return bManager;
    }

    /**
     * Builds a separately loaded shape brush with fixed settings: rotation on, alpha 160, and a
     * brush width of 0.12 of the screen width. For example, on a 1080-pixel-wide screen
     * loadBitmaps gives 0.12 × 1080 = 129.6 pixels. Null entries in imageFileNames are skipped.
     */
    private CMBrushRes initAssetItem(String name, String iconFileName, String[] imageFileNames, int columnsCount) {
        CMShapeBrushRes sivr = new CMShapeBrushRes();
        sivr.setContext(context);
        sivr.setName(name);
        sivr.setIconFileName(iconFileName);
        sivr.setIconType(CMRes.LocationType.ASSERT);
        for (String bitMapFileNames : imageFileNames) {
            if(bitMapFileNames != null) {
                sivr.addImageFileName(bitMapFileNames);
            }
        }
        sivr.setIconType(CMRes.LocationType.ASSERT);
        // One row, so the columns count alone sets how many bitmap slots the resource allocates.
        sivr.setRowsCount(1);
        sivr.setColumnsCount(columnsCount);
        sivr.setCanRotate(true);
        sivr.setBrushRelativeSize(0.12f);
        sivr.setBrushAlpha(160);
        return sivr;
    }


    @Override
    public void back() {

    }


    /**
     * Always false for this manager.
     */
    @Override
    public boolean isRes() {
        return false;
    }


    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public CMBrushRes getRes(int index) {
        // Relies on ArrayList bounds checking, so an index outside 0 to getCount() - 1 throws
        // IndexOutOfBoundsException.
        return resList.get(index);
    }



    @Override
    public CMRes getRes(String name) {
        // Linear scan where compareTo == 0 means the names match exactly. It returns the first
        // match, or null when no name matches. A null name throws NullPointerException from
        // String.compareTo.
        for(int i = 0; i < resList.size(); i++) {
            CMRes res = resList.get(i);
            if(res.getName().compareTo(name) == 0) {
                return res;
            }
        }
        return null;
    }


    /**
     * Single-image overload that builds a CMFireworksBrushRes with both icon and image read from
     * assets, and no column, rotation or alpha settings.
     */
    protected CMBrushRes initAssetItem(String name, String iconFileName, String imageFileName) {
        CMBrushRes res = new CMFireworksBrushRes();
        res.setContext(context);
        res.setName(name);
        res.setIconFileName(iconFileName);
        res.setImageFileName(imageFileName);
        res.setIconType(CMRes.LocationType.ASSERT);
        res.setImageType(CMRes.LocationType.ASSERT);

        return res;
    }
}
