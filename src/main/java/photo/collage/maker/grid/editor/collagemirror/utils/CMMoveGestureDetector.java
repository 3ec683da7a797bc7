package photo.collage.maker.grid.editor.collagemirror.utils;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Pan detector in the shape of the BSD "android-gesture-detectors" MoveGestureDetector: reports
 * how far the focus (mean of all fingers) moved since the last accepted move. A move across a
 * change in finger count reports no movement, so a finger landing or lifting does not jump.
 */
public class CMMoveGestureDetector {
    private final OnMoveGestureListener listener;
    private final PointF focusDelta = new PointF();
    private MotionEvent prevEvent;
    private boolean inProgress;

    public CMMoveGestureDetector(Context context, OnMoveGestureListener listener) {
        this.listener = listener;
    }

    /**
     * Always true: the panel applies its pan on every event it sees.
     */
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                reset();
                prevEvent = MotionEvent.obtain(event);
                inProgress = listener.onMoveBegin(this);
                break;
            case MotionEvent.ACTION_MOVE:
                if (inProgress) {
                    updateStateByEvent(event);
                    // Only an accepted move or a change in finger count becomes the new reference,
                    // so small ones add up.
                    if (listener.onMove(this) || prevEvent.getPointerCount() != event.getPointerCount()) {
                        prevEvent.recycle();
                        prevEvent = MotionEvent.obtain(event);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (inProgress) {
                    listener.onMoveEnd(this);
                }
                reset();
                break;
            default:
                break;
        }
        return true;
    }

    protected void updateStateByEvent(MotionEvent curr) {
        if (prevEvent == null || prevEvent.getPointerCount() != curr.getPointerCount()) {
            focusDelta.set(0, 0);
            return;
        }
        PointF prev = focus(prevEvent);
        PointF now = focus(curr);
        focusDelta.set(now.x - prev.x, now.y - prev.y);
    }

    public PointF getFocusDelta() {
        return focusDelta;
    }

    private static PointF focus(MotionEvent e) {
        float x = 0;
        float y = 0;
        int n = e.getPointerCount();
        for (int i = 0; i < n; i++) {
            x += e.getX(i);
            y += e.getY(i);
        }
        return new PointF(x / n, y / n);
    }

    private void reset() {
        if (prevEvent != null) {
            prevEvent.recycle();
            prevEvent = null;
        }
        focusDelta.set(0, 0);
        inProgress = false;
    }

    public interface OnMoveGestureListener {
        boolean onMove(CMMoveGestureDetector detector);

        boolean onMoveBegin(CMMoveGestureDetector detector);

        void onMoveEnd(CMMoveGestureDetector detector);
    }

    public static class SimpleOnMoveGestureListener implements OnMoveGestureListener {
        @Override
        public boolean onMove(CMMoveGestureDetector detector) {
            return false;
        }

        @Override
        public boolean onMoveBegin(CMMoveGestureDetector detector) {
            return true;
        }

        @Override
        public void onMoveEnd(CMMoveGestureDetector detector) {
        }
    }
}
