/*
 * Draws a stroke as a trail of rotated copies of the firework bitmap from CMFireworksBrushRes,
 * stamped at even distances along the path. Stamp size depends only on the canvas width, so a path
 * keeps its look relative to any canvas it is drawn on.
 */
package photo.collage.maker.grid.editor.collagemirror.model.brushcanvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PathMeasure;
import android.graphics.PointF;

public class CMFireworksBrushPath extends CMBrushPath {

    private final Bitmap fireworksBmp;
    private final Paint paint;

    public CMFireworksBrushPath(CMBrushRes brushRes) {
        super(brushRes);
        this.fireworksBmp = ((CMFireworksBrushRes) brushRes).getFireworkBitmap();
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
    }

    /**
     * Buffers reused by every draw call for PathMeasure.getPosTan; only pos is read.
     */
    private final float[] pos = new float[2];
    private final float[] tan = new float[2];

    @Override
    public void draw(Canvas c) {
        if (fireworksBmp == null || fireworksBmp.isRecycled()) {
            return;
        }

        // Example: a 1080-wide canvas gives 162-pixel stamps every 32 pixels of length, each
        // turned 40 degrees more; a 100-pixel path gets stamps at 0, 32, 64 and 96.
        int size = Math.round(c.getWidth() * 0.15f);
        int scaledSize = size / 5;

        int bmpWidth = fireworksBmp.getWidth();
        int drawRotation = 0;
        int drawStep = 0;
        PathMeasure pathMeasure = new PathMeasure(path, false);
        float scale = (float) size / (float) bmpWidth;
        while (drawStep < pathMeasure.getLength()) {
            pathMeasure.getPosTan(drawStep, pos, tan);
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            // Scaled first, then shifted so the stamp's center sits on the path point, then
            // rotated around that point.
            matrix.postTranslate(pos[0] - ((float) size / 2), pos[1] - ((float) size / 2));
            matrix.postRotate(drawRotation, pos[0], pos[1]);
            c.drawBitmap(fireworksBmp, matrix, paint);
            drawRotation += 40;
            drawStep += scaledSize;
        }
    }

    @Override
    public CMBrushPath copyAndScaleCoords(float scale) {
        CMBrushPath brushPath = new CMFireworksBrushPath(brushRes);

        Integer first = 1;
        for (PointF p : getPointFList()) {
            float x = p.x * scale;
            float y = p.y * scale;
            if (first != null) {
                brushPath.addFirstPoint(x, y);
                first = null;
            } else {
                brushPath.addNextPoint(x, y);
            }
        }
        return brushPath;
    }

    @Override
    public void share() {

    }
}
