/*
 * Holds a second, independent palette with the same 26 names and colours as CMBaseBrushManager.
 * Its entries are CMBaseBrushResxu, which CMBaseBrushPathxu requires when it casts its resource.
 * This singleton and its list are separate from CMBaseBrushManager's, so neither manager returns
 * the other's entries. The constructor fills the list once, and the lookups only read it.
 */
package photo.collage.maker.grid.editor.collagemirror.model.brushcanvas;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import photo.collage.maker.grid.editor.collagemirror.model.CMRes;
import photo.collage.maker.grid.editor.collagemirror.model.CMWBManager;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMUnused;

public class CMBaseBrushManagerxu implements CMWBManager,CMUnused {

    /**
     * Filled only in the constructor; its order fixes every index that getRes(int) hands out.
     */
    private final List<CMBaseBrushResxu> resList = new ArrayList<>();
    private final Context context;
    private static CMBaseBrushManagerxu bManager=null;
    /**
     * Lazily created single instance, keeping the first argument's application context. Context
     * arguments after the first call are ignored.
     */
    public static CMBaseBrushManagerxu getSingletManager(Context context)
    {
        if(bManager==null)
        {
            bManager=new CMBaseBrushManagerxu(context.getApplicationContext());
        }
        return bManager;
    }
    private CMBaseBrushManagerxu(Context context)
    {
        this.context=context;
        // Index 0 is white and index 1 is black. B_1 to B_24 follow, so B_n is at index n+1; for
        // example, B_24 is at 25.
        resList.add(initAssetItem("B_25", Color.WHITE));
        resList.add(initAssetItem("B_26", Color.BLACK));
        // Each string is # plus six hex digits, which Color.parseColor turns into an opaque
        // colour. A malformed string would throw during construction.
        resList.add(initAssetItem("B_1", Color.parseColor("#ff3e81")));
        resList.add(initAssetItem("B_2", Color.parseColor("#ff0033")));
        resList.add(initAssetItem("B_3", Color.parseColor("#ff768c")));
        resList.add(initAssetItem("B_4", Color.parseColor("#ffa640")));
        resList.add(initAssetItem("B_5", Color.parseColor("#ff5423")));
        resList.add(initAssetItem("B_6", Color.parseColor("#ff7830")));
        resList.add(initAssetItem("B_7", Color.parseColor("#fff391")));
        resList.add(initAssetItem("B_8", Color.parseColor("#fffd42")));
        resList.add(initAssetItem("B_9", Color.parseColor("#e4fe40")));
        resList.add(initAssetItem("B_10", Color.parseColor("#efec20")));
        resList.add(initAssetItem("B_11", Color.parseColor("#4eff84")));
        resList.add(initAssetItem("B_12", Color.parseColor("#4eb90e")));
        resList.add(initAssetItem("B_13", Color.parseColor("#8feb57")));
        resList.add(initAssetItem("B_14", Color.parseColor("#b8fbff")));
        resList.add(initAssetItem("B_15", Color.parseColor("#00fef8")));
        resList.add(initAssetItem("B_16", Color.parseColor("#00b6c0")));
        resList.add(initAssetItem("B_17", Color.parseColor("#76b4fb")));
        resList.add(initAssetItem("B_18", Color.parseColor("#0067f9")));
        resList.add(initAssetItem("B_19", Color.parseColor("#4967b2")));
        resList.add(initAssetItem("B_20", Color.parseColor("#4285f4")));
        resList.add(initAssetItem("B_21", Color.parseColor("#ff92d5")));
        resList.add(initAssetItem("B_22", Color.parseColor("#ce00f6")));
        resList.add(initAssetItem("B_23", Color.parseColor("#ff10af")));
        resList.add(initAssetItem("B_24", Color.parseColor("#d0d0d0")));
    }

    private CMBaseBrushResxu initAssetItem(String name, int color) {
        // Each entry carries only a context, a name and a colour; no asset paths are set.
        CMBaseBrushResxu res = new CMBaseBrushResxu();
        res.setContext(context);
        res.setName(name);
        res.setColor(color);
        return res;
    }

    @Override
    public boolean isRes() {
        return false;
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public CMBaseBrushResxu getRes(int index) {
        // Valid indexes are 0 to 25; any other index throws IndexOutOfBoundsException.
        return resList.get(index);
    }


    @Override
    public CMRes getRes(String name) {
        // Scans the list in order for an equal name, and the first match wins. "B_26" returns the
        // black entry at index 1, and a name not in the palette returns null.
        for (int i = 0; i < resList.size(); i++) {
            CMRes res = resList.get(i);
            if (res.getName().compareTo(name) == 0) {
                return res;
            }
        }
        return null;
    }

    @Override
    public void unUsed() {

    }
}
