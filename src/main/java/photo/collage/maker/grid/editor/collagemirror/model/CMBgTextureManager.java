/*
 * Process-wide singleton that lists seventeen texture images bundled in assets. The list is filled
 * once in the private constructor, and getRes(int) returns entries in file order. Lookup by name
 * returns null for any name, and isRes always returns false.
 */
package photo.collage.maker.grid.editor.collagemirror.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import photo.collage.maker.grid.editor.collagemirror.other.unused.CMSHARE;

public class CMBgTextureManager implements CMWBManager, CMSHARE {
    /**
     * Created on the first getInstance call and kept for the rest of the process.
     */
    private static CMBgTextureManager bgImageManager;

    public static CMBgTextureManager getInstance(Context context) {
        if (bgImageManager == null) {
            // Stores the application context, so the singleton does not keep the caller's Activity
            // alive.
            bgImageManager = new CMBgTextureManager(context.getApplicationContext());
        }
        return bgImageManager;
    }

    private final Context context;
    /**
     * Filled only in the constructor, so its size and order stay fixed afterwards.
     */
    private final List<CMTextureRes> resList = new ArrayList<>();

    private CMBgTextureManager(Context context) {
        this.context = context;
        // The order of these adds defines the indices: text_01 is at index 0 and text_17 at index
        // 16.
        resList.add(initAssetItem("cmtext/cmbg_texture/text_01.jpg"));
        resList.add(initAssetItem("cmtext/cmbg_texture/text_02.jpg"));
        resList.add(initAssetItem("cmtext/cmbg_texture/text_03.jpg"));
        resList.add(initAssetItem("cmtext/cmbg_texture/text_04.jpg"));
        resList.add(initAssetItem("cmtext/cmbg_texture/text_05.jpg"));
        resList.add(initAssetItem("cmtext/cmbg_texture/text_06.jpg"));
        resList.add(initAssetItem("cmtext/cmbg_texture/text_07.jpg"));
        resList.add(initAssetItem("cmtext/cmbg_texture/text_08.jpg"));
        resList.add(initAssetItem("cmtext/cmbg_texture/text_09.jpg"));
        resList.add(initAssetItem("cmtext/cmbg_texture/text_10.jpg"));
        resList.add(initAssetItem("cmtext/cmbg_texture/text_11.jpg"));
        resList.add(initAssetItem("cmtext/cmbg_texture/text_12.jpg"));
        resList.add(initAssetItem("cmtext/cmbg_texture/text_13.jpg"));
        resList.add(initAssetItem("cmtext/cmbg_texture/text_14.jpg"));
        resList.add(initAssetItem("cmtext/cmbg_texture/text_15.jpg"));
        resList.add(initAssetItem("cmtext/cmbg_texture/text_16.jpg"));
        resList.add(initAssetItem("cmtext/cmbg_texture/text_17.jpg"));
    }

    /**
     * The ASSERT location type marks each path as an asset path rather than a file on disk.
     */
    private CMTextureRes initAssetItem(String path) {
        CMTextureRes textureRes = new CMTextureRes();
        textureRes.setContext(context);
        textureRes.setImageFileName(path);
        textureRes.setImageType(CMRes.LocationType.ASSERT);
        return textureRes;
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public CMRes getRes(int index) {
        // Valid indices run from 0 to 16; anything else makes ArrayList throw
        // IndexOutOfBoundsException.
        return resList.get(index);
    }

    @Override
    public CMRes getRes(String name) {
        return null;
    }

    @Override
    public boolean isRes() {
        return false;
    }

    @Override
    public void share() {

    }


}
