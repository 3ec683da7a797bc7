/*
 * Draws an image layout's bitmap clipped to a circle, both on screen and into an output canvas of
 * a different size. Each draw opens an offscreen layer, paints a filled circle, then paints the
 * image with SRC_IN so only pixels inside the circle survive, and restores the layer to composite
 * the result. drawInView uses the layout's image matrix and size. drawInBitmap converts the
 * layout's place from screen to output coordinates and scales the view matrix by a
 * screen-to-output ratio.
 */
package photo.collage.maker.grid.editor.collagemirror.views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.socks.library.KLog;

import photo.collage.maker.grid.editor.collagemirror.other.unused.CMBACK;
import photo.collage.maker.grid.editor.collagemirror.views.imagezoom.graphics.CMFastBitmapDrawable;

public class CMCircularDrawExecutor implements CMLayoutDrawInterface, CMBACK {
    private final CMImageLayout imageLayout;

    public CMCircularDrawExecutor(CMImageLayout imageLayout) {
        this.imageLayout = imageLayout;
    }

    /**
     * The bitmap is canvas-sized but the circle follows the layout: 300x200 gives radius 100 at
     * (150,100), using integer halves.
     */
    private Bitmap makeCircleBitmap(int width, int height) {
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#666666"));
        canvas.drawCircle(imageLayout.getWidth() / 2, imageLayout.getHeight() / 2, imageLayout.getWidth() > imageLayout.getHeight() ? imageLayout.getHeight() / 2 : imageLayout.getWidth() / 2, paint);
        return output;
    }

    /**
     * Same circle for a given size: 600x400 gives radius 200 at (300,200).
     */
    private Bitmap DrawCircleBitmap(int width, int height) {
        KLog.e(width);
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#666666"));
        canvas.drawCircle(width / 2, height / 2, width > height ? height / 2 : width / 2, paint);
        return output;
    }

    /**
     * Renders the bitmap through the matrix onto a fresh transparent canvas-sized bitmap, so it
     * can be drawn at 0,0 under SRC_IN; it stays empty when the bitmap is missing or recycled.
     */
    private Bitmap makeImage(int width, int height, Matrix matrix) {
        Bitmap output =
                Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Bitmap mbitmap = imageLayout.getmBitmap();
        if (mbitmap != null && !mbitmap.isRecycled()) {
            canvas.drawBitmap(imageLayout.getmBitmap(), matrix, paint);
        }
        return output;
    }

    @Override
    public void drawInView(Canvas canvas) {
        // The layer makes SRC_IN blend only against the circle, not against whatever is already on
        // the canvas.
        int layerId = canvas.saveLayer(0, 0, imageLayout.getWidth(), imageLayout.getHeight(), null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawBitmap(makeCircleBitmap(canvas.getWidth(), canvas.getHeight()), 0, 0, paint);
        // SRC_IN keeps image pixels only where the circle is opaque, so the circle's grey never
        // shows.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        Bitmap mbitmap = imageLayout.getmBitmap();
        if (mbitmap != null && !mbitmap.isRecycled() && canvas != null) {
            canvas.drawBitmap(makeImage(canvas.getWidth(), canvas.getHeight(), imageLayout.getImageMatrix()), 0, 0, paint);
        }
        paint.setXfermode(null);
        // Overlays come after the restore, so they fill the canvas clip rather than only the
        // circle.
        canvas.restoreToCount(layerId);
        // An avoided layout is dimmed with translucent black.
        if (imageLayout.isAvoid())
            canvas.drawColor(Color.parseColor("#99000000"));
        if (imageLayout.isMaskColor()) {
            canvas.drawColor(imageLayout.getMaskColor());
        }


    }

    @Override
    public void drawInBitmap(Canvas canvas, int screenSize, int screenHeigh, int outSize, int outHeigh) {
        RectF rectF = new RectF();

        imageLayout.getShowLocationRect(rectF);
        CMCollageConfig util = CMCollageConfig.getSingleton();
        // Horizontal edges convert with the width sizes and vertical edges with the height sizes.
        RectF showRect = new RectF(
                util.screen2out(rectF.left, screenSize, outSize),
                util.screen2out(rectF.top, screenHeigh, outHeigh),
                util.screen2out(rectF.right, screenSize, outSize),
                util.screen2out(rectF.bottom, screenHeigh, outHeigh)
        );

        // Nothing is drawn when there is no drawable or its bitmap is missing or recycled.
        CMFastBitmapDrawable drawable = (CMFastBitmapDrawable) imageLayout.getDrawable();
        if (drawable == null) {
            return;
        }
        Bitmap mMapBitmap = drawable.getBitmap();
        if (mMapBitmap == null || mMapBitmap.isRecycled()) {
            return;
        }
        Matrix drawMatrix = new Matrix();
        // Screen 1000 and output 500 give n=2, so a 300-wide layout gets a 600-wide circle bitmap.
        float n = (float) screenSize / outSize;

        int layerId = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        // The circle bitmap is placed at the converted top-left corner.
        canvas.drawBitmap(DrawCircleBitmap((int) (imageLayout.getWidth() * n), (int) (imageLayout.getHeight() * n)), showRect.left, showRect.top, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        Bitmap mbitmap = imageLayout.getmBitmap();
        if (mbitmap != null && !mbitmap.isRecycled() && canvas != null) {
            drawMatrix.reset();
            drawMatrix.set(imageLayout.getImageViewMatrix());
            drawMatrix.postScale(n, n);
            // Scaling before translating keeps the offset in output pixels instead of scaling it
            // by n too.
            drawMatrix.postTranslate(showRect.left, showRect.top);
            canvas.drawBitmap(makeImage(canvas.getWidth(), canvas.getHeight(), drawMatrix), 0, 0, paint);
        }
        paint.setXfermode(null);
        canvas.restoreToCount(layerId);
    }

    @Override
    public void back() {

    }
}
