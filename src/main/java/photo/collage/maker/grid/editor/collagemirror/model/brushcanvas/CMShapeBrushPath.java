/*
 * Records one stroke of a shape brush as a list of stamp points and redraws them. addFirstPoint
 * adds the first point unconditionally. isshoulddraw adds each later point only once the finger
 * has moved far enough from the last stamp. draw then stamps every stored point through the shared
 * CMShapeBrushRes, which must already have loaded its bitmaps.
 */
package photo.collage.maker.grid.editor.collagemirror.model.brushcanvas;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

public class CMShapeBrushPath extends CMBrushPath {

    private final CMShapeBrushRes shapeBrushRes;
    private List<CMBrushPoint> brushPointList = new ArrayList<>();
    private float size;
    private boolean isAdd;

    public CMShapeBrushPath(CMBrushRes res) {
        super(res);
        // Throws ClassCastException unless res is a CMShapeBrushRes.
        shapeBrushRes = (CMShapeBrushRes) res;
    }

    public CMShapeBrushPath(CMBrushRes res, float size) {
        super(res);
        shapeBrushRes = (CMShapeBrushRes) res;
        // Maps a 0 to 100 slider value onto a 0.2 to 3.8 multiplier. For example, 50 gives 0.5 ×
        // 3.6 + 0.2 = 2.0. The one-argument constructor leaves size at 0.
        this.size = (size / 100) * 3.6f + 0.2f;
    }

    public float getbitmapBrushWidth() {
        return size*shapeBrushRes.getScreenBrushWidth();
    }

    @Override
    public void addFirstPoint(float x, float y) {
        brushPointList.add(new CMBrushPoint(x, y, size, shapeBrushRes));
    }

    @Override
    public void draw(Canvas canvas) {
        for(CMBrushPoint point : brushPointList) {
            shapeBrushRes.drawBrushInCanvas(canvas,
                    point.x,
                    point.y,
                    point.color,
                    point.imageIndex,
                    point.rotateDegree,
                    point.scale);
        }
    }

    @Override
    public boolean isshoulddraw(float tempX, float tempY,float i) {

        float shouldDraw = 0;
        if(shapeBrushRes.isdiejia)
            shouldDraw =  shapeBrushRes.getScreenBrushWidth() * 0.2f *size;
        else{
            shouldDraw =  shapeBrushRes.getScreenBrushWidth() * 0.8f *size;
        }
        List<CMBrushPoint> points = brushPointList;
        CMBrushPoint lastPoint = points.get(points.size()-1);

        float dx = (tempX - lastPoint.x);
        float dy = (tempY - lastPoint.y);

        float distance = dx * dx + dy * dy;
        float shouldDrawSquare = shouldDraw * shouldDraw;
        if(distance > shouldDrawSquare) {
            addNextPoint(tempX, tempY);
        }
        // True exactly when a new point was just appended.
        return distance > shouldDrawSquare;
    }

    @Override
    public void addNextPoint(float x, float y) {
        brushPointList.add(new CMBrushPoint(x, y, size, shapeBrushRes));
    }

    @Override
    public CMBrushPath copyAndScaleCoords(float scale) {

        return this;
    }

    @Override
    public void share() {
    }

    /**
     * Stores the given list itself, so later changes through either reference affect this path.
     */
    public void setBrushPointList(List<CMBrushPoint> brushPointList) {
        this.brushPointList = brushPointList;
    }

    public List<CMBrushPoint> getBrushPointList() {
        return brushPointList;
    }
}
