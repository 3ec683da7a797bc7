package photo.collage.maker.grid.editor.collagemirror.views.imagezoom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import photo.collage.maker.grid.editor.collagemirror.views.imagezoom.easing.CMCubic;
import photo.collage.maker.grid.editor.collagemirror.views.imagezoom.easing.CMEasing;
import photo.collage.maker.grid.editor.collagemirror.views.imagezoom.graphics.CMFastBitmapDrawable;

/**
 * Matrix-driven image view. The base matrix places the bitmap in the view; the supp matrix holds
 * the user's zoom, pan, flips and turns on top of it, so it can be carried from one view to
 * another (getDisplayMatrix). Both call forms of the tree are offered: the collage cells'
 * setImageBitmap(bitmap, matrix, minZoom, maxZoom) and the mirror's
 * setImageBitmap(bitmap, reset, matrix, maxZoom).
 */
@SuppressLint("AppCompatCustomView")
public class CMImageViewTouchBase extends ImageView {

    public enum DisplayType {
        /** The bitmap covers the whole view; what overflows is cropped. */
        NONE,
        /** The whole bitmap fits inside the view. */
        FIT_TO_SCREEN
    }

    protected final Matrix mBaseMatrix = new Matrix();
    protected final Matrix mSuppMatrix = new Matrix();
    protected RectF mScrollRect = new RectF();
    protected boolean mIsHorizontalMirror;
    protected boolean mIsVerticalMirror;
    /** Set by the collage screen while it swaps images in; nothing here reads it. */
    public boolean isAutoChange;
    private final CMEasing mEasing = new CMCubic();
    private DisplayType mDisplayType = DisplayType.NONE;
    private float mMinZoom = 1, mMaxZoom = 4;

    public CMImageViewTouchBase(Context context) {
        this(context, null);
    }

    public CMImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Runs inside the constructor, so subclass fields set here must have no initialiser (it
     * would overwrite them afterwards).
     */
    protected void init() {
        setScaleType(ScaleType.MATRIX);
    }

