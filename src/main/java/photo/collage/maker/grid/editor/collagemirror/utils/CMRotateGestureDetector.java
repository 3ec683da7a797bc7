package photo.collage.maker.grid.editor.collagemirror.utils;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Two-finger rotate detector in the shape of the BSD "android-gesture-detectors"
 * RotateGestureDetector. A gesture runs while at least two fingers are down; the delta is the
 * turn of the line through the first two fingers since the last accepted rotate.
 */
public class CMRotateGestureDetector {
    private final OnRotateGestureListener listener;
    private boolean inProgress;
    private float prevAngle;
    private float currAngle;

    public CMRotateGestureDetector(Context context, OnRotateGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (inProgress && (action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL)) {
            inProgress = false;
            listener.onRotateEnd(this);
        } else if (!inProgress && event.getPointerCount() >= 2 && action != MotionEvent.ACTION_POINTER_UP) {
            prevAngle = angle(event);
            currAngle = prevAngle;
            inProgress = listener.onRotateBegin(this);
        } else if (inProgress && action == MotionEvent.ACTION_MOVE) {
            currAngle = angle(event);
            if (listener.onRotate(this)) {
                prevAngle = currAngle;
            }
        }
        return true;
    }

    /**
     * Degrees, positive when the fingers turn anticlockwise on screen; kept within -180..180 so
     * crossing the atan2 seam does not jump a full turn.
     */
    public float getRotationDegreesDelta() {
        double d = Math.toDegrees(prevAngle - currAngle);
        return (float) (d - 360 * Math.floor((d + 180) / 360));
    }

    private static float angle(MotionEvent e) {
        return (float) Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0));
    }

    public interface OnRotateGestureListener {
        boolean onRotate(CMRotateGestureDetector detector);

        boolean onRotateBegin(CMRotateGestureDetector detector);

        void onRotateEnd(CMRotateGestureDetector detector);
    }

    public static class SimpleOnRotateGestureListener implements OnRotateGestureListener {
        @Override
        public boolean onRotate(CMRotateGestureDetector detector) {
            return false;
        }

        @Override
        public boolean onRotateBegin(CMRotateGestureDetector detector) {
            return true;
        }

        @Override
        public void onRotateEnd(CMRotateGestureDetector detector) {
        }
    }
}
