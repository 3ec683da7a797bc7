/*
 * Declares item callbacks: a click that carries the view and its position, and a long click with
 * no arguments.
 */
package photo.collage.maker.grid.editor.collagemirror.views.widget.newbgview;

import android.view.View;

public interface CMRecyInterface {

    void onItemClick(View view, int position);

    void onItemLongClick();
}
