/*
 * Draws the overlay of resize handles for a collage puzzle, on a view that sits over the puzzle.
 * When isShow is set, onDraw takes one of two paths. In the ALL state it walks every vertical,
 * horizontal and tilt control of the CMLayoutPuzzle. In the SINGLE state it draws only the sides
 * of the selected CMImageLayout that border a control. Each handle is a thin background line that
 * fades at its ends (drawBackgroundLine), under a short thick stroke with a white core over its
 * middle; drawTiltControl does the same for sloped edges. setPaddingLayout must run before
 * setLocationRect, because setLocationRect grows the location by paddingLayout and installs the
 * result as RelativeLayout params.
 */
package photo.collage.maker.grid.editor.collagemirror.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import java.util.List;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.model.CMLayoutPuzzle;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMSHARE;
import photo.collage.maker.grid.editor.collagemirror.utils.CMScreenInfoUtil;
import photo.collage.maker.grid.editor.collagemirror.utils.bitmap.CMBitmapUtil;

/**
 * File : CMHintControlLayout - 提示控制图层，一共两种状态:
 * 1. 选中图层时双控制手柄
 * 2. 所有图层都是选择时的所有控制手柄
 */
public class CMHintControlLayout extends View implements CMLayoutBase, CMSHARE {

    // 辅助控制的图层
    private CMImageLayout imageLayout;
    /**
     * Source of the vertical, horizontal and tilt controls walked in the ALL state and checked by
     * getShowOrientation.
     */
    private final CMLayoutPuzzle layoutPuzzle;

    // 是否绘制提示控制图层
    public boolean isShow = false;

    /**
     * Its shader is replaced on every drawBackgroundLine call. onDraw switches it to FILL style
     * for polygon images, and that style then stays for later lines.
     */
    private final Paint paint;          // 背景线画笔
    /**
     * Drawn first, 6 dp wide after conversion to pixels, so the 4 px paint3 stroke on the same
     * segment leaves a colored rim around a white core.
     */
    private final Paint paint2;         // 控制线画笔
    private final Paint paint3;         // 控制线内芯画笔

    /**
     * Each end of a handle is cut by 38% of the edge length, so the handle covers the middle 24%.
     * For a 500 px edge it starts 190 px in from each end and is 120 px long.
     */
    private final float shortScale = 0.38f; // 控制线两端缩进比例
    /**
     * Starts as 5 and is turned into pixels in the constructor. It insets background lines from
     * the ends of an edge, and trims both ends of a tilt line in drawTiltControl.
     */
    private float padding = 5; // 视图(paddingLayout+padding)首尾间距

    /**
     * Defaults to ALL; only setHintControlState changes it.
     */
    private HintControlState hintControlState = HintControlState.ALL;   // 控制图层显示模式
    /**
     * locationRect grown by paddingLayout on each side. It stays null until setLocationRect runs,
     * and createViewLocation reads it.
     */
    private RectF showRect;                 // 显示区域的位置
    private float paddingLayout;            // 实际图层周围缩进距离
    /**
     * Overwritten with the selected image's bounds on every SINGLE-state draw.
     */
    private RectF locationRect;             // 实际图层的位置
    /**
     * Loaded lazily in onDraw, and loaded again whenever it is null or recycled.
     */
    private Bitmap pullBtnBmp;              // 拖动控制图片

    // 图片缩放时在图层X轴或Y轴上的变化比例
    // 控制图层根据图片的变化而变化
    private float scaleX = 1.f;
    /**
     * Both factors start at 1 and accumulate by multiplication. They scale only the tilt-control
     * endpoints in the ALL state.
     */
    private float scaleY = 1.f;

    public enum HintControlState {
        SINGLE, ALL
    }

