/*
 * Shows one bitmap in an image view, fitted and centered on the first draw, then lets a two-finger
 * gesture pan and zoom it. onDraw lazily builds baseMatrix from the view and bitmap sizes and
 * copies it into initMatrix as the untouched fit. It draws with baseMatrix while isDiy is true and
 * with initMatrix otherwise. onTouchEvent keeps the previous two-finger midpoint and spacing
 * between move events, posts their changes onto baseMatrix, and clears them when a finger lifts.
 * Nothing is drawn until setImageBitmap has supplied a bitmap.
 */
package photo.collage.maker.grid.editor.collagemirror.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import photo.collage.maker.grid.editor.collagemirror.other.unused.CMUnused;

public class CMBaseMatrixImageView extends AppCompatImageView implements CMUnused {

    private Matrix baseMatrix;
    private final float[] defaultMatrix = new float[9];
    private final Matrix initMatrix = new Matrix();
    private Boolean isDiy = true;

    /**
     * Bitmap-space corners (0,0) and (width,height), filled by setImageBitmap and mapped into
     * newmaxPoints on each draw.
     */
    private final float[] maxPoints = new float[4];
    private final Paint mpaint = new Paint();

    public CMBaseMatrixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mbitmap != null) {
            if (baseMatrix == null) {
                baseMatrix = new Matrix();
                // Integer halves center the bitmap, then the scale about the view center keeps it
                // centered: view 1000x800, bitmap 500x400 gives translate (250,200), scale
                // min(2,2)*0.9=1.8, so it covers 900x720.
                baseMatrix.postTranslate(getWidth() / 2 - mbitmap.getWidth() / 2,
                        getHeight() / 2 - mbitmap.getHeight() / 2);
                float scaleX = (float) getWidth() / (float) mbitmap.getWidth();
                float scaleY = (float) getHeight() / (float) mbitmap.getHeight();
                float scale = scaleX > scaleY ? scaleY : scaleX;
                scale = scale * 0.9F;
                baseMatrix.postScale(scale, scale,
                        getWidth() / 2, getHeight() / 2);
                // initMatrix keeps this first fit, so turning isDiy off shows the original
                // placement regardless of later gestures.
                initMatrix.set(baseMatrix);
            }
            if (isDiy) {
                if (mbitmap != null && !mbitmap.isRecycled()) {
                    // newmaxPoints gets the on-screen corners of the drawn bitmap; it is only
                    // refreshed while isDiy is true.
                    baseMatrix.mapPoints(newmaxPoints, maxPoints);
                    canvas.drawBitmap(mbitmap, baseMatrix, mpaint);
                }
            } else {
                if (mbitmap != null && !mbitmap.isRecycled()) {
                    canvas.drawBitmap(mbitmap, initMatrix, mpaint);
                }
            }
            canvas.concat(baseMatrix);
            canvas.save();
        }
    }

    public float[] getNewmaxPoints() {
        return newmaxPoints;
    }

    private final float[] newmaxPoints = new float[4];

    public Matrix getBaseMatrix() {
        return baseMatrix;
    }

    /**
     * While false, two-finger moves are not applied and the fixed initMatrix is drawn.
     */
    public void setIsDiy(Boolean isDiy) {
        this.isDiy = isDiy;
        invalidate();
    }

    private Bitmap mbitmap;

    @Override
    public void setImageBitmap(Bitmap bm) {
        // A null bitmap is ignored and the previous one stays; baseMatrix is not rebuilt, so a
        // later bitmap keeps the fit computed for the first.
        if (bm != null) {
            mbitmap = bm;
            maxPoints[0] = 0;
            maxPoints[1] = 0;
            maxPoints[2] = bm.getWidth();
            maxPoints[3] = bm.getHeight();
            this.invalidate();
        }
    }

    public Bitmap getMbitmap() {
        return mbitmap;
    }

    private PointF mOldCenter;

    private PointF mCenter;

    private float oldDist = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_MASK strips the pointer index so pointer-up events match ACTION_POINTER_UP.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                PointF point = new PointF(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                PointF sencond = new PointF(event.getX(), event.getY());
                // One finger, three or more, or a disabled view all fall through to
                // actionup_clear, so a later two-finger move starts fresh.
                if (event.getPointerCount() == 1) {
                    // single-finger moves do nothing
                } else if (event.getPointerCount() == 2) {
                    if (isDiy && baseMatrix != null) {
                        getDoubleCenter(event);

                        // The first move after a reset only records the midpoint; later moves
                        // translate by its change, e.g. (100,100) to (110,95) moves by (10,-5).
                        if (mOldCenter != null) {
                            postTranslate(mCenter.x - mOldCenter.x, mCenter.y - mOldCenter.y);
                        }
                        mOldCenter = mCenter;

                        float newDist = getDoubleSpacing(event);
                        // Scale is the spacing ratio about the current midpoint: spacing 200 then
                        // 220 scales by 1.1.
                        if (oldDist != 0) {
                            float value = newDist / oldDist;
                            postScale(value);
                        }
                        oldDist = newDist;
                        break;
                    }
                }

                actionup_clear();
                break;

            case MotionEvent.ACTION_UP:
                actionup_clear();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                actionup_clear();
                break;
        }
        // Always consuming the event keeps the following move and up events coming to this view.
        return true;
    }

    /**
     * Clearing the stored midpoint and spacing keeps the next gesture from jumping by the distance
     * between gestures.
     */
    private void actionup_clear() {
        mOldCenter = null;
        oldDist = 0;
    }


    private void postScale(float value) {
        baseMatrix.postScale(value, value, mCenter.x, mCenter.y);
        invalidate();
    }

    private void postTranslate(float dx, float dy) {
        if (dx != 0 || dy != 0) {
            baseMatrix.postTranslate(dx, dy);
            invalidate();
        }
    }

    /**
     * Midpoint of the first two pointers; any other pointer count leaves mCenter null.
     */
    private void getDoubleCenter(MotionEvent event) {
        if (event.getPointerCount() == 2) {
            float x = (event.getX(0) + event.getX(1)) / 2;
            float y = (event.getY(0) + event.getY(1)) / 2;
            mCenter = new PointF(x, y);
        } else {
            mCenter = null;
        }
    }

    private float getDoubleSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Feeds an event received elsewhere through this view's own gesture handling.
     */
    public void setOnTouchEvent(MotionEvent event, CM_CutoutView cutoutView) {
        this.onTouchEvent(event);
    }

    @Override
    public void unUsed() {

    }
}
