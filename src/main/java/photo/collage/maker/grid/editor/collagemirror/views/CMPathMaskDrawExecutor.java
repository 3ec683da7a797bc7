/*
 * Draws an image layout's picture clipped to a path, both on the live view and into an output
 * bitmap at another resolution. Each pass opens an offscreen layer and paints an opaque bitmap of
 * the shape as the destination. It then paints the picture with SRC_IN, so only pixels inside the
 * shape survive, and restores the layer to blend the result back. drawInView uses the stored path
 * and then adds dim or tint overlays from the layout's flags. drawInBitmap builds its own path
 * from the layout's points or draw path, mapped from screen to output coordinates by
 * CMCollageConfig.screen2out.
 */
package photo.collage.maker.grid.editor.collagemirror.views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.Log;

import com.socks.library.KLog;

import java.util.List;

import photo.collage.maker.grid.editor.collagemirror.other.unused.CMBACK;
import photo.collage.maker.grid.editor.collagemirror.views.imagezoom.graphics.CMFastBitmapDrawable;

/**
 * 裁剪形状绘制器
 */
public class CMPathMaskDrawExecutor implements CMLayoutDrawInterface, CMBACK {

    /**
     * Source of the bitmap, matrices, size and overlay flags that every draw reads.
     */
    private final CMImageLayout imageLayout;
    /**
     * Mask shape for drawInView, in view coordinates; set by constructor or setPath. When null,
     * drawInView paints no mask, so SRC_IN leaves the layer empty and no picture shows.
     */
    private Path path;

    public CMPathMaskDrawExecutor(CMImageLayout imageLayout) {
        this.imageLayout = imageLayout;
    }

    public CMPathMaskDrawExecutor(CMImageLayout imageLayout, Path path) {
        this.imageLayout = imageLayout;
        this.path = path;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    /**
     * 用于形成为DST
     */
    private Bitmap drawPathBitmap(int width, int height, Path path) {
        // ARGB_8888 keeps an alpha channel, so everything outside the path stays fully
        // transparent, which is what SRC_IN keys on.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (path != null) {
            // The default paint fills opaque black; only its alpha matters once this bitmap is
            // used as the SRC_IN destination.
            canvas.drawPath(path, paint);
        }
        return bitmap;
    }

    /**
     * 用于绘制SRC
     */
    private Bitmap drawBitmap(int width, int height, Bitmap bitmap, Matrix matrix) {
        // Renders the given bitmap through the given matrix into a canvas-sized transparent
        // bitmap, so it can be composited as one SRC draw.
        Bitmap returnBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // This check reads the field path, not a parameter; while the field is null the returned
        // bitmap stays transparent.
        if (path != null) {
            canvas.drawBitmap(bitmap, matrix, paint);
        }
        return returnBitmap;
    }

    /**
     * Renders the layout's current bitmap through its image matrix into a fresh bitmap; a missing
     * or recycled bitmap yields a fully transparent one.
     */
    private Bitmap makeImage(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Bitmap imgBitmap = imageLayout.getmBitmap();
        if (imgBitmap != null && !imgBitmap.isRecycled()) {
            canvas.drawBitmap(imageLayout.getmBitmap(), imageLayout.getImageMatrix(), paint);
        }
        return bitmap;
    }

