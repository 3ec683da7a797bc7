/*
 * Draws the ImageView content, clipped to a rounded rectangle while fillet is on, then, when
 * showBorder is set, strokes a rectangle in the border colour over it with the same corner radius.
 * Each setter stores its value and invalidates.
 */
package photo.collage.maker.grid.editor.collagemirror.views.view.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * List icon that draws a coloured border while selected. With the fillet state on, the icon and
 * its border get rounded corners.
 */
@SuppressLint("AppCompatCustomView")
public class CMBorderImageView extends ImageView {

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showBorder;
    private boolean fillet;

    public CMBorderImageView(Context context) {
        this(context, null);
    }

    public CMBorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        // Stroke is 2 dp, converted with the screen density.
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        borderPaint.setColor(Color.WHITE);
    }

    public void setFilletState(boolean fillet) {
        this.fillet = fillet;
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF box = new RectF(0, 0, getWidth(), getHeight());
        // The corner radius is an eighth of the shorter side, e.g. 10 px for an 80 px icon;
        // without fillet the border has square corners.
        float radius = fillet ? Math.min(getWidth(), getHeight()) / 8f : 0;
        if (fillet) {
            Path clip = new Path();
            clip.addRoundRect(box, radius, radius, Path.Direction.CW);
            // save and restore limit the clip to the image, so the border drawn below is not
            // clipped.
            canvas.save();
            canvas.clipPath(clip);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
        if (showBorder) {
            // Inset by half the stroke so the whole border stays inside the view.
            float half = borderPaint.getStrokeWidth() / 2;
            box.inset(half, half);
            canvas.drawRoundRect(box, radius, radius, borderPaint);
        }
    }
}
