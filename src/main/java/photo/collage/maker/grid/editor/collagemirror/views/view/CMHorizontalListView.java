/*
 * Shows adapter items in a horizontal row that scrolls by drag and fling, with only the children
 * that overlap the view attached. Touches go to the children first and then to a GestureDetector,
 * whose scroll and fling callbacks move the target offset nextX and request a layout. onLayout
 * turns the gap between currentX and nextX into a pixel shift, detaches children that leave the
 * view into a deque of convert views, adds adapter views on either side to cover the width, and
 * places the row from displayOffset. leftIndex and rightIndex bracket the attached positions, and
 * maxX becomes known only once the last item has been added.
 */
package photo.collage.maker.grid.editor.collagemirror.views.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayDeque;

/**
 * Horizontally scrolling list for the mirror template bars: only the visible items are attached,
 * items that scroll out are handed back to the adapter as convert views, and a tap reaches the
 * AdapterView item-click listener.
 */
public class CMHorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    private int leftIndex = -1;   // position just before the first child
    private int rightIndex = 0;   // position just after the last child
    private int displayOffset;    // left edge of the first child
    /**
     * currentX is the scroll offset the children are laid out at; nextX is the offset the next
     * layout pass moves to.
     */
    private int currentX, nextX;
    /**
     * Largest allowed scroll; it stays unbounded until fill adds the last adapter position and
     * derives it.
     */
    private int maxX = Integer.MAX_VALUE;
    private boolean dataChanged;
    /**
     * Detached children waiting to be passed to getView as convert views; reset clears it, since
     * they were made for the old data.
     */
    private final ArrayDeque<View> recycled = new ArrayDeque<>();
    private final Scroller scroller;
    private final GestureDetector detector;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // onLayout sees this flag and rebuilds the children while keeping the scroll position.
            dataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            // Invalidated data drops all children and scrolls back to the start.
            reset();
            requestLayout();
        }
    };

    public CMHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops a running fling; returning true lets the detector go on to
                // report scrolls and taps.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // dx is the distance since the previous scroll event, positive when the finger
                // moves left, so the content follows the finger.
                nextX += (int) dx;
                requestLayout();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // Flings from the current target, bounded by 0 and maxX; onLayout reads the
                // scroller on each pass.
                scroller.fling(nextX, 0, (int) -vx, 0, 0, maxX, 0, 0);
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        // Children run in adapter order from leftIndex + 1: with leftIndex 4, the
                        // third child (i = 2) is position 7.
                        int position = leftIndex + 1 + i;
                        performItemClick(child, position, adapter.getItemId(position));
                        break;
                    }
                }
                return true;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter newAdapter) {
        if (adapter != null) {
            // Unhooks the old adapter so its changes no longer trigger layouts here.
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        reset();
        requestLayout();
    }

    /** The bars keep their own selection (adapter highlight), so there is none here. */
    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    private void reset() {
        leftIndex = -1;
        rightIndex = 0;
        displayOffset = 0;
        currentX = nextX = 0;
        maxX = Integer.MAX_VALUE;
        recycled.clear();
        // The InLayout variant removes the children without requesting another layout.
        removeAllViewsInLayout();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children get the event first; the detector then sees every event even when a child
        // consumed it, so a drag that starts on an item still scrolls.
        boolean handled = super.dispatchTouchEvent(ev);
        return detector.onTouchEvent(ev) || handled;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        if (dataChanged) {
            // Rebuild the children from the new data but keep the scroll position.
            int oldX = currentX;
            reset();
            // After reset currentX is 0, so dx below becomes -oldX: items are added from position
            // 0 and shifted left by the old offset, e.g. 300 px for oldX 300.
            nextX = oldX;
            dataChanged = false;
        }
        if (scroller.computeScrollOffset()) {
            // During a fling the scroller supplies the offset for this frame.
            nextX = scroller.getCurrX();
        }
        if (nextX <= 0) {
            nextX = 0;
            // Stopping the scroller at either bound also ends the posted layout passes.
            scroller.forceFinished(true);
        }
        if (nextX >= maxX) {
            nextX = maxX;
            scroller.forceFinished(true);
        }
        // A larger scroll moves content left: with currentX 100 and nextX 130, dx is -30 and each
        // child moves 30 px left.
        int dx = currentX - nextX;
        // Removal runs before filling, so the views it frees can serve as convert views for the
        // ones fill adds.
        removeHidden(dx);
        fill(dx);
        // Children are placed edge to edge from the updated left edge, using the widths measured
        // in addChild.
        int x = displayOffset += dx;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        currentX = nextX;
        if (!scroller.isFinished()) {
            // While the fling runs, each posted pass advances the scroll from the scroller.
            post(this::requestLayout);
        }
    }

    private void fill(int dx) {
        View last = getChildAt(getChildCount() - 1);
        int rightEdge = last != null ? last.getRight() : 0;
        while (rightEdge + dx < getWidth() && rightIndex < adapter.getCount()) {
            View child = addChild(rightIndex, -1);
            rightEdge += child.getMeasuredWidth();
            if (rightIndex == adapter.getCount() - 1) {
                // currentX plus the right edge is the full row width, so e.g. currentX 100,
                // rightEdge 900 and width 720 give maxX 280.
                maxX = Math.max(0, currentX + rightEdge - getWidth());
            }
            rightIndex++;
        }
        View first = getChildAt(0);
        int leftEdge = first != null ? first.getLeft() : 0;
        // Positions before the first child are prepended while a gap shows at the left;
        // displayOffset moves left by each width so the new child ends where the old first one
        // began.
        while (leftEdge + dx > 0 && leftIndex >= 0) {
            View child = addChild(leftIndex, 0);
            leftEdge -= child.getMeasuredWidth();
            displayOffset -= child.getMeasuredWidth();
            leftIndex--;
        }
    }

    private View addChild(int position, int index) {
        // poll returns null when no view is waiting, so the adapter then creates a new one.
        View child = adapter.getView(position, recycled.poll(), this);
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }
        // Index -1 appends and 0 prepends; true keeps this from requesting another layout.
        addViewInLayout(child, index, params, true);
        child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
        return child;
    }

    private void removeHidden(int dx) {
        View child = getChildAt(0);
        // Children fully off the left after the shift are detached; displayOffset grows by each
        // width so the remaining first child keeps its place, and leftIndex follows.
        while (child != null && child.getRight() + dx <= 0) {
            displayOffset += child.getMeasuredWidth();
            recycled.offer(child);
            removeViewInLayout(child);
            leftIndex++;
            child = getChildAt(0);
        }
        child = getChildAt(getChildCount() - 1);
        // Children whose left edge would lie past the right side are detached and rightIndex steps
        // back.
        while (child != null && child.getLeft() + dx >= getWidth()) {
            recycled.offer(child);
            removeViewInLayout(child);
            rightIndex--;
            child = getChildAt(getChildCount() - 1);
        }
    }
}
