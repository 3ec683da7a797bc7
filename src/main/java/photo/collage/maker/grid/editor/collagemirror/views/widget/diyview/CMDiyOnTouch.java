/*
 * Turns one item's touch events into either a drag or an edge stretch. ACTION_DOWN maps the touch
 * through the item's transform, classifies it into a region on an eighths grid, and, for the four
 * edge handles, records the line from the item's centre through the down point along with the
 * starting distance along it. ACTION_MOVE then either relays out the item by the finger's offset
 * from the down point, or sets scaleX or scaleY to the current distance along that line divided by
 * the starting one. The down-time fields (clickstate, mCenter, mPtDown, bili, k, length, isx, isy,
 * downX, downY) must be set before a move can be interpreted. The inner listener classes change
 * rotation and scale when a gesture detector drives them.
 */
package photo.collage.maker.grid.editor.collagemirror.views.widget.diyview;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.socks.library.KLog;

import photo.collage.maker.grid.editor.collagemirror.other.unused.CMSHARE;
import photo.collage.maker.grid.editor.collagemirror.utils.CMMoveGestureDetector;
import photo.collage.maker.grid.editor.collagemirror.utils.CMMyScaleGestureDetector;
import photo.collage.maker.grid.editor.collagemirror.utils.CMRotateGestureDetector;

public class CMDiyOnTouch implements CMSHARE {

    private PointF mPtDown;
    private PointF mCenter;

    /**
     * Slope of the line from the centre to the down point, used only in the oblique case. k is
     * that line's intercept.
     */
    private float bili = 0f;

    private final int stateleft = 1;
    private final int stateright = 2;
    private final int statetop = 3;
    private final int statebottom = 4;
    private final int statescale = 5;
    private final int stateremove = 6;
    private final int statemirror = 7;
    private final int stateother = 8;

    /**
     * Stays 0 until the first down, and a move with state 0 matches neither branch.
     */
    private int clickstate = 0;

    private boolean isx = false;
    private boolean isy = false;

    private float length;
    private float k = 0f;

    private final CMDiyItem diyItem;

    public CMDiyOnTouch(CMDiyItem diyItem) {
        this.diyItem = diyItem;
    }

    public void onTouchEvent(MotionEvent motionEvent) {
        motionEvent.getPointerCount();
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = motionEvent.getX();
                downY = motionEvent.getY();
                mPtDown = new PointF(downX, downY);
                getmCenter();
                float[] pts = new float[]{
                        downX,
                        downY
                };
                // The raw down coordinates are mapped here as well, separately from the mapping
                // inside getmCenter, and the result chooses the region.
                diyItem.getMatrix().mapPoints(pts);
                getstate(pts[0], pts[1]);

                isx = false;
                isy = false;
                if (clickstate >= 1 && clickstate <= 4) {
                    float chax = mPtDown.x - mCenter.x;
                    float chay = mPtDown.y - mCenter.y;
                    // When the centre and the down point share nearly the same x, the slope is
                    // undefined, so the vertical distance is used instead. length keeps its sign,
                    // so dragging past the centre gives a negative scale, which flips the item.
                    if (-1f < chax && chax < 1f) {
                        isy = true;
                        length = mCenter.y - mPtDown.y;
                        KLog.e();
                    } else if (-1f >= chay || chay >= 1f) {
                        bili = chay / chax;
                        k = mPtDown.y - mPtDown.x * bili;
                        length = distance(mCenter, mPtDown);
                        KLog.e();
                    } else {
                        isx = true;
                        length = mCenter.x - mPtDown.x;
                        KLog.e();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (clickstate == stateother) {
                    // The offset is always taken from the original down point, not from the
                    // previous move event.
                    float mMovedX = motionEvent.getX() - downX;
                    float mMovedY = motionEvent.getY() - downY;

                    // move it
                    if (mMovedX != 0 || mMovedY != 0) {
                        int tx = (int) (diyItem.getLeft() + mMovedX);
                        int ty = (int) (diyItem.getTop() + mMovedY);
                        // The new width comes from the layout params, while the height keeps the
                        // current bottom edge shifted by the same vertical offset.
                        int rx = tx + diyItem.getLayoutParams().width;
                        int ry = (int) (diyItem.getBottom() + mMovedY);

                        diyItem.layout(tx, ty, rx, ry);
                    }

                } else if (clickstate >= 1 && clickstate <= 4) {
                    float distance;
                    if (isx) {
                        distance = mCenter.x - motionEvent.getX();
                    } else if (isy) {
                        distance = mCenter.y - motionEvent.getY();
                    } else {
                        // project the touch point onto the line through the center and the down point
                        float kk = (-1f) / bili;
                        float bbb = motionEvent.getY() - motionEvent.getX() * kk;
                        float x = (bbb - k) / (bili - kk);
                        float y = bili * x + k;

                        distance = distance(mCenter, new PointF(x, y));
                    }
                    // If length is 0, the float division produces infinity or NaN.
                    mScaleFactor = distance / length;

                    // Left and right handles set only scaleX, and top and bottom only scaleY.
                    // Scaling happens about the view's pivot, so opposite edges move together.
                    if (clickstate == stateleft) {
                        diyItem.setScaleX(mScaleFactor);
                    } else if (clickstate == stateright) {
                        diyItem.setScaleX(mScaleFactor);

                    } else if (clickstate == statebottom) {
                        diyItem.setScaleY(mScaleFactor);

                    } else if (clickstate == statetop) {
                        diyItem.setScaleY(mScaleFactor);
                    }

                }
                break;
            case MotionEvent.ACTION_UP:
                // After any up, a later move that arrives without a new down would be treated as a
                // drag.
                clickstate = stateother;
                break;
            default:
                break;
        }
        // ACTION_CANCEL clears the down coordinates too, but leaves clickstate unchanged.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            downX = downY = 0;
        }
    }

