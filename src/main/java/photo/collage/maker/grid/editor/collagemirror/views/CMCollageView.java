/*
 * Hosts a photo collage: setLayoutPuzzle takes a CMLayoutPuzzle, adds its image cells and stickers
 * as children, and lays a selection frame (CMSelectedLayout) and a hint layer
 * (CMHintControlLayout) over them. dispatchTouchEvent routes touches two ways. While a
 * CMSwitchLedsLayout is active, a drag moves it and the drop swaps two cells' images. Otherwise,
 * when the puzzle allows adjusting, a press on a horizontal, vertical or tilt control starts a
 * drag that resizes neighbouring cells, and each step is tried on the scratch detectorLayout
 * before the control moves. Taps on cells come back through onSelectedLayout, the public edit
 * methods act on the selected cell, and getResultBitmap redraws everything onto an output canvas
 * scaled from the view's size.
 */
package photo.collage.maker.grid.editor.collagemirror.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Map;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.filter.instafilter.GPUFilter;
import photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.gpu.GPUFilterType;
import photo.collage.maker.grid.editor.collagemirror.model.CMLayoutPuzzle;
import photo.collage.maker.grid.editor.collagemirror.model.CMUtilsData;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMBACK;
import photo.collage.maker.grid.editor.collagemirror.utils.bitmap.CMAsyncBitmapCopy;
import photo.collage.maker.grid.editor.collagemirror.views.imagezoom.graphics.CMFastBitmapDrawable;

/**
 * Each image cell gets this view as its OnSelectedLayoutListener in setLayoutPuzzle, which is how
 * cell taps reach onSelectedLayout.
 */
