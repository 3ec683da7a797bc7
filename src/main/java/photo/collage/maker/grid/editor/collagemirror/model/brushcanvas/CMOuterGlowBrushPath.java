/*
 * Draws a glowing stroke in two passes: the preset's color at full width with a SOLID blur mask,
 * then white at 90% width on top, leaving a white core inside a colored halo.
 */
package photo.collage.maker.grid.editor.collagemirror.model.brushcanvas;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class CMOuterGlowBrushPath extends CMBrushPath {
    private final Paint paint, paint2;
    private BlurMaskFilter maskFilter;

    public CMOuterGlowBrushPath(CMBrushRes brushRes) {
        super(brushRes);
        CMOuterGlowBrushRes res = (CMOuterGlowBrushRes) brushRes;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(res.getColor());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(18f);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setMaskFilter(maskFilter);

        paint2 = new Paint();
        paint2.setColor(Color.WHITE);
        paint2.setStyle(Paint.Style.STROKE);
        paint2.setStrokeWidth(18f);
        paint2.setAntiAlias(true);
        paint2.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void draw(Canvas c) {
        // Width is strokeWidthScale times canvas width; 0.05 on a 1080-wide canvas gives 54, a
        // 21.6 blur and a 48.6 core. The blur is built on the first draw only and keeps that
        // radius.
        int size = Math.round(c.getWidth() * strokeWidthScale);
        if (maskFilter == null) {
            maskFilter = new BlurMaskFilter(0.4f * size, BlurMaskFilter.Blur.SOLID);
            paint.setMaskFilter(maskFilter);
        }

        paint.setStrokeWidth(size);
        c.drawPath(path, paint);

        paint2.setStrokeWidth(0.9f * size);
        c.drawPath(path, paint2);
    }

    @Override
    public CMBrushPath copyAndScaleCoords(float scale) {
        return this;
    }

    @Override
    public void share() {

    }
}
