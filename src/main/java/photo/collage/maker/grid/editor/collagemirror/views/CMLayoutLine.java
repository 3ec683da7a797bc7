/*
 * Models one straight dividing line of a collage layout by its two end points, keeping the
 * implicit equation A*x + B*y + C = 0 and a rounded angle in step whenever setPoints runs.
 * changeLine moves the line through a tapped point while keeping its direction, rebuilds end
 * points that start at the left or top edge, and then recomputes the equation. Callers collect
 * crossover points with clearCrossoverPoints and putCrossoverPoint, then call countSEPoint to pick
 * the two farthest-apart ones as the start and end extreme points. Equality and hashing use only
 * the name.
 */
package photo.collage.maker.grid.editor.collagemirror.views;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

import photo.collage.maker.grid.editor.collagemirror.other.unused.CMSHARE;

public class CMLayoutLine implements Cloneable, CMSHARE {
    private final String name;
    private CMLayoutLine previousLine;
    private PointF pointStart = new PointF(), pointEnd = new PointF();
    private PointF sExtremePoint = new PointF(), eExtremePoint = new PointF();
    private final List<PointF> crossoverList;
    private boolean isPublic = false;
    private boolean isBorderFromY;
    /**
     * Both borders start at -1, which changeLine treats as unset.
     */
    private float minBorder = -1, maxBorder = -1;
    //Line equation: A * x + B * y + C = 0
    public float A, B, C;
    /**
     * Slope fixed at construction; setPoints never changes it, so after moves it still holds the
     * original direction. For a vertical line the division by zero gives infinity (NaN if both
     * points coincide), which is why changeLine tests vertical and horizontal lines before using
     * K.
     */
    public final float K;
    public float angle;

    public CMLayoutLine(String name, float startX, float startY, float endX, float endY) {
        this.name = name;
        crossoverList = new ArrayList<>();
        setPoints(startX, startY, endX, endY);
        this.K = (endY - startY) / (endX - startX);

    }

    /**
     * Coefficients come from the two-point form: for (0,0)-(100,100), A=100, B=-100, C=0, and any
     * point (t,t) gives 0.
     */
    public void setPoints(float startX, float startY, float endX, float endY) {
        this.pointStart = new PointF(startX, startY);
        this.pointEnd = new PointF(endX, endY);
        A = (pointEnd.y - pointStart.y);
        B = (pointStart.x - pointEnd.x);
        C = (pointEnd.x * pointStart.y) - (pointStart.x * pointEnd.y);
        float distanceX = Math.abs(pointStart.x - pointEnd.x);
        float distanceY = Math.abs(pointStart.y - pointEnd.y);
        double distance = Math.sqrt(distanceX * distanceX + distanceY * distanceY);
        // The asin of the vertical share of the length yields 0 to 90 degrees whatever the
        // direction; (0,0)-(100,100) gives asin(0.7071), so 45. Coincident points give NaN, which
        // Math.round turns into 0.
        double rad = Math.asin(distanceY / distance);
        angle = Math.round((float) (rad / Math.PI * 180));
    }


