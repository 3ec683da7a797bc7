/*
 * Sticker image resource with an online flag. When the flag is set, the full image is decoded
 * straight from the path returned by getImageFileName; otherwise it is loaded through CMImageRes.
 */
package photo.collage.maker.grid.editor.collagemirror.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * <h1>CMStickerRes</h1>
 * 1. 网络获取生成的贴纸资源
 * 2. 设置贴纸网络状态
 * 3. 重写贴纸资源决定显示离线还是在线的操作
 */
public class CMStickerRes extends CMImageRes {
    /**
     * Only stored and returned here.
     */
    private BitmapFactory.Options iconConfig;
    private boolean isOnline;

    @Override
    public boolean isOnline() {
        return isOnline;
    }

    @Override
    public void setOnline(boolean online) {
        isOnline = online;
    }

    public BitmapFactory.Options getIconConfig() {
        return iconConfig;
    }

    public void setIconConfig(BitmapFactory.Options iconConfig) {
        this.iconConfig = iconConfig;
    }

    @Override
    public Bitmap getLocalImageBitmap() {
        // Decoding the path directly bypasses CMImageRes's own loading.
        if (isOnline) {
            return BitmapFactory.decodeFile(getImageFileName());
        } else
            return super.getLocalImageBitmap();
    }
}
