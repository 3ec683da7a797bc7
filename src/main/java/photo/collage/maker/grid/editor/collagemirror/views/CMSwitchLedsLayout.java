/*
 * A view placed by RelativeLayout margins and drawn as a stretched bitmap. Each move call reads
 * the current layout params, shifts topMargin (top and bottom moves) or leftMargin (left and right
 * moves) by the absolute distance, and writes them back. The method picked sets the direction, and
 * the sign of distance is ignored. All touches are consumed, and onDraw paints the bitmap from
 * getmBitmap scaled to outW by outH. It also carries a reference to another image layout through
 * its getter and setter.
 */
package photo.collage.maker.grid.editor.collagemirror.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import photo.collage.maker.grid.editor.collagemirror.other.unused.CMSHARE;

public class CMSwitchLedsLayout extends CMImageLayout implements CMSHARE {

    private CMImageLayout imageLayout;
    /**
     * Target drawing size in pixels; while either stays 0, onDraw paints nothing.
     */
    public float outH = 0, outW = 0;

    public CMSwitchLedsLayout(Context context) {
        super(context, null);
    }

    public CMSwitchLedsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor sets FIT_XY; the one-argument form skips it.
        setScaleType(ImageView.ScaleType.FIT_XY);
    }

    @Override
    public void changeTopMobile(float distance) {
        // The cast needs the parent to supply RelativeLayout params, else a ClassCastException is
        // thrown.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        // The cast to int truncates, so a distance of -2.7 or 2.7 lifts the view by 2 pixels.
        layoutParams.topMargin -= (int) Math.abs(distance);
        setLayoutParams(layoutParams);
    }

    @Override
    public void changeLeftMobile(float distance) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.leftMargin -= (int) Math.abs(distance);
        setLayoutParams(layoutParams);
    }

    @Override
    public void changeRightMobile(float distance) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.leftMargin += (int) Math.abs(distance);
        setLayoutParams(layoutParams);
    }

    @Override
    public void changeBottomMobile(float distance) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.topMargin += (int) Math.abs(distance);
        setLayoutParams(layoutParams);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true marks every event as handled, so touch dispatch stops at this view.
        return true;
    }

    public CMImageLayout getImageLayout() {
        return imageLayout;
    }

    public void setImageLayout(CMImageLayout imageLayout) {
        this.imageLayout = imageLayout;
    }

    @Override
    public void onDraw(Canvas canvas) {
        Bitmap bitmap = getmBitmap();
        // Drawing happens only when a bitmap and both out sizes are present.
        // Example: a 200x100 bitmap with outW 400 and outH 300 is scaled by 2 and 3.
        if (bitmap != null && !bitmap.isRecycled() && canvas != null && outW != 0 && outH != 0) {
            Matrix matrix = new Matrix();
            // Each axis is scaled on its own, so the aspect ratio is not preserved.
            matrix.setScale(outW / bitmap.getWidth(), outH / bitmap.getHeight());
            canvas.drawBitmap(bitmap, matrix, null);
        }
    }
}
