package photo.collage.maker.grid.editor.collagemirror.other;

import android.graphics.Bitmap;

/**
 * Hands the finished picture from an editor to the share screen; too big for an Intent extra.
 */
public class CMSwapBitmap {

    public static Bitmap swapIn;
}