public class CMCollageView extends RelativeLayout implements
        CMImageLayout.OnSelectedLayoutListener, CMBACK {

    /**
     * Set to true once a control drag begins and reset to false for each new puzzle; the delayed
     * hide task in setLayoutPuzzle checks it so that a hint layer already in use stays on screen.
     */
    private boolean changeLayout = false;
    private OnMoveListener onMoveListener;
    private CMLayoutPuzzle layoutPuzzle;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that built
     * the view; it runs the delayed line-layout and hint-hiding tasks.
     */
    private final Handler handler = new Handler();
    /**
     * A value of 0 means square corners; changeShapeLayout reads it to decide whether a cell
     * leaving circle mode gets a round-rect executor or none.
     */
    private float layoutRoundScale = 0;
    /**
     * Optional outside container. If it is set when setLayoutPuzzle runs, the selection frame and
     * hint layer go into it instead of into this view.
     */
    private RelativeLayout selectedLayoutCan;
    private CMSelectedLayout selectedLayout;
    private CMHorizontalControlLayout touchSelectHor;
    private CMVerticalControlLayout touchSelectVer;
    private CMTiltControlLayout touchSelectTilt;
    /**
     * A float copy of this view's size that scalingToX and scalingToY scale step by step, so that
     * repeated scaling does not add up int rounding. It is null after each new puzzle and is
     * seeded from getWidth()/getHeight() on the first scale.
     */
    private PointF sizePoint;
    /**
     * Last pointer position during a swap drag. A value of (0,0) means unset: the first move, or
     * any move where a coordinate is still 0, reseeds it instead of producing a jump.
     */
    private PointF ledstart = new PointF(0, 0);
    private SelectedEditListener selectedEditListener;
    /**
     * Scratch rectangle reused by the drag checks so that no RectF is allocated per move event.
     */
    private final RectF moveRect = new RectF();
    /**
     * Last pointer position that was accepted during a control drag; the move deltas are measured
     * from it.
     */
    private final PointF pointF = new PointF();
    /**
     * Copied from layoutPuzzle.isAdjustLayoutFlag() on every event, so when false the whole
     * control-drag path is skipped.
     */
    private boolean touchControlFlag = true;
    /**
     * Non-null only while a swap is in progress; while it is set, dispatchTouchEvent hands every
     * event to switchLedsTouch.
     */
    private CMSwitchLedsLayout switchLedLayout;
    /**
     * The value last passed to setAllpadding; getResultBitmap reports padding as on or off by
     * whether this is zero.
     */
    private float paddingLayout;
    /**
     * One shared trial layout: a neighbour's rectangle is copied in, moved by the pending delta,
     * and read back to test limits, and the real layouts are left untouched.
     */
    private final CMDetectorLayout detectorLayout;
    private Hidesingmenu hidesingmenu;
    private CMHintControlLayout hintControlLayout;
    private CMFlurryAgentListener flurryAgentListener;
    /**
     * The puzzle and both overlays are built later in setLayoutPuzzle; only the detector is
     * created here, once, and it is reused for every drag check.
     */
    public CMCollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Paint boxPaint = new Paint();
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setColor(context.getResources().getColor(R.color.colorAccent));
        boxPaint.setStrokeWidth(5);
        detectorLayout = new CMDetectorLayout();
    }

    public void setLayoutPuzzle(CMLayoutPuzzle layoutPuzzle) {
        // Teardown of the previous puzzle: the old cells are hidden, the stickers are disposed,
        // and every child is removed. This removes the overlays too when they were added here
        // rather than to selectedLayoutCan.
        if (this.layoutPuzzle != null) {
            for (CMImageLayout imageLayout : this.layoutPuzzle.getImageLayouts()) {
                if (imageLayout != null) {
                    imageLayout.setVisibility(INVISIBLE);
                }
            }
            for (CMStickerImageLayout stickerLayout : this.layoutPuzzle.getStickerLayouts()) {
                stickerLayout.dispose();
            }
            removeAllViews();
            selectedLayout = null;
            if(selectedLayoutCan != null){
                selectedLayoutCan.removeAllViews();
            }
            // Cleared so that the pending 1500 ms task of the old puzzle no longer matches a live
            // hint layer.
            hintControlLayout = null;
        }
        // Passing null leaves the view empty, with no overlays and no pending tasks.
        this.layoutPuzzle = layoutPuzzle;
        if (this.layoutPuzzle != null) {
            changeLayout = false;
            // The puzzle keeps a back reference to this view.
            this.layoutPuzzle.setCollageView(CMCollageView.this);
            for (CMImageLayout imageLayout : this.layoutPuzzle.getImageLayouts()) {
                addView(imageLayout);
                imageLayout.setSelectedLayoutListener(CMCollageView.this);
            }

            for (CMStickerImageLayout stickerLayout : this.layoutPuzzle.getStickerLayouts()) {
                // Each sticker loads its image before it is attached.
                stickerLayout.loadImage();
                addView(stickerLayout);
            }
            // The selection frame starts hidden and becomes visible only when onSelectedLayout
            // picks a cell.
            selectedLayout = new CMSelectedLayout(getContext());
            selectedLayout.setLayoutPuzzle();
            selectedLayout.setVisibility(INVISIBLE);
            hintControlLayout = new CMHintControlLayout(getContext(), this.layoutPuzzle);
            hintControlLayout.isShow = false;
            // Cleared so that the next scalingToX/Y reseeds from the size of the new puzzle.
            sizePoint = null;
            // Cells and stickers are always children of this view; only the two overlays may live
            // in the outside container, added after the cells so they draw on top.
            if (selectedLayoutCan != null) {
                selectedLayoutCan.addView(selectedLayout);
                selectedLayoutCan.addView(hintControlLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                addView(selectedLayout);
                addView(hintControlLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            // Runs after 500 ms and reads this.layoutPuzzle at that moment, not the puzzle passed
            // in. Line geometry is rebuilt only when the puzzle has lines.
            handler.postDelayed(() -> {
                if (this.layoutPuzzle.getLayoutLines() != null) {
                    updateLineLayout();
                    CMCollageView.this.requestLayout();
                }
            }, 500);
            // Runs after 1500 ms. The captured layout field lets the task spot a newer puzzle: if
            // setLayoutPuzzle ran again in the meantime, hintControlLayout is a different object
            // and the task does nothing.
            handler.postDelayed(new Runnable() {
                final CMHintControlLayout layout = hintControlLayout;

                @Override
                public void run() {
                    // The hint hides only if no control drag has started, the hint layer is still
                    // the same one, and no cell is selected.
                    boolean flag = !changeLayout &&
                            hintControlLayout != null &&
                            selectedLayout != null &&
                            layout == hintControlLayout && selectedLayout.getVisibility() != View.VISIBLE;
                    if (flag) {
                        hintControlLayout.isShow = false;
                        hintControlLayout.setVisibility(INVISIBLE);
                    }
                }
            }, 1500);
            invalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With two or more fingers down, every cell is told the pointer count before any other
        // routing happens, even in swap mode.
        if (ev.getPointerCount() >= 2 && layoutPuzzle != null) {
            for (CMImageLayout imageLayout : layoutPuzzle.getImageLayouts()) {

                imageLayout.setPoint(ev.getPointerCount());
            }
        }
        // Swap mode takes priority and always consumes the event.
        if (switchLedLayout != null) {
            return switchLedsTouch(ev);
        }
        if (layoutPuzzle != null) {
            touchControlFlag = layoutPuzzle.isAdjustLayoutFlag();
        }
        // Falls back to normal child dispatch when adjusting is off, there is no puzzle, or the
        // puzzle has no horizontal control list.
        if (!touchControlFlag || layoutPuzzle == null ||
                layoutPuzzle.getHorControls() == null) {
            return super.dispatchTouchEvent(ev);
        } else {
            // On a press, any earlier grab is cleared and the first control of each kind under the
            // finger is taken. Where a horizontal and a vertical control cross, both can be
            // grabbed, so one drag moves them together.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                touchSelectHor = null;
                touchSelectVer = null;
                touchSelectTilt = null;
                boolean touchControl = false;
                pointF.set(ev.getX(), ev.getY());
                for (CMHorizontalControlLayout control : layoutPuzzle.getHorControls()) {
                    if (control.contains(ev.getX(), ev.getY())) {
                        touchControl = true;
                        touchSelectHor = control;
                        break;
                    }
                }
                for (CMVerticalControlLayout control : layoutPuzzle.getVerControls()) {
                    if (control.contains(ev.getX(), ev.getY())) {
                        touchControl = true;
                        touchSelectVer = control;
                        break;
                    }
                }
                // Line geometry is rebuilt before the tilt hit test so that contains() checks the
                // controls' current positions.
                if (layoutPuzzle.getTiltControls() != null) {
                    updateLineLayout();
                    for (CMTiltControlLayout control : layoutPuzzle.getTiltControls()) {
                        if (control.contains(ev.getX(), ev.getY())) {
                            touchControl = true;
                            touchSelectTilt = control;
                            break;
                        }
                    }
                }
                // setTouchLayoutFlag(false) makes the end of this method consume the rest of the
                // gesture instead of passing it to the cells, so a cell never pans while a border
                // is being dragged.
                if (touchControl) {
                    changeLayout = true;
                    layoutPuzzle.setTouchLayoutFlag(false);
                    if (hintControlLayout != null) {
                        hintControlLayout.isShow = true;
                        hintControlLayout.setVisibility(VISIBLE);
                    }
                }
            } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                // Moves whose point lies within 10 px of this view's own
                // edges are dropped. pointF is not advanced for them, so the distance is folded
                // into the next accepted move.
                if (ev.getX() > 10 &&
                        ev.getX() < getWidth() - 10 &&
                        ev.getY() > 10 &&
                        ev.getY() < getHeight() - 10) {
                    // Deltas are measured from the last accepted point. For example, pointF
                    // (100,200) and a move to (103,195) give disY = -5 and disX = 3; each of the
                    // three handlers acts only if its control was grabbed.
                    float disY = ev.getY() - pointF.y;
                    verticalChangeMobile(disY);
                    float disX = ev.getX() - pointF.x;
                    horizontalChangeMobile(disX);
                    tiltChangeMobile(disX, disY);
                    if (onMoveListener != null) {
                        onMoveListener.onMove();
                    }
                    // pointF advances only after the deltas are applied, so the next move is
                    // measured from here.
                    pointF.y = ev.getY();
                    pointF.x = ev.getX();
                }
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                // On release, touches are handed back to the cells, and this UP event itself is
                // dispatched to them below. When no cell is selected, the hint hides at once and
                // its isShow flag clears 200 ms later.
                layoutPuzzle.setTouchLayoutFlag(true);
                if (hintControlLayout != null && selectedLayout != null && selectedLayout.getVisibility() == INVISIBLE) {
                    hintControlLayout.setVisibility(INVISIBLE);
                    handler.postDelayed(() -> hintControlLayout.isShow = false, 200);
                }
            }
            // The hint layer is redrawn on every event of the adjust path so it follows the moved
            // controls.
            if (hintControlLayout != null) {
                hintControlLayout.invalidate();
            }
            // While a drag is held, each event triggers requestLayout so the children pick up
            // their new rectangles, and the event stops here.
            if (layoutPuzzle.isTouchLayoutFlag()) {
                return super.dispatchTouchEvent(ev);
            } else {
                requestLayout();
                return true;
            }
        }
    }

    /*
     * 垂直变换
     */
    private void verticalChangeMobile(float scale) {
        // The scale argument is the vertical pixel delta of this move. Top neighbours lie above
        // the grabbed control and bottom neighbours below it. A neighbour that is itself a
        // horizontal control is moved whole, with both edges, while a cell only has its shared
        // edge moved. A single failing neighbour cancels the whole step.
        boolean changeFlag = true;
        CMCollageConfig config = CMCollageConfig.getSingleton();
        if (touchSelectHor != null) {
            for (CMLayoutBase topLayout : touchSelectHor.getTopLayouts()) {
                topLayout.getLocationRect(moveRect);
                detectorLayout.setLocationRect(moveRect);
                if (topLayout instanceof CMHorizontalControlLayout) {
                    detectorLayout.changeBottomMobile(scale);
                    detectorLayout.changeTopMobile(scale);
                } else {
                    detectorLayout.changeBottomMobile(scale);
                }
                detectorLayout.getLocationRect(moveRect);
                // The minimum-height test applies only when the delta shrinks the neighbour, which
                // for top neighbours means moving up. The second test refuses a rectangle that
                // starts on screen but whose new bottom passes the configured screen height.
                if ((scale < 0 && detectorLayout.getHeight() <= config.getLayoutMinSize())
                        || (moveRect.top >= 0
                        && ((int) moveRect.bottom) > config.getScreenHeight())) {
                    changeFlag = false;
                    break;
                }
            }
            for (CMLayoutBase bottomLayout : touchSelectHor.getBottomLayouts()) {
                bottomLayout.getLocationRect(moveRect);
                detectorLayout.setLocationRect(moveRect);
                if (bottomLayout instanceof CMHorizontalControlLayout) {
                    detectorLayout.changeBottomMobile(scale);
                    detectorLayout.changeTopMobile(scale);
                } else {
                    detectorLayout.changeTopMobile(scale);
                }
                detectorLayout.getLocationRect(moveRect);
                // Mirror of the top test: for bottom neighbours a downward delta moves their top
                // edge down and shrinks them.
                if ((scale > 0 && detectorLayout.getHeight() <= config.getLayoutMinSize())
                        || (moveRect.top >= 0
                        && ((int) moveRect.bottom) > config.getScreenHeight())) {
                    changeFlag = false;
                    break;
                }
            }
            // The control moves only after all neighbours pass. A positive delta goes to
            // changeBottomMobile and zero or negative to changeTopMobile.
            if (changeFlag) {
                if (scale > 0) {
                    touchSelectHor.changeBottomMobile(scale);
                } else {
                    touchSelectHor.changeTopMobile(scale);
                }
            }
        }
    }

    /**
     * The horizontal counterpart of verticalChangeMobile. The scale argument is the x delta, left
     * and right neighbours take the place of top and bottom, width is tested against the minimum
     * size, and right edges are tested against the configured screen width.
     */
    private void horizontalChangeMobile(float scale) {
        boolean changeFlag = true;
        CMCollageConfig config = CMCollageConfig.getSingleton();
        if (touchSelectVer != null) {
            for (CMLayoutBase leftLayoutBase : touchSelectVer.getLeftLayouts()) {
                leftLayoutBase.getLocationRect(moveRect);
                detectorLayout.setLocationRect(moveRect);
                if (leftLayoutBase instanceof CMVerticalControlLayout) {
                    detectorLayout.changeLeftMobile(scale);
                    detectorLayout.changeRightMobile(scale);
                } else {
                    detectorLayout.changeRightMobile(scale);
                }
                detectorLayout.getLocationRect(moveRect);
                if ((scale < 0 && detectorLayout.getWidth() <= config.getLayoutMinSize())
                        || (moveRect.left >= 0
                        && ((int) moveRect.right) > config.getScreenWidth())) {
                    changeFlag = false;
                    break;
                }
            }

            // Right neighbours shrink when the delta is positive, because their left edge moves
            // right.
            for (CMLayoutBase leftLayoutBase : touchSelectVer.getRightLayouts()) {
                leftLayoutBase.getLocationRect(moveRect);
                detectorLayout.setLocationRect(moveRect);
                if (leftLayoutBase instanceof CMVerticalControlLayout) {
                    detectorLayout.changeLeftMobile(scale);
                    detectorLayout.changeRightMobile(scale);
                } else {
                    detectorLayout.changeLeftMobile(scale);
                }
                detectorLayout.getLocationRect(moveRect);
                if ((scale > 0 && detectorLayout.getWidth() <= config.getLayoutMinSize())
                        || (moveRect.left >= 0
                        && ((int) moveRect.right) > config.getScreenWidth())) {
                    changeFlag = false;
                    break;
                }
            }

            // A positive delta goes to changeRightMobile and zero or negative to changeLeftMobile.
            if (changeFlag) {
                if (scale > 0) {
                    touchSelectVer.changeRightMobile(scale);
                } else {
                    touchSelectVer.changeLeftMobile(scale);
                }
            }
        }
    }

    /**
     * Tilt controls take both deltas and have no size or screen check, unlike the straight
     * controls. Line geometry is rebuilt after every step so the slanted cell paths follow.
     */
    private void tiltChangeMobile(float disX, float disY) {
        if (touchSelectTilt != null) {
            if (disX > 0) {
                touchSelectTilt.changeRightMobile(disX);
            } else {
                touchSelectTilt.changeLeftMobile(disX);
            }
            if (disY > 0) {
                touchSelectTilt.changeBottomMobile(disY);
            } else {
                touchSelectTilt.changeTopMobile(disY);
            }
            updateLineLayout();
        }
    }

    /**
     * Three passes in a fixed order: every line's crossover points are cleared, then each
     * line-path cell rebuilds its line data and path, and only after all cells have done so does
     * each line recount its start and end points. Callers check getLayoutLines for null before the
     * timed and rounding calls.
     */
    private void updateLineLayout() {
        for (CMLayoutLine line : layoutPuzzle.getLayoutLines()) {
            line.clearCrossoverPoints();
        }

        for (CMImageLayout imageLayout : layoutPuzzle.getImageLayouts()) {
            if (imageLayout instanceof CMLinePathImageLayout) {
                ((CMLinePathImageLayout) imageLayout).changeLineData();
                ((CMLinePathImageLayout) imageLayout).buildPath();
            }
        }
        for (CMLayoutLine line : layoutPuzzle.getLayoutLines()) {
            line.countSEPoint();
        }
    }

    /**
     * Adds no behaviour beyond the superclass.
     */
    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);
    }

    @Override
    public void invalidate() {

        super.invalidate();
    }

    /**
     * Always returns true, so no touch reaches the cells while a swap is in progress. The DOWN
     * branch records pointF, but the MOVE branch works only from ledstart.
     */
    private boolean switchLedsTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pointF.set(event.getX(), event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // The first move seeds ledstart, so that step gives a zero delta. Each later move
            // passes the delta since the previous move to the floating layout, picking the edge
            // method by sign as the control drags do.
            if (ledstart.x == 0 || ledstart.y == 0) {
                ledstart.set(event.getX(), event.getY());
            }
            float ytem = (event.getY() - ledstart.y);
            if (ytem > 0) {
                switchLedLayout.changeBottomMobile(ytem);
            } else {
                switchLedLayout.changeTopMobile(ytem);
            }

            float xtem = (event.getX() - ledstart.x);
            if (xtem > 0) {
                switchLedLayout.changeRightMobile(xtem);
            } else {
                switchLedLayout.changeLeftMobile(xtem);
            }
            // The cell under the finger is marked not-avoided and all others avoided, so the drop
            // target can be told apart while dragging.
            for (CMImageLayout layout : layoutPuzzle.getImageLayouts()) {
                if (layout.contains(event.getX(), event.getY())) {
                    layout.setIsAvoid(false);
                } else {
                    layout.setIsAvoid(true);
                }
                layout.invalidate();
            }
            ledstart.x = event.getX();
            ledstart.y = event.getY();
            invalidate();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // ledstart is reset for the next swap. movFlag serves as a flag: it becomes null once
            // the drop lands on a cell.
            ledstart = new PointF(0, 0);
            Integer movFlag = 1;
            for (CMImageLayout layout : layoutPuzzle.getImageLayouts()) {
                layout.setIsAvoid(false);
                // Each cell under the drop point is swapped, and the switchLedLayout check stops
                // further swaps once a fast swap has cleared the field.
                if (switchLedLayout != null
                        && layout.contains(event.getX(), event.getY())) {
                    movFlag = null;
                    swapImageLayout(layout);
                }
                layout.invalidate();
            }
            // A drop outside every cell swaps the floating layout with its own source cell,
            // putting the original image back.
            if (movFlag != null && switchLedLayout != null) {
                swapImageLayout(switchLedLayout.getImageLayout());
            }
            invalidate();
        }
        return true;
    }

    /**
     * switchLedLayout carries copies of its source cell's properties, and getImageLayout() returns
     * that source cell. The source cell takes the target's properties first; the target then reads
     * from switchLedLayout itself, because the source cell's values have already been overwritten.
     */
    private void swapImageLayout(final CMImageLayout imageLayout) {
        if (switchLedLayout == null || switchLedLayout.getImageLayout() == null || imageLayout == null) {
            return;
        }
        switchLedLayout.getImageLayout().setIsMaskColor(imageLayout.isMaskColor());
        switchLedLayout.getImageLayout().setMaskColor(imageLayout.getMaskColor());
        switchLedLayout.getImageLayout().setOriImageUri(imageLayout.getOriImageUri());
        switchLedLayout.getImageLayout().setGpuFilterType(imageLayout.getGpuFilterType());
        switchLedLayout.getImageLayout().setOrder(imageLayout.getOrder());
        switchLedLayout.getImageLayout().setBitwithuri(imageLayout.getBitwithuri());

        imageLayout.setIsMaskColor(switchLedLayout.isMaskColor());
        imageLayout.setMaskColor(switchLedLayout.getMaskColor());
        imageLayout.setOriImageUri(switchLedLayout.getOriImageUri());
        imageLayout.setGpuFilterType(switchLedLayout.getGpuFilterType());
        imageLayout.setOrder(switchLedLayout.getOrder());
        imageLayout.setBitwithuri(switchLedLayout.getBitwithuri());

        // The shared static lists record the swapped pair after the exchange: the source cell's
        // new uri then the target's, and the target's new order then the source cell's.
        CMUtilsData.changeTemp.clear();
        CMUtilsData.changeTemp.add(switchLedLayout.getImageLayout().getOriImageUri());
        CMUtilsData.changeTemp.add(imageLayout.getOriImageUri());

        CMUtilsData.orderTem.clear();
        CMUtilsData.orderTem.add(Integer.valueOf(imageLayout.getOrder()));
        CMUtilsData.orderTem.add(Integer.valueOf(switchLedLayout.getImageLayout().getOrder()));
        // The image sizes are compared as smaller over larger. At 900 and 1000 the ratio is 0.9,
        // so the bitmaps and display matrices swap at once; at 500 and 1000 the ratio is 0.5, so
        // copies are made asynchronously. If both sizes are 0 the ratio is NaN, which fails the
        // test and also takes the copy path.
        if (((float) Math.min(imageLayout.getImageSize(), switchLedLayout.getImageSize()))
                / ((float) Math.max(imageLayout.getImageSize(), switchLedLayout.getImageSize())) > 0.8) {
            switchLedLayout.getImageLayout().setImageBitmap(imageLayout.getmBitmap(), imageLayout.getDisplayMatrix());
            imageLayout.setImageBitmap(switchLedLayout.getmBitmap(), switchLedLayout.getDisplayMatrix());
            imageLayout.invalidate();
            switchLedLayout.getImageLayout().invalidate();
            // In the fast path the floating view is detached and the field cleared at once, which
            // leaves swap mode.
            removeView(switchLedLayout);
            switchLedLayout = null;
        } else {
            // Two copies are chained: targetCrop copies the target's bitmap, and its callback
            // fills the source cell and only then starts startCrop, whose callback fills the
            // target and clears switchLedLayout. Swap mode therefore lasts until both copies
            // finish.
            CMAsyncBitmapCopy targetCrop = new CMAsyncBitmapCopy();
            targetCrop.setData(imageLayout.getmBitmap());
            final CMAsyncBitmapCopy startCrop = new CMAsyncBitmapCopy();
            startCrop.setData(switchLedLayout.getmBitmap());
            targetCrop.setOnBitmapCropListener(bitmap -> {
                // With filterType at NOFILTER, the copied bitmap goes straight into the source
                // cell, using the target's display matrix.
                if (switchLedLayout != null && switchLedLayout.getImageLayout() != null) {
                    switchLedLayout.getImageLayout().getGpuFilterType();
                    GPUFilterType filterType = GPUFilterType.NOFILTER;
                    if (filterType == GPUFilterType.NOFILTER) {
                        switchLedLayout.getImageLayout().setImageBitmap(bitmap, imageLayout.getDisplayMatrix());
                    } else {
                        final CMImageLayout layout = switchLedLayout.getImageLayout();
                        GPUFilter.asyncFilterForType(getContext(), bitmap, filterType, filterBitmap -> {
                            if (filterBitmap != null && !filterBitmap.isRecycled())
                                filterBitmap.recycle();
                            layout.setImageBitmap(filterBitmap, layout.getDisplayMatrix());
                        });
                    }
                    startCrop.execute();
                }
            });
            startCrop.setOnBitmapCropListener(bitmap -> {
                // The callback does nothing if switchLedLayout was cleared before it ran.
                // Otherwise the target takes the copy with the floating layout's matrix, and swap
                // mode then ends.
                if (switchLedLayout != null) {
                    switchLedLayout.getGpuFilterType();
                    GPUFilterType filterType = GPUFilterType.NOFILTER;
                    if (filterType == GPUFilterType.NOFILTER) {
                        imageLayout.setImageBitmap(bitmap, switchLedLayout.getDisplayMatrix());
                        switchLedLayout = null;
                    } else {
                        final Matrix matrix = switchLedLayout.getDisplayMatrix();
                        GPUFilter.asyncFilterForType(getContext(), bitmap, filterType, filterBitmap -> {
                            if (filterBitmap != null && !filterBitmap.isRecycled())
                                filterBitmap.recycle();
                            imageLayout.setImageBitmap(filterBitmap, matrix);
                            switchLedLayout = null;
                        });
                    }
                }
            });
            targetCrop.execute();
            // The floating view leaves the screen as soon as the copies start, but the field stays
            // set until the second callback runs.
            removeView(switchLedLayout);
        }
    }

    /**
     * Draws into a canvas the caller supplies at the output size, not this view's size. Cells are
     * drawn first and stickers after, so stickers end up on top. The Integer locals act only as
     * flags that are null until a matching cell is seen.
     */
    public void getResultBitmap(Canvas canvas, int width, int height) {
        if (layoutPuzzle != null) {
            Integer isfilter = null;
            Integer isround = null;
            Integer isirrgular = null;
            for (CMImageLayout imageLayout : layoutPuzzle.getImageLayouts()) {
                if (imageLayout.getGpuFilterType() != GPUFilterType.NOFILTER) {
                    isfilter = 1;
                }
                if (imageLayout.getLayoutDraw() instanceof CMCircularDrawExecutor ||
                        imageLayout.getLayoutDraw() instanceof CMRoundRectDrawExecutor) {
                    isround = 1;
                }

                if (imageLayout.getLayoutDraw() instanceof CMPathMaskDrawExecutor) {
                    isirrgular = 1;
                }
                drawImageLayout(imageLayout, canvas, width, height);
            }
            for (CMStickerImageLayout stickerLayout : layoutPuzzle.getStickerLayouts()) {
                RectF rectF = new RectF();
                stickerLayout.getLocationRect(rectF);
                CMCollageConfig.getSingleton();
                // Each sticker edge is mapped from view pixels to output pixels on its own axis
                // with screen2out, given the output and view extents.
                RectF outRectF = new RectF(CMCollageConfig.screen2out(rectF.left, width, getWidth()),
                        CMCollageConfig.screen2out(rectF.top, height, getHeight()),
                        CMCollageConfig.screen2out(rectF.right, width, getWidth()),
                        CMCollageConfig.screen2out(rectF.bottom, height, getHeight())
                );
                Bitmap drawBitmap = stickerLayout.getBitmap();
                // Stickers with no bitmap, or a recycled one, are skipped.
                if (drawBitmap != null && !drawBitmap.isRecycled()) {
                    Rect src = new Rect(0, 0, drawBitmap.getWidth(), drawBitmap.getHeight());
                    canvas.drawBitmap(drawBitmap, src, outRectF, null);
                }
            }
            // Two maps are logged through flurryAgentListener, with every entry a YES/NO string
            // except isScale and templateName. isScale is "1:1" only when width equals height, and
            // any other output shape is reported as "5:4".
            Map<String, String> map = new HashMap<>();
            if (isfilter != null) {
                map.put("isFilter", "YES");
            } else {
                map.put("isFilter", "NO");
            }
            if (paddingLayout == 0) {
                map.put("isPadding", "NO");
            } else {
                map.put("isPadding", "YES");
            }
            if (isround != null) {
                map.put("isRound", "YES");
            } else {
                map.put("isRound", "NO");
            }
            if (isirrgular != null) {
                map.put("isIrregular", "YES");
            } else {
                map.put("isIrregular", "NO");
            }
            if (width == height) {
                map.put("isScale", "1:1");
            } else {
                map.put("isScale", "5:4");
            }
            if (flurryAgentListener != null) {
                flurryAgentListener.logEvent("share4", map);
            }
            // A fresh map is used so the template name is logged separately from the option flags.
            map = new HashMap<>();
            map.put("templateName", layoutPuzzle.getName());
            if (flurryAgentListener != null) {
                flurryAgentListener.logEvent("template4", map);
            }
        }
    }

    /**
     * Every cell is drawn inside its own clip, saved and restored, so that neither the image nor
     * the mask colour spills into neighbouring cells.
     */
    private void drawImageLayout(CMImageLayout imageLayout, Canvas canvas, int width, int height) {
        canvas.save();
        RectF rectF = new RectF();
        imageLayout.getShowLocationRect(rectF);
        CMCollageConfig.getSingleton();
        // The cell's shown rectangle is mapped to output pixels on each axis separately, the same
        // way as for stickers.
        RectF outRectF = new RectF(CMCollageConfig.screen2out(rectF.left, width, getWidth()),
                CMCollageConfig.screen2out(rectF.top, height, getHeight()),
                CMCollageConfig.screen2out(rectF.right, width, getWidth()),
                CMCollageConfig.screen2out(rectF.bottom, height, getHeight())
        );
        canvas.clipRect(outRectF);
        // A cell with a draw executor (circle, round-rect or path mask) draws itself and is given
        // the view size and the output size. The view's layer type is switched to software first.
        if (imageLayout.getLayoutDraw() != null) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            imageLayout.getLayoutDraw().drawInBitmap(canvas, width, height, getWidth(), getHeight());
        } else {
            // Without an executor the drawable must be a CMFastBitmapDrawable, because the cast is
            // unchecked.
            CMFastBitmapDrawable drawable = (CMFastBitmapDrawable) imageLayout.getDrawable();
            if (drawable != null) {
                Bitmap drawBitmap = drawable.getBitmap();
                if (drawBitmap != null && !drawBitmap.isRecycled()) {
                    Matrix matrix = imageLayout.getImageViewMatrix();
                    Matrix outMatrix = new Matrix();
                    outMatrix.set(matrix);
                    // The image matrix is moved to the cell's view position and then scaled
                    // uniformly by the width ratio. For example, with a 540 px view, 1080 px
                    // output and a cell at (100,50), the cell origin lands at (200,100); the
                    // height ratio is not used for the image.
                    float ratesecend = ((float) width) / ((float) getWidth());
                    outMatrix.postTranslate(rectF.left, rectF.top);
                    outMatrix.postScale(ratesecend, ratesecend);
                    canvas.drawBitmap(drawBitmap, outMatrix, null);
                }
            }
        }
        // The mask colour is drawn over the whole clip, so it covers the image inside the cell
        // only.
        if(imageLayout.isMaskColor()){
            canvas.drawColor(imageLayout.getMaskColor());
        }
        canvas.restore();
    }

    /**
     * Enters swap mode: the floating layout is added on top, and every cell is marked avoided
     * until the drag picks a target.
     */
    public void switchLeds(CMSwitchLedsLayout switchLedLayout) {
        this.switchLedLayout = switchLedLayout;
        addView(this.switchLedLayout);
        for (CMImageLayout imageLayout : layoutPuzzle.getImageLayouts()) {
            imageLayout.setIsAvoid(true);
            imageLayout.invalidate();
        }
    }

    /**
     * Hides the hint only when no cell is selected; it expects hintControlLayout to exist.
     */
    private void hideselect() {
        if (selectedLayout != null && selectedLayout.getVisibility() != View.VISIBLE) {
            hintControlLayout.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void onSelectedLayout(CMImageLayout layout) {
        // Until setLayoutPuzzle has built both overlays, a tap only redraws the cell.
        layout.invalidate();
        if (selectedLayout != null && hintControlLayout != null) {
            // Tapping the cell that is already selected and shown deselects it: the hint returns
            // to the ALL state and both overlays hide without animation. The frame keeps its
            // reference to that cell.
            if (selectedLayout.getVisibility() == VISIBLE && selectedLayout.getSelectedImageLayout() == layout) {
                hintControlLayout.setHintControlState(CMHintControlLayout.HintControlState.ALL);
                selectedLayout.setVisibility(INVISIBLE);
                hintControlLayout.noAnimationVisibility(INVISIBLE);
            } else {
                RectF rectF = new RectF();
                layout.getShowLocationRect(rectF);
                selectedLayout.setLocationRect(rectF);
                // Only the newly selected cell reports layout changes to the frame; the previous
                // cell's listener is cleared first so it stops moving the frame.
                CMImageLayout imageLayout = selectedLayout.getSelectedImageLayout();
                if (imageLayout != null) {
                    imageLayout.setLayoutListener(null);
                }
                layout.setLayoutListener(selectedLayout);
                selectedLayout.setSelectedImageLayout(layout);
                hintControlLayout.setHintControlState(CMHintControlLayout.HintControlState.SINGLE);
                hintControlLayout.setImageLayout(layout);
                selectedLayout.setVisibility(VISIBLE);
                hintControlLayout.isShow = true;
                hintControlLayout.noAnimationVisibility(VISIBLE);
                hintControlLayout.invalidate();
            }
            // The listener learns whether a cell is selected after this tap: true after a new
            // selection, false after a deselect.
            if (selectedEditListener != null) {
                selectedEditListener.onSelectEdit(selectedLayout.getVisibility() == VISIBLE);
            }
        }

    }

    /**
     * Widens or narrows the collage by the given factor: cells and horizontal controls are scaled
     * on x only, and line-path cells also scale their own line data.
     */
    public void scalingToX(float scale) {
        CMCollageConfig config = CMCollageConfig.getSingleton();
        RectF rectF = new RectF();
        for (CMImageLayout imageLayout : layoutPuzzle.getImageLayouts()) {
            imageLayout.getLocationRect(rectF);
            config.scalingRectF(rectF, scale, 1);
            RectF outRectF = new RectF();
            outRectF.left = rectF.left * scale;
            imageLayout.setLocationRect(rectF);
            if (imageLayout instanceof CMLinePathImageLayout) {
                ((CMLinePathImageLayout) imageLayout).scalingToX(scale);
            }
        }
        for (CMHorizontalControlLayout control : layoutPuzzle.getHorControls()) {
            control.getLocationRect(rectF);
            config.scalingRectF(rectF, scale, 1);
            control.setLocationRect(rectF);
        }
        // Vertical controls keep their width; only their centre x is scaled and the rectangle
        // rebuilt around it, so the grab area keeps its thickness.
        for (CMVerticalControlLayout control : layoutPuzzle.getVerControls()) {
            control.getLocationRect(rectF);
            float value = rectF.left + rectF.width() / 2.0f;
            float needvalue = config.scalingValue(value, scale);
            float half = rectF.width() / 2.0f;
            rectF.left = needvalue - half;
            rectF.right = needvalue + half;
            control.setLocationRect(rectF);
        }
        if (sizePoint == null) {
            sizePoint = new PointF(this.getWidth(), this.getHeight());
        }
        // The parent must use RelativeLayout.LayoutParams. The width is rounded half up from the
        // running float, so a scaled 607.6 becomes (int)(608.1) = 608.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.getLayoutParams();
        sizePoint.x = config.scalingValue(sizePoint.x, scale);
        layoutParams.width = (int) (sizePoint.x + 0.5f);
        if(hintControlLayout != null){
            hintControlLayout.scalingToX(scale);
        }
        invalidate();
    }

    /**
     * Scales the collage height by the given factor, mirroring scalingToX: cells and vertical
     * controls scale on y, while horizontal controls keep their height and only their centre y
     * moves.
     */
    public void scalingToY(float scale) {
        CMCollageConfig config = CMCollageConfig.getSingleton();
        RectF rectF = new RectF();
        for (CMImageLayout imageLayout : layoutPuzzle.getImageLayouts()) {
            imageLayout.getLocationRect(rectF);
            config.scalingRectF(rectF, 1.0f, scale);
            imageLayout.setLocationRect(rectF);
            if (imageLayout instanceof CMLinePathImageLayout) {
                ((CMLinePathImageLayout) imageLayout).scalingToY(scale);
            }
        }
        for (CMHorizontalControlLayout control : layoutPuzzle.getHorControls()) {
            control.getLocationRect(rectF);
            float value = rectF.top + rectF.height() / 2.0f;
            float needvalue = config.scalingValue(value, scale);
            float half = rectF.height() / 2.0f;
            rectF.top = needvalue - half;
            rectF.bottom = needvalue + half;
            control.setLocationRect(rectF);
        }
        for (CMVerticalControlLayout control : layoutPuzzle.getVerControls()) {
            control.getLocationRect(rectF);
            config.scalingRectF(rectF, 1.0f, scale);
            control.setLocationRect(rectF);
        }
        if (sizePoint == null) {
            sizePoint = new PointF(this.getWidth(), this.getHeight());
        }
        // The height is rounded half up from the running float sizePoint.y in the same way as the
        // width.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.getLayoutParams();
        sizePoint.y = config.scalingValue(sizePoint.y, scale);
        layoutParams.height = (int) (sizePoint.y + 0.5f);
        if(hintControlLayout != null){
            hintControlLayout.scalingToY(scale);
        }
        invalidate();
    }

    /**
     * Rotates the selected cell's bitmap by 90° about its centre into a new bitmap, using
     * filtering. The cell is detached from the old bitmap before that bitmap is recycled, so the
     * cell never holds a recycled one.
     */
    public void rotationLayout() {
        if (selectedLayout != null) {
            CMImageLayout imageLayout = selectedLayout.getSelectedImageLayout();
            if (imageLayout != null) {
                Bitmap sourceBitmap = imageLayout.getmBitmap();
                if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(90f, sourceBitmap.getWidth() / 2, sourceBitmap.getHeight() / 2);
                    Bitmap resultBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0,
                            sourceBitmap.getWidth(), sourceBitmap.getHeight(),
                            matrix, true);
                    if (sourceBitmap != resultBitmap &&
                            sourceBitmap != null && !sourceBitmap.isRecycled()) {
                        imageLayout.setImageBitmap(null);
                        sourceBitmap.recycle();
                    }
                    // The new bitmap keeps the cell's display matrix and gets a zoom range of 1 to
                    // 4, and the cell's bitwithuri is told that a rotation happened.
                    imageLayout.setImageBitmap(resultBitmap, imageLayout.getDisplayMatrix(), 1.0f, 4.0f);
                    imageLayout.getBitwithuri().setRoatenum();
                }
            }
        }
    }

    /**
     * Deselecting only hides the frame and does not clear its cell, so this and the other edit
     * methods still act on the last selected cell after a deselect.
     */
    public void flipHorizontal() {
        if (selectedLayout != null) {
            CMImageLayout imageLayout = selectedLayout.getSelectedImageLayout();
            if (imageLayout != null) {
                imageLayout.flipHorizontal();
            }
        }
    }

    public void flipVertical() {
        if (selectedLayout != null) {
            CMImageLayout imageLayout = selectedLayout.getSelectedImageLayout();
            if (imageLayout != null) {
                imageLayout.flipVertical();
            }
        }
    }

    /**
     * Each call lowers the cell's scale by a fixed 0.15, for example 1.0 to 0.85, with 100 as the
     * zoomTo duration argument. imageZoomIn raises it by the same step.
     */
    public void imageZoomOut() {
        if (selectedLayout != null) {
            CMImageLayout imageLayout = selectedLayout.getSelectedImageLayout();
            if (imageLayout != null) {
                imageLayout.zoomTo(imageLayout.getScale() - 0.15f, 100);
            }
        }
    }

    public void imageZoomIn() {
        if (selectedLayout != null) {
            CMImageLayout imageLayout = selectedLayout.getSelectedImageLayout();
            if (imageLayout != null) {
                imageLayout.zoomTo(imageLayout.getScale() + 0.15f, 100);
            }
        }
    }

    /**
     * Each call scrolls by 1% of the cell's own size on one axis. For a cell 400 px high, TOP
     * scrolls by -4 on y.
     */
    public void imageScrollBy(ImageMoveGravity gravity) {
        if (selectedLayout != null) {
            CMImageLayout imageLayout = selectedLayout.getSelectedImageLayout();
            if (imageLayout != null) {
                switch (gravity) {
                    case TOP:
                        imageLayout.scrollBy(0, -imageLayout.getHeight() * 0.01f);
                        break;
                    case BOTTOM:
                        imageLayout.scrollBy(0, imageLayout.getHeight() * 0.01f);
                        break;
                    case RIGHT:
                        imageLayout.scrollBy(imageLayout.getWidth() * 0.01f, 0);
                        break;
                    case LEFT:
                        imageLayout.scrollBy(-imageLayout.getWidth() * 0.01f, 0);
                        break;
                    default:
                        imageLayout.scrollBy(0, 0);
                }
            }
        }
    }

    /**
     * Toggles circle mode. Any cell not already circular becomes circular, including round-rect
     * and path-mask cells. A circular cell goes back to a path mask if it is a shape,
     * special-shape or line cell. Otherwise it gets a round-rect when a corner scale is set, or no
     * executor at all.
     */
    public void changeShapeLayout() {
        if (selectedLayout != null) {
            CMImageLayout imageLayout = selectedLayout.getSelectedImageLayout();
            if (imageLayout != null) {
                if (!(imageLayout.getLayoutDraw() instanceof CMCircularDrawExecutor)) {
                    imageLayout.setLayoutDraw(new CMCircularDrawExecutor(imageLayout));
                } else {
                    if (imageLayout instanceof CMShapePathImageLayout) {
                        imageLayout.setLayoutDraw(new CMPathMaskDrawExecutor(imageLayout, ((CMShapePathImageLayout) imageLayout).getDrawPath()));
                    } else if (imageLayout instanceof CMSpecialShapePathImageLayout) {
                        imageLayout.setLayoutDraw(new CMPathMaskDrawExecutor(imageLayout, ((CMSpecialShapePathImageLayout) imageLayout).getDrawPath()));
                    } else if (imageLayout instanceof CMLinePathImageLayout) {
                        imageLayout.setLayoutDraw(new CMPathMaskDrawExecutor(imageLayout, ((CMLinePathImageLayout) imageLayout).getPath()));
                    } else {
                        if (layoutRoundScale != 0) {
                            CMRoundRectDrawExecutor roundRectDrawExecutor = new CMRoundRectDrawExecutor(imageLayout);
                            roundRectDrawExecutor.setRoundScale(layoutRoundScale);
                            roundRectDrawExecutor.setRoundSize(layoutPuzzle.getMinRelativelySize());
                            imageLayout.setLayoutDraw(roundRectDrawExecutor);
                        } else {
                            imageLayout.setLayoutDraw(null);
                        }
                    }
                }
                imageLayout.invalidate();
            }
        }
    }

    @Override
    public void back() {

    }

    /**
     * The raw value is stored and then passed unchanged to every cell and, when the puzzle has
     * them, to every tilt control.
     */
    public void setAllpadding(float value) {
        CMCollageConfig collageConfig = CMCollageConfig.getSingleton();
        paddingLayout = collageConfig.layout2screen(value);
        paddingLayout = value;
        for (CMImageLayout imageLayout : layoutPuzzle.getImageLayouts()) {
            imageLayout.setPaddingLayout(value);
        }
        if (layoutPuzzle.getTiltControls() != null) {
            for (CMTiltControlLayout control : layoutPuzzle.getTiltControls()) {
                control.setPadding(value);
            }
        }
        collageConfig.layout2screen(value);
    }

    /**
     * With 0, only round-rect executors are removed, so circle and path-mask cells keep their
     * shape. Otherwise plain cells first get a round-rect executor, sized from the puzzle's
     * minimum relative size.
     */
    public void setLayoutRound(float layoutRoundScale) {
        this.layoutRoundScale = layoutRoundScale;
        if (this.layoutRoundScale == 0) {
            for (CMImageLayout imageLayout : layoutPuzzle.getImageLayouts()) {
                if (imageLayout.getLayoutDraw() instanceof CMRoundRectDrawExecutor) {
                    imageLayout.setLayoutDraw(null);
                    imageLayout.invalidate();
                }
            }
        } else {
            for (CMImageLayout imageLayout : layoutPuzzle.getImageLayouts()) {
                if (imageLayout.getLayoutDraw() == null) {
                    CMRoundRectDrawExecutor roundRectDrawExecutor = new CMRoundRectDrawExecutor(imageLayout);
                    roundRectDrawExecutor.setRoundSize(layoutPuzzle.getMinRelativelySize());
                    imageLayout.setLayoutDraw(roundRectDrawExecutor);
                }
            }

            // This second loop sets the scale on every round-rect executor, both the ones just
            // created and those already present. Path-based cells then take the scale directly,
            // and line geometry is rebuilt if the puzzle has lines.
            for (CMImageLayout imageLayout : layoutPuzzle.getImageLayouts()) {
                CMLayoutDrawInterface drawInterface = imageLayout.getLayoutDraw();
                if (drawInterface instanceof CMRoundRectDrawExecutor) {
                    ((CMRoundRectDrawExecutor) drawInterface).setRoundScale(this.layoutRoundScale);
                    imageLayout.invalidate();
                }
            }
        }

        for (CMImageLayout imageLayout : layoutPuzzle.getImageLayouts()) {
            if (imageLayout instanceof CMLinePathImageLayout) {
                ((CMLinePathImageLayout) imageLayout).setLayoutRound(layoutRoundScale);
            }
            if (imageLayout instanceof CMShapePathImageLayout) {
                ((CMShapePathImageLayout) imageLayout).setLayoutRound(layoutRoundScale);
            }
            if (imageLayout instanceof CMSpecialShapePathImageLayout) {
                ((CMSpecialShapePathImageLayout) imageLayout).setLayoutRound(layoutRoundScale);
            }
        }
        if (layoutPuzzle.getLayoutLines() != null) {
            updateLineLayout();
        }
    }

    public float getPaddingLayout() {
        return paddingLayout;
    }

    public CMSelectedLayout getSelectedLayout() {
        return selectedLayout;
    }

    public void setSelectedEditListener(SelectedEditListener listener) {
        this.selectedEditListener = listener;
    }

    /**
     * Acts only while the frame is visible. White means no mask and clears it, and any other
     * colour becomes the mask, so white itself can never be used as a mask colour.
     */
    public void setSeletLayoutColor(int colorvalue) {
        if(selectedLayout != null && selectedLayout.getVisibility() == View.VISIBLE){
            CMImageLayout imageLayout = selectedLayout.getSelectedImageLayout();
            if(imageLayout != null){
                if(colorvalue == Color.WHITE){
                    imageLayout.setIsMaskColor(false);
                }else{
                    imageLayout.setIsMaskColor(true);
                    imageLayout.setMaskColor(colorvalue);
                }
                imageLayout.invalidate();
            }
        }
    }

    /**
     * Called from onSelectedLayout after each handled tap.
     */
    public interface SelectedEditListener {
        void onSelectEdit(boolean isHasSelect);
    }

    /**
     * Hides the frame first, so hideselect then sees no selection and hides the hint as well.
     */
    public void cancelSelectLayout() {
        if (selectedLayout != null) {
            selectedLayout.setVisibility(INVISIBLE);
        }
        hideselect();
    }

    public float getLayoutRoundScale() {
        return layoutRoundScale;
    }

    /**
     * Must be set before setLayoutPuzzle to affect where that puzzle's overlays are placed.
     */
    public void setSelectedLayoutCan(RelativeLayout selectedLayoutCan) {
        this.selectedLayoutCan = selectedLayoutCan;
    }

    /**
     * Called once for every accepted move step of a control drag.
     */
    public interface OnMoveListener {
        void onMove();
    }

    public void setOnMoveListener(OnMoveListener onMoveListener) {
        this.onMoveListener = onMoveListener;
    }

    public void setHidesingmenu(Hidesingmenu hidesingmenu) {
        this.hidesingmenu = hidesingmenu;
    }

    public interface Hidesingmenu {
        void hidesinglemenu();
    }

    /**
     * The four directions handled by imageScrollBy.
     */
    public enum ImageMoveGravity {
        TOP, BOTTOM, RIGHT, LEFT
    }

}