    /**
     * Only sets up the paints and the padding; the view has no layout params until setLocationRect
     * runs.
     */
    public CMHintControlLayout(Context context, CMLayoutPuzzle layoutPuzzle) {
        super(context);
        this.layoutPuzzle = layoutPuzzle;
        padding = CMScreenInfoUtil.dip2px(context, padding);
        CMScreenInfoUtil.dip2px(context, 2.5f);
        float guideLineWidth = CMScreenInfoUtil.dip2px(context, 6);
        CMScreenInfoUtil.dip2px(context, 4);

        paint = new Paint();
        paint.setColor(Color.parseColor("#5580ef"));
        paint.setStrokeWidth(2.5f);
        paint.setStrokeCap(Paint.Cap.ROUND);

        paint2 = new Paint();
        paint2.setColor(Color.parseColor("#5580ef"));
        paint2.setStrokeWidth(guideLineWidth);
        paint2.setStrokeCap(Paint.Cap.ROUND);

        paint3 = new Paint();
        paint3.setColor(Color.WHITE);
        paint3.setStrokeWidth(4.0f);
        paint3.setStrokeCap(Paint.Cap.ROUND);

        locationRect = new RectF();

        paint.setAntiAlias(true);
        paint3.setAntiAlias(true);
        paint2.setAntiAlias(true);
    }

    @Override
    public void setLocationRect(RectF locationRect) {
        // Copies the argument, so later changes to the caller's rect don't move the overlay.
        this.locationRect = new RectF(locationRect);
        this.showRect = new RectF();

        // With location (100,100,300,200) and paddingLayout 10, showRect becomes (90,90,310,210).
        // paddingLayout is 0 unless setPaddingLayout ran first.
        showRect.left = this.locationRect.left - paddingLayout;
        showRect.right = this.locationRect.right + paddingLayout;
        showRect.top = this.locationRect.top - paddingLayout;
        showRect.bottom = this.locationRect.bottom + paddingLayout;

        createViewLocation();
    }

    public void setImageLayout(CMImageLayout imageLayout) {
        this.imageLayout = imageLayout;
    }

    @Override
    public void getLocationRect(RectF rect) {
    }

    /**
     * 判断点是否在图层内
     */
    @Override
    public boolean contains(float x, float y) {
        // Always false, so this overlay reports no hit area through CMLayoutBase. The other
        // interface methods here likewise do nothing.
        return false;
    }

    /**
     * 添加左侧图层，判断是否拖动使用
     */
    @Override
    public void addLeftLayout(CMLayoutBase layout) {

    }

    /**
     * 添加顶部图层，判断是否拖动使用
     */
    @Override
    public void addTopLayout(CMLayoutBase layout) {

    }

    /**
     * 添加底部图层，判断是否拖动使用
     */
    @Override
    public void addBottomLayout(CMLayoutBase layout) {

    }

    /**
     * 添加右侧图层，判断是否拖动使用
     */
    @Override
    public void addRightLayout(CMLayoutBase layout) {

    }

    /**
     * 与相邻同类型图层中心位置距离
     */
    @Override
    public float centreDistance(CMLayoutBase layout) {
        return 0;
    }

    /**
     * 向左移动
     */
    @Override
    public void changeLeftMobile(float x) {

    }

    /**
     * 向上移动
     */
    @Override
    public void changeTopMobile(float y) {

    }

    /**
     * 向下移动
     */
    @Override
    public void changeBottomMobile(float y) {

    }

    /**
     * 向右移动
     */
    @Override
    public void changeRightMobile(float x) {

    }

    @Override
    public void share() {

    }

    @Override
    public void setName(String name) {

    }

