/*
 * Sorts each RecyclerView scroll callback into one event. Reaching the top beats reaching the
 * bottom, which beats direction, and a dy of 0 away from both ends fires nothing. Subclasses
 * override only the empty hooks they need.
 */
package photo.collage.maker.grid.editor.collagemirror.model;

import android.support.v7.widget.RecyclerView;

/**
 * Turns RecyclerView scrolls into top / bottom / up / down events; override the ones needed.
 */
public abstract class CMOnVerticalScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (!recyclerView.canScrollVertically(-1)) {
            onScrolledToTop();
        } else if (!recyclerView.canScrollVertically(1)) {
            onScrolledToBottom();
        } else if (dy < 0) {
            onScrolledUp();
        } else if (dy > 0) {
            onScrolledDown();
        }
    }

    public void onScrolledUp() {
    }

    public void onScrolledDown() {
    }

    public void onScrolledToTop() {
    }

    public void onScrolledToBottom() {
    }
}
