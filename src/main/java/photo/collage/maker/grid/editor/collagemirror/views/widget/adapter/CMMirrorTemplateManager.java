/*
 * Holds a fixed catalog of fourteen mirror layout templates as CMPhotoComposeInfo entries loaded
 * from the cmmirror_cltl/girl assets, served by position or by name through CMWBManager. The
 * constructor builds the list with frame width 3 and round radius 10, and CreatResList can rebuild
 * it with other values. Each entry's label is passed in by the caller rather than derived from the
 * list size.
 */
package photo.collage.maker.grid.editor.collagemirror.views.widget.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import photo.collage.maker.grid.editor.collagemirror.model.CMImageRes;
import photo.collage.maker.grid.editor.collagemirror.model.CMRes;
import photo.collage.maker.grid.editor.collagemirror.model.CMWBManager;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMSHARE;

public class CMMirrorTemplateManager implements CMWBManager, CMSHARE {
    List<CMPhotoComposeInfo> resList = new ArrayList<CMPhotoComposeInfo>();
    Context mContext;

    public CMMirrorTemplateManager(Context context) {
        this.mContext = context;
        CreatResList(3, 10);
    }


    /**
     * Icon and full image share one asset path; the caller's showText is stored as given, and
     * every entry is marked to show its text.
     */
    protected CMPhotoComposeInfo initAssetItem(String imageName, CMImageRes.FitType scaleType, String image, int roundRadius, int index, int frameWidth, String showText)

    {
        CMPhotoComposeInfo info = new CMPhotoComposeInfo();
        info.setName(imageName);
        info.setIconFileName(image);
        info.setIconType(CMRes.LocationType.ASSERT);
        info.setRoundRadius(roundRadius);
        info.setIndex(index);
        info.setFrameWidth(frameWidth);

        info.setImage(image);
        info.setImageType(CMRes.LocationType.ASSERT);
        info.setScaleType(scaleType);
        info.setContext(mContext);

        info.setIsShowText(true);

        info.setShowText(showText);

        return info;
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public CMPhotoComposeInfo getRes(int index) {
        // Valid positions are 0 to 13; others throw IndexOutOfBoundsException from ArrayList.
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

    /**
     * Rebuilds from scratch: the list is cleared first, so repeated calls do not duplicate
     * entries. It takes frameWidth before roundRadius, the reverse of their order in
     * initAssetItem's parameters.
     */
    public void CreatResList(int frameWidth, int roundRadius) {
        resList.clear();
        List list = new ArrayList();
        // Index runs 0 to 13 and the label M-n uses n equal to index plus 1, matching list
        // position; keep all three in step when adding or reordering.
        resList.add(initAssetItem("g2_2", CMImageRes.FitType.TITLE, "cmmirror_cltl/girl/g2_2.jpg", roundRadius, 0, frameWidth, "M-1"));
        resList.add(initAssetItem("g2_2_2", CMImageRes.FitType.TITLE, "cmmirror_cltl/girl/g2_2_2.jpg", roundRadius, 1, frameWidth, "M-2"));
        // Names are lookup keys only and are set apart from asset paths: g2_3 loads g2_3_2.jpg and
        // g2_3_2 loads g2_3.jpg, and the g6 names end in _1 and _2 while their files do not.
        resList.add(initAssetItem("g2_3", CMImageRes.FitType.TITLE, "cmmirror_cltl/girl/g2_3_2.jpg", roundRadius, 2, frameWidth, "M-3"));
        resList.add(initAssetItem("g4_1", CMImageRes.FitType.TITLE, "cmmirror_cltl/girl/g4_1.jpg", roundRadius, 3, frameWidth, "M-4"));
        resList.add(initAssetItem("g4_2", CMImageRes.FitType.TITLE, "cmmirror_cltl/girl/g4_2.jpg", roundRadius, 4, frameWidth, "M-5"));
        resList.add(initAssetItem("g4_3", CMImageRes.FitType.TITLE, "cmmirror_cltl/girl/g4_3.jpg", roundRadius, 5, frameWidth, "M-6"));
        resList.add(initAssetItem("g4_4", CMImageRes.FitType.TITLE, "cmmirror_cltl/girl/g4_4.jpg", roundRadius, 6, frameWidth, "M-7"));
        resList.add(initAssetItem("g4_5", CMImageRes.FitType.TITLE, "cmmirror_cltl/girl/g4_5.jpg", roundRadius, 7, frameWidth, "M-8"));
        resList.add(initAssetItem("g4_6", CMImageRes.FitType.TITLE, "cmmirror_cltl/girl/g4_6.jpg", roundRadius, 8, frameWidth, "M-9"));
        resList.add(initAssetItem("g2_1", CMImageRes.FitType.TITLE, "cmmirror_cltl/girl/g2_1.jpg", roundRadius, 9, frameWidth, "M-10"));
        resList.add(initAssetItem("g2_1_2", CMImageRes.FitType.TITLE, "cmmirror_cltl/girl/g2_1_2.jpg", roundRadius, 10, frameWidth, "M-11"));
        resList.add(initAssetItem("g2_3_2", CMImageRes.FitType.TITLE, "cmmirror_cltl/girl/g2_3.jpg", roundRadius, 11, frameWidth, "M-12"));
        resList.add(initAssetItem("g6_1_1", CMImageRes.FitType.TITLE, "cmmirror_cltl/girl/g6_1.jpg", roundRadius, 12, frameWidth, "M-13"));
        resList.add(initAssetItem("g6_1_2", CMImageRes.FitType.TITLE, "cmmirror_cltl/girl/g6_2.jpg", roundRadius, 13, frameWidth, "M-14"));

    }

    @Override
    public boolean isRes() {
        return false;
    }

    @Override
    public void share() {

    }
}
