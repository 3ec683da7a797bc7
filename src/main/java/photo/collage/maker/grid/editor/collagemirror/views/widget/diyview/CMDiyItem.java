/*
 * A single movable sticker view: onDraw fills the view with a colour, draws the bitmap through its
 * own matrix, and, while the item is selected, draws an inset frame with seven handle ovals. On
 * touch down the item selects itself and reports itself through CMDiyTouch. An up event less than
 * 100 ms after the down fires ItemClick. Every event is then handed to its CMDiyOnTouch, which
 * drags or stretches the view, and the current left and top are copied into the layout margins so
 * that a later relayout keeps the position. setLayoutParams must be given
 * RelativeLayout.LayoutParams before any touch arrives.
 */
package photo.collage.maker.grid.editor.collagemirror.views.widget.diyview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import photo.collage.maker.grid.editor.collagemirror.application.CMFotoCollageApplication;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMSHARE;

public class CMDiyItem extends View implements CMSHARE {
    private final Paint paint = new Paint();
    private boolean isselect = false;
    /**
     * Draw-time transform for the bitmap only. The view's own rotation and scale are set
     * separately through the View setters.
     */
    private Matrix matrix;
    private long Click_zen;
    private ItemClick itemClick;

    /**
     * Handle rectangles in view coordinates. They stay null until the first selected draw runs
     * setoval, so the getters return null before then.
     */
    private RectF rectremove;
    private RectF rectmirror;
    private RectF rectscale;
    private RectF rectleft;
    private RectF rectright;
    private RectF recttop;
    private RectF rectbottom;

    private Bitmap bitmap;//当前item的图片
    private float linewidth;
    private float radios;

    private CMDiyOnTouch touch;
    private RelativeLayout.LayoutParams layoutParams;

    /**
     * Fits the bitmap inside the layout-params size without changing its aspect ratio. For params
     * 300x200 and a 600x300 bitmap, scalex is 0.5 and scaley is 0.667, so the scale is 0.5.
     * postScale compounds, so a second call scales the bitmap again.
     */
    public void setscale() {
        if (bitmap != null) {
            float scalex = getLayoutParams().width / (float) bitmap.getWidth();
            float scaley = getLayoutParams().height / (float) bitmap.getHeight();
            float scale = Math.min(scalex, scaley);

            matrix.postScale(scale, scale);
        }
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public CMDiyItem(Context context) {
        super(context);
        init();
    }

    private void init() {
        matrix = new Matrix();
        touch = new CMDiyOnTouch(this);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        linewidth = CMFotoCollageApplication.dpsize * 1f;
        radios = CMFotoCollageApplication.dpsize * 8;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only grows the laid-out bounds up to the layout-params size and never shrinks them. A
        // drag that relays out the view with a smaller height is therefore corrected on the next
        // draw.
        if (getWidth() < getLayoutParams().width) {
            layout(getLeft(), getTop(), getLeft() + getLayoutParams().width, getBottom());
        }
        if (getHeight() < getLayoutParams().height) {
            layout(getLeft(), getTop(), getRight(), getTop() + getLayoutParams().height);
        }
        canvas.drawColor(Color.parseColor("#5580ef"));
        if (bitmap != null)
            canvas.drawBitmap(bitmap, matrix, null);
        if (isselect)
            drawlines(canvas);
    }

    private void drawlines(Canvas canvas) {
        PointF leftup, rightdown;
        // Dividing by the view's scale keeps the inset and stroke width constant on screen. With
        // radios 24 px and scaleX 2, the inset is 12 px in view coordinates, which is 24 px once
        // the view is drawn.
        leftup = new PointF(radios / getScaleX(), radios / getScaleY());
        rightdown = new PointF(getWidth() - radios / getScaleX(), getHeight() - radios / getScaleY());
        //绘制框
        paint.setStrokeWidth(linewidth / getScaleY());
        canvas.drawLine(leftup.x, leftup.y, rightdown.x, leftup.y, paint);
        canvas.drawLine(leftup.x, rightdown.y, rightdown.x, rightdown.y, paint);

        paint.setStrokeWidth(linewidth / getScaleX());
        canvas.drawLine(leftup.x, leftup.y, leftup.x, rightdown.y, paint);
        canvas.drawLine(rightdown.x, leftup.y, rightdown.x, rightdown.y, paint);

        //绘制控制按钮
        setoval();
        canvas.drawOval(rectleft, paint);
        canvas.drawOval(rectright, paint);
        canvas.drawOval(recttop, paint);
        canvas.drawOval(rectbottom, paint);
        canvas.drawOval(rectremove, paint);
        canvas.drawOval(rectmirror, paint);
        canvas.drawOval(rectscale, paint);
    }

    /**
     * Every oval is 2a by 2b, which is a radius of radios on screen. Left and right sit at the
     * vertical middle, top and bottom at the horizontal middle, and remove, mirror and scale
     * occupy the top-left, bottom-left and bottom-right corners.
     */
    private void setoval() {
        float a = radios / getScaleX();
        float b = radios / getScaleY();
        int w = getWidth() / 2;
        int h = getHeight() / 2;
        rectleft = new RectF(0, h - b, 2 * a, h + b);
        rectright = new RectF(getWidth() - 2 * a, h - b, getWidth(), h + b);
        recttop = new RectF(w - a, 0, w + a, 2 * b);
        rectbottom = new RectF(w - a, getHeight() - 2 * b, w + a, getHeight());

        rectremove = new RectF(0, 0, 2 * a, 2 * b);
        rectmirror = new RectF(0, getHeight() - 2 * b, 2 * a, getHeight());
        rectscale = new RectF(getWidth() - 2 * a, getHeight() - 2 * b, getWidth(), getHeight());
    }

    public RectF getRectremove() {
        return rectremove;
    }

    public RectF getRectmirror() {
        return rectmirror;
    }

    public RectF getRectscale() {
        return rectscale;
    }

    public RectF getRectleft() {
        return rectleft;
    }

    public RectF getRectright() {
        return rectright;
    }

    public RectF getRecttop() {
        return recttop;
    }

    public RectF getRectbottom() {
        return rectbottom;
    }

    public void setItemClick(ItemClick itemClick) {
        this.itemClick = itemClick;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Selection happens on every down, before the event is forwarded, so the frame appears
        // even when the touch turns into a drag.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Click_zen = System.currentTimeMillis();
            setIsselect(true);
            if (diyTouch != null)
                diyTouch.haschooseitem(this);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // The click test uses elapsed time only and does not measure how far the finger moved.
            if ((System.currentTimeMillis() - Click_zen) < 100) {
                if (itemClick != null) {
                    itemClick.doClick();
                }
            }
        }
        // Runs for every action. Afterwards the margins mirror the position that layout() may have
        // just changed.
        touch.onTouchEvent(event);
        layoutParams.leftMargin = getLeft();
        layoutParams.topMargin = getTop();

        // Returning true claims the whole gesture, so the move and up events reach this view.
        return true;
    }

    public void setIsselect(boolean isselect) {
        this.isselect = isselect;
        invalidate();
    }

    private CMDiyTouch diyTouch;

    public void setDiyTouch(CMDiyTouch diyTouch) {
        this.diyTouch = diyTouch;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // The cast throws ClassCastException for any other LayoutParams type.
        layoutParams = (RelativeLayout.LayoutParams) params;
    }

    public void setUri() {

    }

    @Override
    public void share() {

    }

    public interface ItemClick {
        void doClick();
    }
}