    /** Called whenever the shown drawable changes (null included). */
    protected void onBitmapChanged(Drawable drawable) {
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap, null, 1, 4);
    }

    /**
     * matrix (may be null) becomes the user matrix; the zoom is then kept in minZoom..maxZoom. A
     * null bitmap keeps the user matrix: callers clear the picture, then hand getDisplayMatrix()
     * to the next one.
     */
    public void setImageBitmap(Bitmap bitmap, Matrix matrix, float minZoom, float maxZoom) {
        mMinZoom = minZoom;
        mMaxZoom = maxZoom;
        if (bitmap != null) {
            mSuppMatrix.reset();
            if (matrix != null) {
                mSuppMatrix.set(matrix);
            }
        }
        setImageBitmapWithStatKeep(bitmap);
    }

    /** Mirror form: reset drops the current zoom and pan unless a matrix is given. */
    public void setImageBitmap(Bitmap bitmap, boolean reset, Matrix matrix, float maxZoom) {
        setImageBitmap(bitmap, reset || matrix != null ? matrix : getDisplayMatrix(), 1, maxZoom);
    }

    /** Swaps the bitmap but keeps the current zoom and pan. */
    public void setImageBitmapWithStatKeep(Bitmap bitmap) {
        Drawable drawable = bitmap == null ? null : new CMFastBitmapDrawable(bitmap);
        super.setImageDrawable(drawable);
        updateBaseMatrix();
        onBitmapChanged(drawable);
    }

    public void setDisplayType(DisplayType type) {
        mDisplayType = type;
        updateBaseMatrix();
    }

    /**
     * Old API, only the mirror's: its mirrored copies and saved picture are cut from the whole
     * pane, so the photo covers the pane (a fitted one would leave grey bands in them).
     */
    public void setFitToScreen(boolean fit) {
        setDisplayType(DisplayType.NONE);
    }

    public void setIsHorizontalMirror(boolean mirror) {
        mIsHorizontalMirror = mirror;
        invalidate();
    }

    public void setIsVerticalMirror(boolean mirror) {
        mIsVerticalMirror = mirror;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A bitmap set before the first layout, or a cell resized by a divider, is placed anew;
        // the user matrix is kept.
        if (changed) {
            updateBaseMatrix();
            center();
        }
    }

    private void updateBaseMatrix() {
        Drawable d = getDrawable();
        mBaseMatrix.reset();
        float w = getWidth(), h = getHeight();
        if (d != null && w > 0 && h > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            float dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
            float scale = mDisplayType == DisplayType.FIT_TO_SCREEN
                    ? Math.min(w / dw, h / dh) : Math.max(w / dw, h / dh);
            mBaseMatrix.setScale(scale, scale);
            mBaseMatrix.postTranslate((w - dw * scale) / 2f, (h - dh * scale) / 2f);
        }
        setImageMatrix(getImageViewMatrix());
    }

    /** Base times user matrix: where the bitmap is drawn in the view. A fresh copy. */
    public Matrix getImageViewMatrix() {
        Matrix matrix = new Matrix(mBaseMatrix);
        matrix.postConcat(mSuppMatrix);
        return matrix;
    }

    /** A copy of the user matrix (zoom, pan, flips, turns). */
    public Matrix getDisplayMatrix() {
        return new Matrix(mSuppMatrix);
    }

    public void resetDisplayMatrix() {
        mSuppMatrix.reset();
        setImageMatrix(getImageViewMatrix());
    }

    /** The bitmap's bounds in view coordinates, or null without a bitmap. */
    public RectF getBitmapRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getImageViewMatrix().mapRect(rect);
        return rect;
    }

    /** User zoom; positive after flips and turns too. */
    public float getScale() {
        float[] v = new float[9];
        mSuppMatrix.getValues(v);
        return (float) Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]);
    }

    public void zoomTo(float scale) {
        zoomTo(scale, getWidth() / 2f, getHeight() / 2f);
    }

    /** Zooms about (centerX, centerY), kept within the zoom limits. */
    protected void zoomTo(float scale, float centerX, float centerY) {
        scale = Math.max(mMinZoom, Math.min(mMaxZoom, scale));
        float old = getScale();
        if (old > 0) {
            mSuppMatrix.postScale(scale / old, scale / old, centerX, centerY);
        }
        center();
    }

    /** Animated zoom with a cubic ease-out. */
    public void zoomTo(final float scale, final float durationMs) {
        final float from = getScale();
        final long start = System.currentTimeMillis();
        post(new Runnable() {
            @Override
            public void run() {
                float t = Math.min(durationMs, System.currentTimeMillis() - start);
                zoomTo((float) mEasing.easeOut(t, from, scale - from, durationMs));
                if (t < durationMs) {
                    post(this);
                }
            }
        });
    }

    /** Moves the image; center() then keeps it over the view. */
    protected void panBy(double dx, double dy) {
        mSuppMatrix.postTranslate((float) dx, (float) dy);
        center();
    }

    /** Float form (View.scrollBy takes ints and scrolls the view, not the image). */
    public void scrollBy(float x, float y) {
        panBy(x, y);
    }

    public void postTranslate(float dx, float dy) {
        mSuppMatrix.postTranslate(dx, dy);
        setImageMatrix(getImageViewMatrix());
    }

    /** Scales about the view centre; (-1, 1) and (1, -1) flip. */
    public void postScale(float sx, float sy) {
        mSuppMatrix.postScale(sx, sy, getWidth() / 2f, getHeight() / 2f);
        setImageMatrix(getImageViewMatrix());
    }

    /** Turns the image 90 degrees clockwise about the view centre. */
    public void rotation() {
        mSuppMatrix.postRotate(90, getWidth() / 2f, getHeight() / 2f);
        center();
    }

    /** Pulls the image back so it leaves no gap where it is big enough, or centres it. */
    protected void center() {
        RectF rect = getBitmapRect();
        if (rect != null && getWidth() > 0) {
            mSuppMatrix.postTranslate(offset(rect.left, rect.right, getWidth()),
                    offset(rect.top, rect.bottom, getHeight()));
        }
        setImageMatrix(getImageViewMatrix());
    }

    private static float offset(float low, float high, float size) {
        if (high - low < size) {
            return (size - (high - low)) / 2f - low;
        }
        if (low > 0) {
            return -low;
        }
        return high < size ? size - high : 0;
    }
}
