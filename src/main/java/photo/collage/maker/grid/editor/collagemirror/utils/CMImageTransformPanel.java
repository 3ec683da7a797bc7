/*
 * Draws a padded frame and control buttons around the selected sprite, and turns touches into pan,
 * scale and rotate matrices on that sprite. Each transform has a new matrix, written during a
 * gesture, and a last matrix; when the finger lifts, the new matrix is folded into the last one
 * and reset to identity. onTouchEvent either feeds brush strokes to the sticker, or on ACTION_DOWN
 * hit-tests the button and edge-handle bounds laid out by the last draw. It then routes the
 * gesture to the scale-and-rotate handler, the edge-stretch handler, or the two-finger detectors.
 * The detector listeners accumulate mScaleFactor, mRotationDegrees and mFocusX/mFocusY, which
 * onTouchEvent reads to rebuild the new matrices and resets at ACTION_UP.
 */
package photo.collage.maker.grid.editor.collagemirror.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.model.CMBrushSticker;
import photo.collage.maker.grid.editor.collagemirror.model.CMStickerRenderable;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMUnused;

public class CMImageTransformPanel extends CMRenderable implements CMUnused {
    private CMStickerStateCallback mCallback;
    /**
     * Slope d/c of the line from the sprite center through the down point of a diagonal edge drag;
     * k holds that line's intercept, and both are recomputed on each such down.
     */
    private float bili = 0.0f;
    /**
     * Default only; iniTransformPanel replaces it with the resource color, and setBorderColor can
     * override it later.
     */
    private int borderColor = Color.rgb(74, 144, 226);
    /**
     * Padded corners in screen space, refreshed on every draw: [0,1] bottom-right (scale button),
     * [2,3] top-left (delete), [4,5] bottom-left (copy/mirror slot), [6,7] top-right (mirror
     * button).
     */
    private float[] mConnerPtArray;
    /**
     * Padded edge midpoints in screen space, in the order left, top, right, bottom; only filled
     * while isaddsticker is set.
     */
    private float[] mConnerPtArray2;
    private Drawable mScaleButton;
    private Drawable mDelButton;
    private Drawable mCopyButton;
    private Drawable mirrorButton;
    private boolean isaddsticker;
    private CMStickerRenderable mSprite;
    /**
     * Loaded only by setIsaddsticker(true), so every draw or hit test that reaches them depends on
     * that call having happened first.
     */
    private Drawable stickertouch_top, stickertouch_left, stickertouch_bottom, stickertouch_right;
    private CMRotateGestureDetector mRotateDetector;
    private CMMyScaleGestureDetector mScaleDetector;
    private CMMoveGestureDetector mMoveDetector;
    private boolean canbrushtouch = true;
    private boolean isPicture = false;
    private float mFocusX = 0.f;
    private float mFocusY = 0.f;
    /**
     * Padding in sprite units between the sprite edge and the frame; corners and handles are
     * pushed outward by it before mapping.
     */
    private final float magin = 5;
    /**
     * Finger position at ACTION_DOWN for the single-finger and edge-stretch handlers; each MOVE is
     * measured against it.
     */
    private final PointF mPtDown = new PointF();
    /**
     * Holds the mapped sprite center for the scale button, but during an edge stretch it is
     * replaced by the center of the opposite handle.
     */
    private PointF mCenter;
    private float mRotationDegrees = 0.f;
    private float mScaleFactor = 1.0f;
    private Context mContext;
    private State mState = State.Normal;
    /**
     * Pixel value of 15dp, set in iniTransformPanel; it is the half-size of each button before
     * dividing by size, and the snap radius around centerx/centery.
     */
    private int juli = 0;
    private boolean mirror = false;
    /**
     * Signed distance from the down point to the opposite handle at ACTION_DOWN; the stretch
     * factor is the current distance divided by it.
     */
    private float length;
    /**
     * Set when the edge drag starts almost straight horizontal (isx) or vertical (isy) from the
     * sprite center; cleared on up or cancel.
     */
    private boolean isx = false, isy = false;
    private float k = 0;
    private boolean isbrush = false;
    /**
     * Set when one of two fingers lifts, so the next onMove skips the focus jump that the
     * remaining finger would otherwise cause.
     */
    private boolean pointup = false;
    private boolean isdelete;
    private Refresh refresh;

    /**
     * Divisor for button half-size, frame stroke width and corner padding; with juli = 30 and size
     * = 2, each button is 30px wide.
     */
    private float size = 1.0f;
    /**
     * Snap target for the diy one-picture release; centerx == 0 means there is no target, and the
     * refresh then gets a zero offset.
     */
    public static int centerx, centery;

    public CMImageTransformPanel(Context context) {
        // The delete button is drawn by default until setIsdelete(false).
        isdelete = true;
        iniTransformPanel(context);
    }