    private float distance(PointF mPtDown, PointF mPt) {
        float x = (mPt.x - mPtDown.x) * (mPt.x - mPtDown.x) + (mPt.y - mPtDown.y) * (mPt.y - mPtDown.y);
        return (float) Math.sqrt(x);
    }

    /**
     * getMatrix is the view's own rotate, scale and translate transform about its pivot. The
     * centre and the down point therefore end up in the same transformed space.
     */
    private void getmCenter() {

        RectF mContentRect = new RectF(
                0,
                0,
                diyItem.getWidth(),
                diyItem.getHeight());

        // map the content rect using the matrix
        diyItem.getMatrix().mapRect(mContentRect);

        float[] pts = new float[]{mPtDown.x,
                mPtDown.y};

        diyItem.getMatrix().mapPoints(pts);

        mPtDown = new PointF(pts[0],
                pts[1]);

        mCenter = new PointF(
                mContentRect.centerX(),
                mContentRect.centerY());
    }

    //ACTION_DOWN
    private void getstate(float x, float y) {
        // Integer division truncates the bounds: for a 400x200 item, remove needs x < 50 and y <
        // 25, and the left handle needs x < 100 with y between 100 and 150. The corners are tested
        // before the edges, so they win wherever regions overlap.
        KLog.e(x + "  " + y + "  " + diyItem.getWidth() + "  " + diyItem.getHeight());
        //事件识别
        if (x < diyItem.getWidth() / 8 && y < diyItem.getHeight() / 8)
            clickstate = stateremove;//删除
        else if (x < diyItem.getWidth() / 8 && y > diyItem.getHeight() / 8 * 7)
            clickstate = statemirror;//镜像
        else if (x > diyItem.getWidth() / 8 * 7 && y > diyItem.getHeight() / 8 * 7)
            clickstate = statescale;//缩放
        else if (x < diyItem.getWidth() / 8 * 2 && y > diyItem.getHeight() / 8 * 4 && y < diyItem.getHeight() / 8 * 6)
            clickstate = stateleft;//左边
        else if (x > diyItem.getWidth() / 8 * 6 && y > diyItem.getHeight() / 8 * 4 && y < diyItem.getHeight() / 8 * 6)
            clickstate = stateright;//右边
        else if (y < diyItem.getHeight() / 8 * 2 && x > diyItem.getWidth() / 8 * 4 && x < diyItem.getWidth() / 8 * 6)
            clickstate = statetop;
        else if (y > diyItem.getHeight() / 8 * 6 && x > diyItem.getWidth() / 8 * 4 && x < diyItem.getWidth() / 8 * 6)
            clickstate = statebottom;
        else
            clickstate = stateother;//其他

        KLog.e(clickstate);
    }

    private boolean isdiy() {
        return true;
    }

    /**
     * mScaleFactor is shared between the edge-stretch code and ScaleListener.
     */
    private float mRotationDegrees = 0.f;
    private float mScaleFactor = 1.f;
    private float downX, downY;

    //旋转
    private class RotateListener extends CMRotateGestureDetector.SimpleOnRotateGestureListener {
        @Override
        public boolean onRotate(CMRotateGestureDetector detector) {
            // The running total, not the single delta, is added to the current rotation. Deltas of
            // 5 and 5 therefore change the rotation by -5 and then by -10.
            mRotationDegrees -= detector.getRotationDegreesDelta();
            diyItem.setRotation(diyItem.getRotation() + mRotationDegrees);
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

    //缩放
    private class ScaleListener extends CMMyScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(CMMyScaleGestureDetector detector) {
            mScaleFactor *= detector.getScaleFactor();
            // The running factor is clamped to [0.5, 2] and then multiplied into the current
            // scale, so the view's scale compounds with each callback.
            mScaleFactor = Math.max(0.5f, Math.min(mScaleFactor, 2.0f));

            diyItem.setScaleX(diyItem.getScaleX() * mScaleFactor);
            diyItem.setScaleY(diyItem.getScaleY() * mScaleFactor);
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

    //移动
    private class MoveListener extends CMMoveGestureDetector.SimpleOnMoveGestureListener {
        @Override
        public boolean onMove(CMMoveGestureDetector detector) {
            detector.getFocusDelta();
            return true;
        }
    }

    @Override
    public void share() {
    }
}
