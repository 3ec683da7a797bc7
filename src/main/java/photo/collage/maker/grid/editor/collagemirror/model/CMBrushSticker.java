/*
 * A sticker whose image can be painted over with brush strokes that tile the sticker's own
 * starting bitmap. Touch handling must call resetinvert, then addFirstPoint, addNextPoint any
 * number of times, and pathover. Each of these calls redraws a fresh bitmap from the base bitmap,
 * every finished stroke and the stroke in progress, mapping screen points through the inverse of
 * the sticker transform. drawpathbitmap bakes the result into the base bitmap and clears the
 * history, and a BtShow callback is told whether the stroke lists are non-empty.
 */
package photo.collage.maker.grid.editor.collagemirror.model;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

import java.util.Iterator;
import java.util.LinkedList;

import photo.collage.maker.grid.editor.collagemirror.other.unused.CMSHARE;

public class CMBrushSticker extends CMSticker implements CMSHARE {
    /**
     * canuse checks this for null, but drawpathbitmap calls it directly, so it must be set before
     * drawpathbitmap runs.
     */
    private BtShow btShow;
    private int addpaintpos = 0;
    private final Paint mPaintc;
    private int brushwidth = 0;
    private LinkedList<Brushpath> paths;//添加进来的画笔
    private LinkedList<Brushpath> removepaths;//添加进来的橡皮擦
    private Paint addpaint;//绘画准备添加画笔属性
    private boolean isOntouch;//是否在滑动
    private PointF lastPoint;//最后一个跟随手指移动的点
    private int paintpos = 100;

    /**
     * Source for the brush shader; only setBitmap assigns it, so strokes keep painting the
     * original image even after drawpathbitmap replaces bitmap.
     */
    private Bitmap oldbit;
    private Bitmap showbit; //要显示的

    private Brushpath drawpath;
    private Matrix invert;//缩放的逆矩阵
    private BitmapShader shader;

    public CMBrushSticker(int type) {
        super(type);
        mPaintc = new Paint();
    }

    CMBrushSticker(int type, int flipH, int flipV) {
        super(type, flipH, flipV);
        mPaintc = new Paint();
    }

    CMBrushSticker(int type, int value, boolean flag, int extra) {
        super(type, value, flag, extra);
        mPaintc = new Paint();
    }

    public void setisOntouch(boolean args) {
        isOntouch = args;
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        // A null or recycled bitmap is ignored, and the previous state stays in place.
        if (bitmap != null && !bitmap.isRecycled()) {
            if (this.bitmap != null) {
                this.bitmap = null;
                showbit = null;
                oldbit = null;
            }
            this.bitmap = bitmap;
            showbit = bitmap;
            oldbit = bitmap;

            if (this.bitmap != null) {
                // Both scale limits are measured against the longer side of the bitmap.
                maxscale = CMStickerRenderable.maxsize / Math.max(this.bitmap.getWidth(), this.bitmap.getHeight());
                minscale = CMStickerRenderable.minsize / Math.max(this.bitmap.getWidth(), this.bitmap.getHeight());
            }
            mPaint.setAntiAlias(false);//抗锯齿
            mPaint.setFilterBitmap(false);// 过滤


            addpaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            addpaint.setStyle(Paint.Style.STROKE);//描边
            addpaint.setAntiAlias(true);//设置抗锯齿

            // REPEAT tiling lets a stroke that runs past the bitmap edge keep sampling texture.
            shader = new BitmapShader(oldbit, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);


            addpaint.setStrokeCap(Paint.Cap.ROUND);//圆角
            // These stroke settings are copied into each stroke's own paint in addFirstPoint.
            addpaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            addpaint.setAlpha(0);

            mPaintc.setColor(Color.WHITE);
            // mPaintc draws the translucent white cursor circle in drawInCanvas.
            mPaintc.setAlpha(200);


        }

    }

    @Override
    public void drawInCanvas(Canvas canvas) {
        if (showbit != null && !showbit.isRecycled()) {
            canvas.drawBitmap(showbit, transform, mPaint);
        }
        // The cursor is drawn without the transform at the last touch point, with a radius equal
        // to the stroke width, and only while isOntouch is set.
        if (isOntouch && lastPoint != null) {
            canvas.drawCircle(lastPoint.x, lastPoint.y, addpaint.getStrokeWidth(), mPaintc);
        }
    }

