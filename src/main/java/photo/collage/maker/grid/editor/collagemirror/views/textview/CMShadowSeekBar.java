/*
 * Draws a horizontal shadow picker with 37 ticks, a handle, and a prompt picture above the handle,
 * and snaps a drag to one of ten positions. On a move event it picks the nearest position and
 * stores it as nowPosition. It then eases the handle there over 80 ms through repeated Handler
 * posts and reports the index to the listener. setNowPosition jumps instead, with no animation and
 * no callback. The prompt pictures come from loadImage and are recycled by releaseImage, and
 * drawing skips them when they are absent.
 */
package photo.collage.maker.grid.editor.collagemirror.views.textview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMUnused;
import photo.collage.maker.grid.editor.collagemirror.utils.CMScreenInfoUtil;
import photo.collage.maker.grid.editor.collagemirror.utils.bitmap.CMBitmapUtil;
import photo.collage.maker.grid.editor.collagemirror.views.imagezoom.easing.CMCubic;
import photo.collage.maker.grid.editor.collagemirror.views.imagezoom.easing.CMEasing;

public class CMShadowSeekBar extends View implements CMUnused {
    /**
     * 37 ticks give 36 gaps. Every fourth tick is tall, so the tall ones at 0, 4, ..., 36 are the
     * ten snap points, each barWidth/9 apart.
     */
    private final int lineSum = 37;
    private final Handler mHandler = new Handler();
    private final CMEasing mEasing = new CMCubic();
    /**
     * These sizes are written in dp, and iniView converts them to px once.
     */
    private int handleWidth = 3;
    private int handleHeight = 30;
    private int tickMarkHeight = 15;
    private int microTickMarkHeight = 8;
    private int tickMarkWidth = 1;
    private int barWidth = 2;
    private int barMaxHeight = 30;
    private int promptWidth = 30;
    private int promptHeight = 23;
    private int barMarginTop = 30;
    private PointF pointStart;
    private PointF pointEnd;
    private final Paint paint = new Paint();
    private final Paint handlePaint = new Paint();
    private RectF handleRect;
    private RectF promptRect;
    private Bitmap[] promptBitmaps;
    private onShadowSeekBarListener listener;
    /**
     * position is the last snap index computed from a move, or 10 if no point was close enough.
     * nowPosition is the chosen index and selects the prompt bitmap. handleMove is the handle's x
     * in px, measured from the bar start.
     */
    private int position = 0;
    private int nowPosition = 0;
    private boolean isTouch;
    /**
     * True while the easing animation runs. Move events then still compute position but start no
     * new animation.
     */
    private boolean isScrollBy;
    private int handleMove = 0;

    public CMShadowSeekBar(Context context) {
        this(context, null);
    }

