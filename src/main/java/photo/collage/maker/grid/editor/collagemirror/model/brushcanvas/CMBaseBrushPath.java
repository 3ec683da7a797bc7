/*
 * Draws a freehand stroke with round caps in the single colour of a CMBaseBrushRes.
 */
package photo.collage.maker.grid.editor.collagemirror.model.brushcanvas;

import android.graphics.Canvas;
import android.graphics.Paint;

import photo.collage.maker.grid.editor.collagemirror.other.unused.CMUnused;

public class CMBaseBrushPath extends CMBrushPath implements CMUnused {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CMBaseBrushPath(CMBrushRes res) {
        super(res);
        // Any other resource type throws ClassCastException here.
        CMBaseBrushRes brushRes = (CMBaseBrushRes) res;
        paint.setColor(brushRes.getColor());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(18);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void draw(Canvas canvas) {
        // Each draw replaces the constructor's width of 18 with the canvas width times the scale,
        // without rounding: 720 × 0.02 gives 14.4.
        paint.setStrokeWidth(canvas.getWidth() * strokeWidthScale);
        canvas.drawPath(path, paint);
    }

    @Override
    public CMBrushPath copyAndScaleCoords(float scale) {
        return this;
    }

    @Override
    public void unUsed() {

    }
}
