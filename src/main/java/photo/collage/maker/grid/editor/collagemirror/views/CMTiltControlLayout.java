/*
 * A hit-testable, drawable control for a slanted divider line that is not itself a view. Each move
 * shifts centPoint and asks the CMLayoutLine to pass through it via changeLine; a false result
 * reverts the shift, and the path is rebuilt either way. contains checks the touch against the
 * line's bounding box and then its perpendicular distance against rloffset. updatePath draws the
 * line shifted by -padding, and contains adds padding back. centPoint exists only after
 * setLocationRect and line only after setLine, so both are needed before any move, and setLine is
 * needed before contains.
 */
package photo.collage.maker.grid.editor.collagemirror.views;

import android.content.Context;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.List;

import photo.collage.maker.grid.editor.collagemirror.other.unused.CMSHARE;
import photo.collage.maker.grid.editor.collagemirror.utils.CMScreenInfoUtil;

public class CMTiltControlLayout implements CMLayoutBase, CMSHARE {

    private final RectF locationRect = new RectF();
    private float padding;
    private final Path path = new Path();
    /**
     * Touch tolerance in pixels for contains; the constructor replaces this 60 with 20 dp
     * converted by CMScreenInfoUtil.
     */
    private int rloffset = 60;
    private CMLayoutLine line;
    private PointF centPoint;
    /**
     * Filled only by addLeftLayout, which keeps CMLinePathImageLayout entries and drops any other
     * type.
     */
    private final List<CMLinePathImageLayout> lineLayout = new java.util.ArrayList<>();

    public CMTiltControlLayout(Context context) {
        rloffset = CMScreenInfoUtil.dip2px(context, 20);
    }

    @Override
    public void setName(String name) {

    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void setLocationRect(RectF rect) {
        locationRect.set(rect);
        float w = Math.abs(rect.left - rect.right);
        float h = Math.abs(rect.top - rect.bottom);
        double r = Math.sqrt(w * w + h * h);
        double xita = (float) (Math.asin(h / r) / Math.PI * 180.0);
        xita = Math.round(xita);

        // Each call makes a new centre at the rect's middle and drops earlier moves: a rect from
        // (100,200) to (300,400) gives (200,300).
        this.centPoint = new PointF(rect.left + rect.width() / 2f, rect.top + rect.height() / 2f);
    }

    public void setPadding(float padding) {
        this.padding = padding;
    }

    public float getPadding() {
        return padding;
    }

    @Override
    public void getLocationRect(RectF rect) {
        rect.set(locationRect);
    }

    @Override
    public void changeTopMobile(float distance) {
        // Try the new centre; if the line reports it cannot pass through it, step back by the same
        // amount.
        centPoint.y -= Math.abs(distance);
        boolean isIntersets = line.changeLine(centPoint);
        if (!isIntersets) {
            centPoint.y += Math.abs(distance);
        }
        updatePath();
    }

    @Override
    public void changeLeftMobile(float distance) {
        centPoint.x -= Math.abs(distance);
        boolean isIntersets = line.changeLine(centPoint);
        if (!isIntersets) {
            centPoint.x += Math.abs(distance);
        }
        updatePath();
    }

    @Override
    public void changeRightMobile(float distance) {
        centPoint.x += Math.abs(distance);
        boolean isIntersets = line.changeLine(centPoint);
        if (!isIntersets) {
            centPoint.x -= Math.abs(distance);
        }
        updatePath();
    }

    @Override
    public void changeBottomMobile(float distance) {
        centPoint.y += Math.abs(distance);
        boolean isIntersets = line.changeLine(centPoint);
        if (!isIntersets) {
            centPoint.y -= Math.abs(distance);
        }
        updatePath();
    }

    @Override
    public float centreDistance(CMLayoutBase controlLayout) {
        return 0;
    }

    @Override
    public void addLeftLayout(CMLayoutBase controlLayout) {
        if (controlLayout instanceof CMLinePathImageLayout) {
            lineLayout.add((CMLinePathImageLayout) controlLayout);
        }
    }

    @Override
    public void addRightLayout(CMLayoutBase controlLayout) {
    }

    @Override
    public void addTopLayout(CMLayoutBase controlLayout) {
    }

    @Override
    public void addBottomLayout(CMLayoutBase controlLayout) {
    }

    @Override
    public boolean contains(float x, float y) {
        // Adds padding to map view coordinates onto line coordinates, undoing the -padding offset
        // used by updatePath.
        x += padding;
        y += padding;
        boolean isConains = false;
        CMCollageConfig config = CMCollageConfig.getSingleton();
        float minSX = 0, maxSX = config.layout2screenW(1000), minSY = 0, maxSY = config.layout2screenH(1000);
        // An axis whose end points round to the same value keeps the default range, so a vertical
        // line from x 149.8 to 150.2 is not given a zero-width x range.
        if (Math.round(line.getsExtremePoint().x) != Math.round(line.geteExtremePoint().x)) {
            minSX = Math.min(line.getsExtremePoint().x, line.geteExtremePoint().x);
            maxSX = Math.max(line.getsExtremePoint().x, line.geteExtremePoint().x);
        }
        if (Math.round(line.getsExtremePoint().y) != Math.round(line.geteExtremePoint().y)) {
            minSY = Math.min(line.getsExtremePoint().y, line.geteExtremePoint().y);
            maxSY = Math.max(line.getsExtremePoint().y, line.geteExtremePoint().y);
        }
        if (!(minSX > x || x > maxSX) && !(minSY > y || y > maxSY)) {
            // distance from the touch point to the line Ax + By + C = 0
            double length = Math.abs(line.A * x + line.B * y + line.C)
                    / Math.sqrt(line.A * line.A + line.B * line.B);
            // Example: for the line x = 150 (A 1, B 0, C -150) and a touch at x 160, the distance
            // is 10, which is a hit when rloffset is above 10.
            if (length < rloffset) {
                isConains = true;
            }
        }
        return isConains;
    }

    private void updatePath() {
        path.reset();
        // With no line, the path stays empty after reset.
        if (line != null) {
            path.moveTo(line.getsExtremePoint().x - padding, line.getsExtremePoint().y - padding);
            path.lineTo(line.geteExtremePoint().x - padding, line.geteExtremePoint().y - padding);
        }
        path.close();
    }

    public Path getPath() {
        return path;
    }

    public CMLayoutLine getLine() {
        return line;
    }

    public void setLine(CMLayoutLine line) {
        this.line = line;
        updatePath();
    }

    @Override
    public void share() {

    }
}
