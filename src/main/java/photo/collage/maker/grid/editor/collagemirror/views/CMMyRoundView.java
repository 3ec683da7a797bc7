/*
 * Draws a filled circle centred in the view with a radius based on the view width, optionally with
 * a ring around it. With ishasside set, the fill shrinks by side and a colorside stroke of width
 * side is drawn with its outer edge on the view's width. Without it, a white fill gets a light
 * grey ring of the same width, while any other colour fills the full radius. Each setter stores
 * its state and calls invalidate to redraw.
 */
package photo.collage.maker.grid.editor.collagemirror.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import photo.collage.maker.grid.editor.collagemirror.application.CMFotoCollageApplication;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMBACK;
import photo.collage.maker.grid.editor.collagemirror.utils.CMScreenInfoUtil;

public class CMMyRoundView extends View implements CMBACK {
    private int color = Color.BLACK;
    private int colorside = Color.parseColor("#5580ef");
    private boolean ishasside = false;
    /**
     * Starts as a dp value; only the three-argument constructor (through init) and setSide convert
     * it to pixels, so the two-argument constructor leaves it unconverted.
     */
    private int side = CMFotoCollageApplication.borderwidth;
    private final Context context;

    public CMMyRoundView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CMMyRoundView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        side = CMScreenInfoUtil.dip2px(context, side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // 画外圈circle
        if (ishasside) {
            // All radii come from getWidth(), so in a non-square view the circle is sized by the
            // width alone.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - side, paint);
            paint.setColor(colorside);
            paint.setStrokeWidth(side);
            paint.setStyle(Paint.Style.STROKE);
            // A stroke is centred on its radius, so width side at radius w/2 - side/2 spans w/2 -
            // side to w/2; e.g. width 100 and side 6 give a fill of radius 44 and a ring from 44
            // to 50.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - side / 2, paint);
        } else {
            // White would blend into a light background, so it gets a fixed grey ring even without
            // ishasside.
            if (color == Color.WHITE) {
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - side, paint);
                paint.setColor(Color.parseColor("#D8D8D8"));
                paint.setStrokeWidth(side);
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - side / 2, paint);
            } else {
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, paint);
            }

        }


    }

    public void setIshasside(boolean ishasside) {
        this.ishasside = ishasside;
        invalidate();
    }

    // 颜色选项
    public void setIshasside(boolean ishasside, int color) {
        this.ishasside = ishasside;
        this.color = color;
        invalidate();
    }

    /**
     * side is given in dp and converted here, so callers should not convert it themselves.
     */
    public void setSide(int side, int colorside) {
        this.side = CMScreenInfoUtil.dip2px(context, side);
        this.colorside = colorside;
        invalidate();
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    @Override
    public void back() {

    }
}
