package photo.collage.maker.grid.editor.collagemirror.views.text;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Drawables of the text layer.
 */
public class CMImager {
    /**
     * Text background: lays the inner drawable (a colour, or a tiled texture) over the drawer's
     * letters grown by padding (a negative left/top grows outwards), so it follows the text as
     * it is typed.
     */
    public static class StretchDrawable extends Drawable {
        private final CMTextDrawer drawer;
        private final Drawable inner;
        private final Rect padding;

        public StretchDrawable(CMTextDrawer drawer, Drawable inner, Rect padding) {
            this.drawer = drawer;
            this.inner = inner;
            this.padding = padding;
        }

        @Override
        public void draw(Canvas canvas) {
            Rect r = drawer.getTextContentRect();
            inner.setBounds(r.left + padding.left, r.top + padding.top, r.right + padding.right, r.bottom + padding.bottom);
            inner.draw(canvas);
        }

        @Override
        public void setAlpha(int alpha) {
            inner.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            inner.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
