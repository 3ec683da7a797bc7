/*
 * Keeps a relative layout at the first nonzero height it is given, while its width follows each
 * resize. Every size change posts new FrameLayout params built from the current width and that
 * stored height, so the parent is expected to be a FrameLayout.
 */
package photo.collage.maker.grid.editor.collagemirror.views.textview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import photo.collage.maker.grid.editor.collagemirror.other.unused.CMBACK;

public class CMConstRelativeLayout extends RelativeLayout implements CMBACK {

    private int screenHeight = 0;

    private final Handler handler = new Handler();

    public CMConstRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CMConstRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CMConstRelativeLayout(Context context) {
        super(context);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // keep the first measured height so later resizes don't shrink the layout
        if (screenHeight == 0) {
            screenHeight = h;
        }
        // Posting defers the params change until after the current size pass instead of changing
        // layout from inside onSizeChanged.
        handler.post(() -> setLayoutParams(new FrameLayout.LayoutParams(w, screenHeight)));
    }

    @Override
    public void back() {

    }
}
