package photo.collage.maker.grid.editor.collagemirror.utils;

import android.content.res.Resources;
import android.graphics.PointF;

/**
 * Where the free ("diy") collage drops each picture: a centre on a 360-unit square, a tilt and an
 * edge length. Table index = picture count - 1; each count has two variants, a neat grid and a
 * loose pile of bigger, tilted pictures, so a random pick gives some variety.
 */
public class CMCollagePoint {

    private static final int GRID = 360;
    /** The gallery's largest pick (CMGalleryActivity.MAX_IMAGE_SUM); bigger counts are laid out on demand. */
    private static final int MAX_COUNT = 20;
    private static final float[][] VARIANTS = {
            // {edge as a share of the cell, tilt in degrees}
            {0.92f, 0f},
            {1.1f, 10f},
    };
    private static CMCollagePoint[][][] table;

    private final PointF point;
    private final float rotate;
    private final float size;

    private CMCollagePoint(float x, float y, float rotate, float size) {
        this.point = new PointF(x, y);
        this.rotate = rotate;
        this.size = size;
    }

    /** Builds the table once; the lookups call it too, so calling it first is optional. */
    public static synchronized void init() {
        if (table != null) {
            return;
        }
        table = new CMCollagePoint[MAX_COUNT][VARIANTS.length][];
        for (int n = 1; n <= MAX_COUNT; n++) {
            for (int v = 0; v < VARIANTS.length; v++) {
                table[n - 1][v] = layout(n, VARIANTS[v][0], VARIANTS[v][1]);
            }
        }
    }

    /** Rows of equal cells filling the square; a short last row is centred. */
    private static CMCollagePoint[] layout(int count, float edgeShare, float tilt) {
        int cols = (int) Math.ceil(Math.sqrt(count));
        int rows = (int) Math.ceil(count / (float) cols);
        float cell = (float) GRID / Math.max(cols, rows);
        float top = (GRID - rows * cell) / 2;
        CMCollagePoint[] points = new CMCollagePoint[count];
        for (int i = 0; i < count; i++) {
            int row = i / cols;
            int inRow = Math.min(cols, count - row * cols);
            float left = (GRID - inRow * cell) / 2;
            // Tilt alternates -, 0, + so neighbours lean differently; a lone picture (the
            // single-photo editor) stands upright.
            float rotate = count == 1 ? 0 : tilt * ((i % 3) - 1);
            points[i] = new CMCollagePoint(left + (i % cols + 0.5f) * cell, top + (row + 0.5f) * cell,
                    rotate, cell * edgeShare);
        }
        return points;
    }

    /** countIndex = pictures - 1; gives one point per picture. */
    public static CMCollagePoint[] getCollagePoint(int countIndex, int variant) {
        init();
        if (countIndex >= MAX_COUNT) {
            return layout(countIndex + 1, VARIANTS[variant][0], VARIANTS[variant][1]);
        }
        return table[countIndex][variant];
    }

    public static int getsize(int countIndex) {
        return VARIANTS.length;
    }

    /** Centre on the 360-unit square; the caller scales it by shortSide / 360. */
    public PointF getPoint() {
        return point;
    }

    public float getRotate() {
        return rotate;
    }

    /** Edge length in px: grid units taken as dp, the caller shrinks it on screens under 360 dp. */
    public float getSize() {
        return size * Resources.getSystem().getDisplayMetrics().density;
    }
}
