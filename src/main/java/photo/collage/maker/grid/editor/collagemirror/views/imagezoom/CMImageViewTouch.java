/*
 * Two detectors, built in init while the base constructor runs, turn touches into changes of the
 * user matrix that CMImageViewTouchBase keeps and re-centres after each change. onTouchEvent feeds
 * the scale detector first and the gesture detector only when no pinch is under way.
 * getDispalyImage redraws the current view of the bitmap at another size.
 */
package photo.collage.maker.grid.editor.collagemirror.views.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import photo.collage.maker.grid.editor.collagemirror.views.imagezoom.graphics.CMFastBitmapDrawable;

/**
 * Zoom view with gestures: pinch zooms, a drag pans, a double tap toggles 1x/2x and a single tap
 * is reported to the listener. Serves the mirror screen (MaskScrollImageViewTouch) and, through
 * CMShapeViewTouch, the collage cells.
 */
public class CMImageViewTouch extends CMImageViewTouchBase {

    public interface OnImageViewTouchSingleTapListener {
        void onSingleTapConfirmed();
    }

    // Assigned in init(), which runs in the super constructor: no initialisers here.
    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleDetector;
    private boolean mDoubleTapDisabled;
    private OnImageViewTouchSingleTapListener mSingleTapListener;

    public CMImageViewTouch(Context context) {
        super(context);
    }

    public CMImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        super.init();
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mSingleTapListener != null) {
                    mSingleTapListener.onSingleTapConfirmed();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!mDoubleTapDisabled) {
                    // Above 1.5x the view goes back to 1x, otherwise to 2x, animated over 200 ms;
                    // the base class still clamps the target to the zoom limits.
                    zoomTo(getScale() > 1.5f ? 1 : 2, 200f);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The detector's distances are the previous position minus the new one, so they
                // are negated to make the image follow the finger.
                panBy(-distanceX, -distanceY);
                return true;
            }
        });
        mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Each event multiplies the current zoom by the step since the last event: at 1.2x
                // a factor of 1.1 asks for 1.32x, about the fingers' midpoint.
                zoomTo(getScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        // Gating the gesture detector keeps a two-finger pinch from also panning or counting as
        // taps.
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        return true;
    }

    public void setSingleTapListener(OnImageViewTouchSingleTapListener listener) {
        mSingleTapListener = listener;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        // Stored inverted, so the field's default false leaves double tap on.
        mDoubleTapDisabled = !enabled;
    }

    /** What the view shows, rendered at width x height (the mirror's export). */
    public Bitmap getDispalyImage(int width, int height) {
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Drawable d = getDrawable();
        if (d instanceof CMFastBitmapDrawable && getWidth() > 0 && getHeight() > 0) {
            Bitmap bitmap = ((CMFastBitmapDrawable) d).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                Matrix matrix = getImageViewMatrix();
                // Scaling after the view matrix stretches view coordinates onto the output: a
                // 400x300 view exported at 800x600 draws twice as large. Another drawable kind, or
                // a view not yet laid out, leaves the output transparent.
                matrix.postScale((float) width / getWidth(), (float) height / getHeight());
                new Canvas(out).drawBitmap(bitmap, matrix, null);
            }
        }
        return out;
    }

    /** Drops zoom, pan and mirroring; the bitmap stays. */
    public void ResetImageView() {
        mIsHorizontalMirror = false;
        mIsVerticalMirror = false;
        // Only the user matrix is cleared; the base matrix still places the bitmap by the display
        // type.
        resetDisplayMatrix();
    }

    public void unUsed() {
    }
}
