/*
 * Displays a zoomable, pannable bitmap clipped to a rounded rectangle by painting it through a
 * BitmapShader, with an optional inner-blur shadow and an optional outline. Each draw rebuilds the
 * shader's matrix from the base view matrix plus the mirror flags and builds the rounded path
 * once, caching it until the radius, shadow, layout or a reset clears it. Each draw also renders
 * the same clipped image into a new bitmap and passes it to the move listener. Touches outside the
 * cached path are refused. A handler and a polling thread time a press and report a long click
 * after about 600 ms.
 */
package photo.collage.maker.grid.editor.collagemirror.views.imagezoom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import photo.collage.maker.grid.editor.collagemirror.other.unused.CMUnused;
import photo.collage.maker.grid.editor.collagemirror.views.imagezoom.graphics.CMFastBitmapDrawable;

public class MaskScrollImageViewTouch extends CMImageViewTouch implements CMUnused {
    /**
     * Receives the bitmap that getDispalyImage renders on each draw, so it fires once per draw
     * rather than only on drags.
     */
    public interface OnMoveListener {
        void onMove(Bitmap bitmap);
    }

    public interface OnCustomeClickListener {
        void CustomeClick();
    }

    /**
     * The int passed is the value last given to setIndex, so several views can share one listener.
     */
    public interface OnCustomeLongClickListener {
        void CustomeLongClick(int i);
    }

    private static final String TAG = "MaskScrollImageViewTouch";
    private static final int TOUCH_SLOP = 10;
    /**
     * Read by the timing thread: when nonzero while isMoved is true, that tick is skipped and no
     * long click fires.
     */
    int currentEvent;
    private boolean isMoved;
    /**
     * Holds the current bitmap inside the paint, so the bitmap shows only where mPaint fills a
     * shape; null when there is no drawable.
     */
    private Shader mBmpShader;
    public OnCustomeClickListener mClickListener;
    private int mLastMotionX;
    private int mLastMotionY;
    public OnCustomeLongClickListener mLongClickListener;
    private Runnable mLongPressRunnable;
    private Bitmap mMask;
    public OnMoveListener mMoveListener;
    private Paint mPaint;
    /**
     * Cached rounded outline used both to draw and to hit-test touches; null means onDraw builds
     * it again.
     */
    private Path path;
    private RectF mFrame = new RectF();
    /**
     * Inset in pixels on every side of the drawn frame: 3 with the shadow on, 0 otherwise.
     */
    private int padding = 0;
    public Boolean isDrowRect = Boolean.valueOf(false);
    private int mradius = 0;
    private Boolean mIsUsingShadow = Boolean.valueOf(false);
    private Boolean mIsUstingLongclick = Boolean.valueOf(true);
    /**
     * Keeps the timing thread looping; message 0 sets it and message 1 clears it.
     */
    private boolean keyUpDown = false;
    /**
     * Written by the timing thread and the handler without synchronization; each tick adds one
     * every 200 ms.
     */
    private int timer = 0;
    /**
     * Chooses the outline color when isDrowRect is true; message 100 sets it and setDrowRectangle
     * clears it.
     */
    private Boolean longclickEnable = Boolean.valueOf(false);
    private int index = 0;
    /**
     * Runs on the thread that created the view. Message 0 starts a press, 1 ends it, and 100 is
     * the long-click result sent by the timing thread.
     */
    private Handler clickHandler = new Handler() {
        @Override
        public void handleMessage(Message paramMessage) {
            if (paramMessage.what == 0) {
                MaskScrollImageViewTouch.this.keyUpDown = true;
                MaskScrollImageViewTouch.this.timer = 0;
                // The timing thread starts before the click listener runs, so a long click can
                // still follow this click.
                MaskScrollImageViewTouch.this.keyUpDownListener();
                if (MaskScrollImageViewTouch.this.mClickListener != null) {
                    MaskScrollImageViewTouch.this.mClickListener.CustomeClick();
                }
            } else if (paramMessage.what == 1) {
                MaskScrollImageViewTouch.this.keyUpDown = false;
                MaskScrollImageViewTouch.this.timer = 0;
                return;
            } else if (paramMessage.what == 100) {
                // The long-click listener runs only when it is set and setIsLongclick has not
                // turned it off. Then the outline switches to its long-click color.
                if (!(MaskScrollImageViewTouch.this.mLongClickListener == null || !MaskScrollImageViewTouch.this.mIsUstingLongclick.booleanValue())) {
                    MaskScrollImageViewTouch.this.mLongClickListener.CustomeLongClick(MaskScrollImageViewTouch.this.index);
                    MaskScrollImageViewTouch.this.setlongclickEnable(Boolean.valueOf(true));
                }
                MaskScrollImageViewTouch.this.timer = 0;
            }
        }
    };

