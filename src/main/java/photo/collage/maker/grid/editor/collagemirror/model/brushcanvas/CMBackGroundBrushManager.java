/*
 * Loads the tiled-image background brushes once per process from the asset folder
 * cmbrush/cmbackimg and hands them out by index or by name. All loading happens in the private
 * constructor, and the lookup methods only read the list it fills. Each entry is a
 * CMBackGroundBrushRes whose icon and only image share one asset path.
 */
package photo.collage.maker.grid.editor.collagemirror.model.brushcanvas;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import photo.collage.maker.grid.editor.collagemirror.model.CMRes;
import photo.collage.maker.grid.editor.collagemirror.model.CMWBManager;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMBACK;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMSHARE;
import photo.collage.maker.grid.editor.collagemirror.utils.CMScreenInfoUtil;

public class CMBackGroundBrushManager implements CMWBManager, CMBACK,CMSHARE{
    private final List<CMBrushRes> resList = new ArrayList<>();
    private final Context context;
    private static CMBackGroundBrushManager bManager=null;
    /**
     * Returns one shared instance. Only the application context of the first call's argument
     * is kept, and later arguments are ignored.
     */
    public static CMBackGroundBrushManager getSingletManager(Context context)
    {
        if(bManager==null)
        {
            bManager=new CMBackGroundBrushManager(context.getApplicationContext());
        }
        return bManager;
    }
    private CMBackGroundBrushManager(Context context)
    {
        this.context=context;
        // Side length in pixels, converted from 120 dp, to which CMBackGroundBrushPath later
        // scales each icon.
        int mBmpSize= CMScreenInfoUtil.dip2px(context,120);
        try {
            String[] fileNames = context.getAssets().list("cmbrush/cmbackimg");
            for (String fileName : fileNames) {
               // AssetManager.list yields bare names, so the folder is prefixed to get a path from
               // the asset root.
               fileName = "cmbrush/cmbackimg/" + fileName;
                resList.add(initAssetItem(fileName, new String[]{fileName},mBmpSize));
            }
        } catch (IOException e) {
            // Only list() can throw here, so on failure the list stays empty and getCount returns
            // 0.
            e.printStackTrace();
        }
    }

    /**
     * 大的背景画笔资源
     */
    private CMBrushRes initAssetItem(String iconFileName, String[] imageFileNames,int bmpsize) {
        CMBackGroundBrushRes mBmpRes = new CMBackGroundBrushRes();
        mBmpRes.setContext(context);
        mBmpRes.setName("S1");
        mBmpRes.setIconFileName(iconFileName);
        mBmpRes.setIconType(CMRes.LocationType.ASSERT);
        // Null names are skipped; the constructor passes one non-null path, so each entry ends up
        // with one image name.
        for (String imageFileName : imageFileNames) {
            if (null != imageFileName) {
                mBmpRes.addImageFileName(imageFileName);
            }
        }
        mBmpRes.setIconType(CMRes.LocationType.ASSERT);
        // One row by two columns, full alpha and relative size 0.08 replace the defaults declared
        // in CMBackGroundBrushRes.
        mBmpRes.setRowsCount(1);
        mBmpRes.setColumnsCount(2);
        mBmpRes.setCanRotate(false);
        mBmpRes.setBrushRelativeSize(0.08f);
        mBmpRes.setBrushAlpha(0xFF);
        mBmpRes.setBmpsize(bmpsize);
        return mBmpRes;
    }


    protected CMBrushRes initAssetItem(String name, String iconFileName, String imageFileName) {
        // Same asset setup, but it builds a CMFireworksBrushRes with its own name and separate
        // icon and image paths.
        CMBrushRes res = new CMFireworksBrushRes();
        res.setContext(context);
        res.setName(name);
        res.setIconFileName(iconFileName);
        res.setImageFileName(imageFileName);
        res.setIconType(CMRes.LocationType.ASSERT);
        res.setImageType(CMRes.LocationType.ASSERT);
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
    public CMBrushRes getRes(int index) {
        return resList.get(index);
    }


    @Override
    public CMRes getRes(String name) {
        // Returns the first entry whose name equals the argument, else null. Every entry is named
        // "S1", so only "S1" can match, and it always gives index 0.
        for (int i = 0; i < resList.size(); i++) {
            CMRes res = resList.get(i);
            if (res.getName().compareTo(name) == 0) {
                return res;
            }
        }
        return null;
    }

    @Override
    public void back() {

    }

    @Override
    public void share() {

    }
}
