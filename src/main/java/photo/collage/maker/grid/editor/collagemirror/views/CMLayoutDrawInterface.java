/*
 * Draws a layout's content either on its own view canvas or into a given area of another canvas.
 */
package photo.collage.maker.grid.editor.collagemirror.views;

import android.graphics.Canvas;

public interface CMLayoutDrawInterface {

    void drawInView(Canvas canvas);

    void drawInBitmap(Canvas canvas, int left, int top,int width,int height);
}
