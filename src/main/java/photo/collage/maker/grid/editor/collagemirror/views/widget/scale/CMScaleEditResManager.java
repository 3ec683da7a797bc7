/*
 * Builds the fixed list of aspect ratio choices for the scale editor and serves them by index.
 */
package photo.collage.maker.grid.editor.collagemirror.views.widget.scale;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import photo.collage.maker.grid.editor.collagemirror.model.CMWBManager;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMBACK;

public class CMScaleEditResManager implements CMWBManager, CMBACK {

    private final List<CMScaleRes> resList;

    /**
     * The order here is the adapter order. When isonpic is true, an "Original" entry with ratio
     * 0:0 comes first, so every ratio sits one index later, for example 1:1 at index 1 instead of
     * 0.
     */
    public CMScaleEditResManager(Context context, boolean isonpic) {
        this.resList = new ArrayList<>();
        if (isonpic) {
            resList.add(initItem(context, "Original", 0, 0, 44, 56));
        }
        // The last two numbers are the icon box size. The longer side is fixed at 56 and the other
        // side follows the ratio, so 4:5 gives 56 × 4/5 = 44.8, written as 45, and 2:3 gives 37.3,
        // written as 37.
        resList.add(initItem(context, null, 1, 1, 56, 56));
        resList.add(initItem(context, null, 4, 5, 45, 56));
        resList.add(initItem(context, null, 5, 4, 56, 45));
        resList.add(initItem(context, null, 3, 4, 42, 56));
        resList.add(initItem(context, null, 4, 3, 56, 42));
        resList.add(initItem(context, null, 2, 3, 37, 56));
        resList.add(initItem(context, null, 3, 2, 56, 37));
    }

    /**
     * w and h are the ratio itself, while wigth and heigh are the icon size; a null text builds
     * the label from the ratio, so 3:2 is labelled "3:2".
     */
    private CMScaleRes initItem(Context context, String text, int w, int h, int wigth, int heigh) {
        CMScaleRes CMScaleRes = new CMScaleRes();
        CMScaleRes.setContext(context);
        CMScaleRes.setIconID(0);
        if (text != null)
            CMScaleRes.setText(text);
        else
            CMScaleRes.setText(w + ":" + h);
        CMScaleRes.setW(w);
        CMScaleRes.setH(h);
        CMScaleRes.setWidth(wigth);
        CMScaleRes.setHeigh(heigh);
        return CMScaleRes;
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public CMScaleRes getRes(int position) {
        // Throws for any index outside 0 to getCount() minus one.
        return resList.get(position);
    }

    @Override
    public void back() {

    }

    @Override
    public CMScaleRes getRes(String key) {
        return null;
    }

    @Override
    public boolean isRes() {
        return false;
    }
}
