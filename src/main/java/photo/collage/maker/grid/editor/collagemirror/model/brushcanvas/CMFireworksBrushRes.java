/*
 * Holds the one firework stamp bitmap for CMFireworksBrushPath; loadBitmap must run before a
 * stroke is created, because each path keeps the bitmap it got at construction.
 */
package photo.collage.maker.grid.editor.collagemirror.model.brushcanvas;

import android.graphics.Bitmap;

import photo.collage.maker.grid.editor.collagemirror.other.unused.CMBACK;

class CMFireworksBrushRes extends CMBrushRes implements  CMBACK   {

    private Bitmap fireworkBitmap;

    public void loadBitmap() {
        fireworkBitmap = getLocalImageBitmap();
    }

    public Bitmap getFireworkBitmap() {
        return fireworkBitmap;
    }

    /**
     * Paths built earlier still reference the recycled bitmap and then skip drawing.
     */
    public void releaseBitmap() {
        if (fireworkBitmap != null) {
            if (!fireworkBitmap.isRecycled()) {
                fireworkBitmap.recycle();
            }
        }

        fireworkBitmap = null;
    }

    @Override
    public void back() {

    }
}
