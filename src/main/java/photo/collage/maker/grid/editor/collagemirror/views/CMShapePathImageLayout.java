/*
 * An image cell whose visible outline is a path assembled from one or more shape masks, drawn
 * through a CMPathMaskDrawExecutor that shares the same path object. Every geometry change
 * (location, an edge drag, padding, corner rounding) rebuilds that path in cell-local coordinates,
 * with the origin at the top-left of showRect, and contains() hit-tests against it. Each holder's
 * shape is scaled and placed by its gravity: edge shapes hug a side and trim the remaining panel,
 * while centred and ungravitied shapes are fitted or clipped. The type chosen at construction
 * picks one of two builders, which differ in how side and centre shapes scale and how corners are
 * rounded. Holders must be added before the first geometry call, because every rebuild reads the
 * first holder.
 */
package photo.collage.maker.grid.editor.collagemirror.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.RegionIterator;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;

import java.util.ArrayList;
import java.util.List;

import photo.collage.maker.grid.editor.collagemirror.other.unused.CMBACK;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMUnused;

public class CMShapePathImageLayout extends CMImageLayout implements CMBACK, CMUnused {
    /**
     * One Path instance, handed to the draw executor in the constructor; rebuilds reset and refill
     * it in place instead of replacing it, so the executor always sees the current outline.
     */
    private final Path drawPath = new Path();
    /**
     * 0 selects buildPathSmall and any other value buildPathBig; the AttributeSet constructor
     * leaves it at 0.
     */
    private int type = 0;
    /**
     * Corner rounding as a fraction of a width, since every radius is width times this value: 0.1
     * on a 300-wide cell gives 30. A value of 0 skips every rounding step.
     */
    private float layoutRound;
    /**
     * Processed in insertion order; both builders read entry 0 for the path-only and rounding
     * decisions.
     */
    private List<CMShapeMaskHolder> maskHolders;

    public CMShapePathImageLayout(Context context, int type) {
        super(context);
        this.type = type;
        maskHolders = new ArrayList<>();

        // The executor keeps a reference to drawPath itself, so later rebuilds reach it without
        // calling setLayoutDraw again.
        setLayoutDraw(new CMPathMaskDrawExecutor(this, drawPath));

    }

    /**
     * Creates no holder list and installs no draw executor; only the (Context, int) constructor
     * sets those up.
     */
    public CMShapePathImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void buildPath() {
        if (type == 0) {
            buildPathSmall();
        } else {
            buildPathBig();
        }
    }

    /**
     * Each geometry override below calls the superclass first and rebuilds afterwards, so the
     * builder reads showRect as that call left it.
     */
    @Override
    public void setLocationRect(RectF locationRect) {
        super.setLocationRect(locationRect);
        buildPath();
    }

    @Override
    public void changeTopMobile(float dy) {
        super.changeTopMobile(dy);
        buildPath();
    }

    @Override
    public void changeLeftMobile(float dx) {
        super.changeLeftMobile(dx);
        buildPath();
    }

    @Override
    public void changeRightMobile(float dx) {
        super.changeRightMobile(dx);
        buildPath();
    }

    @Override
    public void changeBottomMobile(float dy) {
        super.changeBottomMobile(dy);
        buildPath();
    }

    @Override
    public void setPaddingLayout(float paddingLayout) {
        // Padding also changes measured size, so a relayout is requested after the path is
        // rebuilt.
        super.setPaddingLayout(paddingLayout);
        buildPath();
        requestLayout();
    }

