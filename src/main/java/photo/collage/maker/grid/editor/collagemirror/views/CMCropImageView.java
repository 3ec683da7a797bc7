/*
 * Shows a bitmap fit-centred in the view, draws a movable and resizable crop frame over it, and
 * cuts the bitmap to that frame. The frame is kept in bitmap pixels: drawMatrix maps it to the
 * screen for onDraw, and its inverse maps touches back for hitTest, move and resize. The mode
 * setters recompute the frame through resetFrame, which animates the drawn copy shownFrame towards
 * it. getCroppedBitmap records the crop in static fields, so the static getoldcache can repeat the
 * same rectangle and shape on another bitmap. An image must be set first, and for a DIY crop
 * setpathname must also be called first.
 */
package photo.collage.maker.grid.editor.collagemirror.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import photo.collage.maker.grid.editor.collagemirror.other.animation.CMSimpleValueAnimator;
import photo.collage.maker.grid.editor.collagemirror.other.animation.CMSimpleValueAnimatorListener;

/**
 * Crop frame over a fit-centred image. The frame is kept in bitmap pixels, so the crop does not
 * depend on the view's size and the result is exact. Shapes (CIRCLE, DIY) clear the pixels
 * outside their outline in the cropped bitmap.
 */
public class CMCropImageView extends ImageView {

    /**
     * FREE has no ratio, CUSTOM and DIY use ratioX:ratioY, and CIRCLE is held square; only CIRCLE,
     * and DIY once a shape is loaded, mask the result.
     */
    public enum CropMode { FREE, CUSTOM, CIRCLE, DIY }

    /**
     * With SHOW_ON_TOUCH the thirds guides are drawn only while a corner or the frame is being
     * dragged.
     */
    public enum ShowMode { SHOW_ALWAYS, SHOW_ON_TOUCH }

    /** Crop of the last getCroppedBitmap, in source pixels; the callers copy it and reset it. */
    public static Rect cropRect;
    /** Outline of the last shape crop in the cropped bitmap's pixels; null for a plain rectangle. */
    private static Path cropPath;

    /**
     * Smallest frame side while resizing, converted into bitmap pixels through the current display
     * scale.
     */
    private static final float MIN_FRAME_DP = 40;

    private CropMode cropMode = CropMode.FREE;
    private ShowMode guideShowMode = ShowMode.SHOW_ALWAYS;
    /**
     * Read only by CUSTOM and DIY; a zero or negative part makes those modes behave as free.
     */
    private int ratioX = 1, ratioY = 1;
    /**
     * DIY outline in the asset's own coordinates; shapeIn stretches it onto whatever rectangle it
     * is given.
     */
    private Path shapePath;
    /**
     * Fraction, from 0.01 to 1, of the largest fitting frame that resetFrame produces.
     */
    private float initialFrameScale = 1f;
    /**
     * Extra reach around each corner handle, in screen pixels.
     */
    private float touchPadding;

    /**
     * Crop rectangle in bitmap pixels; touches edit it and getCroppedBitmap cuts to it.
     */
    private final RectF frame = new RectF();
    // Drawn frame: follows frame, animated on mode changes.
    private final RectF shownFrame = new RectF();
    /**
     * Start point of the frame animation, copied from shownFrame when resetFrame runs.
     */
    private final RectF animFrom = new RectF();
    /**
     * Maps bitmap pixels to view coordinates without the padding; inverse maps touch points back.
     */
    private final Matrix drawMatrix = new Matrix();
    private final Matrix inverse = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The 150 ms duration is also passed again on every start by resetFrame.
     */
    private final CMSimpleValueAnimator animator = new FrameAnimator(150);
    private int handle = -1; // 0..3 corners clockwise from top-left, 4 = move
    /**
     * Previous touch point in bitmap pixels, used for the move deltas.
     */
    private float lastX, lastY;
    private boolean touching;

    public CMCropImageView(Context context) {
        this(context, null);
    }

