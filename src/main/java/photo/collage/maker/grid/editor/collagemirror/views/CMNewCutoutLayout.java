/*
 * Frame layout that stacks an image view (imgEdit) and a cutout overlay (cutoutView) inflated from
 * a layout resource, intercepting every touch and forwarding it to both. A task 300 ms after
 * construction sizes both children to the image's drawn size, centres them, and tells the overlay
 * the vertical gap above the image. getResultBitmap has the overlay cut the image using the image
 * view's bitmap and matrices and keeps the overlay's path. Other methods pass mask, draw-mode and
 * listener settings to the overlay.
 */
package photo.collage.maker.grid.editor.collagemirror.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Path;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMUnused;

public class CMNewCutoutLayout extends FrameLayout implements CMUnused {

    private CMBaseMatrixImageView imgEdit;
    private CM_CutoutView cutoutView;
    private int width;
    private int height;
    private int imgEditw;
    private int imgEdith;
    private Bitmap srcBitmap;
    public static final String DIYCOUNT = "diycount";
    public static final String DIYPATH = "diypath";
    /**
     * Null until getResultBitmap has produced a result; after that it holds the overlay's path
     * from the latest cut.
     */
    private Path path;

    public Path getPath() {
        return path;
    }

    public CMNewCutoutLayout(Context context) {
        this(context, null);
    }

    public CMNewCutoutLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CMNewCutoutLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    private void initLayout() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.cm_ds_layout_cutout, this, true);

        imgEdit = findViewById(R.id.img_edit);
        cutoutView = findViewById(R.id.cutout_view);
        ProgressBar pb = findViewById(R.id.progressBar);
        findViewById(R.id.bg_progressbar);
        // Records the measured size on the first global layout, then removes itself so it runs
        // only once.
        imgEdit.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                imgEditw = imgEdit.getMeasuredWidth();
                imgEdith = imgEdit.getMeasuredHeight();
                imgEdit.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });


        // Handler() posts to the constructing thread's Looper; the task reads getHeight(), so it
        // relies on layout having happened within 300 ms.
        new Handler().postDelayed(() -> {

            setCutoutViewSize();
            // Passes the top gap of the centred image, e.g. a frame 1200 high and an image drawn
            // 800 high give (1200 - 800) / 2 = 200.
            if (getHeight() == height) {
                cutoutView.setBitmapWidthAndHeight(0);
            } else {
                cutoutView.setBitmapWidthAndHeight((getHeight() - height) / 2f);
            }
        }, 300);

    }

    public void setLocationParam(Activity activity) {
        cutoutView.setLocationParram(activity, getLocation());
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Both children receive the same event, the overlay first, and the return is always true
        // so the gesture stays with this layout.
        cutoutView.setOnTouchEvent(event, imgEdit);
        imgEdit.setOnTouchEvent(event, cutoutView);
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children are still dispatched to, but true is returned regardless of whether any of them
        // handled the event.
        super.dispatchTouchEvent(ev);
        return true;
    }

    public void setEditBitmap(Bitmap src) {
        imgEdit.setImageBitmap(src);
    }

    public void setIsDiy(Boolean isDiy) {
        imgEdit.setIsDiy(isDiy);
    }

    public void setMaskBitmap(Bitmap mask) {
        cutoutView.setMaskBitmap(mask);
    }

    public void setMaskBitmap(Bitmap mask, int evenCount) {
        cutoutView.setMaskBitmap(mask, evenCount);
    }

    public void setMaskBitmap(int count, Boolean needNotice) {
        cutoutView.setMaskBitmap(count, needNotice);
    }

    public void setDraw(boolean draw) {
        cutoutView.setDraw(draw);
    }

    public boolean isDraw() {
        return cutoutView.isDraw();
    }

    public Bitmap getResultBitmap() {
        // Without a usable bitmap or a sized view, a blank 20x20 ARGB_8888 bitmap is returned
        // instead of a cut.
        if (imgEdit.getMbitmap() == null || imgEdit.getWidth() <= 0 || imgEdit.getHeight() <= 0 || imgEdit.getMbitmap().isRecycled()) {
            return Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        }

        Bitmap bmp = cutoutView.drawCutoutCanvas(imgEdit.getMbitmap(), imgEdit.getBaseMatrix(), imgEdit.getNewmaxPoints(), imgEdit.getWidth(), imgEdit.getHeight());
        // Read after drawing so getPath matches the bitmap just returned.
        path = cutoutView.getPath();
        return bmp;

    }

    public Boolean isPathNull() {
        return cutoutView.isPathNull();
    }

    public void clear() {
        cutoutView.clearPath();
    }

    /**
     * Defaults to the frame's own size; with a drawable it becomes the bounds times the matrix
     * scale, e.g. 1000x750 at 0.8 gives 800x600. Only the scale entries are read, and both
     * children share one LayoutParams instance.
     */
    private void setCutoutViewSize() {
        width = getWidth();
        height = getHeight();
        if (imgEdit != null && imgEdit.getDrawable() != null) {
            int bw = imgEdit.getDrawable().getBounds().width();
            int bh = imgEdit.getDrawable().getBounds().height();
            final float[] values = new float[10];
            imgEdit.getImageMatrix().getValues(values);
            float scalex = values[Matrix.MSCALE_X];
            float scaley = values[Matrix.MSCALE_Y];
            width = (int) (bw * scalex);
            height = (int) (bh * scaley);
        }

        LayoutParams layoutParams = new LayoutParams(width, height);
        layoutParams.gravity = Gravity.CENTER;
        cutoutView.setLayoutParams(layoutParams);
        imgEdit.setLayoutParams(layoutParams);


    }


    /**
     * Window coordinates of the overlay, which setLocationParam passes on to it.
     */
    private int[] getLocation() {
        int[] location = new int[2];
        cutoutView.getLocationInWindow(location);
        return location;
    }

    public void setOnPointerMoveListener(CM_CutoutView.OnPointerMoveListener pointerMoveListener) {
        if (cutoutView != null) {
            cutoutView.setOnPointerMoveListener(pointerMoveListener);
        }
    }

    public boolean isCutout() {
        // Treats a missing overlay as already cut out.
        return cutoutView == null || cutoutView.isCutout();
    }

    public void dispose() {
        if (cutoutView != null) {
            cutoutView.recycleMask();
        }
    }

    @Override
    public void unUsed() {

    }

    /**
     * Intercepts every touch so children never receive it directly; onTouchEvent then forwards it
     * to both.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }
}