    @Override
    public String getName() {
        // Always null, since setName keeps nothing.
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn while isShow is false, whatever the state.
        if (isShow) {
            super.onDraw(canvas);
            if (pullBtnBmp == null || pullBtnBmp.isRecycled()) {
                // 拖动按钮
                pullBtnBmp = CMBitmapUtil.getImageFromResourceFile(getResources(), R.mipmap.cm_img_pull_btn_h);
            }

            // 显示所有控制手柄
            if (hintControlState == HintControlState.ALL) {
                // 绘制垂直控制手柄
                RectF location = new RectF();
                // Each vertical control gets a line down its horizontal center, inset by padding
                // at both ends, with the short handle drawn over it.
                for (CMLayoutBase controlLayout : layoutPuzzle.getVerControls()) {
                    controlLayout.getLocationRect(location);
                    PointF dPointS = new PointF(location.left + (location.width() / 2), location.top + padding);
                    PointF dPointE = new PointF(location.left + (location.width() / 2), location.bottom - padding);
                    drawBackgroundLine(canvas, dPointS, dPointE);

                    dPointS.y = location.top + shortScale * location.height();
                    dPointE.y = location.bottom - shortScale * location.height();
                    // The same segment is stroked twice, wide paint2 first and then narrow white
                    // paint3; swapping the order would hide the white core.
                    canvas.drawLine(dPointS.x, dPointS.y, dPointE.x, dPointE.y, paint2);
                    canvas.drawLine(dPointS.x, dPointS.y, dPointE.x, dPointE.y, paint3);
                }

                // 绘制水平控制手柄
                for (CMLayoutBase controlLayout : layoutPuzzle.getHorControls()) {
                    controlLayout.getLocationRect(location);
                    // Horizontal controls get the same treatment along their vertical center.
                    PointF dPointS = new PointF(location.left + padding,location.top + location.height() / 2);
                    PointF dPointE = new PointF(location.right - padding, location.top + location.height() / 2);
                    drawBackgroundLine(canvas, dPointS, dPointE);

                    dPointS.x = location.left + shortScale * location.width();
                    dPointE.x = location.right - shortScale * location.width();
                    canvas.drawLine(dPointS.x, dPointS.y, dPointE.x, dPointE.y, paint2);
                    canvas.drawLine(dPointS.x, dPointS.y, dPointE.x, dPointE.y, paint3);
                }

                // 绘制倾斜控制手柄
                for (CMTiltControlLayout controlLayout : layoutPuzzle.getTiltControls()) {
                    CMLayoutLine layoutLine = controlLayout.getLine();

                    PointF pS = new PointF();
                    pS.set(layoutLine.getsExtremePoint());
                    // Tilt endpoints come from the control's line and are multiplied by the scaleX
                    // and scaleY built up by scalingToX and scalingToY.
                    pS.x = pS.x * scaleX;
                    pS.y = pS.y * scaleY;

                    PointF pE = new PointF();
                    pE.set(layoutLine.geteExtremePoint());
                    pE.x = pE.x * scaleX;
                    pE.y = pE.y * scaleY;
                    drawTiltControl(canvas, layoutLine.K, pS, pE);
                }
            }
            // 显示自身控制手柄
            else if (hintControlState == HintControlState.SINGLE && imageLayout != null) {
                // The Rect fields act as flags: 1 means a control borders that side of the
                // selected image.
                Rect direction = getShowOrientation();
                // Reads the image's current bounds into the shared locationRect, replacing what
                // setLocationRect stored.
                imageLayout.getLocationRect(this.locationRect);
                PointF pointS = new PointF();
                PointF pointE = new PointF();

                // 左控制手柄
                if (direction.left == 1) {
                    // Side handles lie on the image edge itself, not on a control's center line.
                    pointS.x = locationRect.left;
                    pointS.y = locationRect.top + padding;
                    pointE.x = locationRect.left;
                    pointE.y = locationRect.bottom - padding;
                    drawBackgroundLine(canvas, pointS, pointE);

                    pointS.y = locationRect.top + shortScale * locationRect.height();
                    pointE.y = locationRect.bottom - shortScale * locationRect.height();
                    canvas.drawLine(pointS.x, pointS.y, pointE.x, pointE.y, paint2);
                    canvas.drawLine(pointS.x, pointS.y, pointE.x, pointE.y, paint3);
                }

                // 右控制手柄
                if (direction.right == 1) {
                    pointS.x = locationRect.right;
                    pointS.y = locationRect.top + padding;
                    pointE.x = locationRect.right;
                    pointE.y = locationRect.bottom - padding;
                    drawBackgroundLine(canvas, pointS, pointE);

                    pointS.y = locationRect.top + shortScale * locationRect.height();
                    pointE.y = locationRect.bottom - shortScale * locationRect.height();
                    canvas.drawLine(pointS.x, pointS.y, pointE.x, pointE.y, paint2);
                    canvas.drawLine(pointS.x, pointS.y, pointE.x, pointE.y, paint3);
                }

                // 上控制手柄
                if (direction.top == 1) {
                    pointS.x = locationRect.left + padding;
                    pointS.y = locationRect.top;
                    pointE.x = locationRect.right - padding;
                    pointE.y = locationRect.top;
                    drawBackgroundLine(canvas, pointS, pointE);

                    pointS.x = locationRect.left + shortScale * locationRect.width();
                    pointE.x = locationRect.right - shortScale * locationRect.width();
                    canvas.drawLine(pointS.x, pointS.y, pointE.x, pointE.y, paint2);
                    canvas.drawLine(pointS.x, pointS.y, pointE.x, pointE.y, paint3);
                }

                // 下控制手柄
                if (direction.bottom == 1) {
                    pointS.x = locationRect.left + padding;
                    pointS.y = locationRect.bottom;
                    pointE.x = locationRect.right - padding;
                    pointE.y = locationRect.bottom;
                    drawBackgroundLine(canvas, pointS, pointE);

                    pointS.x = locationRect.left + shortScale * locationRect.width();
                    pointE.x = locationRect.right - shortScale * locationRect.width();
                    canvas.drawLine(pointS.x, pointS.y, pointE.x, pointE.y, paint2);
                    canvas.drawLine(pointS.x, pointS.y, pointE.x, pointE.y, paint3);
                }

                // 绘制多边形图片的倾斜控制手柄
                if (imageLayout instanceof CMLinePathImageLayout) {
                    if (pullBtnBmp == null || pullBtnBmp.isRecycled()) {
                        // 拖动按钮
                        pullBtnBmp = CMBitmapUtil.getImageFromResourceFile(getResources(), R.mipmap.cm_img_pull_btn_h);
                    }
                    // Setting FILL here persists on paint for every later background line.
                    paint.setStyle(Paint.Style.FILL);

                    // 倾斜控制手柄
                    CMLinePathImageLayout linePathImageLayout = (CMLinePathImageLayout)imageLayout;
                    List<PointF> orignalVertexPointList = linePathImageLayout.getOriVertexPointList();
                    List<CMLayoutLine> lines = linePathImageLayout.getLineList();
                    // Edge i joins vertex i-1 to vertex i, wrapping to the last vertex when i is
                    // 0, so a triangle yields edges (2,0), (0,1) and (1,2). The line list must be
                    // at least as long as the vertex list.
                    for (int i = 0; i < orignalVertexPointList.size(); i++) {
                        CMLayoutLine line = lines.get(i);
                        // Only edges for which isPublic is true get a tilt handle.
                        if (line.isPublic()) {
                            PointF point1;
                            PointF point2 = orignalVertexPointList.get(i);
                            if (i == 0) {
                                point1 = orignalVertexPointList.get(orignalVertexPointList.size() - 1);
                            } else {
                                point1 = orignalVertexPointList.get(i - 1);
                            }
                            drawTiltControl(canvas, line.K, point1, point2);
                        }
                    }
                }
            }
        }
    }

