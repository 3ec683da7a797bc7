/*
 * Texture resource whose icon is decoded from the asset path stored as its image file name,
 * through CMBitmapUtil with a sample size of 2.
 */
package photo.collage.maker.grid.editor.collagemirror.model;

import android.graphics.Bitmap;

import photo.collage.maker.grid.editor.collagemirror.utils.bitmap.CMBitmapUtil;

/**
 * <h1>TextureImageRes</h1>
 * 纹理数据结构
 */
public class CMTextureRes extends CMImageRes {
    @Override
    public Bitmap getIconBitmap() {
        Bitmap iconBitmap = null;
        // With no file name there is nothing to load, so the icon is null.
        if (getImageFileName() != null) {
            // Sample size 2 halves each dimension: a 200x200 asset decodes to 100x100.
            iconBitmap = CMBitmapUtil.getImageFromAssetsFile(getResources(), imageFileName, 2);
        }
        return iconBitmap;
    }
}