    public MaskScrollImageViewTouch(Context paramContext) {
        super(paramContext);
    }

    public MaskScrollImageViewTouch(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    public void setIsLongclick(boolean paramBoolean) {
        this.mIsUstingLongclick = Boolean.valueOf(paramBoolean);
    }

    public Boolean getIsLongclick() {
        return this.mIsUstingLongclick;
    }

    public void setIndex(int paramInt) {
        this.index = paramInt;
    }

    public int getIndex() {
        return this.index;
    }

    @Override
    protected void init() {
        // The base init may run from the base constructor, so the paint is created here rather
        // than in a field initializer.
        super.init();
        setFitToScreen(true);
        this.mPaint = new Paint();
        this.mPaint.setFilterBitmap(true);
    }

    /**
     * Clearing path makes the next draw rebuild it with the new padding. The INNER blur softens
     * only the inside edge of the filled shape.
     */
    public void setIsUsingShadow(boolean paramBoolean) {
        this.path = null;
        this.mIsUsingShadow = Boolean.valueOf(paramBoolean);
        if (this.mIsUsingShadow.booleanValue()) {
            this.padding = 3;
            this.mPaint.setMaskFilter(new BlurMaskFilter(4.0f, BlurMaskFilter.Blur.INNER));
            return;
        }
        this.padding = 0;
        this.mPaint.setMaskFilter(null);
    }

    /**
     * A null drawable clears the shader and returns before the base callback runs. A non-null
     * drawable must be a CMFastBitmapDrawable or the cast throws.
     */
    @Override
    protected void onBitmapChanged(Drawable paramDrawable) {
        if (paramDrawable == null) {
            this.mBmpShader = null;
            return;
        }
        this.mBmpShader = createShader(((CMFastBitmapDrawable) paramDrawable).getBitmap());
        this.mPaint.setShader(this.mBmpShader);
        super.onBitmapChanged(paramDrawable);
    }

    private Shader createShader(Bitmap paramBitmap) {
        if (paramBitmap == null) {
            return null;
        }
        // CLAMP repeats the edge pixels when the image is panned so it no longer covers the frame.
        return new BitmapShader(paramBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
    }

    /**
     * Renders the clipped image at the requested size: it fills a rounded rect, then draws the
     * bitmap with SRC_IN so only pixels inside it stay. Any exception is logged and gives null.
     */
    @Override
    public Bitmap getDispalyImage(int paramInt1, int paramInt2) {
        float f;
        try {
            // Scale from view to output, e.g. a 300 px wide view rendered at 600 px gives f = 2.
            f = ((float) paramInt1) / getWidth();
            Bitmap localBitmap1 = Bitmap.createBitmap(paramInt1, paramInt2, Bitmap.Config.ARGB_8888);
            Canvas localCanvas = new Canvas(localBitmap1);
            Matrix localMatrix = getImageMatrix();
            // Apply the mirror state to the image matrix before rendering
            if ((this.mIsHorizontalMirror) && (this.mIsVerticalMirror)) {
                // Flipping both axes about the centre equals a 180 degree turn, so that case is
                // done as one rotation.
                localMatrix.postRotate(180.0F, getWidth() / 2, getHeight() / 2);
            } else {
                if (this.mIsHorizontalMirror) {
                    // Scaling y by -1 and then turning 180 degrees about the centre nets to a
                    // left-right flip.
                    localMatrix.postScale(1.0F, -1.0F, getWidth() / 2, getHeight() / 2);
                    localMatrix.postRotate(180.0F, getWidth() / 2, getHeight() / 2);
                }
                if (this.mIsVerticalMirror) {
                    localMatrix.postScale(1.0F, -1.0F, getWidth() / 2, getHeight() / 2);
                }
            }
            // Scaling after the mirror steps keeps the flips about the view centre, then maps view
            // pixels onto the output size.
            localMatrix.postScale(f, f);
            Bitmap localBitmap2 = ((CMFastBitmapDrawable) getDrawable()).getBitmap();
            // The padding is not scaled: with padding 3 and a 600 by 600 output the rect spans 3
            // to 597.
            RectF localRectF = new RectF(this.padding, this.padding, paramInt1 - this.padding, paramInt2 - this.padding);
            Paint localPaint = new Paint();
            localPaint.setFilterBitmap(true);
            localPaint.setAntiAlias(true);
            localCanvas.drawARGB(0, 0, 0, 0);
            localPaint.setColor(-12434878);
            Path localPath = new Path();
            // The corner radius is scaled: radius 10 with f = 2 gives corners of 20 px, matching
            // what the view shows.
            localPath.addRoundRect(localRectF, (int) (f * this.mradius), (int) (f * this.mradius), Path.Direction.CW);
            localCanvas.drawPath(localPath, localPaint);
            // SRC_IN keeps bitmap pixels only where the rounded rect was painted, leaving the
            // corners transparent.
            localPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            localCanvas.drawBitmap(localBitmap2, localMatrix, localPaint);
            // Undo the scaling and mirroring so the shared image matrix is restored
            localMatrix.postScale(1.0F / f, 1.0F / f);
            if ((this.mIsHorizontalMirror) && (this.mIsVerticalMirror)) {
                localMatrix.postRotate(-180.0F, getWidth() / 2, getHeight() / 2);
            } else {
                if (this.mIsHorizontalMirror) {
                    localMatrix.postScale(-1.0F, 1.0F, getWidth() / 2, getHeight() / 2);
                }
                if (this.mIsVerticalMirror) {
                    localMatrix.postScale(-1.0F, 1.0F, getWidth() / 2, getHeight() / 2);
                    localMatrix.postRotate(-180.0F, getWidth() / 2, getHeight() / 2);
                }
            }
            return localBitmap1;
        } catch (Exception e2) {
            Log.e("aaa", e2.getMessage() + e2.getStackTrace().toString());
            return null;
        }
    }

    /**
     * Unlike changeRadius, this does not redraw; the new radius shows on the next draw.
     */
    public void setRadius(int paramInt) {
        this.path = null;
        this.mradius = paramInt;
    }

    public void changeRadius(int paramInt) {
        this.path = null;
        this.mradius = paramInt;
        invalidate();
    }

    public Bitmap getMask() {
        return this.mMask;
    }

    /**
     * Turning the outline on or off also resets it to its normal color.
     */
    public void setDrowRectangle(Boolean paramBoolean) {
        this.isDrowRect = paramBoolean;
        setlongclickEnable(Boolean.valueOf(false));
        invalidate();
    }

    public void setlongclickEnable(Boolean paramBoolean) {
        this.longclickEnable = paramBoolean;
        invalidate();
    }

    /**
     * Only the reference changes; the mask is stored and returned by getMask but not used for
     * drawing here.
     */
    public void setMask(Bitmap paramBitmap) {
        if ((this.mMask != null) && (!this.mMask.isRecycled())) {
            this.mMask = null;
        }
        this.mMask = paramBitmap;
    }

    /**
     * While keyUpDown stays true, a background thread adds one tick every 200 ms. Once timer
     * passes 2 (about 600 ms) with a long-click listener set, it sends message 100 once and ends.
     * The returned value is read right after the thread starts, when the handler has just set
     * timer to 0.
     */
    private int keyUpDownListener() {
        // The thread runs until keyUpDown turns false or a long click is sent. Each pass sleeps
        // first, so the first check happens 200 ms after the press.
        new Thread() {
            public void run() {
                while (MaskScrollImageViewTouch.this.keyUpDown) {
                    try {
                        sleep(200);
                        MaskScrollImageViewTouch.this.timer = (MaskScrollImageViewTouch.this.timer + 1);
                        Log.d("info", "timing:timer=" + MaskScrollImageViewTouch.this.timer + "  currentEvent" + MaskScrollImageViewTouch.this.currentEvent);
                        if ((MaskScrollImageViewTouch.this.currentEvent != 0) && (MaskScrollImageViewTouch.this.isMoved)) {
                            continue;
                        } else if ((MaskScrollImageViewTouch.this.timer > 2) && (MaskScrollImageViewTouch.this.mLongClickListener != null)) {
                            MaskScrollImageViewTouch.this.clickHandler.sendEmptyMessage(100);
                            MaskScrollImageViewTouch.this.isMoved = false;
                            break;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
        return this.timer;
    }

    /**
     * Until the first draw builds path, every touch goes to the base view. After that, only
     * touches inside the rounded shape reach it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent paramMotionEvent) {
        if (this.path != null) {
            RectF localRectF = new RectF();
            this.path.computeBounds(localRectF, true);
            Region localRegion = new Region();
            // The clip region is the path's bounds, so the region covers exactly the filled
            // outline, including its rounded corners.
            localRegion.setPath(this.path, new Region((int) localRectF.left, (int) localRectF.top, (int) localRectF.right, (int) localRectF.bottom));
            if (!localRegion.contains((int) paramMotionEvent.getX(), (int) paramMotionEvent.getY())) {
                getDispalyImage(getWidth(), getHeight());
                OnMoveListener localOnMoveListener = this.mMoveListener;
                // Returning false leaves the gesture unhandled, so the base view does not pan or
                // zoom for it.
                return false;
            }
        }
        return super.onTouchEvent(paramMotionEvent);
    }

    @Override
    protected void onLayout(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
        super.onLayout(paramBoolean, paramInt1, paramInt2, paramInt3, paramInt4);
        float f3 = paramInt3 - paramInt1;
        float f4 = paramInt4 - paramInt2;
        // onDraw overwrites this with the padded frame before every draw, and rebuilds the path
        // for the new size.
        this.mFrame.set(0.0F, 0.0F, f3, f4);
        if (paramBoolean) {
            this.path = null;
        }
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas paramCanvas) {
        // The frame follows the current padding on each draw. The path is built only when it is
        // null, and setRadius, changeRadius, ResetImageView, setIsUsingShadow and a layout change
        // clear it.
        this.mFrame.set(this.padding, this.padding, getWidth() - this.padding, getHeight() - this.padding);
        if (this.mBmpShader != null) {
            // Copying leaves the base view matrix unchanged. Only the shader's local matrix takes
            // the mirror flips.
            Matrix localMatrix1 = new Matrix(getImageViewMatrix());
            if (this.mIsHorizontalMirror) {
                localMatrix1.postScale(1.0F, -1.0F, getWidth() / 2, getHeight() / 2);
                localMatrix1.postRotate(180.0F, getWidth() / 2, getHeight() / 2);
            }
            if (this.mIsVerticalMirror) {
                localMatrix1.postScale(1.0F, -1.0F, getWidth() / 2, getHeight() / 2);
            }
            this.mBmpShader.setLocalMatrix(localMatrix1);
        }
        if (this.path == null) {
            this.path = new Path();
            this.path.addRoundRect(this.mFrame, this.mradius, this.mradius, Path.Direction.CW);
        }
        this.mPaint.setAntiAlias(true);
        // The shader paint fills only the path, which is what clips the image to the rounded
        // frame.
        paramCanvas.drawPath(this.path, this.mPaint);
        if (this.isDrowRect.booleanValue()) {
            Path localPath = new Path();
            RectF localRectF = new RectF();
            // The outline sits 3 px inside the frame's size and uses the same corner radius as the
            // image.
            localRectF.set(3.0F, 3.0F, this.mFrame.width() - 3.0F, this.mFrame.height() - 3.0F);
            localPath.addRoundRect(localRectF, this.mradius, this.mradius, Path.Direction.CW);
            localPath.close();
            Paint localPaint = new Paint(1);
            localPaint.setStyle(Paint.Style.STROKE);
            localPaint.setStrokeWidth(2.0F);
            if (this.longclickEnable.booleanValue()) {
                localPaint.setColor(-65536);
            } else {
                localPaint.setColor(-16711936);
            }
            paramCanvas.drawPath(localPath, localPaint);
        }
        // A full-size bitmap is allocated on every draw so the move listener always gets the
        // current rendered image.
        Bitmap localBitmap = getDispalyImage(getWidth(), getHeight());
        if ((this.mMoveListener != null) && (localBitmap != null)) {
            this.mMoveListener.onMove(localBitmap);
        }
        if (this.mBmpShader != null) {
            Matrix localMatrix2 = new Matrix(getImageViewMatrix());
            if (this.mIsHorizontalMirror) {
                localMatrix2.postScale(-1.0F, 1.0F, getWidth() / 2, getHeight() / 2);
                localMatrix2.postRotate(-180.0F, getWidth() / 2, getHeight() / 2);
            }
            if (this.mIsVerticalMirror) {
                localMatrix2.postScale(-1.0F, 1.0F, getWidth() / 2, getHeight() / 2);
            }
        }
    }

    /**
     * Uses the same SRC_IN masking as getDispalyImage on a bitmap of the same size. For example, a
     * 100 by 80 bitmap with radius 10 keeps its pixels except where the four 10 px corners are
     * cut.
     */
    public static Bitmap toRoundCorner(Bitmap paramBitmap, int paramInt) {
        Bitmap localBitmap = Bitmap.createBitmap(paramBitmap.getWidth(), paramBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas localCanvas = new Canvas(localBitmap);
        Paint localPaint = new Paint();
        Rect localRect = new Rect(0, 0, paramBitmap.getWidth(), paramBitmap.getHeight());
        RectF localRectF = new RectF(localRect);
        float f = paramInt;
        localPaint.setAntiAlias(true);
        localCanvas.drawARGB(0, 0, 0, 0);
        localPaint.setColor(-12434878);
        localCanvas.drawRoundRect(localRectF, f, f, localPaint);
        localPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        localCanvas.drawBitmap(paramBitmap, localRect, localRect, localPaint);
        return localBitmap;
    }

    /**
     * Replaces the paint, which drops the old shader and blur filter, and resets radius, padding,
     * mirrors and the outline. The shader is set again only when the base reset or a new drawable
     * calls onBitmapChanged.
     */
    @Override
    public void ResetImageView() {
        super.ResetImageView();
        this.mFrame = new RectF();
        this.padding = 0;
        this.mPaint = null;
        this.mMask = null;
        this.mBmpShader = null;
        this.path = null;
        this.isDrowRect = Boolean.valueOf(false);
        this.mradius = 0;
        this.mIsUsingShadow = Boolean.valueOf(false);
        // Calls the base init directly and then repeats this class's init steps, so the new paint
        // is created only once.
        super.init();
        setFitToScreen(true);
        this.mPaint = new Paint();
        this.mPaint.setFilterBitmap(true);
        this.mIsHorizontalMirror = false;
        this.mIsVerticalMirror = false;
    }

    public void setCustomeLongClickListener(OnCustomeLongClickListener paramListener) {
        this.mLongClickListener = paramListener;
    }

    public void PostTranslate(float x, float y) {
        // Moves the image by x and y pixels through the base panBy.
        panBy(x, y);
    }

    /**
     * Zooms relative to the current scale, e.g. scale 1.5 with z = 2 zooms to 3.0.
     */
    public void Zoom(float z) {
        zoomTo(getScale() * z);
    }
}
