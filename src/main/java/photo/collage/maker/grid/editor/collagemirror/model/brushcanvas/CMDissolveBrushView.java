/*
 * Lets the user paint strokes over an area sized to an image and keeps the result in one ARGB
 * bitmap, brushbit, with undo and redo. setBitmap must run after layout: it sizes the view from
 * the image's aspect ratio and allocates brushbit from the layout params. Touches build the
 * current stroke through createBrushPath using the brush size and resource set beforehand, and
 * onDraw paints that stroke live over brushbit. On lift the stroke is drawn into brushbit and
 * pushed onto brushPathList; undo and redo move strokes between brushPathList and RemovePathList
 * and replay the rest onto a blank bitmap. getbrushbitmap crops brushbit to the strokes' padded
 * bounding box.
 */
package photo.collage.maker.grid.editor.collagemirror.model.brushcanvas;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

import photo.collage.maker.grid.editor.collagemirror.other.unused.CMUnused;

public class CMDissolveBrushView extends View implements CMUnused {
    /**
     * onDown is called after each ACTION_DOWN and onUp after each ACTION_UP or ACTION_CANCEL; both
     * calls are made without a null check, so a listener must be set before the first touch.
     */
    public interface ClickListener {
        void onDown();

        void onUp();
    }

    private static final String TAG = "DissolveBrushView";

    /**
     * Undo stack of committed strokes, oldest first; removeHistory takes from the end.
     */
    private List<CMBrushPath> brushPathList;
    /**
     * Redo stack filled by removeHistory, most recently undone last; committing any new stroke
     * empties it.
     */
    private List<CMBrushPath> RemovePathList;
    /**
     * Brush size in view pixels, divided by the view width to give each new path's stroke-width
     * scale and passed unchanged to CMShapeBrushPath.
     */
    private float brushSize;
    private CMBrushRes selectRes;

    /**
     * Lets iniViewSize run only on the first setBitmap call; later calls keep the layout params it
     * set.
     */
    private boolean isCreate = true;
    private final Paint paint = new Paint();

    public float scale = 1f;

    /**
     * -1 until createSrcBitmap runs; resetbitmap reuses srcWidth and srcHeight to allocate a blank
     * bitmap of the same size.
     */
    private int srcWidth = -1;

    private FrameLayout.LayoutParams lp;
    /**
     * Holds every committed stroke; while it is null or recycled, onDraw draws nothing and
     * putBrushToBitmap drops strokes.
     */
    private Bitmap brushbit;
    private CMBrushPath nowBrushPath;

    /**
     * Space kept free below the view, subtracted from the view height in iniViewSize, so it has to
     * be set before the first setBitmap.
     */
    private int bottomEmployHeight;

    private boolean isFillShowImage;

    private int srcHeight = -1;
    /**
     * Crop padding in pixels for getbrushbitmap; getResultBitmap may raise it for shape strokes.
     */
    private int more;
    private ClickListener clickListener;

    /**
     * True when nothing has been undone, including after dispose.
     */
    public boolean cannotRedo() {
        return RemovePathList == null || RemovePathList.size() == 0;
    }

    public boolean canUndo() {
        return brushPathList != null && brushPathList.size() > 0;
    }

    public CMDissolveBrushView(Context context, final AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        if (brushPathList == null) {
            brushPathList = new ArrayList<>();
        }
        if (RemovePathList == null) {
            RemovePathList = new ArrayList<>();
        }
        disableHardwareRendering(this);
    }

    /**
     * w and h only matter for their aspect ratio on the first call. Every call replaces brushbit
     * with a blank bitmap; the history lists keep their strokes but they are not redrawn into it.
     */
    public void setBitmap(int w, int h) {
        if (isCreate) {
            isCreate = false;
            iniViewSize(w, h);
        }
        createSrcBitmap();
        invalidate();
    }


