/*
 * Image view that, once setIsuse(true) is called and bordertype is non-zero, strokes a rectangle
 * along its own edges on top of the image drawn by the superclass. Type 1 uses a four-colour
 * gradient, 2 white and 3 black; the border exists only in onDraw, so the setters invalidate to
 * show changes.
 */
package photo.collage.maker.grid.editor.collagemirror.views.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import photo.collage.maker.grid.editor.collagemirror.application.CMFotoCollageApplication;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMUnused;

public class CMDrawborderimg extends AppCompatImageView implements CMUnused {
    private int bordertype = 0;
    private Paint dashPaint;
    private Shader shader;
    private boolean isuse = false;

    public CMDrawborderimg(Context context) {
        super(context);
    }

    public CMDrawborderimg(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CMDrawborderimg(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Without isuse the type is only stored and appears at the next enabled draw.
     */
    public void setBordertype(int bordertype) {
        this.bordertype = bordertype;
        if(isuse)
            invalidate();
    }

    /**
     * Invalidates only on an actual change, so repeating the same value costs no redraw.
     */
    public void setIsuse(boolean isuse) {
        if (this.isuse != isuse) {
            this.isuse = isuse;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isuse)
            if (bordertype != 0)
                drawborder(canvas);
    }

    private void drawborder(Canvas canvas) {
        if (dashPaint == null) {
            dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // Width is fixed on the first border draw; later changes to dpsize do not reach this
            // paint.
            dashPaint.setStrokeWidth(CMFotoCollageApplication.dpsize * 3);
            dashPaint.setStyle(Paint.Style.STROKE);
        }
        if (shader == null) {
            // The gradient spans the canvas size seen on the first draw and is kept even if the
            // view is resized.
            shader = new LinearGradient(0, 0, canvas.getWidth(), canvas.getHeight(), new int[]{
                    Color.parseColor("#f93522"),
                    Color.parseColor("#f7f03e"),
                    Color.parseColor("#43ef78"),
                    Color.parseColor("#3288f9")
            }, null, Shader.TileMode.MIRROR);
        }

        if (bordertype == 1) {
            dashPaint.setShader(shader);
        } else {
            dashPaint.setShader(null);
            // Other non-zero types keep the paint's colour from earlier draws, or the Paint
            // default of black.
            if (bordertype == 2) {
                dashPaint.setColor(Color.WHITE);
            } else if (bordertype == 3) {
                dashPaint.setColor(Color.BLACK);
            }
        }

        // The path lies on the canvas edges, so the stroke is centred on them and half its width
        // falls outside the canvas.
        Path path = new Path();
        path.moveTo(0f, 0f);
        path.lineTo(canvas.getWidth(), 0f);
        path.lineTo(canvas.getWidth(), canvas.getHeight());
        path.lineTo(0f, canvas.getHeight());
        path.close();
        canvas.drawPath(path, dashPaint);
    }

    @Override
    public void unUsed() {

    }
}
