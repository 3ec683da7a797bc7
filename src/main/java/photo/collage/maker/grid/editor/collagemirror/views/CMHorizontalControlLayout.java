/*
 * Models a horizontal divider between collage cells that moves up and down and drags its neighbors
 * with it. It keeps lists of the layouts above and below it. changeTopMobile and
 * changeBottomMobile shift its own rectangle, write directly into the rectangles of horizontal
 * neighbors, and call the matching edge method on the other neighbors. contains widens the touch
 * area with a band at each adjacent CMShapePathImageLayout edge.
 */
package photo.collage.maker.grid.editor.collagemirror.views;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import photo.collage.maker.grid.editor.collagemirror.other.unused.CMSHARE;

/**
 * File : CMHorizontalControlLayout - 水平控制图层
 * 1. 上下移动
 */
public class CMHorizontalControlLayout implements CMLayoutBase, CMSHARE {

    // 顶部毗邻图层
    private final List<CMLayoutBase> topLayouts = new ArrayList<>();
    // 底部毗邻图层
    private final List<CMLayoutBase> bottomLayouts = new ArrayList<>();
    // 图层名称
    private String name;
    // 当前图层位置
    private final RectF locationRect = new RectF();
    // 其他图层位置
    private final RectF otherRect = new RectF();
    // 触摸图层集合
    private List<RectF> touchListenerRects = new ArrayList<>();

    public CMHorizontalControlLayout() {

    }

    @Override
    public void setLocationRect(RectF rect) {
        // Copies the values, so the caller's rect stays separate from this control's.
        this.locationRect.set(rect);
    }

    @Override
    public void getLocationRect(RectF rect) {
        rect.set(this.locationRect);
    }

    @Override
    public boolean contains(float x, float y) {
        boolean isContain = false;

        // The list is rebuilt on every call. Its first entry is locationRect itself, not a copy,
        // so later moves of this control show through getTouchListenerRects.
        touchListenerRects = new ArrayList<>();
        touchListenerRects.add(locationRect);

        // 图片与图片之间上方
        for (CMLayoutBase layoutBase : topLayouts) {
            if (layoutBase instanceof CMShapePathImageLayout) {
                RectF rectF = new RectF();
                layoutBase.getLocationRect(rectF);
                float offsetY = rectF.bottom;

                RectF rect = new RectF();
                // The band has this control's height, is centered on the neighbor's bottom edge
                // and spans the control's x range. A height of 20 and a neighbor bottom of 300
                // give a band from 290 to 310.
                rect.top = offsetY - locationRect.height() / 2;
                rect.bottom = offsetY + locationRect.height() / 2;
                rect.left = locationRect.left;
                rect.right = locationRect.right;
                touchListenerRects.add(rect);
            }
        }

        // 图片与图片之间下方
        for (CMLayoutBase layoutBase : bottomLayouts) {
            if (layoutBase instanceof CMShapePathImageLayout) {
                RectF rectF = new RectF();
                layoutBase.getLocationRect(rectF);
                // For neighbors below, the band is centered on their top edge instead.
                float offsetY = rectF.top;

                RectF rect = new RectF();
                rect.top = offsetY - locationRect.height() / 2;
                rect.bottom = offsetY + locationRect.height() / 2;
                rect.left = locationRect.left;
                rect.right = locationRect.right;
                touchListenerRects.add(rect);

            }
        }

        for (RectF rectF : touchListenerRects) {
            // RectF.contains is false for empty rects and excludes the right and bottom borders;
            // the loop stops at the first hit.
            isContain = rectF.contains(x, y);
            if (isContain) {
                break;
            }
        }
        return isContain;
    }

    @Override
    public void addLeftLayout(CMLayoutBase layout) {
    }

    @Override
    public void addRightLayout(CMLayoutBase layout) {
    }

    @Override
    public void addTopLayout(CMLayoutBase layout) {
        // Null is ignored; duplicates are kept.
        if (layout != null) {
            this.topLayouts.add(layout);
        }
    }

    @Override
    public void addBottomLayout(CMLayoutBase layout) {
        if (layout != null) {
            this.bottomLayouts.add(layout);
        }
    }

