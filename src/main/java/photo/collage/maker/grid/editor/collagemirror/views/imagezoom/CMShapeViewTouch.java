package photo.collage.maker.grid.editor.collagemirror.views.imagezoom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Zoom view under the collage cells. The cells declare the marker interfaces (share, back);
 * their empty bodies live here. Path masks are drawn by the cells' draw executors.
 */
public class CMShapeViewTouch extends CMImageViewTouch {

    public CMShapeViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void share() {
    }

    public void back() {
    }
}
