/*
 * Builds the fixed list of thirty two-color background gradients, named C1 through C30, that a
 * gradient group offers. The constructor stores the context and then fills resList. Each entry is
 * made by resolving two color resources to ARGB values and wrapping them, with an orientation and
 * a gradient type, in a CMGradientRes. Entries are appended in name order, so an entry's position
 * is its number minus one; for example, C4 is at index 3.
 */
package photo.collage.maker.grid.editor.collagemirror.model;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import java.util.ArrayList;

import photo.collage.maker.grid.editor.collagemirror.R;

public class CMGradientManager extends CMGroupItemManager<CMImageRes> {

    /**
     * Used for resolving color resources and passed to every created item; it is read only by init
     * and the two helpers.
     */
    private Context mContext;

    /**
     * Package-private, so only classes in this package can create the manager; the group resource
     * goes to the superclass.
     */
    CMGradientManager(Context context, CMGroupRes<CMImageRes> groupRes) {
        super(context, groupRes);
        mContext = context;
        // Must run after mContext is assigned, because the helpers call mContext.getResources();
        // swapping the two lines would throw a NullPointerException.
        init();
    }

    private void init() {
        // Replaces whatever resList held, so the manager ends up with exactly the entries added
        // below.
        resList = new ArrayList<CMImageRes>();
        CMImageRes res = null;

        // Each entry gives its first color, then its second; with LEFT_RIGHT the first color sits
        // at the left edge and the second at the right.
        res = initGradientItem("C1",
                R.color.collage_bg_gradient_1_1,
                R.color.collage_bg_gradient_1_2,
                GradientDrawable.Orientation.LEFT_RIGHT, 0);
        resList.add(res);

        res = initGradientItem("C2",
                R.color.collage_bg_gradient_2_1,
                R.color.collage_bg_gradient_2_2,
                GradientDrawable.Orientation.LEFT_RIGHT, 0);
        resList.add(res);
        // Here the _2 resource comes first, so the pair is reversed: with TR_BL the top-right
        // corner gets the _3_2 color and the bottom-left gets the _3_1 color.
        res = initGradientItem("C3",
                R.color.collage_bg_gradient_3_2,
                R.color.collage_bg_gradient_3_1,
                GradientDrawable.Orientation.TR_BL, 0);
        resList.add(res);
        // TOP_BOTTOM runs from the first color at the top to the second at the bottom.
        res = initGradientItem("C4",
                R.color.collage_bg_gradient_4_1,
                R.color.collage_bg_gradient_4_2,
                GradientDrawable.Orientation.TOP_BOTTOM, 0);
        resList.add(res);
        // TL_BR runs from the top-left corner to the bottom-right corner.
        res = initGradientItem("C5",
                R.color.collage_bg_gradient_5_2,
                R.color.collage_bg_gradient_5_1,
                GradientDrawable.Orientation.TL_BR, 0);
        resList.add(res);
        res = initGradientItem("C6",
                R.color.collage_bg_gradient_6_1,
                R.color.collage_bg_gradient_6_2,
                GradientDrawable.Orientation.TOP_BOTTOM, 0);
        resList.add(res);
        res = initGradientItem("C7",
                R.color.collage_bg_gradient_7_1,
                R.color.collage_bg_gradient_7_2,
                GradientDrawable.Orientation.TL_BR, 0);
        resList.add(res);
        res = initGradientItem("C8",
                R.color.collage_bg_gradient_8_2,
                R.color.collage_bg_gradient_8_1,
                GradientDrawable.Orientation.TOP_BOTTOM, 0);
        resList.add(res);
        res = initGradientItem("C9",
                R.color.collage_bg_gradient_9_1,
                R.color.collage_bg_gradient_9_2,
                GradientDrawable.Orientation.LEFT_RIGHT, 0);
        resList.add(res);
        res = initGradientItem("C10",
                R.color.collage_bg_gradient_10_2,
                R.color.collage_bg_gradient_10_1,
                GradientDrawable.Orientation.TL_BR, 0);
        resList.add(res);
        res = initGradientItem("C11",
                R.color.collage_bg_gradient_11_1,
                R.color.collage_bg_gradient_11_2,
                GradientDrawable.Orientation.TOP_BOTTOM, 0);
        resList.add(res);
        res = initGradientItem("C12",
                R.color.collage_bg_gradient_12_1,
                R.color.collage_bg_gradient_12_2,
                GradientDrawable.Orientation.TL_BR, 0);
        resList.add(res);
        res = initGradientItem("C13",
                R.color.collage_bg_gradient_13_2,
                R.color.collage_bg_gradient_13_1,
                GradientDrawable.Orientation.LEFT_RIGHT, 0);
        resList.add(res);
        res = initGradientItem("C14",
                R.color.collage_bg_gradient_14_1,
                R.color.collage_bg_gradient_14_2,
                GradientDrawable.Orientation.TL_BR, 0);
        resList.add(res);
        // The only entry with type 1, GradientDrawable's RADIAL_GRADIENT; every other entry uses
        // 0, LINEAR_GRADIENT, where the orientation sets the direction.
        res = initGradientItem("C15",
                R.color.collage_bg_gradient_15_2,
                R.color.collage_bg_gradient_15_1,
                GradientDrawable.Orientation.TR_BL, 1);
        resList.add(res);
        res = initGradientItem("C16",
                R.color.collage_bg_gradient_16_1,
                R.color.collage_bg_gradient_16_2,
                GradientDrawable.Orientation.TOP_BOTTOM, 0);
        resList.add(res);
        res = initGradientItem("C17",
                R.color.collage_bg_gradient_17_1,
                R.color.collage_bg_gradient_17_2,
                GradientDrawable.Orientation.LEFT_RIGHT, 0);
        resList.add(res);
        res = initGradientItem("C18",
                R.color.collage_bg_gradient_18_1,
                R.color.collage_bg_gradient_18_2,
                GradientDrawable.Orientation.LEFT_RIGHT, 0);
        resList.add(res);
        res = initGradientItem("C19",
                R.color.collage_bg_gradient_19_1,
                R.color.collage_bg_gradient_19_2,
                GradientDrawable.Orientation.TOP_BOTTOM, 0);
        resList.add(res);
        res = initGradientItem("C20",
                R.color.collage_bg_gradient_20_1,
                R.color.collage_bg_gradient_20_2,
                GradientDrawable.Orientation.TR_BL, 0);
        resList.add(res);
        res = initGradientItem("C21",
                R.color.collage_bg_gradient_21_1,
                R.color.collage_bg_gradient_21_2,
                GradientDrawable.Orientation.TL_BR, 0);
        resList.add(res);
        res = initGradientItem("C22",
                R.color.collage_bg_gradient_22_1,
                R.color.collage_bg_gradient_22_2,
                GradientDrawable.Orientation.TL_BR, 0);
        resList.add(res);
        res = initGradientItem("C23",
                R.color.collage_bg_gradient_23_1,
                R.color.collage_bg_gradient_23_2,
                GradientDrawable.Orientation.TR_BL, 0);
        resList.add(res);
        res = initGradientItem("C24",
                R.color.collage_bg_gradient_24_1,
                R.color.collage_bg_gradient_24_2,
                GradientDrawable.Orientation.LEFT_RIGHT, 0);
        resList.add(res);
        res = initGradientItem("C25",
                R.color.collage_bg_gradient_25_1,
                R.color.collage_bg_gradient_25_2,
                GradientDrawable.Orientation.TR_BL, 0);
        resList.add(res);
        res = initGradientItem("C26",
                R.color.collage_bg_gradient_26_1,
                R.color.collage_bg_gradient_26_2,
                GradientDrawable.Orientation.TR_BL, 0);
        resList.add(res);
        res = initGradientItem("C27",
                R.color.collage_bg_gradient_27_1,
                R.color.collage_bg_gradient_27_2,
                GradientDrawable.Orientation.TOP_BOTTOM, 0);
        resList.add(res);
        res = initGradientItem("C28",
                R.color.collage_bg_gradient_28_1,
                R.color.collage_bg_gradient_28_2,
                GradientDrawable.Orientation.TL_BR, 0);
        resList.add(res);
        res = initGradientItem("C29",
                R.color.collage_bg_gradient_29_1,
                R.color.collage_bg_gradient_29_2,
                GradientDrawable.Orientation.LEFT_RIGHT, 0);
        resList.add(res);
        // Last of the thirty entries; an entry added after this line follows C30 in the list.
        res = initGradientItem("C30",
                R.color.collage_bg_gradient_30_1,
                R.color.collage_bg_gradient_30_2,
                GradientDrawable.Orientation.TOP_BOTTOM, 0);
        resList.add(res);

    }