    /**
     * Landscape example: view 1080x1920, bottomEmployHeight 300, image 1000x500 gives dPercent 2,
     * maxH 1620, fullH 540, so topMargin 540 and a 1080x540 view. Portrait example: image 500x1000
     * gives fullH 1920, which is more than maxH, so the view is centered and sized to 960x1920.
     */
    private void iniViewSize(int w, int h) {
        int tw = getWidth();
        int th = getHeight();

        float dPercent = (float) w / (float) h;
        lp = (FrameLayout.LayoutParams) getLayoutParams();
        if (lp != null) {
            int maxH = getHeight() - bottomEmployHeight;
            int fullH = getHeight();
            if (w >= h) {
                // fullH is only recomputed for landscape or square images; portrait images keep
                // the whole view height here.
                fullH = Math.round(getWidth() / dPercent);
            }
            if (maxH > fullH) {
                lp.topMargin = (maxH - fullH) / 2;
                isFillShowImage = false;
            } else {
                isFillShowImage = true;
                lp.gravity = Gravity.CENTER;
            }

            if (w <= h) {
                int fullW = Math.round(th * dPercent);
                if (fullW > tw) {
                    lp.width = tw;
                    lp.height = Math.round(tw / dPercent);

                } else {
                    lp.width = fullW;
                    lp.height = th;
                }
            } else {
                lp.height = fullH;
                lp.width = tw;
            }
            setLayoutParams(lp);
        }
    }


    /**
     * The image-fitted layout size becomes the bitmap size, with 0 replaced by 360 for width or
     * 600 for height; with no layout params brushbit stays null.
     */
    private void createSrcBitmap() {
        FrameLayout.LayoutParams l = (FrameLayout.LayoutParams) getLayoutParams();
        if (brushbit != null) {
            brushbit = null;
        }
        if (l != null) {
            srcWidth = l.width;
            srcHeight = l.height;
            if (srcWidth == 0) {
                srcWidth = 360;
            }
            if (srcHeight == 0) {
                srcHeight = 600;
            }
            brushbit = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        }
    }

    public CMBrushRes getSelectRes() {
        return selectRes;
    }

