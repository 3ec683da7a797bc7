package photo.collage.maker.grid.editor.collagemirror.utils;

/**
 * Plane vector for the one-finger rotate drag of the transform panel.
 */
public class CMVector2D {
    public float x;
    public float y;

    public CMVector2D(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void sub(CMVector2D v) {
        x -= v.x;
        y -= v.y;
    }

    /**
     * Signed angle in radians that turns other onto this; positive is clockwise on screen (y
     * grows downwards), as Matrix.setRotate expects.
     */
    public float angle(CMVector2D other) {
        return (float) Math.atan2(other.x * y - other.y * x, other.x * x + other.y * y);
    }
}