    /**
     * Returns false only for a null tap; otherwise the line is always moved.
     */
    public boolean changeLine(PointF tap) {
        if (tap == null) return false;

        PointF newPointStart, newPointEnd;

        CMCollageConfig config = CMCollageConfig.getSingleton();
        // Vertical and horizontal lines are detected by comparing end points, because K is
        // infinite or zero there.
        if (this.pointStart.x == this.pointEnd.x) {
            newPointStart = new PointF(tap.x, 0);
            newPointEnd = new PointF(tap.x, config.layout2screenH(1000));
        } else if (this.pointStart.y == this.pointEnd.y) {
            newPointStart = new PointF(0, tap.y);
            newPointEnd = new PointF(config.layout2screenW(1000), tap.y);
        } else {
            // Intercept of the line with slope K through the tap; with K=0.5 and tap (100,200),
            // newC=150, and a width of 1000 gives an end point at y=650.
            float newC = tap.y - K * tap.x;
            float newWidth = config.layout2screenW(1000);
            float newHeight = K * newWidth + newC;
            newPointStart = new PointF(0, newC);
            newPointEnd = new PointF(newWidth, newHeight);
        }

        if (isPublic) {
            if (minBorder != -1 && maxBorder != -1) {
                CMLayoutLine movedLine = null;
                try {
                    movedLine = this.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                movedLine.setPublic(false);
                movedLine.changeLine(tap);
                if (isBorderFromY) {
                    float newX = movedLine.getDistanceFromY();
                    if (minBorder <= newX && newX <= maxBorder) {
                    }
                } else {
                    float newY = movedLine.getDistanceFromX();
                    if (minBorder <= newY && newY <= maxBorder) {
                    }
                }
            }
        }

        setPoints(newPointStart.x, newPointStart.y, newPointEnd.x, newPointEnd.y);
        return true;

    }

    /**
     * Returns the live PointF objects, so changing them alters this line without updating A, B, C
     * or angle.
     */
    public PointF[] getPoint() {
        return new PointF[]{pointStart, pointEnd};
    }

    public CMLayoutLine getPreviousLine() {
        return previousLine;
    }

    public void setPreviousLine(CMLayoutLine previousLine) {
        this.previousLine = previousLine;
    }

    public PointF getPointStart() {
        return pointStart;
    }

    /**
     * Replaces only the point; coefficients and angle keep the values from the last setPoints
     * call.
     */
    public void setPointStart(PointF pointStart) {
        this.pointStart = pointStart;
    }

    public PointF getPointEnd() {
        return pointEnd;
    }

    public void setPointEnd(PointF pointEnd) {
        this.pointEnd = pointEnd;
    }

    @Override
    public String toString() {
        // previousLine is printed with its own toString, so the output nests through the whole
        // chain of previous lines.
        return "CSPLayoutLine{" +
                "name='" + name + '\'' +
                ", previousLine=" + previousLine +
                ", pointStart=" + pointStart +
                ", pointEnd=" + pointEnd +
                ", sExtremePoint=" + sExtremePoint +
                ", eExtremePoint=" + eExtremePoint +
                ", crossoverList=" + crossoverList +
                ", isPublic=" + isPublic +
                ", isBorderFromY=" + isBorderFromY +
                ", minBorder=" + minBorder +
                ", maxBorder=" + maxBorder +
                ", A=" + A +
                ", B=" + B +
                ", C=" + C +
                ", K=" + K +
                ", angle=" + angle +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CMLayoutLine that = (CMLayoutLine) o;
        return name != null ? name.equals(that.name) : that.name == null;
    }

    @Override
    public int hashCode() {
        return name != null ? name.hashCode() : 0;
    }

    @Override
    public CMLayoutLine clone() throws CloneNotSupportedException {
        CMLayoutLine clone = new CMLayoutLine(name, pointStart.x, pointStart.y, pointEnd.x, pointEnd.y);
        clone.sExtremePoint = new PointF(sExtremePoint.x, sExtremePoint.y);
        clone.eExtremePoint = new PointF(eExtremePoint.x, eExtremePoint.y);
        return clone;
    }

    public String getName() {
        return name;
    }

    public PointF getsExtremePoint() {
        return sExtremePoint;
    }

    public void clearCrossoverPoints() {
        crossoverList.clear();
    }

    public void putCrossoverPoint(PointF point) {
        crossoverList.add(point);
    }

    /**
     * The x where the line meets y=0: for the vertical line (300,0)-(300,500), A=500 and
     * C=-150000, giving 300.
     */
    public float getDistanceFromX() {
        return -(C / A);
    }

    /**
     * The y where the line meets x=0; a vertical line has B=0, so the result is infinite or NaN.
     */
    public float getDistanceFromY() {
        return -(C / B);
    }

    /**
     * Compares every ordered pair, keeps the first pair with the largest squared distance, and
     * orders it so sExtremePoint has the smaller x; with equal x the point at index j becomes the
     * start. With fewer than two points, or all points equal, the previous extreme points stay.
     * The stored points are the list's own objects, not copies.
     */
    public void countSEPoint() {
        double maxDistance = 0;
        double distance;
        for (int i = 0; i < crossoverList.size(); i++) {
            for (int j = 0; j < crossoverList.size(); j++) {
                distance = Math.abs(Math.pow(crossoverList.get(i).x - crossoverList.get(j).x, 2) + Math.pow(crossoverList.get(i).y - crossoverList.get(j).y, 2));
                if (distance > maxDistance) {
                    if (crossoverList.get(i).x < crossoverList.get(j).x) {
                        sExtremePoint = crossoverList.get(i);
                        eExtremePoint = crossoverList.get(j);
                    } else {
                        sExtremePoint = crossoverList.get(j);
                        eExtremePoint = crossoverList.get(i);
                    }
                    maxDistance = distance;
                }
            }
        }
    }

    public PointF geteExtremePoint() {
        return eExtremePoint;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public void setPublic(boolean aPublic) {
        isPublic = aPublic;
    }

    public boolean isBorderFromY() {
        return isBorderFromY;
    }

    public void setBorderFromY(boolean borderFromY) {
        isBorderFromY = borderFromY;
    }

    public void setMinBorder(float minBorder) {
        this.minBorder = minBorder;
    }

    public void setMaxBorder(float maxBorder) {
        this.maxBorder = maxBorder;
    }

    @Override
    public void share() {}
}
