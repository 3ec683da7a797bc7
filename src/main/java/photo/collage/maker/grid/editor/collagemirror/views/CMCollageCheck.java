/*
 * Maps a layout size to a list of layout numbers and answers whether a given size and number pair
 * appears in that table. The static block fills the table once, and afterwards isBan only reads
 * it.
 */
package photo.collage.maker.grid.editor.collagemirror.views;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/***
 *检查一些使用布局是否允许
 *
 */

public class CMCollageCheck {
    /**
     * Keyed by layout size, with each value listing the layout numbers that count for that size.
     * Sizes with no entry, such as 6, have no numbers at all.
     */
    private static final HashMap<Integer, ArrayList<Integer>> LayoutSize = new HashMap<Integer, ArrayList<Integer>>();

    static {
        LayoutSize.put(2, new ArrayList<Integer>(Arrays.asList(2, 5)) {
        });
        LayoutSize.put(3, new ArrayList<Integer>(Arrays.asList(2, 3, 4)) {
        });
        LayoutSize.put(4, new ArrayList<Integer>(Arrays.asList(1, 2, 3, 4, 5, 6)) {
        });
        LayoutSize.put(5, new ArrayList<Integer>(Arrays.asList(1, 2)) {
        });
        LayoutSize.put(7, new ArrayList<Integer>(Arrays.asList(1, 4)) {
        });
        LayoutSize.put(8, new ArrayList<Integer>(Arrays.asList(1)) {
        });
        LayoutSize.put(9, new ArrayList<Integer>(Arrays.asList(1, 2)) {
        });
        LayoutSize.put(10, new ArrayList<Integer>(Arrays.asList(220)) {
        });
        LayoutSize.put(13, new ArrayList<Integer>(Arrays.asList(6)) {
        });

    }

    /**
     * Returns whether the number is in the list for that size, for example isBan(3, 4) is true and
     * isBan(3, 1) is false. Any size without an entry, such as isBan(6, 1), gives false.
     */
    public static Boolean isBan(final int layoutsize, final int layoutno) {
        if (LayoutSize.get(layoutsize) != null) {
            return LayoutSize.get(layoutsize).contains(layoutno);
        }
        return false;
    }
}
