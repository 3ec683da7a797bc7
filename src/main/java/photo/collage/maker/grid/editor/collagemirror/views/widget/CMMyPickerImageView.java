/*
 * Extends CMPickerImageView with an int number and a Uri. When the view is selected, it draws a
 * coloured overlay with that number centred on it.
 */
package photo.collage.maker.grid.editor.collagemirror.views.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;

import photo.collage.maker.grid.editor.collagemirror.other.unused.CMSHARE;

public class CMMyPickerImageView extends CMPickerImageView implements CMSHARE {
    private int number;
    private Uri uri;
    /**
     * Reused on every draw: white and anti-aliased, with its text size reset in each drawSelected
     * call.
     */
    private final Paint paint = new Paint();
    /**
     * Filled with the text bounds on each draw, so no Rect is allocated while drawing.
     */
    private final Rect rect;
    private int paintSize;
    private static final long AUTO_SWITCH_TIME = 1500;


    public CMMyPickerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        rect = new Rect();
    }
    @Override
    protected void drawSelected(final Canvas canvas) {
        if (isSelected()) {
            // Text size follows the view width with integer division: a 201px-wide view gets size
            // 100.
            paint.setTextSize(getWidth() / 2);
            String str = "" + number;
            paint.getTextBounds(str, 0, str.length(), rect);
            int dx = (getWidth() - rect.width()) / 2;
            int dy = (getHeight() - rect.height()) / 2;
            // 绘制选中的状态
            canvas.drawColor(Color.parseColor("#994285F4"));
            // The bounds are measured from the baseline origin, so subtracting left and top puts
            // the glyphs' box at (dx, dy). Example: a 200x200 view with bounds left 4, top -72,
            // width 50, height 72 gives dx 75, dy 64 and draws at (71, 136).
            canvas.drawText("" + number, dx - rect.left, dy - rect.top, paint);
        }
    }

    public int getNumber() {
        return number;
    }

    /**
     * Does not redraw; the new number appears on the next draw.
     */
    public void setNumber(int number) {
        this.number = number;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);

    }

    @Override
    public void share() {

    }
}