    private void buildPathBig() {
        // lRect is showRect moved to the origin: (50,80,350,480) becomes (0,0,300,400).
        // assertlefts and assertTop keep the offset so that parent-space results can be shifted
        // back later.
        RectF lRect = new RectF();
        lRect.set(showRect);
        float assertlefts = lRect.left;
        float assertTop = lRect.top;
        lRect.top -= assertTop;
        lRect.bottom -= assertTop;
        lRect.left -= assertlefts;
        lRect.right -= assertlefts;

        // Starts as the whole local cell and is trimmed by each edge shape; what remains is the
        // panel later filled as a plain rectangle.
        RectF newPanellect = new RectF(lRect);

        drawPath.reset();
        for (CMShapeMaskHolder maskHolder : maskHolders) {
            Path originalPath = maskHolder.getShapePath();

            maskHolder.getShapename().equals("test");

            Path path = new Path(originalPath);
            RectF pathDrawPanel = new RectF();
            // With exact set to false, the bounds come from control points, so for curves they can
            // be larger than the drawn shape.
            path.computeBounds(pathDrawPanel, false);

            int shapeGravity = maskHolder.getShapeGravity();
            // Scaled uniformly to the cell width, then pushed down by the leftover height. In a
            // 300x400 cell, a 150x50 shape scales by 2 to 300x100, shifts down by 300 (for bounds
            // starting at the origin), and the panel bottom becomes 300.
            if (shapeGravity == Gravity.BOTTOM) {


                float scalew = lRect.width() / pathDrawPanel.width();
                Matrix scaleMatrix = new Matrix();
                scaleMatrix.setScale(scalew, scalew);
                path.transform(scaleMatrix);

                path.computeBounds(pathDrawPanel, false);
                float ph = lRect.height() - pathDrawPanel.height();
                newPanellect.bottom -= pathDrawPanel.height();
                Matrix translate = new Matrix();
                translate.setTranslate(0, ph);
                path.transform(translate);


                drawPath.addPath(path);
            } else if (shapeGravity == Gravity.TOP) {


                // Scaled to the cell width and left at the top; the panel's top moves down by the
                // scaled shape height.
                float scalew = lRect.width() / pathDrawPanel.width();
                Matrix scaleMatrix = new Matrix();
                scaleMatrix.setScale(scalew, scalew);
                path.transform(scaleMatrix);

                path.computeBounds(pathDrawPanel, false);

                newPanellect.top += pathDrawPanel.height();


                Matrix translate = new Matrix();
                translate.setTranslate(0, 0);
                path.transform(translate);


                drawPath.addPath(path);
            } else if (shapeGravity == Gravity.RIGHT) {
                // Only the vertical axis is stretched (x scale 1), so the shape keeps its own
                // width. In a 300x400 cell, a 60x100 shape becomes 60x400, shifts right by 240,
                // and the panel's right edge becomes 240.
                float scaleh = lRect.height() / pathDrawPanel.height();

                Matrix scaleMatrix = new Matrix();
                scaleMatrix.setScale(1, scaleh);
                path.transform(scaleMatrix);

                path.computeBounds(pathDrawPanel, false);


                float panelw = lRect.width() - pathDrawPanel.width();


                newPanellect.right -= pathDrawPanel.width();


                Matrix translate = new Matrix();
                translate.setTranslate(panelw, 0);
                path.transform(translate);


                drawPath.addPath(path);
            } else if (shapeGravity == Gravity.LEFT) {


                // Stretched vertically only and left at x 0; the panel's left edge moves right by
                // the shape's width.
                float scaleh = lRect.height() / pathDrawPanel.height();
                Matrix scaleMatrix = new Matrix();
                scaleMatrix.setScale(1, scaleh);
                path.transform(scaleMatrix);

                path.computeBounds(pathDrawPanel, false);

                newPanellect.left += pathDrawPanel.width();


                Matrix translate = new Matrix();
                translate.setTranslate(0, 0);
                path.transform(translate);


                drawPath.addPath(path);
            } else if (shapeGravity == Gravity.NO_GRAVITY) {
                // The shape is shifted up and left by the padding, then intersected with showRect
                // (rounded when layoutRound is set) in parent coordinates. Both regions are
                // bounded by a square of layout2screen(1000) per side, so parts outside that
                // square are dropped.
                float margin = CMCollageConfig.getSingleton().layout2screen(1000);
                getPaddingLayout();
                Matrix translate = new Matrix();
                translate.postTranslate(-getPaddingLayout(), -getPaddingLayout());
                path.transform(translate);
                path.computeBounds(pathDrawPanel, false);
                Path clip = new Path();
                if (layoutRound != 0) {
                    float radius = showRect.width() * layoutRound;
                    clip.addRoundRect(showRect, radius, radius, Path.Direction.CCW);
                } else {
                    clip.addRect(showRect, Path.Direction.CCW);
                }
                Rect r = new Rect(0, 0, (int) margin, (int) margin);
                Region region = new Region(r);
                Region region1 = new Region(r);
                // Region.setPath rasterises each path to whole-pixel rectangles. After INTERSECT
                // the iterator yields those rectangles and they are rebuilt into a path, so the
                // outline is stair-stepped rather than smoothly curved.
                region1.setPath(path, new Region(r));
                region.setPath(clip, new Region(r));
                region.op(region1, Region.Op.INTERSECT);
                RegionIterator it = new RegionIterator(region);
                Rect rex = new Rect();
                Path pp = new Path();
                while (it.next(rex)) {
                    pp.addRect(new RectF(rex), Path.Direction.CCW);
                }

                Matrix trans = new Matrix();

                // Moves the clipped result from parent coordinates into the local space that the
                // other branches use.
                trans.setTranslate(-assertlefts, -assertTop);
                pp.transform(trans);
                drawPath.addPath(pp);

            } else if (shapeGravity == Gravity.CENTER) {//中间
                // Uniform scale by the smaller ratio so the whole shape fits, then centred on both
                // axes. For a 300x400 cell and a 100x100 shape: scalew 3, scaleh 4, ss 3, giving
                // 300x300 offset by (0,50) when the bounds start at the origin.
                Matrix scaleMatrix = new Matrix();
                float scalew = showRect.width() / pathDrawPanel.width();
                float scaleh = showRect.height() / pathDrawPanel.height();

                float ss = scalew > scaleh ? scaleh : scalew;

                scaleMatrix.setScale(ss, ss);
                scaleMatrix.postTranslate((showRect.width() - pathDrawPanel.width() * ss) / 2, (showRect.height() - pathDrawPanel.height() * ss) / 2);
                path.transform(scaleMatrix);

                path.computeBounds(pathDrawPanel, false);


                Path clip = new Path();
                // With rounding, the fitted shape is intersected with a rounded rect already in
                // local coordinates. The region bound is a square of the larger cell side (400x400
                // for a 300x400 cell). Without rounding, the shape is added unchanged.
                if (layoutRound != 0) {
                    float radius = showRect.width() * layoutRound;
                    RectF left = new RectF(showRect);
                    left.left -= assertlefts;
                    left.top -= assertTop;
                    left.right -= assertlefts;
                    left.bottom -= assertTop;
                    clip.addRoundRect(left, radius, radius, Path.Direction.CCW);
                    float margin = Math.max(showRect.width(), showRect.height());
                    Rect r = new Rect(0, 0, (int) margin, (int) margin);
                    Region region = new Region(r);
                    Region region1 = new Region(r);
                    region1.setPath(path, new Region(r));
                    region.setPath(clip, new Region(r));
                    region.op(region1, Region.Op.INTERSECT);
                    RegionIterator it = new RegionIterator(region);
                    Rect rex = new Rect();
                    Path pp = new Path();
                    while (it.next(rex)) {
                        pp.addRect(new RectF(rex), Path.Direction.CCW);
                    }

                    drawPath.addPath(pp);
                } else {
                    drawPath.addPath(path);
                }
            }
        }

        // Adds the trimmed panel unless the first holder is path-only; an empty holder list makes
        // get(0) throw IndexOutOfBoundsException.
        if (!maskHolders.get(0).getPathOnly())
            drawPath.addRect(newPanellect, Path.Direction.CCW);

        // Whole-outline rounding applies only to a single holder: the assembled path's bounds
        // become the rounded rect it is intersected with. Path.op needs API 19, so earlier
        // releases get no rounding here.
        if (layoutRound != 0 && maskHolders.size() == 1) {
            drawPath.computeBounds(newPanellect, true);
            float radius = newPanellect.width() * layoutRound;
            float[] outerR = {radius, radius, radius, radius, radius, radius, radius, radius};
            Path path = new Path();
            path.addRoundRect(newPanellect, outerR, Path.Direction.CCW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                drawPath.op(path, Path.Op.INTERSECT);
            }

        }
        drawPath.close();
    }

