/*
 * A FrameLayout base whose three-argument constructor runs initView and then initData, so every
 * constructor path triggers both hooks; loadData runs only when a caller invokes it later.
 */
package photo.collage.maker.grid.editor.collagemirror.views.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import photo.collage.maker.grid.editor.collagemirror.other.unused.CMUnused;

public class CMBaseView extends FrameLayout implements CMUnused {

    public CMBaseView(Context context) {
        this(context, null);
    }

    public CMBaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both hooks run inside this constructor, before a subclass constructor body assigns its own
     * fields, so overrides must not depend on fields set there.
     */
    public CMBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        initData();
    }

    void initData() {

    }

    void initView() {

    }

    void loadData() {

    }

    @Override
    public void unUsed() {

    }
}
