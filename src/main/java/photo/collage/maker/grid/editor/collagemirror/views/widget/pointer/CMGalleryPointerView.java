package photo.collage.maker.grid.editor.collagemirror.views.widget.pointer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Lies over a Gallery and marks its centre (selected) item: a frame of the item's size on the
 * gallery's edge and a small triangle beside it pointing at the gallery.
 */
public class CMGalleryPointerView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path triangle = new Path();
    private int itemWidthDp = 60, itemHeightDp = 60;
    private boolean pointToBottom = true;

    public CMGalleryPointerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    /** Item size in dp, as given to the gallery's adapter. */
    public void setPointerItemSize(int widthDp, int heightDp) {
        itemWidthDp = widthDp;
        itemHeightDp = heightDp;
        invalidate();
    }

    /** True: the gallery sits at the bottom and the triangle points down at it. */
    public void setPointToBottom(boolean toBottom) {
        pointToBottom = toBottom;
        invalidate();
    }

    public void setTriangleColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float d = getResources().getDisplayMetrics().density;
        float w = itemWidthDp * d, h = itemHeightDp * d, t = 6 * d, cx = getWidth() / 2f;
        float top = pointToBottom ? getHeight() - h : 0, bottom = top + h;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * d);
        canvas.drawRect(cx - w / 2, top, cx + w / 2, bottom, paint);
        // Triangle on the free side of the frame, tip touching it.
        float base = pointToBottom ? top - t : bottom + t, tip = pointToBottom ? top : bottom;
        triangle.reset();
        triangle.moveTo(cx - t, base);
        triangle.lineTo(cx + t, base);
        triangle.lineTo(cx, tip);
        triangle.close();
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(triangle, paint);
    }
}
