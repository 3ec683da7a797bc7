/*
 * Serves six background entries from the bg asset folder as CMImageRes items, by position or by
 * name through CMWBManager. The list is built once in the constructor with no rebuild method, and
 * its entries carry no context, frame width or label.
 */
package photo.collage.maker.grid.editor.collagemirror.views.widget.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import photo.collage.maker.grid.editor.collagemirror.model.CMImageRes;
import photo.collage.maker.grid.editor.collagemirror.model.CMRes;
import photo.collage.maker.grid.editor.collagemirror.model.CMWBManager;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMBACK;

public class CMMoveManager implements CMWBManager, CMBACK {
    List<CMImageRes> resList = new ArrayList<CMImageRes>();
    Context mContext;

    public CMMoveManager(Context context) {
        this.mContext = context;

        // Names 01 to 06 are the lookup keys; 05 and 06 point at the same files as 03 and 04, so
        // those pairs load the same images.
        resList.add(initAssetItem("01", CMImageRes.FitType.TITLE, "bg/01.png", "bg/01.png"));
        resList.add(initAssetItem("02", CMImageRes.FitType.TITLE, "bg/02.png", "bg/02.png"));
        resList.add(initAssetItem("03", CMImageRes.FitType.TITLE, "bg/03.png", "bg/03.png"));
        resList.add(initAssetItem("04", CMImageRes.FitType.TITLE, "bg/04.png", "bg/04.png"));
        resList.add(initAssetItem("05", CMImageRes.FitType.TITLE, "bg/03.png", "bg/03.png"));
        resList.add(initAssetItem("06", CMImageRes.FitType.TITLE, "bg/04.png", "bg/04.png"));

    }


    /**
     * Both icon and image are asset paths; every call passes the same path for each, so an entry's
     * icon and full image are one file.
     */
    protected CMImageRes initAssetItem(String imageName, CMImageRes.FitType scaleType, String image, String lightimage)

    {
        CMImageRes info = new CMImageRes();
        info.setName(imageName);
        info.setIconFileName(image);
        info.setIconType(CMRes.LocationType.ASSERT);
        info.setImageFileName(lightimage);
        info.setImageType(CMRes.LocationType.ASSERT);
        info.setScaleType(scaleType);
        return info;
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public CMRes getRes(int index) {
        return resList.get(index);
    }

    @Override
    public CMRes getRes(String resname) {

        for (int i = 0; i < resList.size(); i++) {
            CMRes res = resList.get(i);
            if (res.getName().compareTo(resname) == 0)
                return res;
        }
        return null;
    }

    @Override
    public boolean isRes() {
        return false;
    }

    @Override
    public void back() {

    }

}
