package photo.collage.maker.grid.editor.collagemirror.utils;

import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * What a sticker canvas asks of its renderer: draw a frame, take touches, follow the view size.
 */
public interface CMRenderer {
    void drawFrame(Canvas canvas);

    boolean onTouchEvent(MotionEvent event);

    void sizeChanged(int viewW, int viewH);
}
