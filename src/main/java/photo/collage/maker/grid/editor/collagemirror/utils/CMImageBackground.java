package photo.collage.maker.grid.editor.collagemirror.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;

/**
 * Background of the sticker canvas: a colour, then a bitmap stretched or tiled over the
 * width x height area.
 */
public class CMImageBackground {
    public Bitmap bitmap;
    private int width;
    private int height;
    private int backgroundColor;
    private boolean isTile;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

    public CMImageBackground(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Float, so the output scale actual/width is not cut to an integer.
     */
    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    /**
     * Output resolution: the bitmap's own size when there is one, else the drawn area.
     */
    public int getActualWidth() {
        return bitmap != null ? bitmap.getWidth() : width;
    }

    public int getActualHeight() {
        return bitmap != null ? bitmap.getHeight() : height;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setIsTile(boolean isTile) {
        this.isTile = isTile;
    }

    public void draw(Canvas canvas) {
        canvas.drawColor(backgroundColor);
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        Rect area = new Rect(0, 0, width, height);
        if (isTile) {
            paint.setShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            canvas.drawRect(area, paint);
            paint.setShader(null);
        } else {
            canvas.drawBitmap(bitmap, null, area, paint);
        }
    }
}
