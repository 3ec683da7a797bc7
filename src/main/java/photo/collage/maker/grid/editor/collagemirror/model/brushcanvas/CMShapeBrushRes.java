/*
 * Holds the bitmaps of one shape brush and stamps one of them onto a canvas at a point.
 * loadBitmaps must run before drawing. It either loads separate asset images (paths under
 * cmbrush/cmnewpick) or slices one sheet into rowsCount × columnsCount tiles. It also allocates a
 * scratch bitmap and derives the on-screen brush width from the screen width. drawBrushInCanvas
 * copies a chosen tile into the scratch bitmap, tints certain sheets, then rotates, scales and
 * positions it. releaseBitmap recycles everything and clears loaded so the next loadBitmaps
 * reloads.
 */
package photo.collage.maker.grid.editor.collagemirror.model.brushcanvas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;

import java.util.ArrayList;
import java.util.List;

import photo.collage.maker.grid.editor.collagemirror.other.unused.CMUnused;
import photo.collage.maker.grid.editor.collagemirror.utils.CMScreenInfoUtil;
import photo.collage.maker.grid.editor.collagemirror.utils.bitmap.multi.CMBitmapDbUtil;

public class CMShapeBrushRes extends CMBrushRes implements CMUnused {
    private Bitmap[] bitmaps;
    /**
     * Scratch bitmap reused for every stamp; it is cleared and redrawn on each drawBrushInCanvas
     * call.
     */
    private Bitmap cacheBitmap;
    private Paint mPaint;
    private int brushAlpha = 120;
    /**
     * Screen width × brushRelativeSize. It is set in loadBitmaps and stays 0 until then.
     */
    private float screenBrushWidth;
    /**
     * Pixel width of one source image or tile, used as the denominator of the draw scale.
     */
    private float bitmapBrushWidth;
    private float brushRelativeSize = 0.15f;
    private int screenWidth;
    private boolean canRotate = false;
    private int columnsCount = 1;
    private final List<String> imageFileNames = new ArrayList<>();
    private boolean loaded;
    /**
     * Set to true during loading when the first image path contains "gold". CMShapeBrushPath then
     * uses the tighter stamp spacing.
     */
    public boolean isdiejia =false;

    private int rowsCount = 1;

    public int getRowsCount() {
        return rowsCount;
    }

    public void setRowsCount(int rowsCount) {
        this.rowsCount = rowsCount;
    }

    public int getColumnsCount() {
        return columnsCount;
    }

    public int getImageCount() {
        return imageFileNames.size();
    }

    public void setColumnsCount(int columnsCount) {
        this.columnsCount = columnsCount;
    }

    public void setCanRotate(boolean canRotate) {
        this.canRotate = canRotate;
    }

    public void addImageFileName(String bitmapFileName) {
        this.imageFileNames.add(bitmapFileName);
    }

    public void loadBitmaps(Context context) {
        if(!loaded) {
            // Recycles any earlier bitmaps before allocating new ones.
            releaseBitmap();
            mPaint = new Paint();

            // These four sheet names draw at paint alpha 120 and are colour-multiplied in
            // drawBrushInCanvas. Other brushes keep the Paint default alpha of 255.
            if(imageFileNames.get(0).equals("cmbrush/img_01.png") || imageFileNames.get(0).equals("cmbrush/img_02.png")
                    || imageFileNames.get(0).equals("cmbrush/img_03.png") || imageFileNames.get(0).equals("cmbrush/img_04.png")) {
                mPaint.setAlpha(120);
            }
            // The separate-image branch writes imageFileNames.size() entries into this array, so
            // the image count must not exceed rowsCount × columnsCount.
            bitmaps = new Bitmap[rowsCount * columnsCount];
            if(imageFileNames.get(0).startsWith("cmbrush/cmnewpick") ){
                for(int i = 0 ; i <imageFileNames .size();i++){
                    bitmaps[i] = CMBitmapDbUtil.getImageFromAssetsFile(context.getResources(), imageFileNames.get(i));
                }
                // Sized from the last slot. Because each image is drawn at (0, 0), any image
                // larger than the last one is clipped to this size.
                cacheBitmap = Bitmap.createBitmap(bitmaps[bitmaps.length-1].getWidth(),  bitmaps[bitmaps.length-1].getHeight() , Bitmap.Config.ARGB_8888);
                screenWidth = CMScreenInfoUtil.screenWidth(context);
                screenBrushWidth = screenWidth * brushRelativeSize ;
                cacheBitmap.getHeight();

                bitmapBrushWidth =    cacheBitmap.getWidth();

            }  else {
                // Slices one sheet into equal tiles, numbered row by row as row × columnsCount +
                // column. For example, a 600×200 sheet with 3 columns and 1 row yields three
                // 200×200 tiles. Integer division drops any leftover pixels.
                Bitmap bitmap = CMBitmapDbUtil.getImageFromAssetsFile(context.getResources(), imageFileNames.get(0));
                if(bitmap != null && !bitmap.isRecycled()) {
                    int blockWidth = bitmap.getWidth() / columnsCount;
                    int blockHeight = bitmap.getHeight() / rowsCount;


                    cacheBitmap = Bitmap.createBitmap(blockWidth , blockHeight, Bitmap.Config.ARGB_8888);
                    int index = 0;
                    for (int i = 0; i < rowsCount; i++) {
                        for (int j= 0; j < columnsCount; j++) {
                            bitmaps[index++] = Bitmap.createBitmap(bitmap, j * blockWidth, i * blockHeight, blockWidth, blockHeight);

                        }
                    }
                    screenWidth = CMScreenInfoUtil.screenWidth(context);
                    screenBrushWidth = screenWidth * brushRelativeSize;
                    bitmapBrushWidth = blockWidth;
                }
            }
            if(imageFileNames.get(0).contains("gold")){
                isdiejia = true;
            }
            // Also reached when the sheet fails to load; drawing then returns early until
            // releaseBitmap clears this flag.
            loaded = true;
        }
    }