    /**
     * Draw the background line of the controller
     */
    private void drawBackgroundLine(Canvas canvas, PointF pointS, PointF pointE) {
        // Orders the endpoints left to right by rounded x, or top to bottom when the rounded x
        // values match. The same segment then draws the same way whichever end the caller passed
        // first.
        PointF pS = new PointF();
        PointF pE = new PointF();
        if (Math.round(pointS.x) < Math.round(pointE.x)) {
            pS.set(pointS);
            pE.set(pointE);
        } else if (Math.round(pointS.x) == Math.round(pointE.x)) {
            if (pointS.y < pointE.y) {
                pS.set(pointS);
                pE.set(pointE);
            } else {
                pS.set(pointE);
                pE.set(pointS);
            }
        } else {
            pS.set(pointE);
            pE.set(pointS);
        }

        // 起始点与结束点连线中心坐标
        float cx = pS.x + (pE.x - pS.x) / 2;
        // The gradient is centered on the midpoint, with a radius of half the length. Stops at 0.7
        // and 1 keep full color over the inner 70% of each half, then fade to the zero-alpha color
        // at the ends. For a 200 px line the color is solid within 70 px of the center and fades
        // over the last 30 px. The endpoints must differ, as RadialGradient requires a positive
        // radius.
        float cy = pS.y + (pE.y - pS.y) / 2;
        // 从开始点到结束点长度的一半
        float sRadius = (float) Math.sqrt(Math.pow(pS.x - pE.x, 2) + Math.pow(pS.y - pE.y, 2)) / 2;
        // 渐变半径
        paint.setShader(new RadialGradient(cx, cy, sRadius,new int[]{ Color.parseColor("#5580ef"), Color.parseColor("#005580ef")}, new float[]{0.7f, 1f}, Shader.TileMode.CLAMP));
        canvas.drawLine(pS.x, pS.y, pE.x, pE.y, paint);
    }

