package photo.collage.maker.grid.editor.collagemirror.utils;

import android.graphics.Canvas;

/**
 * Something drawn on the sticker canvas: a sticker or the transform panel over it. Sizes are
 * floats so that halving them keeps the centre exact.
 */
public abstract class CMRenderable {
    public float width;
    public float height;
    public boolean isVisible = true;

    public abstract void draw(Canvas canvas);
}
