/*
 * Lazily built singleton that lists the bundled text texture images as CMTextureRes entries,
 * seventeen in a fixed order, and serves them through CMWBManager. Every entry is bound to the
 * application context and marked as an asset, so CMTextureRes can load its icon from the stored
 * path. Only index lookup returns entries; lookup by name returns null and isRes reports false.
 */
package photo.collage.maker.grid.editor.collagemirror.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import photo.collage.maker.grid.editor.collagemirror.other.unused.CMUnused;

public class CMTextTextureManager implements CMWBManager, CMUnused {
    /**
     * Single instance, created on the first getInstance call and kept for the life of the process.
     */
    private static CMTextTextureManager bgImageManager;
    private final List<CMTextureRes> resList = new ArrayList<>();
    private final Context context;

    private CMTextTextureManager(Context context) {
        this.context = context;

        // Insertion order is index order: 0 to 7 are the numbered textures and 8 to 16 are the
        // text_ ones.
        resList.add(initAssetItem("cmtext/cmtext_texture/01.jpg"));
        resList.add(initAssetItem("cmtext/cmtext_texture/02.jpg"));
        resList.add(initAssetItem("cmtext/cmtext_texture/03.jpg"));
        resList.add(initAssetItem("cmtext/cmtext_texture/04.jpg"));
        resList.add(initAssetItem("cmtext/cmtext_texture/05.jpg"));
        resList.add(initAssetItem("cmtext/cmtext_texture/06.jpg"));
        resList.add(initAssetItem("cmtext/cmtext_texture/07.jpg"));
        resList.add(initAssetItem("cmtext/cmtext_texture/08.jpg"));

        resList.add(initAssetItem("cmtext/cmtext_texture/text_01.jpg"));
        resList.add(initAssetItem("cmtext/cmtext_texture/text_02.jpg"));
        resList.add(initAssetItem("cmtext/cmtext_texture/text_03.jpg"));
        resList.add(initAssetItem("cmtext/cmtext_texture/text_04.jpg"));
        resList.add(initAssetItem("cmtext/cmtext_texture/text_05.jpg"));
        resList.add(initAssetItem("cmtext/cmtext_texture/text_06.jpg"));
        resList.add(initAssetItem("cmtext/cmtext_texture/text_07.jpg"));
        resList.add(initAssetItem("cmtext/cmtext_texture/text_08.jpg"));
        resList.add(initAssetItem("cmtext/cmtext_texture/text_09.jpg"));
    }

    /**
     * The application context of the first caller's argument is kept, and contexts passed in
     * later calls are ignored.
     */
    public static CMTextTextureManager getInstance(Context context) {
        if (bgImageManager == null) {
            bgImageManager = new CMTextTextureManager(context.getApplicationContext());
        }
        return bgImageManager;
    }


    /**
     * Builds one asset-backed entry; the texture is not loaded until its icon is requested.
     */
    private CMTextureRes initAssetItem(String imageFileName) {
        CMTextureRes res = new CMTextureRes();
        res.setContext(context);
        res.setImageFileName(imageFileName);
        res.setImageType(CMRes.LocationType.ASSERT);
        return res;
    }

    @Override
    public CMRes getRes(int i) {
        // The index must lie in 0..getCount()-1; ArrayList.get throws IndexOutOfBoundsException
        // otherwise.
        return resList.get(i);
    }

    @Override
    public CMRes getRes(String strName) {
        return null;
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public boolean isRes() {
        return false;
    }

    @Override
    public void unUsed() {

    }
}