    public CMCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        // Defaults to 10 dp of touch slack around each corner.
        touchPadding = dp(10);
        animator.addAnimatorListener(new CMSimpleValueAnimatorListener() {
            @Override
            public void onAnimationStarted() {
            }

            @Override
            public void onAnimationUpdated(float value) {
                // Linear blend from animFrom to frame; for example, a value of 0.5 with left going
                // from 0 to 100 draws left at 50.
                shownFrame.set(animFrom.left + (frame.left - animFrom.left) * value,
                        animFrom.top + (frame.top - animFrom.top) * value,
                        animFrom.right + (frame.right - animFrom.right) * value,
                        animFrom.bottom + (frame.bottom - animFrom.bottom) * value);
                invalidate();
            }

            @Override
            public void onAnimationFinished() {
                // Ends exactly on frame, whatever the last update's fraction was.
                shownFrame.set(frame);
                invalidate();
            }
        });
    }

    public void setTouchPaddingInDp(int paddingDp) {
        touchPadding = dp(paddingDp);
    }

    public void setInitialFrameScale(float scale) {
        // Clamped so that 1.5 becomes 1 and 0 becomes 0.01: the frame never reaches zero size or
        // grows past the fitted maximum.
        initialFrameScale = Math.max(0.01f, Math.min(1f, scale));
        resetFrame(false);
    }

    public void setGuideShowMode(ShowMode mode) {
        guideShowMode = mode;
        invalidate();
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        // Animates from the frame on screen if one is already shown.
        resetFrame(true);
    }

    /** DIY: the shape set by setpathname, with the frame held at x:y. */
    public void setCropMode(CropMode mode, int x, int y) {
        // The ratio is stored before setCropMode so that its single resetFrame already uses it.
        ratioX = x;
        ratioY = y;
        setCropMode(mode);
    }

    public void setCustomRatio(int x, int y) {
        ratioX = x;
        ratioY = y;
        resetFrame(true);
    }

    /** Reads the first path element's d attribute of an asset (cmpath/N.xml); null keeps a rectangle. */
    public void setpathname(String assetPath) {
        // Cleared first, so a failed load leaves no old shape and DIY falls back to a plain
        // rectangle.
        shapePath = null;
        try (InputStream in = getContext().getAssets().open(assetPath)) {
            // A missing asset, a parse error, a missing path element or a missing d attribute (a
            // null node) all end in the catch below.
            String d = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                    .getElementsByTagName("path").item(0).getAttributes().getNamedItem("d").getNodeValue();
            shapePath = new CMSvgPathParser().parsePath(d);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Crops the source to the frame, stores the rectangle in cropRect and masks shapes. */
    public Bitmap getCroppedBitmap() {
        Bitmap src = getBitmap();
        if (src == null || src.isRecycled()) {
            return null;
        }
        // Rounded to whole pixels, so 10.4 to 99.6 becomes 10 to 100, then clipped to the bitmap;
        // no overlap returns null and leaves cropRect as it was.
        Rect r = new Rect(Math.round(frame.left), Math.round(frame.top), Math.round(frame.right), Math.round(frame.bottom));
        if (!r.intersect(0, 0, src.getWidth(), src.getHeight())) {
            return null;
        }
        // Stored before masking, so getoldcache(Bitmap, Context) can repeat the same rectangle
        // later.
        cropRect = r;
        Bitmap out = getoldcache(src, r);
        // The shape is fitted to the cropped bitmap rather than the view, so cropPath is in output
        // pixels and can be reused as it is.
        cropPath = shapeIn(new RectF(0, 0, out.getWidth(), out.getHeight()));
        return cropPath == null ? out : mask(out, cropPath);
    }

    /** Crops b to r (clipped to b); b itself when either is missing or nothing is left. */
    public static Bitmap getoldcache(Bitmap b, Rect r) {
        if (b == null || r == null) {
            return b;
        }
        // A copy is clipped, so the caller's rectangle, including the static cropRect, stays
        // unchanged.
        Rect c = new Rect(r);
        if (!c.intersect(0, 0, b.getWidth(), b.getHeight())) {
            return b;
        }
        return Bitmap.createBitmap(b, c.left, c.top, c.width(), c.height());
    }

    /** Repeats the last crop (rectangle and shape) on a re-filtered copy of the same source. */
    public static Bitmap getoldcache(Bitmap b, Context context) {
        // Nothing recorded yet, or a rectangle already reset by a caller, returns b unchanged.
        if (b == null || cropRect == null) {
            return b;
        }
        Bitmap out = getoldcache(b, cropRect);
        return cropPath == null ? out : mask(out, cropPath);
    }

    private static Bitmap mask(Bitmap src, Path shape) {
        // ARGB_8888 so the pixels outside the shape can stay fully transparent.
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // The shape is drawn opaque first; SRC_IN then keeps source pixels only where that shape
        // has alpha, and the anti-aliased edge gives a soft border.
        canvas.drawPath(shape, p);
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(src, 0, 0, p);
        return out;
    }

    /** The mode's outline stretched over dst, or null when the crop is a plain rectangle. */
    private Path shapeIn(RectF dst) {
        Path p = new Path();
        if (cropMode == CropMode.CIRCLE) {
            p.addOval(dst, Path.Direction.CW);
        } else if (cropMode == CropMode.DIY && shapePath != null) {
            RectF bounds = new RectF();
            shapePath.computeBounds(bounds, true);
            Matrix m = new Matrix();
            // FILL stretches the outline's own bounds onto dst without keeping its aspect: a 24x24
            // shape over a 300x200 crop is scaled by 12.5 and 8.33.
            m.setRectToRect(bounds, dst, Matrix.ScaleToFit.FILL);
            shapePath.transform(m, p);
        } else {
            return null;
        }
        return p;
    }

    private Bitmap getBitmap() {
        Drawable d = getDrawable();
        // Only a BitmapDrawable gives a bitmap; with any other drawable the view shows no frame
        // and ignores touches.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    /** 0 means free; otherwise width / height of the frame. */
    private float ratio() {
        switch (cropMode) {
            case CIRCLE:
                return 1f;
            case CUSTOM:
            case DIY:
                // 4:3 gives 1.333, for example; a zero part returns 0, which means free.
                return ratioX > 0 && ratioY > 0 ? (float) ratioX / ratioY : 0f;
            default:
                return 0f;
        }
    }

    /** Largest frame of the mode's ratio, scaled by initialFrameScale and centred on the image. */
    private void resetFrame(boolean animate) {
        Bitmap b = getBitmap();
        if (b == null) {
            return;
        }
        float w = b.getWidth(), h = b.getHeight(), r = ratio();
        if (r > 0) {
            // Fits the ratio inside the bitmap: 1000x500 at 1:1 gives 500x500, and at 4:1 gives
            // 1000x250.
            if (w / h > r) {
                w = h * r;
            } else {
                h = w / r;
            }
        }
        w *= initialFrameScale;
        h *= initialFrameScale;
        // Animates from the frame now on screen; an empty one, as right after a new image, means
        // no animation.
        animFrom.set(shownFrame);
        frame.set((b.getWidth() - w) / 2, (b.getHeight() - h) / 2, (b.getWidth() + w) / 2, (b.getHeight() + h) / 2);
        if (animate && !animFrom.isEmpty()) {
            animator.startAnimation(150);
        } else {
            shownFrame.set(frame);
        }
        invalidate();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (animator == null) {
            return; // android:src, set by ImageView's constructor before the fields exist
        }
        shownFrame.setEmpty();
        resetFrame(false);
        // The fit scale depends on the new bitmap's size, so the matrix is rebuilt here.
        updateMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    /** Fit-centre, done by hand so touches can be mapped back to bitmap pixels. */
    private void updateMatrix() {
        Bitmap b = getBitmap();
        // Padding is left out here; onDraw and onTouchEvent shift by the left and top padding to
        // match.
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        // Before layout the size is 0, so the matrix is built later from onSizeChanged.
        if (b == null || vw <= 0 || vh <= 0) {
            return;
        }
        // The smaller scale fits the whole image: a 2000x1000 bitmap in a 1000x1000 area gets 0.5,
        // with a 250 px top offset.
        float s = Math.min((float) vw / b.getWidth(), (float) vh / b.getHeight());
        drawMatrix.setScale(s, s);
        drawMatrix.postTranslate((vw - b.getWidth() * s) / 2, (vh - b.getHeight() * s) / 2);
        drawMatrix.invert(inverse);
        // ImageView draws the bitmap with this matrix because the constructor set
        // ScaleType.MATRIX.
        setImageMatrix(drawMatrix);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap b = getBitmap();
        if (b == null || shownFrame.isEmpty()) {
            return;
        }
        canvas.save();
        // drawMatrix leaves out padding, so the canvas is shifted to where ImageView placed the
        // image.
        canvas.translate(getPaddingLeft(), getPaddingTop());
        RectF img = new RectF(0, 0, b.getWidth(), b.getHeight());
        RectF f = new RectF();
        drawMatrix.mapRect(img);
        drawMatrix.mapRect(f, shownFrame);
        // The same outline as for the crop, fitted here to the on-screen frame.
        Path outline = shapeIn(f);
        // Dim everything outside the frame (or shape).
        Path dim = new Path();
        // EVEN_ODD turns the image rectangle plus the frame or shape into a ring, so only the
        // outside is dimmed.
        dim.setFillType(Path.FillType.EVEN_ODD);
        dim.addRect(img, Path.Direction.CW);
        if (outline != null) {
            dim.addPath(outline);
        } else {
            dim.addRect(f, Path.Direction.CW);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xAA000000);
        canvas.drawPath(dim, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(dp(1));
        canvas.drawRect(f, paint);
        if (outline != null) {
            canvas.drawPath(outline, paint);
        }
        if (guideShowMode == ShowMode.SHOW_ALWAYS || touching) {
            paint.setColor(0x99FFFFFF);
            // i = 1 and 2 give the two thirds lines in each direction.
            for (int i = 1; i < 3; i++) {
                float x = f.left + f.width() * i / 3, y = f.top + f.height() * i / 3;
                canvas.drawLine(x, f.top, x, f.bottom, paint);
                canvas.drawLine(f.left, y, f.right, y, paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        float hr = dp(5);
        canvas.drawCircle(f.left, f.top, hr, paint);
        canvas.drawCircle(f.right, f.top, hr, paint);
        canvas.drawCircle(f.right, f.bottom, hr, paint);
        canvas.drawCircle(f.left, f.bottom, hr, paint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Bitmap b = getBitmap();
        if (b == null || !isEnabled()) {
            return false;
        }
        // Touch point to bitmap pixels: remove the padding, then apply the inverse of drawMatrix.
        float[] pt = {event.getX() - getPaddingLeft(), event.getY() - getPaddingTop()};
        inverse.mapPoints(pt);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Corners are tested before the inside, so a touch near a corner resizes rather
                // than moves.
                handle = hitTest(pt[0], pt[1]);
                touching = handle >= 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (handle == 4) {
                    move(pt[0] - lastX, pt[1] - lastY, b);
                } else if (handle >= 0) {
                    resize(pt[0], pt[1], b);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handle = -1;
                touching = false;
                break;
        }
        // Recorded on every event, including DOWN, so the first MOVE's delta starts from the
        // touch-down point.
        lastX = pt[0];
        lastY = pt[1];
        // Touch edits skip the animation, and the drawn frame jumps straight to frame.
        shownFrame.set(frame);
        invalidate();
        // A DOWN that misses the frame returns false, so no later events of that gesture arrive
        // here.
        return handle >= 0 || event.getActionMasked() != MotionEvent.ACTION_DOWN;
    }

    private int hitTest(float x, float y) {
        // Screen reach (touch padding plus handle radius) divided by the display scale gives
        // bitmap pixels: 15 dp at density 3 and scale 0.5 is 90 px.
        float reach = (touchPadding + dp(5)) / scale();
        float[] cx = {frame.left, frame.right, frame.right, frame.left};
        float[] cy = {frame.top, frame.top, frame.bottom, frame.bottom};
        // Index order 0 to 3 matches handle: top-left, top-right, bottom-right, bottom-left.
        for (int i = 0; i < 4; i++) {
            if (Math.abs(x - cx[i]) <= reach && Math.abs(y - cy[i]) <= reach) {
                return i;
            }
        }
        return frame.contains(x, y) ? 4 : -1;
    }

    private void move(float dx, float dy, Bitmap b) {
        // The delta is clamped so the frame stays inside the bitmap: left 10 with dx -30 becomes
        // dx -10.
        dx = Math.max(-frame.left, Math.min(b.getWidth() - frame.right, dx));
        dy = Math.max(-frame.top, Math.min(b.getHeight() - frame.bottom, dy));
        frame.offset(dx, dy);
    }

    /** The corner opposite the dragged one stays put; the ratio, if any, is kept. */
    private void resize(float x, float y, Bitmap b) {
        boolean right = handle == 1 || handle == 2, bottom = handle == 2 || handle == 3;
        // ax, ay is the fixed corner opposite the dragged one; maxW and maxH are the room from it
        // to the bitmap edge in the drag direction.
        float ax = right ? frame.left : frame.right, ay = bottom ? frame.top : frame.bottom;
        float maxW = right ? b.getWidth() - ax : ax, maxH = bottom ? b.getHeight() - ay : ay;
        // The minimum side is 40 dp in bitmap pixels, but never more than the available room, so
        // the frame always fits.
        float min = Math.min(dp(MIN_FRAME_DP) / scale(), Math.min(maxW, maxH));
        // Dragging past the anchor gives a negative size, which the minimum lifts back up, so the
        // frame never flips.
        float w = Math.max(min, Math.min(maxW, right ? x - ax : ax - x));
        float h = Math.max(min, Math.min(maxH, bottom ? y - ay : ay - y));
        float r = ratio();
        if (r > 0) {
            // The short side grows to match the ratio, then both shrink if an edge is crossed:
            // ratio 1, room 300x200 and a drag of 250x150 give 250x250, cut to 200x200.
            if (w / h > r) {
                h = w / r;
            } else {
                w = h * r;
            }
            if (h > maxH) {
                h = maxH;
                w = h * r;
            }
            if (w > maxW) {
                w = maxW;
                h = w / r;
            }
        }
        frame.set(right ? ax : ax - w, bottom ? ay : ay - h, right ? ax + w : ax, bottom ? ay + h : ay);
    }

    private float scale() {
        // mapRadius(1) of a uniform scale matrix is the scale itself; the fallback keeps the
        // divisions in hitTest and resize finite.
        float s = drawMatrix.mapRadius(1f);
        return s > 0 ? s : 1f;
    }

    private float dp(float v) {
        return v * getResources().getDisplayMetrics().density;
    }

    /** CMSimpleValueAnimator over a platform ValueAnimator (0 to 1). */
    private static class FrameAnimator implements CMSimpleValueAnimator {
        private final ValueAnimator animator;
        private CMSimpleValueAnimatorListener listener;

        /**
         * Forwards the fraction 0 to 1 on each frame, plus the start and end events; only one
         * listener is kept, and a later add replaces it.
         */
        FrameAnimator(long duration) {
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(duration);
            animator.addUpdateListener(a -> {
                if (listener != null) {
                    listener.onAnimationUpdated(a.getAnimatedFraction());
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (listener != null) {
                        listener.onAnimationStarted();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (listener != null) {
                        listener.onAnimationFinished();
                    }
                }
            });
        }

        @Override
        public boolean isAnimationStarted() {
            return animator.isStarted();
        }

        @Override
        public void startAnimation(long duration) {
            // Cancelling first restarts from 0; on a running animator, cancel also fires
            // onAnimationEnd, which sets shownFrame to the new frame until the next update.
            animator.cancel();
            animator.setDuration(duration);
            animator.start();
        }

        @Override
        public void cancelAnimation() {
            animator.cancel();
        }

        @Override
        public void addAnimatorListener(CMSimpleValueAnimatorListener animatorListener) {
            listener = animatorListener;
        }
    }
}
