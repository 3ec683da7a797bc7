/*
 * Holds a fixed catalog of 3D mirror templates as CMPhotoComposeInfo entries read from assets, and
 * serves them by position or by name through the CMWBManager methods. The constructor fills the
 * list through CreatResList with frame width 3 and round radius 10, and calling CreatResList again
 * clears and rebuilds the whole list with new values. Entries come in pairs: a base name loading
 * l.jpg and the same name with an _r suffix loading r.jpg from the same folder.
 */
package photo.collage.maker.grid.editor.collagemirror.views.widget.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import photo.collage.maker.grid.editor.collagemirror.model.CMImageRes;
import photo.collage.maker.grid.editor.collagemirror.model.CMRes;
import photo.collage.maker.grid.editor.collagemirror.model.CMWBManager;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMSHARE;

public class CMMirrorTemplate3dManager implements CMWBManager,CMSHARE {
    /**
     * Order here is display order and also the source of each entry's label, so inserting an item
     * renumbers every entry after it.
     */
    List<CMPhotoComposeInfo> resList = new ArrayList<CMPhotoComposeInfo>();
    Context mContext ;
    public CMMirrorTemplate3dManager(Context context)
    {
        this.mContext = context;
        CreatResList(3,10);
    }


    /**
     * Icon and full image point at the same asset path. The label is computed before the caller
     * adds the entry, so it is the 1-based position the item will take: the first call gives "1"
     * and the 28th gives "28".
     */
    protected CMPhotoComposeInfo initAssetItem(String imageName,CMImageRes.FitType scaleType,String image,int roundRadius,int index,int frameWidth)

    {
        CMPhotoComposeInfo info = new CMPhotoComposeInfo();
        info.setName(imageName);
        info.setIconFileName(image);
        info.setIconType(CMRes.LocationType.ASSERT);
        info.setRoundRadius(roundRadius);
        info.setIndex(index);
        info.setFrameWidth(frameWidth);

        info.setIsShowText(true);
        info.setShowText(resList.size()+1+"");

        info.setImage(image);
        info.setImageType(CMRes.LocationType.ASSERT);
        info.setScaleType(scaleType);
        info.setContext(mContext);
        return info;
    }
    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public CMPhotoComposeInfo getRes(int index) {
        // Positions outside 0 to getCount() minus 1 throw IndexOutOfBoundsException from
        // ArrayList.
        return resList.get(index);
    }

