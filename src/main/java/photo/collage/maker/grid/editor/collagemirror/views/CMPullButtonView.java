/*
 * An ImageView handle that is square, layout2screen(50) on each side, and is placed in a
 * RelativeLayout by its center point.
 */
package photo.collage.maker.grid.editor.collagemirror.views;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import photo.collage.maker.grid.editor.collagemirror.other.unused.CMBACK;

public class CMPullButtonView extends ImageView implements CMBACK {
    /**
     * Edge length in screen pixels, used for both the layout size and the centering offset.
     */
    private final float size = CMCollageConfig.getSingleton().layout2screen(50);

    public CMPullButtonView(Context context) {
        super(context);
        setLayoutParams(new RelativeLayout.LayoutParams((int) size, (int) size));
    }

    /**
     * Works only while the layout params are the RelativeLayout ones set in the constructor; other
     * params would fail the cast.
     */
    public void setCentreLocation(float centreX, float centreY) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        // Subtracting half the size centers the view. For example, size 60 at (200, 300) gives
        // margins 170 and 270.
        layoutParams.leftMargin = (int) (centreX - size / 2);
        layoutParams.topMargin = (int) (centreY - size / 2);
    }

    @Override
    public void back() {

    }
}
