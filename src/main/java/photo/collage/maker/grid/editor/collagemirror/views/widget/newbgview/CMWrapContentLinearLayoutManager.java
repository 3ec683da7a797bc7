package photo.collage.maker.grid.editor.collagemirror.views.widget.newbgview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * The gallery's selected strip is fed by the static CMGalleryActivity.uriList, which can change
 * between a notify and the next layout; RecyclerView then throws "Inconsistency detected". Such a
 * layout pass is skipped instead; the next notify lays out again.
 */
public class CMWrapContentLinearLayoutManager extends LinearLayoutManager {

    public CMWrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