    /**
     * Variant for callers that already hold resolved color ints, so any number of colors can be
     * passed. It does not record an original orientation, so getOriginalOriention stays null for
     * items made here.
     */
    protected CMGradientRes initGradientItem(String name,
                                             int[] colors,
                                             GradientDrawable.Orientation orientation, int graType) {

        CMGradientRes item = new CMGradientRes();
        item.setContext(mContext);
        item.setName(name);
        item.setColors(colors);
        item.setOrientation(orientation);
        item.setGraType(graType);

        return item;
    }

    /**
     * Used by init: resolves the two color resource IDs to ARGB ints in the given order and
     * records the orientation twice, as current and as original, so the current one can later
     * change while the starting value stays available.
     */
    private CMGradientRes initGradientItem(String name,
                                           int color1,
                                           int color2,
                                           GradientDrawable.Orientation orientation, int graType) {

        // Resources.getColor throws Resources.NotFoundException if an ID does not name a color
        // resource.
        int[] colors = new int[]{
                mContext.getResources().getColor(color1),
                mContext.getResources().getColor(color2)};

        CMGradientRes item = new CMGradientRes();
        item.setContext(mContext);
        item.setName(name);
        item.setColors(colors);
        item.setOrientation(orientation);
        item.setOriginalOrientation(orientation);
        item.setGraType(graType);

        return item;
    }
}