    /**
     * Draw Tilt Control
     */
    private void drawTiltControl(Canvas canvas, float slope, PointF pointS0, PointF pointE0) {
        // Uses the same endpoint ordering as drawBackgroundLine, so the sign of slope alone
        // decides whether the y offsets are added or subtracted.
        PointF pointS = new PointF();
        PointF pointE = new PointF();
        if (Math.round(pointS0.x) < Math.round(pointE0.x)) {
            pointS.set(pointS0);
            pointE.set(pointE0);
        } else if (Math.round(pointS0.x) == Math.round(pointE0.x)) {
            if (pointS0.y < pointE0.y) {
                pointS.set(pointS0);
                pointE.set(pointE0);
            } else {
                pointS.set(pointE0);
                pointE.set(pointS0);
            }
        } else {
            pointS.set(pointE0);
            pointE.set(pointS0);
        }

        PointF p1 = new PointF();
        PointF p2 = new PointF();

        // 求两点间长度
        double distance = Math.sqrt(Math.pow(pointS.x - pointE.x, 2) + Math.pow(pointS.y - pointE.y, 2));
        // yScale is 1 - padding/distance, so each trimmed end lands padding short of the opposite
        // endpoint. Example: for (0,0)-(300,400) with padding 10, distance is 500 and yScale 0.98.
        // With a positive slope that gives p1=(294,392) and p2=(6,8), a 480 px line.
        float yScale = (float) (((double) distance - (double) padding) / distance);
        float padY = Math.abs(pointE.x - pointS.x) * yScale;
        float padX = Math.abs(pointE.y - pointS.y) * yScale;
        // A non-positive slope moves y against x, since ordering by x alone does not fix which end
        // is higher.
        if (slope <= 0) {
            p1.x = pointS.x + padY;
            p1.y = pointS.y - padX;
            p2.x = pointE.x - padY;
            p2.y = pointE.y + padX;
        } else {
            // With a positive slope and equal rounded x, the line is treated as vertical and
            // trimmed by exactly padding at each end.
            if (Math.round(pointS.x) == Math.round(pointE.x)) {
                p1.x = pointS.x;
                p1.y = pointS.y + padding;
                p2.x = pointE.x;
                p2.y = pointE.y - padding;
            } else {
                p1.x = pointS.x + padY;
                p1.y = pointS.y + padX;
                p2.x = pointE.x - padY;
                p2.y = pointE.y - padX;
            }
        }
        drawBackgroundLine(canvas, p1, p2);

        // Draw control
        float yScale2 = shortScale;
        // The handle uses shortScale instead, moving each end 38% of the way in, so it covers the
        // middle 24% of the line.
        padY = Math.abs(pointE.x - pointS.x) * yScale2;
        padX = Math.abs(pointE.y - pointS.y) * yScale2;
        PointF controlPointS = new PointF();
        PointF controlPointE = new PointF();
        if (slope <= 0) {
            controlPointS.x = pointS.x + padY;
            controlPointS.y = pointS.y - padX;
            controlPointE.x = pointE.x - padY;
            controlPointE.y = pointE.y + padX;
        } else {
            if (Math.round(pointS.x) == Math.round(pointE.x)) {
                controlPointS.x = pointS.x;
                controlPointS.y = pointS.y + padX;
                controlPointE.x = pointE.x;
                controlPointE.y = pointE.y - padX;
            } else {
                controlPointS.x = pointS.x + padY;
                controlPointS.y = pointS.y + padX;
                controlPointE.x = pointE.x - padY;
                controlPointE.y = pointE.y - padX;
            }
        }
        canvas.drawLine(controlPointS.x, controlPointS.y, controlPointE.x, controlPointE.y, paint2);
        canvas.drawLine(controlPointS.x, controlPointS.y, controlPointE.x, controlPointE.y, paint3);
    }