    public void setRefresh(Refresh refresh) {
        this.refresh = refresh;
    }

    public void iniTransformPanel(Context context) {
        // mContext must be set before the dip2px call at the end, which reads the field rather
        // than the parameter.
        setmContext(context);
        borderColor = context.getResources().getColor(R.color.border_color);
        mScaleButton =
                context.getResources().getDrawable(R.drawable.cm_sticker_zoom);
        mDelButton =
                context.getResources().getDrawable(R.drawable.cm_sticker_del);
        mCopyButton =
                context.getResources().getDrawable(R.drawable.cm_sticker_copy);
        mScaleDetector = new CMMyScaleGestureDetector(context, new ScaleListener());
        mRotateDetector = new CMRotateGestureDetector(context, new RotateListener());
        mMoveDetector = new CMMoveGestureDetector(context, new MoveListener());
        // The mirror and edge-handle drawables are not loaded here; they come from
        // setIsaddsticker.
        juli = (int) CMScreenInfoUtil.dip2px(mContext, 15);
    }

    public void setSize(float size) {
        this.size = size;
    }

    public CMStickerRenderable getSprite() {
        return mSprite;
    }

    public void setStickerRenderable(CMStickerRenderable sprite) {
        // Reassigning the same sprite leaves mState untouched; only a different sprite (including
        // null) marks SpriteChange.
        if (mSprite != sprite) {
            mSprite = sprite;
            mState = State.SpriteChange;
        }
    }

    public boolean isIsaddsticker() {
        return isaddsticker;
    }

    public void setIsaddsticker(boolean isaddsticker) {
        this.isaddsticker = isaddsticker;
        // Passing false keeps any drawables already loaded, but every draw and hit-test path
        // checks the flag first.
        if (this.isaddsticker) {
            mirrorButton = mContext.getResources()
                    .getDrawable(R.drawable.cm_sticker_mirror);
            stickertouch_top = mContext.getResources()
                    .getDrawable(R.drawable.cm_stickertouch);
            stickertouch_left = mContext.getResources()
                    .getDrawable(R.drawable.cm_stickertouch);
            stickertouch_bottom = mContext.getResources()
                    .getDrawable(R.drawable.cm_stickertouch);
            stickertouch_right = mContext.getResources()
                    .getDrawable(R.drawable.cm_stickertouch);
        }
    }

    public void setIsdelete(boolean isdelete) {
        this.isdelete = isdelete;
    }

    public void setMirror(boolean set) {
        // Reuses the copy-button slot for the mirror icon and ties isPicture to the flag, so the
        // slot is drawn and clickable exactly when mirror is on, unless setPicture changes it
        // afterwards.
        mirror = set;
        if (mirror) {
            isPicture = true;
            mCopyButton = getmContext().getResources()
                    .getDrawable(R.drawable.cm_sticker_mirror);
        } else {
            isPicture = false;
            mCopyButton = getmContext().getResources()
                    .getDrawable(R.drawable.cm_sticker_copy);
        }
    }

    public boolean isMirror() {
        return mirror;
    }