    public void addFirstPoint(float x, float y) {
        // The point is shifted 10 units above the finger; addNextPoint applies the same offset so
        // the stroke stays consistent.
        PointF pointF = new PointF(x, y - 10);
        if (paths == null) {
            paths = new LinkedList<>();
        }
        if (removepaths == null) {
            removepaths = new LinkedList<>();
        }
        // pathover sets drawpath to null, so each stroke gets a fresh Brushpath. Calling this
        // twice without pathover starts a new subpath in the same path.
        if (drawpath == null) {
            drawpath = new Brushpath();
        }

        drawpath.paint = new Paint(addpaint);
        drawpath.paint.setShader(shader);
        drawpath.paint.setStrokeWidth(addpaint.getStrokeWidth());
        try {
            // The blur radius is 30% of the stroke width, for example 20 gives 6. The try block
            // keeps a failure here from aborting the stroke.
            drawpath.paint.setMaskFilter(new BlurMaskFilter(addpaint.getStrokeWidth() * 0.3f, BlurMaskFilter.Blur.NORMAL));
        } catch (Exception e) {
            e.printStackTrace();
        }
        drawpath.path.moveTo(pointF.x, pointF.y);
        lastPoint = pointF;
        setbit();
    }

    /**
     * drawpath and lastPoint must already be set by addFirstPoint since the last pathover.
     */
    public void addNextPoint(float x, float y) {
        PointF pointF = new PointF(x, y - 10);
        // The previous point is the control and the midpoint is the end, which smooths the line.
        // From (0,0) to (10,20), the segment ends at (5,10), and the next call continues from
        // there.
        drawpath.path.quadTo(lastPoint.x, lastPoint.y, (pointF.x + lastPoint.x) / 2, (pointF.y + lastPoint.y) / 2);
        lastPoint = pointF;
        setbit();
    }


    /**
     * Requires a preceding addFirstPoint, which creates both paths and drawpath.
     */
    public void pathover() {
        paths.add(drawpath);
        drawpath = null;
        setbit();
    }

    /**
     * Allocates a new ARGB bitmap the size of the sticker on every touch event and redraws the
     * whole history onto the base bitmap. It depends on resetinvert having set invert.
     */
    private void setbit() {
        Bitmap newbitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newbitmap);
        canvas.drawBitmap(bitmap, 0, 0, null);
        if (paths != null && paths.size() > 0) {
            Iterator<Brushpath> itdraw = paths.iterator();
            while (itdraw.hasNext()) {
                Brushpath pa = itdraw.next();

                if (pa.path != null) {
                    // The path is copied before transforming, so the stored path stays in screen
                    // coordinates and is mapped again on every redraw.
                    Path path = new Path(pa.path);
                    path.transform(invert);
                    canvas.drawPath(path, pa.paint);
                }
            }
        }
        if (drawpath != null && drawpath.path != null) {
            Path path = new Path(drawpath.path);
            path.transform(invert);
            canvas.drawPath(path, drawpath.paint);
        }
        showbit = null;
        showbit = newbitmap;
        canuse();
    }

    /**
     * a becomes true when the eraser list is non-empty and b when the brush list is non-empty;
     * nothing is reported when btShow is null.
     */
    private void canuse() {
        boolean a = false, b = false;
        if (btShow != null) {
            if (removepaths != null && removepaths.size() > 0) {
                a = true;
            }

            if (paths != null && paths.size() > 0) {
                b = true;
            }
            btShow.btshow(a, b);
        }
    }

    /**
     * Must be called again whenever transform changes, because every stored stroke is mapped
     * through the current inverse. If transform cannot be inverted, Matrix.invert leaves m as the
     * identity.
     */
    public void resetinvert() {
        invert = null;
        Matrix m = new Matrix();
        transform.invert(m);

        invert = m;
    }

    /**
     * The rendered bitmap becomes the new base, and both lists are set to null so the next
     * addFirstPoint recreates them.
     */
    public void drawpathbitmap() {
        bitmap = null;
        bitmap = showbit;
        if (paths != null) paths.clear();
        if (removepaths != null) removepaths.clear();
        paths = null;
        removepaths = null;
        btShow.btshow(false, false);
    }

    /**
     * a reports a non-empty eraser list, and paths reports a non-empty brush list.
     */
    public interface BtShow {
        void btshow(boolean a, boolean paths);
    }

    /**
     * One stroke: a path in screen coordinates together with the paint it was started with.
     */
    class Brushpath {
        private Paint paint;
        private final Path path;

        Brushpath() {
            path = new Path();
        }
    }

    @Override
    public void share() {

    }
}
