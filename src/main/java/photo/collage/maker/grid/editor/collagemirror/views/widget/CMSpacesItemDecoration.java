/*
 * Adds spacing around the items of a RecyclerView whose layout manager is a LinearLayoutManager,
 * choosing the sides by orientation so each gap between neighbours equals one spacing value and
 * the last item also gets the trailing edge.
 */
package photo.collage.maker.grid.editor.collagemirror.views.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import photo.collage.maker.grid.editor.collagemirror.other.unused.CMBACK;

public class CMSpacesItemDecoration extends RecyclerView.ItemDecoration implements
        CMBACK {
    private final int leftRight;
    private final int topBottom;


    public CMSpacesItemDecoration(int leftRight, int topBottom) {
        this.leftRight = leftRight;
        this.topBottom = topBottom;

    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

    }

    /**
     * Vertical example with leftRight 8 and topBottom 4: every item gets 8 left and right and 4
     * above, so rows sit 4 apart, and only the last adapter position also gets 4 below. Horizontal
     * lists do the same with leftRight as the leading and trailing gap. The cast requires a
     * LinearLayoutManager or a subclass; any other manager throws ClassCastException.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        LinearLayoutManager mLayoutManager = (LinearLayoutManager) parent.getLayoutManager();

        if (mLayoutManager.getOrientation() == LinearLayoutManager.VERTICAL) {
            if (parent.getChildAdapterPosition(view) == mLayoutManager.getItemCount() - 1) {
                outRect.bottom = topBottom;
            }
            outRect.left = outRect.right = this.leftRight;
            outRect.top = topBottom;
        } else {
            if (parent.getChildAdapterPosition(view) == mLayoutManager.getItemCount() - 1) {
                outRect.right = leftRight;
            }
            outRect.left = leftRight;
            outRect.top = outRect.bottom = topBottom;
        }
    }

    @Override
    public void back() {

    }

}