    /**
     * Follows the same steps as buildPathBig, except that side shapes scale uniformly by the
     * height ratio, CENTER fits along the cell's narrower side, and corners are rounded by adding
     * a partly rounded panel rather than intersecting.
     */
    private void buildPathSmall() {
        RectF lRect = new RectF();
        lRect.set(showRect);
        float assertlefts = lRect.left;
        float assertTop = lRect.top;
        lRect.top -= assertTop;
        lRect.bottom -= assertTop;
        lRect.left -= assertlefts;
        lRect.right -= assertlefts;

        RectF newPanellect = new RectF(lRect);

        drawPath.reset();
        for (CMShapeMaskHolder maskHolder : maskHolders) {
            Path originalPath = maskHolder.getShapePath();

            maskHolder.getShapename().equals("test");

            Path path = new Path(originalPath);
            RectF pathDrawPanel = new RectF();
            path.computeBounds(pathDrawPanel, false);

            int shapeGravity = maskHolder.getShapeGravity();
            if (shapeGravity == Gravity.BOTTOM) {


                float scalew = lRect.width() / pathDrawPanel.width();
                Matrix scaleMatrix = new Matrix();
                scaleMatrix.setScale(scalew, scalew);
                path.transform(scaleMatrix);

                path.computeBounds(pathDrawPanel, false);
                float ph = lRect.height() - pathDrawPanel.height();
                newPanellect.bottom -= pathDrawPanel.height();
                Matrix translate = new Matrix();
                translate.setTranslate(0, ph);
                path.transform(translate);


                drawPath.addPath(path);
            } else if (shapeGravity == Gravity.TOP) {


                float scalew = lRect.width() / pathDrawPanel.width();
                Matrix scaleMatrix = new Matrix();
                scaleMatrix.setScale(scalew, scalew);
                path.transform(scaleMatrix);

                path.computeBounds(pathDrawPanel, false);

                newPanellect.top += pathDrawPanel.height();


                Matrix translate = new Matrix();
                translate.setTranslate(0, 0);
                path.transform(translate);


                drawPath.addPath(path);
            } else if (shapeGravity == Gravity.RIGHT) {
                // Uniform scale by the height ratio, so the width grows too. In a 300x400 cell, a
                // 60x100 shape becomes 240x400, shifts right by 60, and the panel's right edge
                // becomes 60.
                float scaleh = lRect.height() / pathDrawPanel.height();

                Matrix scaleMatrix = new Matrix();
                scaleMatrix.setScale(scaleh, scaleh);
                path.transform(scaleMatrix);

                path.computeBounds(pathDrawPanel, false);


                float panelw = lRect.width() - pathDrawPanel.width();


                newPanellect.right -= pathDrawPanel.width();


                Matrix translate = new Matrix();
                translate.setTranslate(panelw, 0);
                path.transform(translate);


                drawPath.addPath(path);
            } else if (shapeGravity == Gravity.LEFT) {


                // Same uniform height-ratio scale as RIGHT, but left at x 0; the panel's left edge
                // moves right by the scaled width.
                float scaleh = lRect.height() / pathDrawPanel.height();
                Matrix scaleMatrix = new Matrix();
                scaleMatrix.setScale(scaleh, scaleh);
                path.transform(scaleMatrix);

                path.computeBounds(pathDrawPanel, false);

                newPanellect.left += pathDrawPanel.width();


                Matrix translate = new Matrix();
                translate.setTranslate(0, 0);
                path.transform(translate);


                drawPath.addPath(path);
            } else if (shapeGravity == Gravity.NO_GRAVITY) {
                float margin = CMCollageConfig.getSingleton().layout2screen(1000);
                getPaddingLayout();
                Matrix translate = new Matrix();
                translate.postTranslate(-getPaddingLayout(), -getPaddingLayout());
                path.transform(translate);
                path.computeBounds(pathDrawPanel, false);
                Path clip = new Path();
                if (layoutRound != 0) {
                    float radius = showRect.width() * layoutRound;
                    clip.addRoundRect(showRect, radius, radius, Path.Direction.CCW);
                } else {
                    clip.addRect(showRect, Path.Direction.CCW);
                }
                Rect r = new Rect(0, 0, (int) margin, (int) margin);
                Region region = new Region(r);
                Region region1 = new Region(r);
                region1.setPath(path, new Region(r));
                region.setPath(clip, new Region(r));
                region.op(region1, Region.Op.INTERSECT);
                RegionIterator it = new RegionIterator(region);
                Rect rex = new Rect();
                Path pp = new Path();
                while (it.next(rex)) {
                    pp.addRect(new RectF(rex), Path.Direction.CCW);
                }

                Matrix trans = new Matrix();

                trans.setTranslate(-assertlefts, -assertTop);
                pp.transform(trans);
                drawPath.addPath(pp);

            } else if (shapeGravity == Gravity.CENTER) {//中间
                Matrix scaleMatrix = new Matrix();
                float scalew;


                // The scale comes from the narrower cell side, and centring happens only along the
                // other axis. In a 300x400 cell, a 200x100 shape scales by 1.5 to 300x150 and
                // moves down 125.
                if (showRect.width() < showRect.height()) {

                    scalew = showRect.width() / pathDrawPanel.width();
                    scaleMatrix.setScale(scalew, scalew);
                    scaleMatrix.postTranslate(0, (showRect.height() - pathDrawPanel.height() * scalew) / 2);

                } else {

                    scalew = showRect.height() / pathDrawPanel.height();
                    scaleMatrix.setScale(scalew, scalew);

                    scaleMatrix.postTranslate((showRect.width() - pathDrawPanel.width() * scalew) / 2, 0);


                }


                path.transform(scaleMatrix);

                path.computeBounds(pathDrawPanel, false);


                Path clip = new Path();
                if (layoutRound != 0) {
                    float radius = showRect.width() * layoutRound;
                    RectF left = new RectF(showRect);
                    left.left -= assertlefts;
                    left.top -= assertTop;
                    left.right -= assertlefts;
                    left.bottom -= assertTop;
                    clip.addRoundRect(left, radius, radius, Path.Direction.CCW);
                    float margin = Math.max(showRect.width(), showRect.height());
                    Rect r = new Rect(0, 0, (int) margin, (int) margin);
                    Region region = new Region(r);
                    Region region1 = new Region(r);
                    region1.setPath(path, new Region(r));
                    region.setPath(clip, new Region(r));
                    region.op(region1, Region.Op.INTERSECT);
                    RegionIterator it = new RegionIterator(region);
                    Rect rex = new Rect();
                    Path pp = new Path();
                    while (it.next(rex)) {
                        pp.addRect(new RectF(rex), Path.Direction.CCW);
                    }

                    drawPath.addPath(pp);
                } else {
                    drawPath.addPath(path);
                }
            }
        }


        //处理圆角
        if (layoutRound != 0 && maskHolders.size() == 1 && !maskHolders.get(0).getPathOnly()) {
            // Radii are x,y pairs for top-left, top-right, bottom-right and bottom-left. BOTTOM
            // rounds the top corners, TOP the bottom ones, RIGHT the left ones and LEFT the right
            // ones. A single CENTER or NO_GRAVITY holder adds nothing here. This branch runs only
            // when the holder is not path-only.
            int mShapeGravity = maskHolders.get(0).getShapeGravity();
            float radius = newPanellect.width() * layoutRound;
            if (mShapeGravity == Gravity.BOTTOM) {
                float[] outerR = {radius, radius, radius, radius, 0f, 0f, 0f, 0f};
                drawPath.addRoundRect(newPanellect, outerR, Path.Direction.CCW);
            } else if (mShapeGravity == Gravity.TOP) {
                float[] outerR = {0, 0, 0, 0, radius, radius, radius, radius};
                drawPath.addRoundRect(newPanellect, outerR, Path.Direction.CCW);
            } else if (mShapeGravity == Gravity.RIGHT) {
                float[] outerR = {radius, radius, 0f, 0f, 0f, 0f, radius, radius};
                drawPath.addRoundRect(newPanellect, outerR, Path.Direction.CCW);
            } else if (mShapeGravity == Gravity.LEFT) {
                float[] outerR = {0f, 0f, radius, radius, radius, radius, 0f, 0f};
                drawPath.addRoundRect(newPanellect, outerR, Path.Direction.CCW);
            }
        } else if (!(maskHolders.size() == 1 && (maskHolders.get(0).getShapeGravity() == Gravity.CENTER || maskHolders.get(0).getShapeGravity() == Gravity.NO_GRAVITY))
                && !maskHolders.get(0).getPathOnly()) {
            drawPath.addRect(newPanellect, Path.Direction.CCW);
        }

        drawPath.close();
    }

