/*
 * Shows a drawable through a matrix built from two parts: base fits and centres the image in the
 * view, recomputed on a new drawable or size, and zoom holds the pinch scale and drag offset.
 * Pinch and scroll gestures change zoom, then apply composes base and zoom into shown, shifts zoom
 * so the image edges leave no avoidable gap, and sets the result as the image matrix.
 */
package photo.collage.maker.grid.editor.collagemirror.views.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Saved-photo preview: fit-centred, pinch to zoom (1x to 4x), drag while zoomed, double tap to
 * reset. Any drawable works (Glide sets one), so the matrix is kept here, not in the drawable.
 */
public class CMZoomImageView extends ImageView {
    private static final float MAX_ZOOM = 4f;
    private final Matrix base = new Matrix();
    private final Matrix zoom = new Matrix();
    private final Matrix shown = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public CMZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // Bounds this step so the total scale stays between 1x and 4x: at 3x the factor is
                // limited to 1/3 through 4/3.
                float s = Math.max(1f / zoomLevel(), Math.min(MAX_ZOOM / zoomLevel(), d.getScaleFactor()));
                zoom.postScale(s, s, d.getFocusX(), d.getFocusY());
                apply();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Scroll distances are the finger travel reversed, so negating them moves the
                // image with the finger.
                zoom.postTranslate(-dx, -dy);
                apply();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoom.reset();
                apply();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (zoom != null) { // null while ImageView's constructor applies android:src
            // A new drawable starts unzoomed.
            zoom.reset();
            fit();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Touches are consumed only while an image is shown.
        return getDrawable() != null;
    }

    private float zoomLevel() {
        // zoom holds only uniform scales and translations, so the mapped length of a unit radius
        // is its scale factor.
        return zoom.mapRadius(1f);
    }

    private void fit() {
        Drawable d = getDrawable();
        // Width 0 means the view is not laid out yet; onSizeChanged fits again once it is.
        if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0) {
            return;
        }
        base.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        apply();
    }

    /** Keeps the image covering the view where it can (centred where it is smaller). */
    private void apply() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        shown.set(base);
        // postConcat applies zoom after base, so zoom works in view pixels.
        shown.postConcat(zoom);
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        shown.mapRect(r);
        // When wider than the view, a gap is closed: in a 1000 px view, an image spanning 100 to
        // 1600 shifts by -100, one spanning -700 to 800 shifts by 200; a narrower image is
        // centred.
        float dx = r.width() <= getWidth() ? (getWidth() - r.width()) / 2 - r.left
                : Math.max(getWidth() - r.right, Math.min(-r.left, 0));
        float dy = r.height() <= getHeight() ? (getHeight() - r.height()) / 2 - r.top
                : Math.max(getHeight() - r.bottom, Math.min(-r.top, 0));
        // The correction also goes into zoom, so the next gesture starts from the corrected
        // position.
        zoom.postTranslate(dx, dy);
        shown.postTranslate(dx, dy);
        setImageMatrix(shown);
    }
}
