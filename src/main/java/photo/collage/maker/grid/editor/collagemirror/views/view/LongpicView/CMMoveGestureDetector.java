package photo.collage.maker.grid.editor.collagemirror.views.view.LongpicView;

import android.content.Context;
import android.view.MotionEvent;

/**
 * One-finger drag detector of the long-picture viewer: reports how far the first finger moved
 * since the previous event. When a second finger lands or one lifts, the next move only takes a
 * new reference, so the scroll does not jump to another finger.
 */
public class CMMoveGestureDetector {
    private final SimpleMoveGestureDetector listener;
    private float lastX;
    private float lastY;
    private float moveX;
    private float moveY;
    private boolean reseed = true;

    public CMMoveGestureDetector(Context context, SimpleMoveGestureDetector listener) {
        this.listener = listener;
    }

    public boolean onToucEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!reseed) {
                    moveX = event.getX(0) - lastX;
                    moveY = event.getY(0) - lastY;
                    listener.onMove(this);
                }
                // fall through: this event is the next reference
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX(0);
                lastY = event.getY(0);
                reseed = false;
                break;
            default:
                reseed = true;
                break;
        }
        return true;
    }

    public float getMoveX() {
        return moveX;
    }

    public float getMoveY() {
        return moveY;
    }

    public interface SimpleMoveGestureDetector {
        boolean onMove(CMMoveGestureDetector detector);
    }
}
