/*
 * Wraps a sticker with its pan, scale and rotate matrices, which are held in a CMTransformMatrix,
 * and composes them into the one matrix the sticker draws with. Gesture code sets the "new"
 * matrices directly and folds finished gestures into the "last" ones with postConcat.
 * makeTransform combines both sets around the sticker's center and clamps the scale of stickers
 * named "fordiy"; containsPt and both draw methods use its result. The resizing draw changes the
 * stored last matrices in place, so the change persists into later calls.
 */
package photo.collage.maker.grid.editor.collagemirror.model;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import photo.collage.maker.grid.editor.collagemirror.utils.CMRenderable;

public class CMStickerRenderable extends CMRenderable implements Cloneable {
    public static float minsize;
    public static float maxsize;
    /**
     * Scratch buffer for Matrix.getValues in makeTransform, overwritten on each call.
     */
    private final float[] values = new float[9];
    /**
     * Created by init only when the sticker is non-null; clone gives each copy its own.
     */
    private CMTransformMatrix mTrans;
    private Boolean mIsSelected;
    private CMSticker mSticker;

    public CMStickerRenderable(CMSticker sticker) {
        mSticker = sticker;
        width = sticker.getWidth();
        height = sticker.getHeight();
        init();
    }

    public CMSticker getSticker() {
        return mSticker;
    }

    /**
     * width and height follow the new sticker, but mTrans is kept, so the current pan, scale and
     * rotation apply to the new sticker's size.
     */
    public void setSticker(CMSticker sticker) {
        mSticker = sticker;
        width = sticker.getWidth();
        height = sticker.getHeight();
    }
    public CMTransformMatrix getmTrans() {
        return mTrans;
    }

    public void setmTrans(CMTransformMatrix mTrans) {
        this.mTrans = mTrans;
    }

    public Boolean getmIsSelected() {
        return mIsSelected;
    }

    public void setmIsSelected(Boolean mIsSelected) {
        this.mIsSelected = mIsSelected;
    }

    public void resetwh() {
        width = mSticker.getWidth();
        height = mSticker.getHeight();
    }

    /**
     * The copy gets a fresh CMTransformMatrix, so transforms set on either object do not affect
     * the other; mSticker is not replaced here.
     */
    public CMStickerRenderable clone() throws CloneNotSupportedException {
        CMStickerRenderable renderable = (CMStickerRenderable) super.clone();
        renderable.mTrans = new CMTransformMatrix();
        return renderable;
    }

    private void init() {
        if (mSticker != null) {
            mTrans = new CMTransformMatrix();
        }
    }

    public Matrix newScaleTransform() {
        return mTrans.newScaleTransform;
    }

    /**
     * The matrix is stored by reference, so later changes the caller makes to it show up in
     * makeTransform.
     */
    public void setNewScaleTransform(Matrix newScaleTransform) {
        mTrans.newScaleTransform = newScaleTransform;
    }

    private Matrix lastScaleTransform() {
        return mTrans.lastScaleTransform;
    }

    /**
     * Accumulates rather than replaces: the argument is post-multiplied onto the stored last
     * scale, so two calls with a 2x scale leave 4x.
     */
    public void setLastScaleTransform(Matrix accScaleTrans_) {
        mTrans.lastScaleTransform.postConcat(accScaleTrans_);
    }

    public Matrix newPanTransform() {
        return mTrans.newPanTransform;
    }

    public void setNewPanTransform(Matrix newPanTransform) {
        mTrans.newPanTransform = newPanTransform;
    }

    public Matrix lastPanTransform() {
        return mTrans.lastPanTransform;
    }

    /**
     * Accumulates like setLastScaleTransform; two 10px pans leave 20px.
     */
    public void setLastPanTransform(Matrix accPanTrans_) {
        mTrans.lastPanTransform.postConcat(accPanTrans_);
    }

    public Matrix newRotateTransform() {
        return mTrans.newRotateTransform;
    }

    public void setNewRotateTransform(Matrix newRotateTransform) {
        mTrans.newRotateTransform = newRotateTransform;
    }

    private Matrix lastRotateTransform() {
        return mTrans.lastRotateTransform;
    }

    /**
     * Accumulates like setLastScaleTransform; two 30-degree turns leave 60 degrees.
     */
    public void setLastRotateTransform(Matrix accRotateTrans_) {
        mTrans.lastRotateTransform.postConcat(accRotateTrans_);
    }

