/*
 * Erases along a freehand stroke. The CLEAR transfer mode sets the pixels the stroke covers on the
 * target canvas to fully transparent, whatever the paint colour.
 */
package photo.collage.maker.grid.editor.collagemirror.model.brushcanvas;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public class CMClearBrushPath extends CMBrushPath {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CMClearBrushPath() {
        // An eraser needs no brush resource, so brushRes stays null.
        super(null);
        paint.setColor(Color.TRANSPARENT);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(18);
        paint.setAntiAlias(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void draw(Canvas canvas) {
        // The width scales with the canvas on each draw; a canvas 1000 px wide at 0.02 erases a 20
        // px band.
        paint.setStrokeWidth(canvas.getWidth() * strokeWidthScale);
        canvas.drawPath(path, paint);
    }

    @Override
    public CMBrushPath copyAndScaleCoords(float scale) {
        return this;
    }

    @Override
    public void share() {

    }
}
