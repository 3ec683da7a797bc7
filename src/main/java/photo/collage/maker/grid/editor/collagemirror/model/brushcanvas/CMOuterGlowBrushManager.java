/*
 * Holds the outer-glow brush presets in one process-wide instance: 26 CMOuterGlowBrushRes items
 * named O_1 to O_26, each with a fixed color, all built once in the constructor. Callers get a
 * preset by list position or by exact name, and getCount gives the list size.
 */
package photo.collage.maker.grid.editor.collagemirror.model.brushcanvas;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import photo.collage.maker.grid.editor.collagemirror.model.CMRes;
import photo.collage.maker.grid.editor.collagemirror.model.CMWBManager;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMUnused;

public class CMOuterGlowBrushManager implements CMWBManager,CMUnused {

    private static CMOuterGlowBrushManager bManager;
    private final Context context;
    /**
     * The order of this list is the order getRes(int) and getCount expose.
     */
    private final List<CMOuterGlowBrushRes> resList = new ArrayList<>();

    /**
     * Lazily created, unsynchronized single instance. Only the application context of the first
     * caller's argument is stored, and it is kept for the instance's lifetime.
     */
    public static CMOuterGlowBrushManager getSingletManager(Context context) {
        if (bManager == null) {
            bManager = new CMOuterGlowBrushManager(context.getApplicationContext());
        }
        return bManager;
    }

    /**
     * Runs once per process through getSingletManager; the add order fixes each preset's position,
     * so inserting or reordering a line shifts every later index.
     */
    private CMOuterGlowBrushManager(final Context context) {
        this.context = context;
        resList.add(initAssetItem("O_1", Color.parseColor("#ff3e81")));
        resList.add(initAssetItem("O_2", Color.parseColor("#ff0033")));
        resList.add(initAssetItem("O_3", Color.parseColor("#ff768c")));
        resList.add(initAssetItem("O_4", Color.parseColor("#ffa640")));
        resList.add(initAssetItem("O_5", Color.parseColor("#ff5423")));
        resList.add(initAssetItem("O_6", Color.parseColor("#ff7830")));
        resList.add(initAssetItem("O_7", Color.parseColor("#fff391")));
        resList.add(initAssetItem("O_8", Color.parseColor("#fffd42")));
        resList.add(initAssetItem("O_9", Color.parseColor("#e4fe40")));
        resList.add(initAssetItem("O_10", Color.parseColor("#efec20")));
        resList.add(initAssetItem("O_11", Color.parseColor("#4eff84")));
        resList.add(initAssetItem("O_12", Color.parseColor("#4eb90e")));
        resList.add(initAssetItem("O_13", Color.parseColor("#8feb57")));
        resList.add(initAssetItem("O_14", Color.parseColor("#b8fbff")));
        resList.add(initAssetItem("O_15", Color.parseColor("#00fef8")));
        resList.add(initAssetItem("O_16", Color.parseColor("#00b6c0")));
        resList.add(initAssetItem("O_17", Color.parseColor("#76b4fb")));
        resList.add(initAssetItem("O_18", Color.parseColor("#0067f9")));
        resList.add(initAssetItem("O_19", Color.parseColor("#4967b2")));
        resList.add(initAssetItem("O_20", Color.parseColor("#4285f4")));
        resList.add(initAssetItem("O_21", Color.parseColor("#ff92d5")));
        resList.add(initAssetItem("O_22", Color.parseColor("#ce00f6")));
        resList.add(initAssetItem("O_23", Color.parseColor("#ff10af")));
        resList.add(initAssetItem("O_24", Color.parseColor("#d0d0d0")));
        resList.add(initAssetItem("O_25", Color.WHITE));
        resList.add(initAssetItem("O_26", Color.BLACK));
    }

    /**
     * Each item gets the stored application context, its name, ASSERT as the icon location type
     * and its color; nothing is loaded here.
     */
    private CMOuterGlowBrushRes initAssetItem(String name, int color) {
        CMOuterGlowBrushRes res = new CMOuterGlowBrushRes();
        res.setContext(context);
        res.setName(name);
        res.setIconType(CMRes.LocationType.ASSERT);
        res.setColor(color);
        return res;
    }

    @Override
    public int getCount() {
        // 26 for every instance, because resList is filled only in the constructor.
        return resList.size();
    }

    @Override
    public boolean isRes() {
        return false;
    }

    @Override
    public CMBrushRes getRes(int position) {
        // position must be 0 to 25; ArrayList.get throws IndexOutOfBoundsException otherwise.
        return resList.get(position);
    }

    @Override
    public CMRes getRes(String name) {
        // Linear scan for an exact, case-sensitive name (compareTo returns 0); returns the first
        // match, or null for a name with no preset, such as O_27.
        CMRes res = null;
        for (int i = 0; i < resList.size(); i++) {
            res = resList.get(i);
            if (res.getName().compareTo(name) == 0) return res;
        }
        return null;
    }

    @Override
    public void unUsed() {

    }
}
