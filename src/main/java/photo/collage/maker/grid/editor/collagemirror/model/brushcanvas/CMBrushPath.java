/*
 * Base for the brush strokes. It records the touch points and grows a smoothed Path from them,
 * while each subclass supplies the paint in draw. A stroke must start with addFirstPoint, because
 * addNextPoint reads the previous point and would otherwise hit a null. strokeWidthScale is a
 * fraction of the canvas width that subclasses apply when drawing.
 */
package photo.collage.maker.grid.editor.collagemirror.model.brushcanvas;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

import photo.collage.maker.grid.editor.collagemirror.other.unused.CMSHARE;

public abstract class CMBrushPath implements CMSHARE {
    final Path path = new Path();
    final List<PointF> pointFList = new ArrayList<>();
    final CMBrushRes brushRes;
    float strokeWidthScale = 0.02f;
    private PointF lastPoint;

    CMBrushPath(CMBrushRes brushRes) {
        this.brushRes = brushRes;
    }

    public void addFirstPoint(float x, float y) {
        PointF lastPoint = new PointF(x, y);
        pointFList.add(lastPoint);
        path.moveTo(lastPoint.x, lastPoint.y);
        this.lastPoint = lastPoint;
    }

    /**
     * 以上一个点为控制点，画到两点中点的二次曲线
     */
    public void addNextPoint(float x, float y) {
        PointF lastPoint = new PointF(x, y);
        pointFList.add(lastPoint);
        // With a previous point at (0,0) and a new point at (10,20), this call becomes
        // quadTo(0,0,5,10). The path ends at the midpoint, so the last half segment is not yet
        // part of it.
        path.quadTo(this.lastPoint.x, this.lastPoint.y,
                (lastPoint.x + this.lastPoint.x) / 2, (lastPoint.y + this.lastPoint.y) / 2);
        this.lastPoint = lastPoint;
    }

    public boolean isshoulddraw(float x, float y, float radius) {
        // Returns true for any input.
        return true;
    }

    @Override
    public void share() {

    }

    public abstract void draw(Canvas canvas);

    public abstract CMBrushPath copyAndScaleCoords(float scale);

    List<PointF> getPointFList() {
        return pointFList;
    }

    public void setStrokeWidthScale(float strokeWidthScale) {
        this.strokeWidthScale = strokeWidthScale;
    }

}