    @Override
    public float centreDistance(CMLayoutBase layout) {
        float distance = 0;
        if (layout != null) {
            // Compares top edges only, using the shared otherRect as scratch space; a null layout
            // gives 0.
            layout.getLocationRect(otherRect);
            distance = otherRect.top - locationRect.top;
        }
        return Math.abs(distance);
    }

    @Override
    public void changeLeftMobile(float mobileX) {
        // Moves only the left edge, so the width changes; changeRightMobile does the same for the
        // right edge.
        this.locationRect.left = this.locationRect.left + mobileX;
    }

    @Override
    public void changeTopMobile(float mobileY) {
        // Only the magnitude of mobileY counts: this method always moves up, and
        // changeBottomMobile always moves down.
        this.locationRect.top = this.locationRect.top - Math.abs(mobileY);
        this.locationRect.bottom = this.locationRect.bottom - Math.abs(mobileY);

        for (CMLayoutBase layoutBase : bottomLayouts) {
            if (layoutBase instanceof CMHorizontalControlLayout) {
                CMHorizontalControlLayout horizontalControlLayout = (CMHorizontalControlLayout) layoutBase;
                // Horizontal neighbors are moved by writing their fields directly, so the shift
                // does not cascade into their own neighbors or back to this control.
                horizontalControlLayout.locationRect.top = horizontalControlLayout.locationRect.top - Math.abs(mobileY);
                horizontalControlLayout.locationRect.bottom = horizontalControlLayout.locationRect.bottom - Math.abs(mobileY);
            } else {
                // Layouts below follow with their top edge, and layouts above with their bottom
                // edge.
                layoutBase.changeTopMobile(mobileY);
            }
        }

        for (CMLayoutBase layoutBase : topLayouts) {
            if (layoutBase instanceof CMHorizontalControlLayout) {
                CMHorizontalControlLayout horizontalControlLayout = (CMHorizontalControlLayout) layoutBase;
                horizontalControlLayout.locationRect.top = horizontalControlLayout.locationRect.top - Math.abs(mobileY);
                horizontalControlLayout.locationRect.bottom = horizontalControlLayout.locationRect.bottom - Math.abs(mobileY);
            } else {
                layoutBase.changeBottomMobile(mobileY);
            }
        }
    }

    @Override
    public void changeRightMobile(float mobileX) {
        this.locationRect.right = this.locationRect.right + mobileX;
    }

    @Override
    public void changeBottomMobile(float mobileY) {
        // Mirror of changeTopMobile, shifting down by the absolute value of mobileY.
        this.locationRect.top = this.locationRect.top + Math.abs(mobileY);
        this.locationRect.bottom = this.locationRect.bottom + Math.abs(mobileY);

        for (CMLayoutBase layoutBase : bottomLayouts) {
            if (layoutBase instanceof CMHorizontalControlLayout) {
                CMHorizontalControlLayout horizontalControlLayout = (CMHorizontalControlLayout) layoutBase;
                horizontalControlLayout.locationRect.top = horizontalControlLayout.locationRect.top + Math.abs(mobileY);
                horizontalControlLayout.locationRect.bottom = horizontalControlLayout.locationRect.bottom + Math.abs(mobileY);
            } else {
                layoutBase.changeTopMobile(mobileY);
            }
        }

        for (CMLayoutBase layoutBase : topLayouts) {
            if (layoutBase instanceof CMHorizontalControlLayout) {
                CMHorizontalControlLayout horizontalControlLayout = (CMHorizontalControlLayout) layoutBase;
                horizontalControlLayout.locationRect.top = horizontalControlLayout.locationRect.top + Math.abs(mobileY);
                horizontalControlLayout.locationRect.bottom = horizontalControlLayout.locationRect.bottom + Math.abs(mobileY);
            } else {
                layoutBase.changeBottomMobile(mobileY);
            }
        }
    }

    @Override
    public void share() {

    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return this.name;
    }

    public List<RectF> getTouchListenerRects() {
        // Returns the list built by the last contains call, which is empty before the first call.
        return touchListenerRects;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof CMLayoutBase) {
            // Layouts compare by name only, so name must be set first or this throws
            // NullPointerException; any other object compares by identity.
            return this.name.equals(((CMLayoutBase) o).getName());
        } else {
            return this == o;
        }
    }

    public List<CMLayoutBase> getTopLayouts() {
        return topLayouts;
    }

    public List<CMLayoutBase> getBottomLayouts() {
        return bottomLayouts;
    }
}
