/*
 * A vertical divider that moves sideways with the layouts on each side of it. Horizontal moves
 * shift its locationRect by the absolute distance in the chosen direction and pass the move on.
 * Neighbouring dividers get their rect edited directly, while other neighbours are called with
 * changeRightMobile from the left list or changeLeftMobile from the right list, with distance
 * unchanged. contains rebuilds its hit areas on every call from its own rect plus strips around
 * the facing edges of neighbouring CMShapePathImageLayout instances. Equality is by name.
 */
package photo.collage.maker.grid.editor.collagemirror.views;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import photo.collage.maker.grid.editor.collagemirror.other.unused.CMBACK;

public class CMVerticalControlLayout implements CMLayoutBase, CMBACK {

    private final RectF locationRect = new RectF();
    /**
     * Scratch rect reused by centreDistance to read the other layout's position.
     */
    private final RectF otherRect = new RectF();
    private final List<CMLayoutBase> leftLayouts = new ArrayList<>();
    private final List<CMLayoutBase> rightLayouts = new ArrayList<>();
    /**
     * Replaced on each contains call; before the first call it is empty.
     */
    private List<RectF> touchListenerRects = new ArrayList<>();
    private String name;

    @Override
    public void setLocationRect(RectF rect) {
        locationRect.set(rect);
    }

    @Override
    public void getLocationRect(RectF rect) {
        rect.set(locationRect);
    }

    @Override
    public void changeTopMobile(float distance) {
        // Top and bottom moves add the signed distance and leave neighbours alone, unlike the
        // horizontal moves.
        locationRect.top += distance;
    }

    @Override
    public void changeLeftMobile(float distance) {
        locationRect.left -= Math.abs(distance);
        locationRect.right -= Math.abs(distance);
        for (CMLayoutBase layoutBase : leftLayouts) {
            // A neighbouring divider's rect is shifted directly, not through its own
            // changeLeftMobile, so the move is not passed on to that divider's neighbours.
            if (layoutBase instanceof CMVerticalControlLayout) {
                ((CMVerticalControlLayout) layoutBase).locationRect.left -= Math.abs(distance);
                ((CMVerticalControlLayout) layoutBase).locationRect.right -= Math.abs(distance);
            } else {
                // Left neighbours are told about their right edge; the same calls are made whether
                // the divider moves left or right.
                layoutBase.changeRightMobile(distance);
            }
        }
        for (CMLayoutBase layoutBase : rightLayouts) {
            if (layoutBase instanceof CMVerticalControlLayout) {
                ((CMVerticalControlLayout) layoutBase).locationRect.left -= Math.abs(distance);
                ((CMVerticalControlLayout) layoutBase).locationRect.right -= Math.abs(distance);
            } else {
                layoutBase.changeLeftMobile(distance);
            }
        }
    }

    @Override
    public void changeRightMobile(float distance) {
        locationRect.left += Math.abs(distance);
        locationRect.right += Math.abs(distance);
        for (CMLayoutBase layoutBase : leftLayouts) {
            if (layoutBase instanceof CMVerticalControlLayout) {
                ((CMVerticalControlLayout) layoutBase).locationRect.left += Math.abs(distance);
                ((CMVerticalControlLayout) layoutBase).locationRect.right += Math.abs(distance);
            } else {
                layoutBase.changeRightMobile(distance);
            }
        }
        for (CMLayoutBase layoutBase : rightLayouts) {
            if (layoutBase instanceof CMVerticalControlLayout) {
                ((CMVerticalControlLayout) layoutBase).locationRect.left += Math.abs(distance);
                ((CMVerticalControlLayout) layoutBase).locationRect.right += Math.abs(distance);
            } else {
                layoutBase.changeLeftMobile(distance);
            }
        }
    }

    @Override
    public void changeBottomMobile(float distance) {
        locationRect.bottom += distance;
    }

    @Override
    public float centreDistance(CMLayoutBase controlLayout) {
        float distance = 0;
        if (controlLayout != null) {
            controlLayout.getLocationRect(otherRect);
            // Compares left edges only: a divider at left 100 and another at 340 give 240, and a
            // null argument gives 0.
            distance = otherRect.left - locationRect.left;
        }
        return Math.abs(distance);
    }

    @Override
    public void addLeftLayout(CMLayoutBase controlLayout) {
        // Null layouts are ignored; duplicates are kept and would be moved twice.
        if (controlLayout != null) {
            leftLayouts.add(controlLayout);
        }
    }

    @Override
    public void addRightLayout(CMLayoutBase controlLayout) {
        if (controlLayout != null) {
            rightLayouts.add(controlLayout);
        }
    }

    @Override
    public void addTopLayout(CMLayoutBase controlLayout) {
    }

    @Override
    public void addBottomLayout(CMLayoutBase controlLayout) {
    }

    @Override
    public boolean contains(float x, float y) {
        touchListenerRects = new ArrayList<>();
        // The divider's own rect is always first, so the list is never empty.
        touchListenerRects.add(locationRect);
        for (CMLayoutBase layoutBase : leftLayouts) {
            if (layoutBase instanceof CMShapePathImageLayout) {
                RectF shapeLayoutRect = new RectF();
                layoutBase.getLocationRect(shapeLayoutRect);
                // For a shape on the left, the strip centres on its right edge; a 10-wide divider
                // and an edge at 200 give a strip from 195 to 205 spanning the divider's height.
                float left = shapeLayoutRect.right;
                RectF rectF = new RectF();
                rectF.left = left - locationRect.width() / 2f;
                rectF.right = left + locationRect.width() / 2f;
                rectF.top = locationRect.top;
                rectF.bottom = locationRect.bottom;
                touchListenerRects.add(rectF);
            }
        }
        for (CMLayoutBase layoutBase : rightLayouts) {
            if (layoutBase instanceof CMShapePathImageLayout) {
                RectF shapeLayoutRect = new RectF();
                layoutBase.getLocationRect(shapeLayoutRect);
                // For a shape on the right, the strip centres on its left edge instead.
                float left = shapeLayoutRect.left;
                RectF rectF = new RectF();
                rectF.left = left - locationRect.width() / 2f;
                rectF.right = left + locationRect.width() / 2f;
                rectF.top = locationRect.top;
                rectF.bottom = locationRect.bottom;
                touchListenerRects.add(rectF);
            }
        }
        boolean contains = false;
        for (RectF rect : touchListenerRects) {
            contains = rect.contains(x, y);
            if (contains) {
                // Stops at the first rect that holds the point.
                break;
            }
        }
        return contains;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    public List<RectF> getTouchListenerRects() {
        return touchListenerRects;
    }

    @Override
    public void back() {

    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof CMLayoutBase) {
            // Any CMLayoutBase with the same name counts as equal; if this name was never set,
            // this throws a NullPointerException.
            return name.equals(((CMLayoutBase) obj).getName());
        } else {
            // Other objects fall back to identity.
            return this == obj;
        }

    }

    public List<CMLayoutBase> getLeftLayouts() {
        return leftLayouts;
    }

    public List<CMLayoutBase> getRightLayouts() {
        return rightLayouts;
    }

}
