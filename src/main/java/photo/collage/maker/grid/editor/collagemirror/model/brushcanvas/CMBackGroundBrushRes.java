/*
 * Holds the settings for one tiled-image background brush: grid size, rotation flag, alpha,
 * relative size, image asset names and the pixel size that CMBackGroundBrushPath scales the icon
 * to. CMBackGroundBrushManager sets each of these after construction, replacing the defaults
 * declared here.
 */
package photo.collage.maker.grid.editor.collagemirror.model.brushcanvas;

import android.graphics.Bitmap;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

import photo.collage.maker.grid.editor.collagemirror.other.unused.CMBACK;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMSHARE;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMUnused;

public class CMBackGroundBrushRes extends CMBrushRes implements CMUnused,CMBACK,CMSHARE{

    private int brushAlpha = 0x78;
    private float brushRelativeSize = 0.15f;
    private boolean canRotate = false;
    private int columnsCount = 1;
    private final List<String> imageFileNames = new ArrayList<>();
    private int rowsCount = 1;
    private Bitmap[] bitmaps;
    private Bitmap cacheBitmap;
    /**
     * Side length in pixels. It stays 0 until setBmpsize is called, and Bitmap.createScaledBitmap
     * rejects a size of 0.
     */
    private int bmpsize;
    public int getBmpsize() {
        return bmpsize;
    }

    public void setBmpsize(int bmpsize) {
        this.bmpsize = bmpsize;
    }
    private boolean loaded;
    private float screenBrushWidth;
    private float bitmapBrushWidth;
    private int screenWidth;
    private Paint mPaint;

    /**
     * Recycles each live bitmap, drops the array and the cache, then marks the resource unloaded.
     * The null and isRecycled checks make repeated calls harmless.
     */
    private void releaseBitmap() {
        if (bitmaps != null) {
            for (Bitmap bitmap : bitmaps) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
        bitmaps = null;
        if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
            cacheBitmap.recycle();
            cacheBitmap = null;
        }
        loaded = false;
    }

    public void setRowsCount(int rowsCount) {
        this.rowsCount = rowsCount;
    }

    public void setColumnsCount(int columnsCount) {
        this.columnsCount = columnsCount;
    }

    public void setCanRotate(boolean canRotate) {
        this.canRotate = canRotate;
    }

    public void addImageFileName(String name) {
        // Appends in call order and keeps duplicates.
        imageFileNames.add(name);
    }

    public void setBrushRelativeSize(float size) {
        brushRelativeSize = size;
    }

    public void setBrushAlpha(int a) {
        brushAlpha = a;
    }

    @Override
    public void back() {

    }

    @Override
    public void share() {

    }

    @Override
    public void unUsed() {

    }
}