    @Override
    public void draw(Canvas canvas) {

        // Nothing is drawn for an invisible or missing sprite, a one-picture sticker, or brush
        // mode; the button bounds then keep the values from the previous draw, which the hit tests
        // still read.
        if (mSprite != null && isVisible) {
            if (mSprite.getSticker().isIsonepic() || isbrush) {
                return;
            }
            // Corners must be refreshed before the buttons are laid out, since every setBounds
            // below reads mConnerPtArray.
            updateConnerPts();
            drawPathEffect(canvas);

            // Each button is a square of side 2 * juli / size centered on its corner, so buttons
            // shrink as size grows.
            float offsetw = juli / size;
            float offsetH = juli / size;

            mScaleButton.setBounds((int) (mConnerPtArray[0] - offsetw),
                    (int) (mConnerPtArray[1] - offsetH),
                    (int) (mConnerPtArray[0] + offsetw),
                    (int) (mConnerPtArray[1] + offsetH));
            mScaleButton.draw(canvas);

            if (isdelete) {
                mDelButton.setBounds((int) (mConnerPtArray[2] - offsetw),
                        (int) (mConnerPtArray[3] - offsetH),
                        (int) (mConnerPtArray[2] + offsetw),
                        (int) (mConnerPtArray[3] + offsetH));
                mDelButton.draw(canvas);
            }


            if (isaddsticker) {
                mirrorButton.setBounds((int) (mConnerPtArray[6] - offsetw),
                        (int) (mConnerPtArray[7] - offsetH),
                        (int) (mConnerPtArray[6] + offsetw),
                        (int) (mConnerPtArray[7] + offsetH));
                mirrorButton.draw(canvas);
                updateConnerPts2();
                // Edge handles are drawn at half the button size; the offsets are doubled back
                // afterwards so the copy button keeps full size.
                offsetw = offsetw / 2;
                offsetH = offsetH / 2;
                stickertouch_left.setBounds((int) (mConnerPtArray2[0] - offsetw),
                        (int) (mConnerPtArray2[1] - offsetH),
                        (int) (mConnerPtArray2[0] + offsetw),
                        (int) (mConnerPtArray2[1] + offsetH));
                stickertouch_left.draw(canvas);
                stickertouch_top.setBounds((int) (mConnerPtArray2[2] - offsetw),
                        (int) (mConnerPtArray2[3] - offsetH),
                        (int) (mConnerPtArray2[2] + offsetw),
                        (int) (mConnerPtArray2[3] + offsetH));
                stickertouch_top.draw(canvas);
                stickertouch_right.setBounds((int) (mConnerPtArray2[4] - offsetw),
                        (int) (mConnerPtArray2[5] - offsetH),
                        (int) (mConnerPtArray2[4] + offsetw),
                        (int) (mConnerPtArray2[5] + offsetH));
                stickertouch_right.draw(canvas);
                stickertouch_bottom.setBounds((int) (mConnerPtArray2[6] - offsetw),
                        (int) (mConnerPtArray2[7] - offsetH),
                        (int) (mConnerPtArray2[6] + offsetw),
                        (int) (mConnerPtArray2[7] + offsetH));
                stickertouch_bottom.draw(canvas);
                offsetw = offsetw * 2;
                offsetH = offsetH * 2;
            }

            if (isPicture) {
                mCopyButton.setBounds((int) (mConnerPtArray[4] - offsetw),
                        (int) (mConnerPtArray[5] - offsetH),
                        (int) (mConnerPtArray[4] + offsetw),
                        (int) (mConnerPtArray[5] + offsetH));
                mCopyButton.draw(canvas);
            }

        }
    }

    private void drawPathEffect(Canvas canvas) {
        Paint paint = new Paint();
        paint.setStrokeWidth(CMScreenInfoUtil.dip2px(getmContext(), 2) / size);
        paint.setColor(borderColor);
        paint.setAntiAlias(true);
        if (isdiy()) {
            float[] fl = new float[2];
            fl[0] = 10;
            fl[1] = 5;
            PathEffect pathEffect = new DashPathEffect(fl, 1);
            paint.setPathEffect(pathEffect);
            paint.setAlpha(200);

        }
        // Padded corners in clockwise order from top-left, mapped through the sprite's full
        // transform so the frame follows rotation and scale.
        float[] f = new float[8];
        f[0] = 0 - magin;
        f[1] = 0 - magin;
        f[2] = mSprite.width + magin;
        f[3] = 0 - magin;
        f[4] = mSprite.width + magin;
        f[5] = mSprite.height + magin;
        f[6] = 0 - magin;
        f[7] = mSprite.height + magin;
        mSprite.makeTransform().mapPoints(f);
        // Free-puzzle bitmaps get buttons but no frame; the four sides are drawn as separate
        // one-segment paths.
        if (!mSprite.getSticker().getIsFreePuzzleBitmap()) {
            Path path = new Path();
            paint.setStyle(Paint.Style.STROKE);
            path.moveTo(f[0], f[1]);
            path.lineTo(f[2], f[3]);
            canvas.drawPath(path, paint);
            path.reset();
            path.moveTo(f[2], f[3]);
            path.lineTo(f[4], f[5]);
            canvas.drawPath(path, paint);
            path.reset();
            path.moveTo(f[4], f[5]);
            path.lineTo(f[6], f[7]);
            canvas.drawPath(path, paint);
            path.reset();
            path.moveTo(f[6], f[7]);
            path.lineTo(f[0], f[1]);
            canvas.drawPath(path, paint);
        }
    }

    public void setIsbrush(boolean isbrush) {
        // When a sprite is set, its sticker must be a CMBrushSticker, because startbrush and
        // stopbrush cast it.
        this.isbrush = isbrush;
        if (this.isbrush) {
            startbrush();
        } else {
            stopbrush();
        }
    }

