/*
 * Holds a fixed catalogue of eleven cut-out shapes, built once by the private constructor and
 * reached only through the lazily created singleton. Each shape pairs a normal and a selected
 * drawable with a PNG in the cmshape assets, and callers look shapes up by position or by name.
 */
package photo.collage.maker.grid.editor.collagemirror.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMSHARE;

public class CMShapeManager implements CMWBManager, CMSHARE {

    /**
     * Filled once in the constructor, in order S0 to S10, so index i holds shape "S" + i and
     * getCount returns 11.
     */
    private final List<CMRes> resList = new ArrayList<>();
    /**
     * Stays null until the first getInstance call creates the manager.
     */
    private static CMShapeManager shapeManager;


    private CMShapeManager(Context context) {
        // Every shape stores the same application context, the one supplied by getInstance.
        CMRes image0 = initResItem(context, "S0", R.drawable.cm_diy_cut_0, R.drawable.cm_diy_cut_selected_0, "cmshape/cmres/00.png");
        CMRes image1 = initResItem(context, "S1", R.drawable.cm_diy_cut_1, R.drawable.cm_diy_cut_selected_1, "cmshape/cmres/01.png");
        CMRes image2 = initResItem(context, "S2", R.drawable.cm_diy_cut_2, R.drawable.cm_diy_cut_selected_2, "cmshape/cmres/02.png");
        CMRes image3 = initResItem(context, "S3", R.drawable.cm_diy_cut_3, R.drawable.cm_diy_cut_selected_3, "cmshape/cmres/03.png");
        CMRes image4 = initResItem(context, "S4", R.drawable.cm_diy_cut_4, R.drawable.cm_diy_cut_selected_4, "cmshape/cmres/04.png");
        CMRes image5 = initResItem(context, "S5", R.drawable.cm_diy_cut_5, R.drawable.cm_diy_cut_selected_5, "cmshape/cmres/05.png");
        CMRes image6 = initResItem(context, "S6", R.drawable.cm_diy_cut_6, R.drawable.cm_diy_cut_selected_6, "cmshape/cmres/06.png");
        CMRes image7 = initResItem(context, "S7", R.drawable.cm_diy_cut_7, R.drawable.cm_diy_cut_selected_7, "cmshape/cmres/07.png");
        CMRes image8 = initResItem(context, "S8", R.drawable.cm_diy_cut_8, R.drawable.cm_diy_cut_selected_8, "cmshape/cmres/08.png");
        CMRes image9 = initResItem(context, "S9", R.drawable.cm_diy_cut_9, R.drawable.cm_diy_cut_selected_9, "cmshape/cmres/09.png");
        CMRes image10 = initResItem(context, "S10", R.drawable.cm_diy_cut_10, R.drawable.cm_diy_cut_selected_10, "cmshape/cmres/10.png");
        // The order of these adds sets the index order that getRes(int) uses.
        resList.add(image0);
        resList.add(image1);
        resList.add(image2);
        resList.add(image3);
        resList.add(image4);
        resList.add(image5);
        resList.add(image6);
        resList.add(image7);
        resList.add(image8);
        resList.add(image9);
        resList.add(image10);

    }

    /**
     * The application context of the first call's argument is the one every shape keeps.
     * Contexts passed on later calls are ignored.
     */
    public static CMShapeManager getInstance(Context context) {
        if (shapeManager == null) {
            shapeManager = new CMShapeManager(context.getApplicationContext());
        }
        return shapeManager;
    }

    /**
     * Marks both the icon and the image as ASSERT. The two drawable IDs give the unselected and
     * selected icon, and the file name points at the full shape image.
     */
    private CMImageRes initResItem(Context context, String name, int iconDraw, int selecticonDraw, String imageFileName) {
        CMImageRes item = new CMImageRes();
        item.setContext(context);
        item.setIconType(CMRes.LocationType.ASSERT);
        item.setImageType(CMRes.LocationType.ASSERT);
        item.setName(name);
        item.setIconDraw(iconDraw);
        item.setSelecticonDraw(selecticonDraw);
        item.setImageFileName(imageFileName);
        return item;
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public CMRes getRes(int index) {
        // An index outside 0 to 10 throws IndexOutOfBoundsException from the list.
        return resList.get(index);
    }

    @Override
    public CMRes getRes(String name) {
        // Scans in order and returns the first exact match, since compareTo equal to zero means
        // equal strings. So "s3" does not find "S3", and an unknown name returns null.
        for (int i = 0; i < resList.size(); i++) {
            CMRes res = resList.get(i);
            if (res.getName().compareTo(name) == 0) {
                return res;
            }
        }
        return null;
    }

    @Override
    public boolean isRes() {
        return false;
    }

    @Override
    public void share() {
    }
}