    @Override
    public CMRes getRes(String resname) {

        for(int i=0;i<resList.size();i++)
        {
            CMRes res = resList.get(i);
            if(res.getName().compareTo(resname) == 0)
                return  res;
        }
        return null;
    }
    /**
     * Takes frameWidth then roundRadius, while initAssetItem takes roundRadius before index and
     * frameWidth last, so swapping arguments silently mixes the two values. Clearing first
     * restarts labels at 1, so the 28 entries read 1 to 28 after every call.
     */
    public void CreatResList(int frameWidth, int roundRadius)
    {
        resList.clear();
        List list = new ArrayList();
        // Every entry is given index 0, so index does not tell entries apart; the position in
        // resList or the name must be used instead.
        resList.add(initAssetItem("3d_book",CMImageRes.FitType.TITLE,"cmmirror_3d/book/l.jpg",roundRadius,0,frameWidth));
        resList.add(initAssetItem("3d_book_r",CMImageRes.FitType.TITLE,"cmmirror_3d/book/r.jpg",roundRadius,0,frameWidth));


        resList.add(initAssetItem("3d_heart",CMImageRes.FitType.TITLE,"cmmirror_3d/heart/l.jpg",roundRadius,0,frameWidth));
        resList.add(initAssetItem("3d_heart_r",CMImageRes.FitType.TITLE,"cmmirror_3d/heart/r.jpg",roundRadius,0,frameWidth));

        resList.add(initAssetItem("3d_cover",CMImageRes.FitType.TITLE,"cmmirror_3d/cover/l.jpg",roundRadius,0,frameWidth));
        resList.add(initAssetItem("3d_cover_r",CMImageRes.FitType.TITLE,"cmmirror_3d/cover/r.jpg",roundRadius,0,frameWidth));

        resList.add(initAssetItem("3d_shield",CMImageRes.FitType.TITLE,"cmmirror_3d/shield/l.jpg",roundRadius,0,frameWidth));
        resList.add(initAssetItem("3d_shield_r",CMImageRes.FitType.TITLE,"cmmirror_3d/shield/r.jpg",roundRadius,0,frameWidth));

        resList.add(initAssetItem("3d_double_heart",CMImageRes.FitType.TITLE,"cmmirror_3d/double_heart/l.jpg",roundRadius,0,frameWidth));
        resList.add(initAssetItem("3d_double_heart_r",CMImageRes.FitType.TITLE,"cmmirror_3d/double_heart/r.jpg",roundRadius,0,frameWidth));

        resList.add(initAssetItem("3d_triangle",CMImageRes.FitType.TITLE,"cmmirror_3d/triangle/l.jpg",roundRadius,0,frameWidth));
        resList.add(initAssetItem("3d_triangle_r",CMImageRes.FitType.TITLE,"cmmirror_3d/triangle/r.jpg",roundRadius,0,frameWidth));

        // Names must be matched exactly as spelled here: this pair is named with yezi while its
        // folder is leaf, and the double-circle pair below is named dobule.
        resList.add(initAssetItem("3d_yezi",CMImageRes.FitType.TITLE,"cmmirror_3d/leaf/l.jpg",roundRadius,0,frameWidth));
        resList.add(initAssetItem("3d_yezi_r",CMImageRes.FitType.TITLE,"cmmirror_3d/leaf/r.jpg",roundRadius,0,frameWidth));

        resList.add(initAssetItem("3d_fly",CMImageRes.FitType.TITLE,"cmmirror_3d/fly/l.jpg",roundRadius,0,frameWidth));
        resList.add(initAssetItem("3d_fly_r",CMImageRes.FitType.TITLE,"cmmirror_3d/fly/r.jpg",roundRadius,0,frameWidth));

        resList.add(initAssetItem("3d_window",CMImageRes.FitType.TITLE,"cmmirror_3d/window/l.jpg",roundRadius,0,frameWidth));
        resList.add(initAssetItem("3d_window_r",CMImageRes.FitType.TITLE,"cmmirror_3d/window/r.jpg",roundRadius,0,frameWidth));

        resList.add(initAssetItem("3d_apple",CMImageRes.FitType.TITLE,"cmmirror_3d/apple/l.jpg",roundRadius,0,frameWidth));
        resList.add(initAssetItem("3d_apple_r",CMImageRes.FitType.TITLE,"cmmirror_3d/apple/r.jpg",roundRadius,0,frameWidth));

        resList.add(initAssetItem("3d_pages",CMImageRes.FitType.TITLE,"cmmirror_3d/pages/l.jpg",roundRadius,0,frameWidth));
        resList.add(initAssetItem("3d_pages_r",CMImageRes.FitType.TITLE,"cmmirror_3d/pages/r.jpg",roundRadius,0,frameWidth));

        resList.add(initAssetItem("3d_screen",CMImageRes.FitType.TITLE,"cmmirror_3d/screen/l.jpg",roundRadius,0,frameWidth));
        resList.add(initAssetItem("3d_screen_r",CMImageRes.FitType.TITLE,"cmmirror_3d/screen/r.jpg",roundRadius,0,frameWidth));

        resList.add(initAssetItem("3d_dobule_circle",CMImageRes.FitType.TITLE,"cmmirror_3d/double_circle/l.jpg",roundRadius,0,frameWidth));
        resList.add(initAssetItem("3d_dobule_circle_r",CMImageRes.FitType.TITLE,"cmmirror_3d/double_circle/r.jpg",roundRadius,0,frameWidth));

        resList.add(initAssetItem("3d_circle",CMImageRes.FitType.TITLE,"cmmirror_3d/circle/l.jpg",roundRadius,0,frameWidth));
        resList.add(initAssetItem("3d_circle_r",CMImageRes.FitType.TITLE,"cmmirror_3d/circle/r.jpg",roundRadius,0,frameWidth));

    }

    @Override
    public boolean isRes() {
        return false;
    }

    @Override
    public void share() {

    }
}
