/*
 * Draws a softened, hollowed shadow of a Path as one blurred bitmap. onDraw takes the canvas size
 * as the bitmap size and calls drawInBitmap, which renders the outline as a filled shape with its
 * edge band erased. It then extracts that shape's alpha with a blur and draws the result shifted
 * back by part of the blur's spread. setParameter must have run for the shape to appear, since
 * drawInBitmap skips drawing while param is null.
 */
package photo.collage.maker.grid.editor.collagemirror.model.shadow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import photo.collage.maker.grid.editor.collagemirror.other.unused.CMUnused;
import photo.collage.maker.grid.editor.collagemirror.utils.CMScreenInfoUtil;

public class CMSpecialShadowPath extends CMShadowPath implements CMUnused {

    private final Paint mBottomPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTopPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int width, height;
    /**
     * The width is stored doubled because the stroke is centred on the outline and only half of it
     * falls inside the shape, so the default 6 erases a 3 px band inside the edge.
     */
    private float strokeWidth = 3 * 2.0f;
    private final Context mContext;

    public CMSpecialShadowPath(Context context) {
        this.mContext = context;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth * 2.0f;
    }

    @Override
    public void setParameter(CMZDepthParam param, int offsetX, int offsetY,
                             int startMarginX, int endMarginX) {
        this.param = param;
        offsetPoint.x = offsetX;
        offsetPoint.y = offsetY;

        this.mTopPaint.setColor(Color.argb(this.param.mAlphaTopShadow, 0, 0, 0));
        if (0.0F >= this.param.mBlurTopShadowPx) {
            this.mTopPaint.setMaskFilter(null);
        } else {
            this.mTopPaint.setMaskFilter(new BlurMaskFilter(
                    this.param.mBlurTopShadowPx, BlurMaskFilter.Blur.NORMAL));
        }

        this.mBottomPaint.setColor(Color.argb(this.param.mAlphaBottomShadow, 0, 0, 0));
        if (0.0F >= this.param.mBlurBottomShadowPx) {

            this.mBottomPaint.setMaskFilter(null);
        } else {
            this.mBottomPaint.setMaskFilter(new BlurMaskFilter(
                    this.param.mBlurBottomShadowPx, BlurMaskFilter.Blur.NORMAL));
        }

    }

    @Override
    public void onDraw(Canvas canvas) {
        // These lines overwrite any size from setSize, so the bitmap always matches the canvas; a
        // zero width or height makes Bitmap.createBitmap throw.
        width = canvas.getWidth();
        height = canvas.getHeight();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAlpha(112);
        MaskFilter filterBlur = new BlurMaskFilter(8 * 2.0f, BlurMaskFilter.Blur.NORMAL);
        paint.setMaskFilter(filterBlur);
        int[] offset = new int[2];
        // extractAlpha applies the 16-pixel blur and writes into offset where the blurred bitmap's
        // top-left lies relative to the source, which is negative when the blur spreads past the
        // edges.
        Bitmap shadow = drawInBitmap(1.0f).extractAlpha(paint, offset);
        // Each offset is divided by 4 in integer maths before dip2px, so -18 becomes -4 because
        // Java truncates toward zero. The canvas moves by the negated result, and the matching
        // translate after drawing restores it.
        canvas.translate(-CMScreenInfoUtil.dip2px(mContext, offset[0] / 4), -CMScreenInfoUtil.dip2px(mContext, offset[1] / 4));
        canvas.drawBitmap(shadow, 0, 0, paint);
        canvas.translate(CMScreenInfoUtil.dip2px(mContext, offset[0] / 4), CMScreenInfoUtil.dip2px(mContext, offset[1] / 4));
    }


    public Bitmap drawInBitmap(float scale) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // ARGB_4444 keeps an alpha channel at 2 bytes per pixel, which is all extractAlpha needs.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG));
        canvas.drawColor(Color.TRANSPARENT);

        if (null != param) {
            canvas.translate(offsetPoint.x, offsetPoint.y);

            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(path, paint);

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth * scale);
            // DST_OUT clears the filled pixels under the stroke. This leaves the fill minus a band
            // along the outline that is strokeWidth times scale wide, with half of it inside.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            canvas.drawPath(path, paint);
            paint.setXfermode(null);
            canvas.translate(-offsetPoint.x, -offsetPoint.y);
        }
        return bitmap;
    }

    @Override
    public void setPath(Path path) {
        super.setPath(path);
        this.path = path;

    }

    @Override
    public void unUsed() {

    }

}
