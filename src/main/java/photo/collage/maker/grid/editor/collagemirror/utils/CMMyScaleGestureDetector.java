package photo.collage.maker.grid.editor.collagemirror.utils;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Pinch detector with the listener shape of android.view.ScaleGestureDetector. A gesture runs
 * while at least two fingers are down; the factor is the distance between the first two fingers
 * over that distance at the last accepted scale. Unlike the platform detector it has no minimum
 * span or slop, so it starts with the second finger.
 */
public class CMMyScaleGestureDetector {
    private final OnScaleGestureListener listener;
    private boolean inProgress;
    private float prevSpan;
    private float currSpan;

    public CMMyScaleGestureDetector(Context context, OnScaleGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (inProgress && (action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL)) {
            inProgress = false;
            listener.onScaleEnd(this);
        } else if (!inProgress && event.getPointerCount() >= 2 && action != MotionEvent.ACTION_POINTER_UP) {
            prevSpan = span(event);
            currSpan = prevSpan;
            inProgress = listener.onScaleBegin(this);
        } else if (inProgress && action == MotionEvent.ACTION_MOVE) {
            currSpan = span(event);
            if (listener.onScale(this)) {
                prevSpan = currSpan;
            }
        }
        return true;
    }

    public float getScaleFactor() {
        return prevSpan > 0 ? currSpan / prevSpan : 1f;
    }

    private static float span(MotionEvent e) {
        return (float) Math.hypot(e.getX(1) - e.getX(0), e.getY(1) - e.getY(0));
    }

    public interface OnScaleGestureListener {
        boolean onScale(CMMyScaleGestureDetector detector);

        boolean onScaleBegin(CMMyScaleGestureDetector detector);

        void onScaleEnd(CMMyScaleGestureDetector detector);
    }

    public static class SimpleOnScaleGestureListener implements OnScaleGestureListener {
        @Override
        public boolean onScale(CMMyScaleGestureDetector detector) {
            return false;
        }

        @Override
        public boolean onScaleBegin(CMMyScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(CMMyScaleGestureDetector detector) {
        }
    }
}