    public boolean isIsbrush() {
        return isbrush;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        if (mSprite == null) {
            return false;
        }
        // Brush mode consumes every event and skips all transform handling, even when the sticker
        // is not a brush.
        if (isbrush) {
            if (mSprite.getSticker() instanceof CMBrushSticker) {
                CMBrushSticker tempbrush = (CMBrushSticker) mSprite.getSticker();
                // A second finger ends the current stroke and blocks drawing until the next
                // first-finger ACTION_DOWN sets canbrushtouch again.
                if (ev.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
                    canbrushtouch = false;
                    if (tempbrush != null) {
                        tempbrush.setisOntouch(false);
                        tempbrush.pathover();
                    }
                }
                if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    canbrushtouch = true;
                }
                // Only single-pointer events draw; with one pointer the raw action equals the
                // masked one, so the comparisons below hold.
                if (ev.getPointerCount() <= 1) {
                    if (canbrushtouch) {
                        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                            tempbrush.addFirstPoint(ev.getX(), ev.getY());
                            tempbrush.setisOntouch(true);
                        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                            tempbrush.addNextPoint(ev.getX(), ev.getY());

                        } else if (ev.getAction() == MotionEvent.ACTION_UP ||
                                ev.getAction() == MotionEvent.ACTION_CANCEL) {
                            tempbrush.setisOntouch(false);
                            tempbrush.pathover();
                        }
                    }
                }
            }
            return true;
        }

        // On down, the scale button wins over the edge handles, which are only tested when
        // isaddsticker is set. The chosen state holds until ACTION_UP or ACTION_CANCEL resets it
        // to Normal in the handler.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (isTransformButtonClicked((int) ev.getX(), (int) ev.getY())) {
                mState = State.SingleFingleTrans;
            } else if (isaddsticker) {
                if (lefttouch((int) ev.getX(), (int) ev.getY())) {
                    mState = State.lefttouch;
                } else if (righttouch((int) ev.getX(), (int) ev.getY())) {
                    mState = State.righttouch;
                } else if (toptouch((int) ev.getX(), (int) ev.getY())) {
                    mState = State.toptouch;
                } else if (bottomtouch((int) ev.getX(), (int) ev.getY())) {
                    mState = State.bottomtouch;
                }
            }
            // Pan offsets start from zero for each gesture; the pan branch then maps them through
            // the current new pan matrix.
            mFocusX = 0.f;
            mFocusY = 0.f;
        }

        // Once a button or handle state is chosen, every event of the gesture goes to that handler
        // and the two-finger path is skipped; Normal and SpriteChange fall through.
        if (mState == State.SingleFingleTrans) {
            handleTouchEvent(ev);
            return true;
        } else if (mState == State.lefttouch) {
            handleTouchforborder(ev);
            return true;
        } else if (mState == State.righttouch) {
            handleTouchforborder(ev);
            return true;
        } else if (mState == State.toptouch) {
            handleTouchforborder(ev);
            return true;
        } else if (mState == State.bottomtouch) {
            handleTouchforborder(ev);
            return true;
        }

        // Two-finger scale and rotate run only when not in add-sticker mode. Masked action 6 is
        // ACTION_POINTER_UP: the focus is reset to the origin mapped through the current pan, and
        // the move detector is resynced so the remaining finger continues from there.
        if (ev.getPointerCount() >= 2 && !isaddsticker) {
            mScaleDetector.onTouchEvent(ev);
            mRotateDetector.onTouchEvent(ev);
            if (ev.getActionMasked() == 6) {
                float[] f = new float[2];
                f[0] = 0;
                f[1] = 0;
                mSprite.newPanTransform().mapPoints(f);
                mFocusX = f[0];
                mFocusY = f[1];
                mMoveDetector.updateStateByEvent(ev);
                pointup = true;
            }
        }

        // Handle PAN
        if (mMoveDetector.onTouchEvent(ev)) {
            // The pan matrix is rebuilt each event as an absolute translation by the accumulated
            // focus, not added to the previous one.
            Matrix transform = new Matrix();
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                float[] f = new float[2];
                f[0] = mFocusX;
                f[1] = mFocusY;
                mSprite.newPanTransform().mapPoints(f);
                mFocusX = f[0];
                mFocusY = f[1];
            }

            transform.postTranslate(mFocusX, mFocusY);
            mSprite.setNewPanTransform(transform);
        }

        // Handle SCALE
        if (ev.getPointerCount() >= 2 && !isaddsticker) {
            // mScaleFactor is the product of detector factors since the last reset, clamped to
            // [0.5, 2] by ScaleListener.
            Matrix transform = new Matrix();
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                mScaleFactor = mSprite.newScaleTransform().mapRadius(mScaleFactor);
            }

            transform.postScale(mScaleFactor, mScaleFactor);
            mSprite.setNewScaleTransform(transform);
        }
        // Handle ROTATION
        if (ev.getPointerCount() >= 2 && !isaddsticker) {

            // The rotate listener subtracts the detector's delta, so the rotation is the
            // accumulated delta with its sign flipped.
            Matrix transform = new Matrix();
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                float[] values = new float[9];
                mSprite.newRotateTransform().getValues(values);
                float angle = -(float) (Math.atan2(values[1], values[0]) * 180 / Math.PI);
                mRotationDegrees+=angle;
            }

            transform.postRotate(mRotationDegrees);
            mSprite.setNewRotateTransform(transform);
        }
        //结束事件
        if (ev.getAction() == MotionEvent.ACTION_UP) {

            // The lift of the last finger folds all three new matrices into the last ones and
            // resets the accumulators, so the next gesture starts from identity.
            mSprite.setLastPanTransform(mSprite.newPanTransform());
            mSprite.setNewPanTransform(new Matrix());

            mSprite.setLastScaleTransform(mSprite.newScaleTransform());
            mSprite.setNewScaleTransform(new Matrix());

            mSprite.setLastRotateTransform(mSprite.newRotateTransform());
            mSprite.setNewRotateTransform(new Matrix());

            mScaleFactor = 1.0f;
            mRotationDegrees = 0.0f;
            mFocusX = 0.f;
            mFocusY = 0.f;
            // For the diy one-picture sticker, the tilt is read as atan2 of matrix entries 1 and 0
            // (MSKEW_X, MSCALE_X) in degrees. It is passed on only within ±3 degrees, otherwise 0.
            if (isdiy() && isonepic()) {
                float[] values = new float[9];
                Matrix transform = mSprite.getSticker().transform;
                transform.getValues(values);
                float angle = (float) (Math.atan2(values[1], values[0]) * 180 / Math.PI);
                if (-3 <= angle && angle <= 3) {

                } else {
                    angle = 0;
                }
                //关于中心点的是否在区域的判断
                float[] point = new float[2];
                // Example: with centerx = 500, juli = 45 and the mapped center at x = 510, the
                // point is inside the box, so the refresh gets an x offset of 500 - 510 = -10.
                point[0] = mSprite.width / 2;
                point[1] = mSprite.height / 2;
                transform.mapPoints(point);
                if (centerx != 0) {
                    if (!(new RectF(centerx - juli, centery - juli, centerx + juli, centery + juli).contains(point[0], point[1]))) {
                        point[0] = 0;
                        point[1] = 0;
                    }
                } else {
                    point[0] = 0;
                    point[1] = 0;
                }
                if (refresh != null) {
                    // A zero x marks the no-snap case, so the offset is computed only for a point
                    // that passed the box test.
                    if (point[0] != 0) {
                        point[0] = centerx - point[0];
                        point[1] = centery - point[1];
                    }
                    refresh.refresh(angle, point[0], point[1]);
                }
            }
        }

        return true;
    }

    private boolean isonepic() {
        // Both predicates return false without a sprite; isdiy also needs a non-null sticker name,
        // compared to the literal "fordiy".
        return mSprite != null && mSprite.getSticker().isIsonepic();
    }

    private boolean isdiy() {
        return mSprite != null && mSprite.getSticker().name.equals("fordiy");
    }

    public boolean isPicture() {
        return isPicture;
    }

    public void setPicture(boolean picture) {
        isPicture = picture;
    }

    public void setBorderColor(int aColor) {
        borderColor = aColor;
    }

    public boolean isCopyButtonClicked(int x, int y) {
        // Uses the bounds from the last draw, and answers false whenever the copy/mirror slot is
        // not shown.
        if (!isPicture) {
            return false;
        }
        if (mCopyButton.getBounds().contains(x, y)) {
            return true;
        }
        return false;
    }

    public boolean ismirror(int x, int y) {
        // Same pattern for the mirror button and the four edge handles: false unless add-sticker
        // mode is on, otherwise a test against the last drawn bounds.
        if (!isaddsticker) {
            return false;
        }
        if (mirrorButton.getBounds().contains(x, y)) {
            return true;
        }
        return false;
    }

    public boolean lefttouch(int x, int y) {
        if (!isaddsticker) {
            return false;
        }
        if (stickertouch_left.getBounds().contains(x, y)) {
            return true;
        }
        return false;
    }

    public boolean righttouch(int x, int y) {
        if (!isaddsticker) {
            return false;
        }
        if (stickertouch_right.getBounds().contains(x, y)) {
            return true;
        }
        return false;
    }

    public boolean toptouch(int x, int y) {
        if (!isaddsticker) {
            return false;
        }
        if (stickertouch_top.getBounds().contains(x, y)) {
            return true;
        }
        return false;
    }

    public boolean bottomtouch(int x, int y) {
        if (!isaddsticker) {
            return false;
        }
        if (stickertouch_bottom.getBounds().contains(x, y)) {
            return true;
        }
        return false;
    }

    public boolean isTransformButtonClicked(int x, int y) {
        // Tests the scale button bounds from the last draw; no visibility or mode check is made
        // here.
        if (mScaleButton.getBounds().contains(x, y)) {
            return true;
        }

        return false;
    }

    public boolean isEditButtonClicked(int x, int y) {
        // Tests the delete button bounds as last set by draw, which only updates them while
        // isdelete is set.
        if (mDelButton.getBounds().contains(x, y)) {
            return true;
        }

        return false;
    }

    private void handleTouchforborder(MotionEvent ev) {
        // On down, c and d are the offsets of the touch from the sprite center, and mCenter
        // becomes the opposite handle. A touch within 9px of the center's vertical or horizontal
        // line is treated as an axis drag. Otherwise the drag is projected onto the
        // center-to-touch line y = bili * x + k.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            mPtDown.set(ev.getX(), ev.getY());
            mCenter = getSpriteCenter();
            float c = mPtDown.x - mCenter.x;
            float d = mPtDown.y - mCenter.y;
            mCenter = getdownpointdrag2();
            if (-9 < c && c < 9) {
                isy = true;
                length = mCenter.y - mPtDown.y;
            } else if (-9 < d && d < 9) {
                isx = true;
                length = mCenter.x - mPtDown.x;
            } else {
                bili = d / c;
                k = mPtDown.y - mPtDown.x * bili;
                length = distance(mCenter, mPtDown);
            }
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // a: dragged length, dx/dy: pan offset that keeps the opposite edge fixed
            float a, dx = 0, dy = 0;
            // Example for isx: opposite handle at x = 100, down at 300 gives length -200. Moving
            // to 340 gives a = -240, factor 1.2, dx = -20, so the sprite is shifted right by 20,
            // half of the 40px growth.
            Matrix m = new Matrix();
            Matrix transform = new Matrix();
            if (isx) {
                a = mCenter.x - ev.getX();
                dx = (a - length) / 2f;
            } else if (isy) {
                a = mCenter.y - ev.getY();
                dy = (a - length) / 2f;
            } else {
                // Projects the finger onto the drag line through the perpendicular slope kq. Here
                // y holds the horizontal coordinate of the intersection and x the vertical one,
                // which is why the PointF is built as (y, x).
                float kq = -1 / bili;
                float kp = ev.getY() - kq * ev.getX();
                float y = (kp - k) / (bili - kq);
                float x = bili * y + k;
                PointF pointF = new PointF(y, x);
                a = distance(mCenter, pointF);
                // Half the length change is split along the line, so |dx| = h / sqrt(1 + bili²).
                // The sign flips when the projection lies to the right of the down point, and dy
                // follows the line's slope.
                dx = (float) Math.sqrt(((a - length) / 2f) * ((a - length) / 2f) / (1 + bili * bili));
                if (y > mPtDown.x) {
                    dx = dx * (-1);
                }
                dy = bili * dx;
            }
            // The factor is relative to the down distance, so it restarts at 1 on every gesture;
            // ACTION_UP or ACTION_CANCEL folds it into the last scale.
            mScaleFactor = (a / length);
            if (mState == State.lefttouch || mState == State.righttouch) {
                transform.postScale(mScaleFactor, 1f);
            } else if (mState == State.toptouch || mState == State.bottomtouch) {
                transform.postScale(1f, mScaleFactor);
            }
            mSprite.setNewScaleTransform(transform);

            m.setTranslate(-dx, -dy);
            mSprite.setNewPanTransform(m);
        } else if (ev.getAction() == MotionEvent.ACTION_UP
                || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // Commits scale and pan and clears the axis flags; bili and k are left as they are,
            // because the next diagonal down recomputes them.
            mSprite.setLastScaleTransform(mSprite.newScaleTransform());
            mSprite.setNewScaleTransform(new Matrix());

            mSprite.setLastPanTransform(mSprite.newPanTransform());
            mSprite.setNewPanTransform(new Matrix());

            mState = State.Normal;
            isx = false;
            isy = false;
        }
    }


    private void handleTouchEvent(MotionEvent ev) {
        // Scale is the ratio of center-to-finger distances. Example: 100px at down and 150px now
        // give 1.5. The rotation is the angle between the down and current vectors from the
        // center.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            mPtDown.set(ev.getX(), ev.getY());
            mCenter = getSpriteCenter();

        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Only a CMScrapStickerCallBack gets showLine, once per move event.
            if (mCallback != null) {
                if (mCallback instanceof CMScrapStickerCallBack) {
                    ((CMScrapStickerCallBack) mCallback).showLine();
                }
            }
            Matrix transform = new Matrix();
            mScaleFactor =
                    distance(mCenter, new PointF(ev.getX(), ev.getY())) / distance(mCenter, mPtDown);
            if (mSprite != null) {
                int minScrWidth = (int) CMScreenInfoUtil.dip2px(mContext, 60);
                float[] pts = getUpdateConnerPts();
                float dx = pts[0] - pts[2];
                float dy = pts[1] - pts[3];
                // When the padded diagonal is under 60dp and the move would not enlarge the
                // sprite, the event returns early, leaving the previous scale and rotation in
                // place.
                if ((dx * dx + dy * dy) < (minScrWidth * minScrWidth) && mScaleFactor <= 1) {
                    return;
                }
            }
            transform.setScale(mScaleFactor, mScaleFactor, 0, 0);
            mSprite.setNewScaleTransform(transform);

            CMVector2D vCenter = new CMVector2D(mCenter.x, mCenter.y);
            CMVector2D v1 = new CMVector2D(mPtDown.x, mPtDown.y);
            v1.sub(vCenter);
            CMVector2D v2 = new CMVector2D(ev.getX(), ev.getY());
            v2.sub(vCenter);
            float angle = (float) Math.toDegrees(v2.angle(v1));
            Matrix anotherTransform = new Matrix();
            anotherTransform.setRotate(angle);
            mSprite.setNewRotateTransform(anotherTransform);
        } else if (ev.getAction() == MotionEvent.ACTION_UP
                || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            mSprite.setLastScaleTransform(mSprite.newScaleTransform());
            mSprite.setNewScaleTransform(new Matrix());

            mSprite.setLastRotateTransform(mSprite.newRotateTransform());
            mSprite.setNewRotateTransform(new Matrix());
            // Pan is not touched here, since this handler never writes it.
            mState = State.Normal;
        }
    }

    /**
     * These setters let callers seed the accumulators that the next gesture builds on.
     */
    public void setmFocusY(float mFocusY) {
        this.mFocusY = mFocusY;
    }

    public void setmFocusX(float mFocusX) {
        this.mFocusX = mFocusX;
    }

    public void setmRotationDegrees(float mRotationDegrees) {
        this.mRotationDegrees = mRotationDegrees;
    }

    public void setmScaleFactor(float mScaleFactor) {
        this.mScaleFactor = mScaleFactor;
    }



    private void updateConnerPts() {
        float[] f = new float[8];
        // Padding is divided by size here, while drawPathEffect and updateConnerPts2 use the full
        // margin.
        f[0] = mSprite.width + magin / size;
        f[1] = mSprite.height + magin / size;
        f[2] = 0 - magin / size;
        f[3] = 0 - magin / size;
        f[4] = 0 - magin / size;
        f[5] = mSprite.height + magin / size;
        f[6] = mSprite.width + magin / size;
        f[7] = 0 - magin / size;
        mSprite.makeTransform().mapPoints(f);
        mConnerPtArray = f;
    }

    /**
     * 设置控制点
     */
    private void updateConnerPts2() {
        float[] f = new float[8];
        // Edge midpoints pushed out by the margin on their own axis only.
        f[0] = 0 - magin;
        f[1] = (mSprite.height / 2);
        f[2] = (mSprite.width / 2);
        f[3] = 0 - magin;
        f[4] = mSprite.width + magin;
        f[5] = (mSprite.height / 2);
        f[6] = (mSprite.width / 2);
        f[7] = mSprite.height + magin;
        mSprite.makeTransform().mapPoints(f);
        mConnerPtArray2 = f;
    }


    private float[] getUpdateConnerPts() {
        // Bottom-right and top-left padded corners, used by the minimum-size check in
        // handleTouchEvent.
        float[] f = new float[4];
        f[0] = mSprite.width + magin;
        f[1] = (mSprite.height) + magin;
        f[2] = 0 - magin;
        f[3] = 0 - magin;
        mSprite.makeTransform().mapPoints(f);
        return f;
    }

    private PointF getSpriteCenter() {
        // Returns null without a sprite; callers dereference the result, so they rely on a sprite
        // being set.
        if (mSprite == null) {
            return null;
        }

        RectF r = new RectF(0, 0, mSprite.width, mSprite.height);
        float[] pt = new float[2];
        pt[0] = r.centerX();
        pt[1] = r.centerY();

        mSprite.makeTransform().mapPoints(pt);
        return new PointF(pt[0], pt[1]);
    }

    /**
     * Width or height of the axis-aligned box around the transformed sprite, so rotation enlarges
     * it.
     */
    private float realw(boolean iswidth) {
        if (mSprite == null) {
            return 0;
        }
        RectF r = new RectF(0, 0, mSprite.width, mSprite.height);
        mSprite.makeTransform().mapRect(r);
        return iswidth ? r.width() : r.height();
    }

    /**
     * Center of the handle matching mState; bottom is the fallback for any other state.
     */
    private PointF getdownpointdrag() {
        Rect r;
        if (mState == State.lefttouch) {
            r = stickertouch_left.copyBounds();
        } else if (mState == State.righttouch) {
            r = stickertouch_right.copyBounds();
        } else if (mState == State.toptouch) {
            r = stickertouch_top.copyBounds();
        } else {
            r = stickertouch_bottom.copyBounds();
        }
        return new PointF(r.centerX(), r.centerY());
    }

    /**
     * Center of the handle opposite mState; any state other than left, right or top yields the top
     * handle.
     */
    private PointF getdownpointdrag2() {
        Rect r;
        if (mState == State.lefttouch) {
            r = stickertouch_right.copyBounds();
        } else if (mState == State.righttouch) {
            r = stickertouch_left.copyBounds();
        } else  if (mState == State.toptouch) {
            r = stickertouch_bottom.copyBounds();
        } else {
            r = stickertouch_top.copyBounds();
        }
        return new PointF(r.centerX(), r.centerY());
    }

    private RectF getSpriteRect() {
        if (mSprite == null) {
            return null;
        }
        RectF r = new RectF(0, 0, mSprite.width, mSprite.height);
        mSprite.makeTransform().mapRect(r);
        return r;
    }

    private float distance(PointF p1, PointF p2) {
        return (float) Math.sqrt(((p2.x - p1.x) * (p2.x - p1.x)) + ((p2.y - p1.y) * (p2.y - p1.y)));
    }

    /**
     * Direction in degrees of the vector from p2 to p1, in the range [-180, 180].
     */
    private float angle(PointF p1, PointF p2) {
        float deltaY = p1.y - p2.y;
        float deltaX = p1.x - p2.x;
        return (float) Math.toDegrees(Math.atan2(deltaY, deltaX));
    }

    public Context getmContext() {
        return mContext;
    }

    private void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 开启画笔
     */
    private void startbrush() {
        if (mSprite != null) {
            CMBrushSticker bs = (CMBrushSticker) mSprite.getSticker();
            bs.resetinvert();
        }
    }

    /**
     * 关闭画笔
     */
    private void stopbrush() {
        if (mSprite != null) {
            CMBrushSticker bs = (CMBrushSticker) mSprite.getSticker();
            bs.drawpathbitmap();
        }
    }

    public void setmCallback(CMStickerStateCallback mCallback) {
        this.mCallback = mCallback;
    }

    public boolean isDiy_editor() {
        return false;
    }

    public void setDiy_editor() {
    }

    public void setIsdrawstandard() {
    }

    public void setIsonepic() {
    }

    @Override
    public void unUsed() {
    }

    private class ScaleListener
            extends CMMyScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(CMMyScaleGestureDetector detector) {
            // Example: a factor of 1.8 followed by a pinch of 1.3 gives 2.34, which the clamp
            // below brings down to 2.0.
            mScaleFactor *= detector.getScaleFactor();

            // Don't let the object get too small or too large.
            mScaleFactor = Math.max(0.5f, Math.min(mScaleFactor, 2.0f));

            return true;
        }

        @Override
        public boolean onScaleBegin(CMMyScaleGestureDetector detector) {

            return super.onScaleBegin(detector);
        }

        @Override
        public void onScaleEnd(CMMyScaleGestureDetector detector) {
            super.onScaleEnd(detector);
        }
    }

    private class RotateListener
            extends CMRotateGestureDetector.SimpleOnRotateGestureListener {

        @Override
        public boolean onRotate(CMRotateGestureDetector detector) {
            // Accumulates until ACTION_UP resets mRotationDegrees to 0.
            mRotationDegrees -= detector.getRotationDegreesDelta();
            return true;
        }

        @Override
        public void onRotateEnd(CMRotateGestureDetector detector) {
            super.onRotateEnd(detector);
        }

        @Override
        public boolean onRotateBegin(CMRotateGestureDetector detector) {

            return super.onRotateBegin(detector);
        }

    }

    private class MoveListener
            extends CMMoveGestureDetector.SimpleOnMoveGestureListener {
        @Override
        public boolean onMove(CMMoveGestureDetector detector) {
            // Drops one move after a pointer lift, pairing with the resync in onTouchEvent.
            if (pointup) {
                pointup = false;
                return true;
            }
            PointF d = detector.getFocusDelta();
            mFocusX += d.x;
            mFocusY += d.y;
            return true;
        }
    }

    /**
     * Normal and SpriteChange both let events reach the two-finger path; the other four each hold
     * one handler until up or cancel.
     */
    public enum State {
        Normal, SpriteChange, SingleFingleTrans, lefttouch, righttouch, toptouch, bottomtouch;
    }

    public interface Refresh {
        /**
         * Receives the clamped tilt and the offset from the sprite center to centerx/centery, or
         * zero offsets when no snap applies.
         */
        void refresh(float anglel, float x, float y);

    }
}