    @Override
    public void drawInView(Canvas canvas) {
        // The layer bounded to the layout's size keeps SRC_IN from seeing pixels already on the
        // canvas; restoreToCount below blends the finished composite back.
        int layer = canvas.saveLayer(0, 0, imageLayout.getWidth(), imageLayout.getHeight(), null,
                Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                        Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        // Sets anti-aliasing and bitmap filtering on every later paint used with this canvas,
        // smoothing the mask edges and the scaled picture.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(100);
        paint.setAntiAlias(true);
        Bitmap imgBitmap = imageLayout.getmBitmap();
        // The mask must be drawn first to act as destination; it needs both a path and a live
        // bitmap.
        if (path != null)
            if (imgBitmap != null && !imgBitmap.isRecycled()) {
                canvas.drawBitmap(drawPathBitmap(canvas.getWidth(), canvas.getHeight(), path), 0, 0, paint);
            }
        // SRC_IN keeps picture pixels only where the mask has alpha, scaled by that alpha, so
        // partly covered edge pixels come out partly transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        if (imgBitmap != null && !imgBitmap.isRecycled())
            canvas.drawBitmap(makeImage(canvas.getWidth(), canvas.getHeight()), 0, 0, paint);
        // The xfermode is cleared before the layer is restored.
        paint.setXfermode(null);
        canvas.restoreToCount(layer);
        // Dimming is drawn after the restore, straight onto the canvas: for line or shape layouts
        // only inside the path, otherwise over the whole canvas.
        if (imageLayout.isAvoid()) {

            if (imageLayout instanceof CMLinePathImageLayout || (imageLayout instanceof CMShapePathImageLayout && path != null)) {
                Paint paint1 = new Paint();
                paint1.setStyle(Paint.Style.FILL);
                paint1.setColor(Color.parseColor("#99000000"));
                // The overlay alpha darkens the picture while leaving it visible.
                canvas.drawPath(path, paint1);
            } else {
                canvas.drawColor(Color.parseColor("#99000000"));
            }

        }
        // The tint covers the whole canvas, including anything outside the masked shape.
        if (imageLayout.isMaskColor()) {
            canvas.drawColor(imageLayout.getMaskColor());
        }
    }

    @Override
    public void drawInBitmap(Canvas canvas, int _width, int _height, int width, int height) {
        KLog.e();

        // The layout type decides how the mask path is built: from point lists for line layouts,
        // from the layout's own draw path for shape layouts.
        if (imageLayout instanceof CMLinePathImageLayout) {
            CMLinePathImageLayout layout = ((CMLinePathImageLayout) this.imageLayout);
            RectF rectF = new RectF();
            // The show rect is in screen coordinates; its left and top later shift the image
            // matrix before it is scaled to output size.
            layout.getShowLocationRect(rectF);
            CMCollageConfig config = CMCollageConfig.getSingleton();

            CMFastBitmapDrawable drawable = (CMFastBitmapDrawable) layout.getDrawable();
            if (drawable != null) {
                Bitmap imgBitmap = drawable.getBitmap();
                if (imgBitmap != null && !imgBitmap.isRecycled()) {
                    Matrix imgMatrix = this.imageLayout.getImageViewMatrix();
                    Matrix m = new Matrix();
                    // A copy, so the translate and scale below never alter the layout's own
                    // matrix.
                    m.set(imgMatrix);

                    Paint paint = new Paint();
                    paint.setStyle(Paint.Style.FILL);
                    int layer = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null,
                            Canvas.ALL_SAVE_FLAG);
                    Path path = new Path();
                    boolean isFirst = true;
                    // A non-zero round value switches to the curved outline; zero builds a
                    // straight polygon.
                    if (layout.getLayoutRound() != 0) {
                        List<PointF> points = layout.getBezierPointList();
                        boolean isFirstPoint = true;
                        // Points are read in triples (start, control, end), so the list length
                        // must be a multiple of three. With p0 to p5 the path is moveTo p0, lineTo
                        // p0, quadTo p1 p2, lineTo p3, quadTo p4 p5.
                        for (int i = 0; i < points.size(); i += 3) {
                            float cr1X = CMCollageConfig.screen2out(points.get(i).x, _width, width);
                            float cr1Y = CMCollageConfig.screen2out(points.get(i).y, _height, height);
                            if (isFirstPoint) {
                                path.moveTo(cr1X, cr1Y);
                                isFirstPoint = false;
                            }
                            path.lineTo(cr1X, cr1Y);
                            float inX = CMCollageConfig.screen2out(points.get(i + 1).x, _width, width);
                            float inY = CMCollageConfig.screen2out(points.get(i + 1).y, _height, height);
                            float outX = CMCollageConfig.screen2out(points.get(i + 2).x, _width, width);
                            float outY = CMCollageConfig.screen2out(points.get(i + 2).y, _height, height);
                            path.quadTo(inX, inY, outX, outY);
                        }
                    } else {
                        // Straight-edged case: each vertex is mapped to output coordinates and
                        // joined with lines.
                        List<PointF> points = ((CMLinePathImageLayout) this.imageLayout).getVertexPointList();
                        for (PointF pointF : points) {
                            float x = config.screen2out(pointF.x, _width, width);
                            float y = config.screen2out(pointF.y, _height, height);
                            // The first vertex opens the subpath; the lineTo that follows it is
                            // zero-length.
                            if (isFirst) {
                                path.moveTo(x, y);
                                isFirst = false;
                            }
                            Log.i("MyData", "name " + layout.getName() + " x " + x + " y " + y);
                            path.lineTo(x, y);
                        }
                    }
                    // Closing joins the last point back to the first, so the fill covers the whole
                    // polygon.
                    path.close();

                    // Example: _width 2000 and width 1000 give scale 2.0.
                    float scale = (float) _width / width;
                    float transX = rectF.left;
                    float transY = rectF.top;

                    // Translate comes before scale, so the screen offset is scaled as well: x maps
                    // to (x + left) * scale, and left 50 with scale 2 gives an offset of 100.
                    m.postTranslate(transX, transY);
                    m.postScale(scale, scale);

                    // Same order as drawInView, at full canvas size: mask first as destination,
                    // then the picture under SRC_IN.
                    canvas.drawBitmap(drawPathBitmap(canvas.getWidth(), canvas.getHeight(), path), 0, 0, paint);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    canvas.drawBitmap(drawBitmap(canvas.getWidth(), canvas.getHeight(), imgBitmap, m), 0, 0,
                            paint);
                    canvas.restoreToCount(layer);
                }
            }

        } else if (imageLayout instanceof CMShapePathImageLayout) {
            CMShapePathImageLayout layout = ((CMShapePathImageLayout) this.imageLayout);
            RectF rectF = new RectF();
            layout.getShowLocationRect(rectF);
            CMCollageConfig config = CMCollageConfig.getSingleton();

            CMFastBitmapDrawable drawable = (CMFastBitmapDrawable) layout.getDrawable();
            if (drawable != null) {
                Bitmap imgBitmap = drawable.getBitmap();
                if (imgBitmap != null && !imgBitmap.isRecycled()) {

                    Matrix imgMatrix = this.imageLayout.getImageViewMatrix();
                    Matrix m = new Matrix();
                    m.set(imgMatrix);

                    Paint paint = new Paint();
                    paint.setColor(Color.parseColor("#5580ef"));
                    paint.setStyle(Paint.Style.FILL);
                    int layer = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null,
                            Canvas.ALL_SAVE_FLAG);
                    // Copying the layout's draw path lets the transform below change only this
                    // local path.
                    Path path = new Path(layout.getDrawPath());
                    float scale = (float) _width / width;
                    Matrix m1 = new Matrix();
                    // The path is scaled first and then moved by the mapped show-rect origin, so a
                    // point p becomes p * scale + screen2out(left).
                    m1.setScale(scale, scale);
                    RectF showRect = new RectF();
                    layout.getShowLocationRect(showRect);
                    float transX = config.screen2out(showRect.left, _width, width);
                    float transY = config.screen2out(showRect.top, _height, height);
                    m1.postTranslate(transX, transY);
                    path.transform(m1);
                    path.close();
                    canvas.drawBitmap(drawPathBitmap(canvas.getWidth(), canvas.getHeight(), path), 0, 0, paint);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

                    // The image matrix follows the line branch: the raw screen offset is added,
                    // then everything is scaled by the same factor as the path.
                    m.postTranslate(rectF.left, rectF.top);
                    m.postScale(scale, scale);
                    canvas.drawBitmap(drawBitmap(canvas.getWidth(), canvas.getHeight(), imgBitmap, m), 0,
                            0, paint);
                    canvas.restoreToCount(layer);
                }
            }
        }
    }

    @Override
    public void back() {

    }
}
