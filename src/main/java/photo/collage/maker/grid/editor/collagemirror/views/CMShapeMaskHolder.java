/*
 * Holds the data for one shape mask: a name, two gravity values, a centre length, a path-only
 * flag, and two paths, a full-size one and a small one. iniPathRecord and iniSmallPathRecord store
 * a scaled copy of the path they are given. The plain setters store the reference they are given.
 * No drawing happens here; the values are only kept for callers.
 */
package photo.collage.maker.grid.editor.collagemirror.views;

import android.graphics.Matrix;
import android.graphics.Path;

import photo.collage.maker.grid.editor.collagemirror.other.unused.CMBACK;

public class CMShapeMaskHolder implements CMBACK {
    private String shapename;
    /**
     * Both gravity values default to 0 and are stored without any range check.
     */
    private int shapeGravity = 0;
    private int shapeGravity2 = 0;
    private int CenterLenth;
    private Path shapePath;
    private Path shapePathSmall;

    /**
     * This is a boxed Boolean, so setPathOnly can store null, and getPathOnly then returns null.
     */
    private Boolean isPathOnly=false;

    /**
     * Both paths and the name start empty, so their getters return null only after a setter stores
     * null.
     */
    public CMShapeMaskHolder() {
        shapePath = new Path();
        shapePathSmall = new Path();
        shapename = "";
    }

    /**
     * Copies the path and scales it about the origin, leaving the argument untouched; for example,
     * ratio 0.5 maps (100, 40) to (50, 20). A null path keeps the current one.
     */
    public void iniPathRecord(Path path, float ratio) {
        if (path != null) {
            Path oripath = new Path(path);
            Matrix matrix = new Matrix();
            matrix.setScale(ratio, ratio);
            oripath.transform(matrix);
            shapePath = oripath;
        }
    }

    /**
     * Scales in the same way as iniPathRecord, but into the small path.
     */
    public void iniSmallPathRecord(Path path, float ratio) {
        if (path != null) {
            Path oripath = new Path(path);
            Matrix matrix = new Matrix();
            matrix.setScale(ratio, ratio);
            oripath.transform(matrix);
            shapePathSmall = oripath;
        }
    }

    public int getShapeGravity() {
        return shapeGravity;
    }

    public void setShapeGravity(int shapeGravity) {
        this.shapeGravity = shapeGravity;
    }

    public Path getShapePath() {
        return shapePath;
    }

    public void setShapePath(Path shapePath) {
        // Stores the given Path object itself, so later changes to that object show through the
        // holder.
        this.shapePath = shapePath;
    }

    public Boolean getPathOnly() {
        return isPathOnly;
    }

    public void setPathOnly(Boolean pathOnly) {
        isPathOnly = pathOnly;
    }

    public int getCenterLenth() {
        return CenterLenth;
    }

    public void setCenterLenth(int centerLenth) {
        CenterLenth = centerLenth;
    }

    public int getShapeGravity2() {
        return shapeGravity2;
    }

    public void setShapeGravity2(int shapeGravity2) {
        this.shapeGravity2 = shapeGravity2;
    }

    public String getShapename() {
        return shapename;
    }

    public void setShapename(String shapename) {
        this.shapename = shapename;
    }

    public Path getShapePathSmall() {
        return shapePathSmall;
    }

    public void setShapePathSmall(Path shapePathSmall) {
        this.shapePathSmall = shapePathSmall;
    }

    @Override
    public void back() {

    }
}