    /**
     * Rebuilds immediately and invalidates so that the next draw uses the new corners.
     */
    public void setLayoutRound(float layoutRound) {
        this.layoutRound = layoutRound;
        buildPath();
        invalidate();
    }

    /**
     * Returns the live instance, which the next rebuild resets; copy it before transforming.
     */
    public Path getDrawPath() {
        return drawPath;
    }

    /**
     * Hit test in parent coordinates. locationRect rejects points outside the cell; otherwise the
     * point moves into local space and is tested against drawPath, rasterised to a region clipped
     * to its own bounds. Coordinates truncate to int: (120.7, 90.2) with locationRect at (100,50)
     * tests (20,40).
     */
    @Override
    public boolean contains(float x, float y) {
        Region region = new Region();
        if (drawPath != null) {
            RectF bounds = new RectF();
            if (locationRect.contains(x, y)) {
                float inX = x - locationRect.left;
                float inY = y - locationRect.top;
                drawPath.computeBounds(bounds, true);
                region.setPath(drawPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
                return region.contains((int) inX, (int) inY);
            }
        }
        return false;
    }

    /**
     * Appends without rebuilding, so the shape appears only at the next geometry or rounding call.
     */
    public void addMaskHolder(final CMShapeMaskHolder maskHolder) {
        maskHolders.add(maskHolder);
    }

    @Override
    public void unUsed() {

    }
}