    /**
     * Shape and firework resources load their bitmaps here, so a path created later has an image
     * to stamp; a null resource makes createBrushPath return a CMClearBrushPath.
     */
    public void setSelectBrushRes(CMBrushRes res) {
        this.selectRes = res;

        if (selectRes instanceof CMBaseBrushRes) {
            // base brushes have no bitmaps to load
        } else if (selectRes instanceof CMShapeBrushRes) {

            ((CMShapeBrushRes) selectRes).loadBitmaps(getContext());
        } else if (selectRes instanceof CMFireworksBrushRes) {
            ((CMFireworksBrushRes) selectRes).loadBitmap();
        }
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
    /**
     * Bounding box of the stroke points, filled by getResultBitmap and then padded and clamped by
     * getbrushbitmap; afterwards minx and miny are the crop's top-left corner inside brushbit.
     */
    public float minx;
    public float miny;
    private float maxx;
    private float maxy;
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A path is created only when none is in progress; otherwise the existing one gets
                // another addFirstPoint call.
                if (nowBrushPath == null) {
                    nowBrushPath = createBrushPath(selectRes);
                    // Stored as a fraction of the view width, e.g. size 54 on a 1080-wide view
                    // gives 0.05, so draw can rescale it to any canvas width.
                    nowBrushPath.setStrokeWidthScale(brushSize / getWidth());
                }
                nowBrushPath.addFirstPoint(x, y);
                clickListener.onDown();
                invalidate();

                break;

            case MotionEvent.ACTION_MOVE:
                if (nowBrushPath != null) {
                    // For shape paths, a true isshoulddraw(x, y, brushSize) skips adding the point
                    // and only redraws.
                    if (nowBrushPath instanceof CMShapeBrushPath && nowBrushPath.isshoulddraw(x, y, brushSize)) {
                        invalidate();
                    } else {
                        nowBrushPath.addNextPoint(x, y);
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (nowBrushPath != null) {
                    putBrushToBitmap(nowBrushPath);
                }
                // Cleared after every lift or cancel, so the next ACTION_DOWN starts a fresh path.
                nowBrushPath = null;
                invalidate();
                clickListener.onUp();
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Appends the stroke to history and draws it into brushbit with anti-aliasing and bitmap
     * filtering; if brushbit is missing, the stroke is neither drawn nor recorded.
     */
    private void putBrushToBitmap(CMBrushPath brushPath) {
        if (null == brushbit || brushbit.isRecycled()) {
            return;
        }
        brushPathList.add(brushPath);
        RemovePathList.clear();
        Canvas c = new Canvas(brushbit);
        c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        brushPath.draw(c);
    }


    /**
     * Committed strokes come from the bitmap at the origin; the stroke still in progress is drawn
     * directly on top each frame.
     */
    public void onDraw(Canvas canvas) {
        if (null == brushbit || brushbit.isRecycled()) {
            return;
        }
        canvas.drawBitmap(brushbit, 0, 0, paint);
        if (nowBrushPath != null) {
            nowBrushPath.draw(canvas);
        }
    }

    public Bitmap getBrushbit() {
        return brushbit;
    }

    /**
     * The resource's runtime type is tested in this order to pick the path class;
     * CMBaseBrushPathxu also gets the view width and CMShapeBrushPath the brush size. Any other
     * non-null type returns null.
     */
    private CMBrushPath createBrushPath(CMBrushRes res) {
        if (res instanceof CMBaseBrushRes) {
            return new CMBaseBrushPath(res);
        } else if (res instanceof CMOuterGlowBrushRes) {
            return new CMOuterGlowBrushPath(res);
        } else if (res instanceof CMBaseBrushResxu) {
            return new CMBaseBrushPathxu(res, getWidth());
        } else if (res instanceof CMShapeBrushRes) {
            return new CMShapeBrushPath(res, brushSize);
        } else if (res instanceof CMFireworksBrushRes) {
            return new CMFireworksBrushPath(res);
        } else if (res instanceof CMBackGroundBrushRes) {
            return new CMBackGroundBrushPath(res);
        } else if (res == null) {
            return new CMClearBrushPath();
        }
        return null;
    }

    /**
     * Undo: a stroke cannot be taken back out of the bitmap, so brushbit is replaced by a blank
     * one, the newest stroke moves to the redo stack and the remaining strokes are replayed oldest
     * first.
     */
    public void removeHistory() {
        if (brushPathList.size() == 0) {
            return;
        }
        resetbitmap();
        RemovePathList.add(brushPathList.remove(brushPathList.size() - 1));
        Canvas c = new Canvas(brushbit);
        for (CMBrushPath b : brushPathList) {
            b.draw(c);
        }
        invalidate();
    }

    /**
     * Uses the stored size when known, otherwise falls back to the layout params through
     * createSrcBitmap.
     */
    private void resetbitmap() {
        if (srcWidth != -1 && srcHeight != -1) {
            brushbit = null;
            brushbit = Bitmap.createBitmap(srcWidth,
                    srcHeight,
                    Bitmap.Config.ARGB_8888);
        } else {
            createSrcBitmap();
        }
    }

    public List<CMBrushPath> getBrush() {
        return brushPathList;
    }

    /**
     * Redo: moves the most recently undone stroke back onto the undo stack and replays every
     * stroke onto a blank bitmap.
     */
    public void backHistory() {
        if (RemovePathList.size() == 0) {
            return;
        }
        resetbitmap();
        brushPathList.add(RemovePathList.remove(RemovePathList.size() - 1));
        Canvas c = new Canvas(brushbit);
        for (CMBrushPath b : brushPathList) {
            b.draw(c);
        }
        invalidate();
    }

    /**
     * Only the two lists are emptied; brushbit is not reallocated or redrawn here.
     */
    public void clearHistory() {
        if (RemovePathList != null) {
            RemovePathList.clear();
        }
        if (brushPathList != null) {
            brushPathList.clear();
        }
        invalidate();
    }

    public void setBrushSize(float brushSize) {
        this.brushSize = brushSize;
    }

    /**
     * After this the view holds no strokes or bitmap; isNoBrush, isbrush, cannotRedo and
     * isCanRemoveBrush all return true through their null checks.
     */
    public void dispose() {
        brushPathList = null;
        RemovePathList = null;
        brushbit = null;
    }

    public void setBottomEmployHeight(int bottomEmployHeight) {
        this.bottomEmployHeight = bottomEmployHeight;
    }

    /**
     * A software layer lets mask filters such as the blur in CMOuterGlowBrushPath render;
     * setLayerType exists from API 11.
     */
    private void disableHardwareRendering(View view) {
        if (Build.VERSION.SDK_INT >= 11) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public boolean isFillShowImage() {
        return isFillShowImage;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * True when no stroke is committed, the same as isNoBrush.
     */
    public boolean isbrush() {
        return brushPathList == null || brushPathList.size() == 0;
    }

    /**
     * Copies each stroke at scale 1, grows more for shape brushes and, when isshare is true,
     * widens the box from an empty start (min at view size, max at 0) over every point. Shape
     * paths contribute their brush points, all others their PointF list.
     */
    private void getResultBitmap(boolean isshare) {
        if (isshare) {
            minx = getWidth();
            maxx = 0;
            miny = getHeight();
            maxy = 0;
        }
        for (CMBrushPath p : brushPathList) {
            CMBrushPath brushPath = p.copyAndScaleCoords(1);
            if (brushPath instanceof CMShapeBrushPath) {
                // Integer math: a brush width of 100 gives 100 / 3 * 2 = 66.
                more = Math.max((int) ((CMShapeBrushPath) brushPath).getbitmapBrushWidth() / 3 * 2, more);
                KLog.e(more);
                KLog.e(more);
            }
            if (!isshare) {
                continue;
            }

            if (brushPath instanceof CMShapeBrushPath) {
                for (CMBrushPoint point : ((CMShapeBrushPath) brushPath).getBrushPointList()) {
                    if (point.x > maxx) {
                        maxx = point.x;
                    }
                    if (point.x < minx) {
                        minx = point.x;
                    }
                    if (point.y > maxy) {
                        maxy = point.y;
                    }
                    if (point.y < miny) {
                        miny = point.y;
                    }
                }
            } else {
                for (PointF point : brushPath.getPointFList()) {
                    if (point.x > maxx) {
                        maxx = point.x;
                    }
                    if (point.x < minx) {
                        minx = point.x;
                    }
                    if (point.y > maxy) {
                        maxy = point.y;
                    }
                    if (point.y < miny) {
                        miny = point.y;
                    }
                }
            }
        }
    }

    /**
     * Returns null with no strokes. Example: bitmap 1080x1350, points x 100..500 and y 200..900,
     * more 60 gives a 520x820 crop at (40, 140).
     */
    public Bitmap getbrushbitmap(int more) {
        this.more = more;
        if (brushPathList == null || brushPathList.size() == 0) {
            return null;
        }

        getResultBitmap(true);


        int caitwidth = this.more;
        int caitheight = this.more;
        // Each edge is padded by more and clamped to the bitmap, so the crop never leaves
        // brushbit.
        if (minx - caitwidth > 0) {
            minx = minx - caitwidth;
        } else {
            minx = 0;
        }
        if (maxx + caitwidth > brushbit.getWidth()) {
            maxx = brushbit.getWidth();
        } else {
            maxx += caitwidth;
        }
        if (miny - caitheight > 0) {
            miny = miny - caitheight;
        } else {
            miny = 0;
        }
        if (maxy + caitheight > brushbit.getHeight()) {
            maxy = brushbit.getHeight();
        } else {
            maxy += caitheight;
        }


        // A box covering the whole bitmap returns a mutable full copy instead of a sub-bitmap.
        if (maxx - minx >= brushbit.getWidth() && maxy - miny >= brushbit.getHeight()) {
            return brushbit.copy(brushbit.getConfig(), true);
        }

        return Bitmap.createBitmap(brushbit, (int) minx, (int) miny, (int) (maxx - minx), (int) (maxy - miny), new Matrix(), false);
    }

    public boolean isNoBrush() {
        if (brushPathList == null) {
            return true;
        } else {
            return brushPathList.size() == 0;
        }
    }

    /**
     * True when nothing has been undone or the view was disposed, the same test as cannotRedo.
     */
    public boolean isCanRemoveBrush() {
        if (RemovePathList == null) {
            return true;
        } else {
            return RemovePathList.size() == 0;
        }
    }

    @Override
    public void unUsed() {

    }
}