    public void setDefaultColor() {

    }


    public float getScreenBrushWidth() {
        return screenBrushWidth;
    }

    public float getbitmapBrushWidth() {
        return bitmapBrushWidth;
    }
    /**
     * imageIndex selects the tile, and size is the per-point scale factor.
     */
    public void drawBrushInCanvas(Canvas canvas, float x, float y, int color, int imageIndex, int rotateDegree,float size){

        if(cacheBitmap == null || cacheBitmap.isRecycled()) {
            return;
        }
        Canvas cacheCanvas = new Canvas(cacheBitmap);
        // Wipes the previous stamp before this one is drawn.
        cacheCanvas.drawColor(0xff000000, PorterDuff.Mode.CLEAR);

        // A missing, out-of-range or recycled tile skips the stamp, leaving the scratch bitmap
        // already cleared.
        if(bitmaps == null || bitmaps.length <= imageIndex || bitmaps[imageIndex] == null || bitmaps[imageIndex].isRecycled()) {
            return;
        }
        cacheCanvas.drawBitmap(bitmaps[imageIndex], 0, 0, null);

        if(imageFileNames.get(0).equals("cmbrush/img_01.png") || imageFileNames.get(0).equals("cmbrush/img_02.png")
                || imageFileNames.get(0).equals("cmbrush/img_03.png") || imageFileNames.get(0).equals("cmbrush/img_04.png")) {
            cacheCanvas.drawColor(color,PorterDuff.Mode.MULTIPLY);
        }

        Matrix matrix = new Matrix();
        if(canRotate)
            matrix.postRotate(rotateDegree);
        // The canvas-to-screen width ratio keeps the stamp's relative size on canvases wider than
        // the screen. For example, width 129.6, ratio 2, size 2.0 and bitmap width 200 give a
        // scale of 129.6 × 2 × 2 / 200 = 2.592.
        float tempScreenBrushWidth = canvas.getWidth() / (float)screenWidth;
        float scale = screenBrushWidth * tempScreenBrushWidth * size/ bitmapBrushWidth;
        matrix.postScale(scale, scale);
        // Offsets by half the scaled size so an unrotated stamp is centred on (x, y).
        matrix.postTranslate(x - scale * cacheBitmap.getWidth() / 2.0f, y - scale * cacheBitmap.getHeight() / 2.0f);
        canvas.drawBitmap(cacheBitmap, matrix, mPaint);


    }

    public void releaseBitmap() {
        if(bitmaps != null) {
            for (Bitmap bitmap : bitmaps) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
        bitmaps = null;
        // cacheBitmap is set to null only when it was still unrecycled.
        if(cacheBitmap != null && !cacheBitmap.isRecycled()) {
            cacheBitmap.recycle();
            cacheBitmap = null;
        }
        loaded = false;
    }

    public float getBrushRelativeSize() {
        return brushRelativeSize;
    }

    /**
     * Read only in loadBitmaps, so a new value takes effect after releaseBitmap and a reload.
     */
    public void setBrushRelativeSize(float brushRelativeSize) {
        this.brushRelativeSize = brushRelativeSize;
    }

    @Override
    public void unUsed() {

    }

    public int getBrushAlpha() {
        return brushAlpha;
    }

    public void setBrushAlpha(int brushAlpha) {
        this.brushAlpha = brushAlpha;
    }

}