    public Matrix makeTransform() {
        Matrix result = new Matrix();
        /*
         * Note:
         * Matrix operations are in reversed order!!!
         *
         * Current formula:
         * Au-1 ... A2 * A1 * A0 * X * B0 * B1 * B2 ... Bv-1 (BuV)
         *
         */
        /* Make the scale and rotate center on the center point of the view. */
        result.setTranslate(width / 2.0F, height / 2.0F);
        // preConcat makes each later call act first on a point: it is shifted so the center is at
        // the origin, scaled by new then last, rotated by new then last, shifted back, then panned
        // by last then new. For a 100x50 sticker with only a 2x scale, (0,0) goes to (-50,-25),
        // then (-100,-50), then (-50,-25).
        result.preConcat(lastRotateTransform());
        result.preConcat(newRotateTransform());
        result.preConcat(lastScaleTransform());
        result.preConcat(newScaleTransform());
        result.preTranslate(-width / 2.0F, -height / 2.0F);
        result.postConcat(lastPanTransform());
        result.postConcat(newPanTransform());
        //因为最大和最小大小的问题
        if (mSticker.name.equals("fordiy")) {
            // Only "fordiy" stickers are clamped. The larger axis scale is compared to maxscale.
            // Each axis scale is the length of a matrix column, so rotation and mirroring do not
            // change it.
            result.getValues(values);
            // Example: a 3x scale turned 90 degrees gives MSCALE_X 0 and MSKEW_Y 3, so the column
            // length is still 3.
            float scaleX1 = (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
            float scaleX2 = (float) Math.hypot(values[Matrix.MSKEW_X], values[Matrix.MSCALE_Y]);
            float scaleX = Math.max(scaleX1, scaleX2);
            float scaleY = Math.min(scaleX1, scaleX2);
            float scale = Math.abs(scaleX);
            if (scale > mSticker.maxscale) {
                float f = 1;
                if (scale > mSticker.maxscale)
                    f = mSticker.maxscale / scale;
                Matrix matrix1 = new Matrix();
                matrix1.postScale(f, f);
                setLastScaleTransform(matrix1);
                // The matrix is rebuilt in the same order because the last scale it was built from
                // has just changed.
                result.reset();
                result.setTranslate(width / 2.0F, height / 2.0F);
                result.preConcat(lastRotateTransform());
                result.preConcat(newRotateTransform());
                result.preConcat(lastScaleTransform());
                result.preConcat(newScaleTransform());
                result.preTranslate(-width / 2.0F, -height / 2.0F);
                result.postConcat(lastPanTransform());
                result.postConcat(newPanTransform());
            }
        }

        return result;
    }

    /**
     * Maps the point back into sticker coordinates with the inverse matrix and tests it against
     * 0..width by 0..height. A matrix that can't be inverted, such as a zero scale, gives false.
     * Because this calls makeTransform, a hit test can itself apply the "fordiy" clamp.
     */
    public boolean containsPt(float x, float y) {
        Matrix imatrix = new Matrix();
        Matrix m = makeTransform();
        if (!m.invert(imatrix))
            return false;
        float[] qpt = new float[2];
        qpt[0] = x;
        qpt[1] = y;
        imatrix.mapPoints(qpt);
        RectF qRect = new RectF(0, 0, width, height);
        return qRect.contains(qpt[0], qpt[1]);
    }

    public void draw(Canvas canvas) {
        if (isVisible) {
            // The pending size change is folded into the last pan once, and the flag is cleared so
            // the next draw does not add it again.
            if (mSticker.name.equals("fordiy") && mSticker.isIschangesize()) {
                Matrix changetran = new Matrix();
                changetran.postTranslate(mSticker.getChangew(), mSticker.getChangeh());
                setLastPanTransform(changetran);
                mSticker.setIschangesize(false);
            }
            mSticker.transform = makeTransform();
            mSticker.drawInCanvas(canvas);
        }
    }

    public void draw(Canvas canvas, float oldw, float oldh, float neww, float newh) {
        if (isVisible) {
            // Uniform factor from the area ratio: old 100x100 and new 200x200 give 2, while old
            // 100x200 and new 200x100 give 1.
            float scale = (float) Math.sqrt(neww * newh / (oldw * oldh));
            float[] pt = new float[2];

            /* Translate and zoom cropRegion. */
            Matrix mat1 = makeTransform();

            pt[0] = width / 2.0F;
            pt[1] = height / 2.0F;
            mat1.mapPoints(pt);

            float cx = pt[0];
            float cy = pt[1];

            // Moves the sticker's mapped center in proportion to the size change: cx 50, oldw 100
            // and neww 200 give dx = 200*0.5-50 = 50, so the center lands at 100. Both this and
            // the scale below change stored state, so every call applies the resize again.
            lastPanTransform().postTranslate(neww * (cx / oldw) - cx, newh * (cy / oldh) - cy);
            //小图放大到和大图一样大小
            lastScaleTransform().postScale(scale, scale);
            mSticker.transform = makeTransform();
            mSticker.drawInCanvas(canvas);
        }
    }

}
