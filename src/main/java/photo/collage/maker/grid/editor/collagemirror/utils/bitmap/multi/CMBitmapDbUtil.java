package photo.collage.maker.grid.editor.collagemirror.utils.bitmap.multi;

import android.content.res.Resources;
import android.graphics.Bitmap;

import photo.collage.maker.grid.editor.collagemirror.utils.bitmap.CMBitmapUtil;

/**
 * Asset decoding for the brush and compose resources; the same as CMBitmapUtil's.
 */
public class CMBitmapDbUtil {
    public static Bitmap getImageFromAssetsFile(Resources resources, String fileName) {
        return CMBitmapUtil.getImageFromAssetsFile(resources, fileName);
    }
}
