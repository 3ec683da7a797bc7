package photo.collage.maker.grid.editor.collagemirror.model.shadow;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Two-layer soft shadow (top, then bottom layer) of a rounded rect; the four ints of
 * setParameter are its left, top, right, bottom.
 */
public class CMShadowRect implements CMShadow {
    private final Paint topPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bottomPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private CMZDepthParam param;
    private float roundSize;
    /**
     * Set by CMShadowOval, which draws through this class.
     */
    boolean oval;

    public void setRoundSize(float roundSize) {
        this.roundSize = roundSize;
    }

    @Override
    public void setParameter(CMZDepthParam param, int left, int top, int right, int bottom) {
        this.param = param;
        rect.set(left, top, right, bottom);
        setLayer(topPaint, param.mAlphaTopShadow, param.mBlurTopShadowPx);
        setLayer(bottomPaint, param.mAlphaBottomShadow, param.mBlurBottomShadowPx);
    }

    private static void setLayer(Paint paint, int alpha, float blur) {
        paint.setColor(Color.argb(alpha, 0, 0, 0));
        paint.setMaskFilter(blur > 0 ? new BlurMaskFilter(blur, BlurMaskFilter.Blur.NORMAL) : null);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (param != null) {
            drawLayer(canvas, topPaint, param.mOffsetYTopShadowPx);
            drawLayer(canvas, bottomPaint, param.mOffsetYBottomShadowPx);
        }
    }

    /**
     * Offsets right and down alike, as CMShadowPath does, so all shadow shapes fall the same way.
     */
    private void drawLayer(Canvas canvas, Paint paint, float offset) {
        canvas.save();
        canvas.translate(offset, offset);
        if (oval) {
            canvas.drawOval(rect, paint);
        } else {
            canvas.drawRoundRect(rect, roundSize, roundSize, paint);
        }
        canvas.restore();
    }
}
