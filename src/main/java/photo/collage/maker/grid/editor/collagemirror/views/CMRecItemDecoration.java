/*
 * A RecyclerView decoration that gives only the item at adapter position 0 a 4dp left offset;
 * every other item gets none. setit copies any positive spacing fields onto a given rect.
 */
package photo.collage.maker.grid.editor.collagemirror.views;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import photo.collage.maker.grid.editor.collagemirror.application.CMFotoCollageApplication;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMBACK;
import photo.collage.maker.grid.editor.collagemirror.utils.CMScreenInfoUtil;

public class CMRecItemDecoration extends RecyclerView.ItemDecoration implements CMBACK {

    /**
     * Spacings used by setit; any value of zero or less leaves that edge unchanged.
     */
    private int spaceleft, spacetop, spaceright, spacebottom;
    private int postion = -1;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // getChildAdapterPosition returns NO_POSITION (-1) for views being removed, so they get no
        // offset.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.left = CMScreenInfoUtil.dip2px(CMFotoCollageApplication.context, 4);
        }
    }

    public void setit(Rect rect) {
        // Only positive values overwrite an edge; the other edges keep what the rect already held.
        if (spaceleft > 0) {
            rect.left = spaceleft;
        }
        if (spaceright > 0) {
            rect.right = spaceright;
        }
        if (spacetop > 0) {
            rect.top = spacetop;
        }
        if (spacebottom > 0) {
            rect.bottom = spacebottom;
        }
    }

    @Override
    public void back() {

    }
}