    public CMShadowSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CMShadowSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        iniView();
    }

    private void iniView() {
        handleWidth = CMScreenInfoUtil.dip2px(getContext(), handleWidth);
        handleHeight = CMScreenInfoUtil.dip2px(getContext(), handleHeight);
        tickMarkHeight = CMScreenInfoUtil.dip2px(getContext(), tickMarkHeight);
        microTickMarkHeight = CMScreenInfoUtil.dip2px(getContext(), microTickMarkHeight);
        tickMarkWidth = CMScreenInfoUtil.dip2px(getContext(), tickMarkWidth);
        barWidth = CMScreenInfoUtil.dip2px(getContext(), barWidth);
        barMaxHeight = CMScreenInfoUtil.dip2px(getContext(), barMaxHeight);
        promptWidth = CMScreenInfoUtil.dip2px(getContext(), promptWidth);
        promptHeight = CMScreenInfoUtil.dip2px(getContext(), promptHeight);
        barMarginTop = CMScreenInfoUtil.dip2px(getContext(), barMarginTop);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getContext().getResources().getColor(R.color.edit_shadow_seekbar_color));
        handlePaint.setStyle(Paint.Style.FILL);
        handlePaint.setColor(getContext().getResources().getColor(R.color.edit_shadow_seekbar_thumb_color));
        pointStart = new PointF();
        pointEnd = new PointF();
        handleRect = new RectF();
        promptRect = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Shifting by half the prompt width keeps the prompt centred over the handle and inside
        // the view at both ends. The bar is getWidth() - promptWidth long, so at position 9 the
        // prompt's right edge lands exactly at getWidth().
        canvas.translate(promptWidth / 2f, 0);
        pointStart.x = 0;
        pointStart.y = barMarginTop + barMaxHeight / 2f;
        pointEnd.x = getBarWidth();
        pointEnd.y = barMarginTop + barMaxHeight / 2f;
        paint.setStrokeWidth(barWidth);
        canvas.drawLine(pointStart.x, pointStart.y,
                pointEnd.x, pointEnd.y, paint);
        paint.setStrokeWidth(tickMarkWidth);
        for (int i = 0; i < lineSum; ++i) {
            // With a 720 px bar, ticks are 20 px apart, and every fourth one, 80 px apart, is
            // tall.
            float x = ((float) getBarWidth() / (lineSum - 1)) * i;
            if (i % 4 == 0) {
                pointStart.y = barMarginTop + (barMaxHeight - tickMarkHeight) / 2f;
                pointEnd.y = pointStart.y + tickMarkHeight;
            } else {
                pointStart.y = barMarginTop + (barMaxHeight - microTickMarkHeight) / 2f;
                pointEnd.y = pointStart.y + microTickMarkHeight;
            }
            pointStart.x = x;
            pointEnd.x = x;
            canvas.drawLine(pointStart.x, pointStart.y,
                    pointEnd.x, pointEnd.y, paint);
        }
        handleRect.set(handleMove - handleWidth / 2f, barMarginTop,
                handleMove + handleWidth / 2f, barMarginTop + handleHeight);
        canvas.drawRoundRect(handleRect, handleWidth / 2f, handleWidth / 2f, handlePaint);
        promptRect.set(handleMove - promptWidth / 2f, 0,
                handleMove + promptWidth / 2f, promptHeight);
        // Draws nothing before loadImage, after releaseImage, or when the chosen picture failed to
        // load or was recycled.
        if (promptBitmaps != null && promptBitmaps.length != 0 && promptBitmaps[nowPosition] != null && !promptBitmaps[nowPosition].isRecycled()) {
            Bitmap bitmap = promptBitmaps[nowPosition];
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), promptRect, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true on ACTION_DOWN keeps MOVE events coming; ACTION_UP returns false.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            isTouch = true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            isTouch = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Subtracting the canvas shift measures x from the bar start.
            int action_x = Math.round(event.getX() - promptWidth / 2f);
            // snap to the nearest of the ten shadow positions
            for (position = 0; position < 10; ++position) {
                // Example: a 900 px bar has a step of 100. With promptWidth 90, a touch at 300
                // gives 255. Position 2 is 55 away and position 3 is 45 away, which is under the
                // half-step of 50, so 3 wins with target 300. A touch more than half a step beyond
                // either end matches nothing and leaves position at 10.
                if (Math.abs(action_x - (getBarWidth() / 9f) * position) < (getBarWidth() / 9f) / 2f) {
                    break;
                }
            }
            // This check comes after the loop, so position is overwritten even while the handle is
            // animating.
            if (isScrollBy) return isTouch;
            if (position < 10 && position != nowPosition) {
                int target = Math.round((getBarWidth() / 9f) * position);
                nowPosition = position;
                // The distance is measured from the handle's current x, which may be
                // mid-animation. nowPosition changes first, so the prompt picture switches before
                // the handle arrives.
                scrollBy(target - handleMove, target);
                notifyListener();
            }
        }
        return isTouch;
    }

    private void notifyListener() {
        if (listener == null) return;
        listener.onChanged(position);
    }

    /**
     * Places the handle with no animation and no listener call. It uses the current width, so the
     * view must be laid out for the handle to land on the tick.
     */
    public void setNowPosition(int position) {
        this.nowPosition = position;
        handleMove = Math.round((getBarWidth() / 9f) * position);
        invalidate();
    }

    /**
     * The task reposts itself to the handler until 80 ms have passed since this call. Each run
     * moves the handle by the change in the eased offset since the previous run. isScrollBy stays
     * true for the whole animation.
     */
    private void scrollBy(final float distanceX, final int target) {
        final double distanceXf = distanceX;
        final long currentTime = System.currentTimeMillis();
        isScrollBy = true;
        mHandler.post(new Runnable() {
            double old_x = 0, old_y = 0;

            @Override
            public void run() {
                final double t = Math.min(80.0, System.currentTimeMillis() - currentTime);
                // This is the eased offset for elapsed t out of 80 ms, from 0 toward distanceXf.
                final double x = mEasing.easeOut(t, 0, distanceXf, 80.0);
                final double y = mEasing.easeOut(t, 0, 0, 80.0);
                panBy(x - old_x);
                this.old_x = x;
                this.old_y = y;
                if (t < 80.0) {
                    mHandler.post(this);
                } else {
                    isScrollBy = false;
                    // handleMove is an int, so each panBy drops the fraction of its step. Setting
                    // target at the end puts the handle exactly on the tick.
                    handleMove = target;
                    invalidate();
                }
            }
        });
    }

    private void panBy(final double distanceX) {
        // The compound assignment narrows the double sum back to int.
        handleMove += distanceX;
        invalidate();
    }

    /**
     * The usable bar length is the view width less one prompt width, with half reserved at each
     * end.
     */
    private int getBarWidth() {
        return getWidth() - promptWidth;
    }

    public void setListener(onShadowSeekBarListener listener) {
        this.listener = listener;
    }

    public interface onShadowSeekBarListener {
        void onChanged(int position);
    }

    /**
     * Ten pictures, with indices matching positions 0 to 9. Calling this again after releaseImage
     * reloads them.
     */
    public void loadImage() {
        promptBitmaps = new Bitmap[]{
                CMBitmapUtil.getImageFromAssetsFile(getResources(), "cmtext/cmshadows/01.png")
                , CMBitmapUtil.getImageFromAssetsFile(getResources(), "cmtext/cmshadows/02.png")
                , CMBitmapUtil.getImageFromAssetsFile(getResources(), "cmtext/cmshadows/03.png")
                , CMBitmapUtil.getImageFromAssetsFile(getResources(), "cmtext/cmshadows/04.png")
                , CMBitmapUtil.getImageFromAssetsFile(getResources(), "cmtext/cmshadows/05.png")
                , CMBitmapUtil.getImageFromAssetsFile(getResources(), "cmtext/cmshadows/06.png")
                , CMBitmapUtil.getImageFromAssetsFile(getResources(), "cmtext/cmshadows/07.png")
                , CMBitmapUtil.getImageFromAssetsFile(getResources(), "cmtext/cmshadows/08.png")
                , CMBitmapUtil.getImageFromAssetsFile(getResources(), "cmtext/cmshadows/09.png")
                , CMBitmapUtil.getImageFromAssetsFile(getResources(), "cmtext/cmshadows/10.png")
        };
    }

    public void releaseImage() {
        if (promptBitmaps != null) {
            for (Bitmap bitmap : promptBitmaps) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
        promptBitmaps = null;
    }

    @Override
    public void unUsed() {}
}