    /**
     * Get the sides of the image layout that have adjacent controls
     */
    private Rect getShowOrientation() {
        // An image listed among a horizontal control's top layouts sits above it, so its bottom
        // side gets a handle; the vertical loop maps left and right the same way. Matching uses
        // indexOf, which relies on the image layout's equals.
        CMLayoutPuzzle layoutPuzzle = this.layoutPuzzle;
        Rect rect = new Rect(0, 0, 0, 0);
        for (CMHorizontalControlLayout layout : layoutPuzzle.getHorControls()) {
            if (layout.getTopLayouts().indexOf(this.imageLayout) != -1) {
                rect.bottom = 1;
            }
            if (layout.getBottomLayouts().indexOf(this.imageLayout) != -1) {
                rect.top = 1;
            }
        }

        for (CMVerticalControlLayout layout : layoutPuzzle.getVerControls()) {
            if (layout.getLeftLayouts().indexOf(this.imageLayout) != -1) {
                rect.right = 1;
            }
            if (layout.getRightLayouts().indexOf(this.imageLayout) != -1) {
                rect.left = 1;
            }
        }
        return rect;
    }

    /**
     * Update layout
     */
    private void changeViewLocation() {
        // Rewrites the current params in place from showRect. They must already be
        // RelativeLayout.LayoutParams, as createViewLocation sets them, or the cast throws.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();

        // Adding 0.5 before truncation rounds non-negative values to the nearest integer: 89.6
        // becomes 90.
        layoutParams.leftMargin = (int)(showRect.left + 0.5f);
        layoutParams.topMargin = (int)(showRect.top + 0.5f);
        layoutParams.width = (int)(showRect.width() + 0.5f);
        layoutParams.height = (int)(showRect.height() + 0.5f);
    }

    /**
     * Create layout params from the show area
     */
    private void createViewLocation() {
        // The constructor size is truncated, but the following lines replace width and height with
        // rounded values.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)showRect.width(), (int)showRect.height());
        layoutParams.leftMargin = (int)(showRect.left + 0.5f);
        layoutParams.topMargin = (int)(showRect.top + 0.5f);
        layoutParams.width = (int)(showRect.width() + 0.5f);
        layoutParams.height = (int)(showRect.height() + 0.5f);

        setLayoutParams(layoutParams);
    }

    /**
     * 强制设置控制手杆显示模式
     */
    public void setHintControlState(HintControlState hintControlState) {
        // Takes effect on the next onDraw; nothing here invalidates the view.
        this.hintControlState = hintControlState;
    }

    /**
     * 设置图片实际中心图层与辅助图层之间的间距
     */
    public void setPaddingLayout(float padding) {
        // Must run before setLocationRect to affect showRect; a later call only changes the result
        // of the next setLocationRect.
        this.paddingLayout = padding;
    }

    /**
     * 缩放X轴量
     */
    public void scalingToX(float scale) {
        // Multiplies rather than sets: calling with 2 and then with 0.5 returns scaleX to 1.
        this.scaleX *= scale;
    }

    /**
     * 缩放Y轴量
     */
    public void scalingToY(float scale) {
        this.scaleY *= scale;
    }

    @Override
    public void setVisibility(int visibility) {
        // An animation is attached only on a real change, after any running one is cleared; the
        // visibility is applied either way.
        if (visibility != getVisibility()) {
            clearAnimation();
            if (visibility == VISIBLE) {
                setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.cm_show_hint_control_anim));
            } else {
                setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.cm_hide_hint_control_anim));
            }
        }
        super.setVisibility(visibility);
    }

    /**
     * Calls the superclass directly, skipping the animation added by the overridden setVisibility.
     */
    public void noAnimationVisibility(int visibility) {
        clearAnimation();
        super.setVisibility(visibility);
    }
}
