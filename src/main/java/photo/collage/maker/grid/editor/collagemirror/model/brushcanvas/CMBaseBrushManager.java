/*
 * Builds, once per process, a fixed palette of 26 solid-colour brushes and serves them by position
 * or by name through CMWBManager. The constructor fills the list in a set order and nothing in the
 * shown code changes it later, so an index always refers to the same colour. Each entry is a
 * CMBaseBrushRes holding only a name and a colour, which CMBaseBrushPath reads when it sets up its
 * paint.
 */
package photo.collage.maker.grid.editor.collagemirror.model.brushcanvas;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import photo.collage.maker.grid.editor.collagemirror.model.CMRes;
import photo.collage.maker.grid.editor.collagemirror.model.CMWBManager;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMUnused;

public class CMBaseBrushManager implements CMWBManager,CMUnused{

    /**
     * Palette in display order. The list is final and is only appended to in the constructor.
     */
    private final List<CMBaseBrushRes> resList = new ArrayList<>();
    private final Context context;
    private static CMBaseBrushManager bManager=null;
    /**
     * Returns one shared instance. Only the application context of the first call's argument
     * is kept.
     */
    public static CMBaseBrushManager getSingletManager(Context context)
    {
        if(bManager==null)
        {
            // Keeps the application context, which lives as long as the process, instead of the
            // passed context.
            bManager=new CMBaseBrushManager(context.getApplicationContext());
        }
        return bManager;
    }
    private CMBaseBrushManager(Context context)
    {
        this.context=context;
        // White and black come first, at indexes 0 and 1, ahead of B_1 to B_24, so B_n sits at
        // index n+1.
        resList.add(initAssetItem("B_25", Color.WHITE));
        resList.add(initAssetItem("B_26", Color.BLACK));
        // Color.parseColor throws IllegalArgumentException on a malformed string. Each entry here
        // is written as # plus six hex digits, which parses as an opaque colour.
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

    private CMBaseBrushRes initAssetItem(String name, int color) {
        CMBaseBrushRes res = new CMBaseBrushRes();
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

    /**
     * Positions run from 0 to 25 in the constructor's order; any other index throws
     * IndexOutOfBoundsException.
     */
    @Override
    public CMBaseBrushRes getRes(int index) {
        return resList.get(index);
    }


    @Override
    public CMRes getRes(String name) {
        // Returns the first entry whose name equals the argument, or null. Names are unique, so
        // "B_3" finds the entry at index 4 and an unknown name yields null.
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
