/*
 * Turns raw touches on a RecyclerView into three callbacks: a tap on an item, a long press on an
 * item, and a fast downward drag. onInterceptTouchEvent records the child under each event and
 * feeds the event to a GestureDetector, whose handlers check that child before calling the
 * listener. It never intercepts, so the RecyclerView's own scrolling and clicks go on as usual.
 * The callbacks carry no position or view, so they do not tell the listener which item was
 * touched.
 */
package photo.collage.maker.grid.editor.collagemirror.model;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import photo.collage.maker.grid.editor.collagemirror.activity.CMNewDiystickerActivity;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMBACK;

public class CMRecyclerItemClickListener implements RecyclerView.OnItemTouchListener, CMBACK {

    private final OnItemClickListener mListener;
    private final GestureDetector mGestureDetector;
    /**
     * distance is the minimum downward travel in pixels from the first touch; velocity is compared
     * with distanceY, which GestureDetector reports as the movement since the previous scroll
     * event rather than a speed.
     */
    private final int distance = 50;
    private final int velocity = 100;
    /**
     * Updated on every intercepted event and null when the touch lies between or outside items,
     * which suppresses the tap and long-press callbacks.
     */
    private View childView;
    private long lastScrollTime;
    private RecyclerView touchView;

    public CMRecyclerItemClickListener(Context context, final OnItemClickListener listener) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Fires only when the latest event landed on an item.
                if (childView != null && mListener != null) {
                    mListener.onItemClick();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (childView != null && mListener != null) {
                    mListener.onLongClick();
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                lastScrollTime = System.currentTimeMillis();
                // a fast downward swipe closes the list when the sticker screen allows it
                if (e2.getY() - e1.getY() > distance && Math.abs(distanceY) > velocity) {
                    System.currentTimeMillis();
                    e1.getY();
                    e2.getY();
                    // Worked case: finger down at y = 100, previous scroll point 170, now 300;
                    // travel is 200 > 50 and distanceY is 170 - 300 = -130, whose absolute value
                    // exceeds 100, so onScroll is called, but only while
                    // CMNewDiystickerActivity.Close_recycleView is true.
                    boolean bool = CMNewDiystickerActivity.Close_recycleView;
                    if (bool) {
                        mListener.onScroll();
                    }
                }
                // Returning true marks the scroll as handled by the detector, which does not
                // affect the RecyclerView because onInterceptTouchEvent ignores the detector's
                // result.
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        touchView = view;
        childView = view.findChildViewUnder(e.getX(), e.getY());
        mGestureDetector.onTouchEvent(e);
        // false leaves every event to the RecyclerView and its children; this listener only
        // observes.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @Override
    public void back() {

    }

    /**
     * Implemented by the screen that owns the list; all three methods take no arguments.
     */
    public interface OnItemClickListener {
        public void onItemClick();

        public void onLongClick();

        public void onScroll();
    }
}
