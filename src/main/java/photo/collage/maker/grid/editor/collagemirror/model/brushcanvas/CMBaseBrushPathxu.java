/*
 * Draws a dashed, round-capped stroke in the colour of a CMBaseBrushResxu. The dash length follows
 * the stroke scale: setStrokeWidthScale rebuilds the path effect from allwidth, while draw sets
 * the stroke width from the canvas.
 */
package photo.collage.maker.grid.editor.collagemirror.model.brushcanvas;

import android.graphics.Canvas;
import android.graphics.ComposePathEffect;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import photo.collage.maker.grid.editor.collagemirror.other.unused.CMUnused;

public class CMBaseBrushPathxu extends CMBrushPath implements CMUnused {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int allwidth;
    public CMBaseBrushPathxu(CMBrushRes res,int allwidth) {
        super(res);
        this.allwidth=allwidth;
        CMBaseBrushResxu brushRes = (CMBaseBrushResxu) res;
        paint.setColor(brushRes.getColor());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(18);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // ComposePathEffect applies the inner CornerPathEffect first. Corners are rounded with
        // radius 50, and the rounded path is then cut into 108 px dashes and gaps until
        // setStrokeWidthScale replaces the effect.
        paint.setPathEffect(new ComposePathEffect(new DashPathEffect(new float[]{108f, 108f}, 0), new CornerPathEffect(50)));
    }

    @Override
    public void draw(Canvas canvas) {
        paint.setStrokeWidth(canvas.getWidth() * strokeWidthScale);
        canvas.drawPath(path, paint);
    }

    @Override
    public void setStrokeWidthScale(float strokeWidthScale) {
        super.setStrokeWidthScale(strokeWidthScale);
        // The dash and the gap are each allwidth × scale × 3; allwidth 1000 at scale 0.02 gives 60
        // px.
        paint.setPathEffect(new ComposePathEffect(new DashPathEffect(new float[]{allwidth * strokeWidthScale *3f,allwidth * strokeWidthScale*3f}, 0), new CornerPathEffect(50)));
    }

    @Override
    public CMBrushPath copyAndScaleCoords(float scale) {
        return this;
    }

    @Override
    public void unUsed() {

    }
}
