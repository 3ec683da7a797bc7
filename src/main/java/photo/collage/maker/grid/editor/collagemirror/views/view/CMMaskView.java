/*
 * View that draws four white 3-px guide lines along its centre axes, each running from an edge
 * toward the middle and stopping short of it, leaving an open area around the centre. The centre
 * is recomputed from the view size on every draw.
 */
package photo.collage.maker.grid.editor.collagemirror.views.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.View;

import photo.collage.maker.grid.editor.collagemirror.other.unused.CMSHARE;
import photo.collage.maker.grid.editor.collagemirror.utils.CMScreenInfoUtil;

public class CMMaskView extends View implements CMSHARE {
    private float startX;
    private float startY;
    private Paint mPaint;

    public CMMaskView(Context context) {
        this(context, null);
        initPaint();
    }

    public CMMaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initPaint();
    }

    public CMMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // onDraw overwrites these values; the invalidate call forces a redraw after each layout.
        startX=right/2;
        startY=bottom/2;
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        startX =getWidth()/2f;
        startY=getHeight()/2f;
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
        // Point pairs for drawLines, four segments: top edge to dip2px(120) above centre, left
        // edge to dip2px(130) left of it, dip2px(130) right of it to the right edge, dip2px(130)
        // below it to the bottom edge. On a 1080x1920 view the vertical segments lie on x = 540,
        // broken around y = 960.
        float[] floats = {startX, 0, startX,
                startY - CMScreenInfoUtil.dip2px(getContext(), 120), 0, startY,
                startX - CMScreenInfoUtil.dip2px(getContext(), 130), startY,
                startX + CMScreenInfoUtil.dip2px(getContext(), 130), startY, startX * 2, startY, startX,
                startY + CMScreenInfoUtil.dip2px(getContext(), 130), startX, startY * 2

        };
        canvas.drawLines(floats, mPaint);
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStrokeWidth(3);
        mPaint.setColor(Color.parseColor("#ffffff"));
    }

    @Override
    public void share() {

    }
}
