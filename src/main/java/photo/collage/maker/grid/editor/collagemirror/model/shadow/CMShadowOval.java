package photo.collage.maker.grid.editor.collagemirror.model.shadow;

import android.graphics.Canvas;

/**
 * Oval version of CMShadowRect (circular cells). Not a subclass of it: CMShadowBackgroundView
 * tells the two apart with instanceof.
 */
public class CMShadowOval implements CMShadow {
    private final CMShadowRect shape = new CMShadowRect();

    public CMShadowOval() {
        shape.oval = true;
    }

    @Override
    public void setParameter(CMZDepthParam param, int left, int top, int right, int bottom) {
        shape.setParameter(param, left, top, right, bottom);
    }

    @Override
    public void onDraw(Canvas canvas) {
        shape.onDraw(canvas);
    }
}
