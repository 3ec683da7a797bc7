package photo.collage.maker.grid.editor.collagemirror.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;

import java.util.ArrayList;
import java.util.List;

/**
 * Collage cell masked by whole shapes (template type "special_shape": hearts, stars...). Each
 * shape, its small outline when the template gives one, is scaled to fit the cell and placed by
 * its gravity combined with its second gravity (top|left puts it in that corner; a missing axis
 * centres); NO_GRAVITY stretches it over the cell. The padding becomes the band that
 * CMSpecialPathMaskDrawExecutor trims along the outline. A sibling, not a subclass, of
 * CMShapePathImageLayout: the canvas code tells the two kinds apart by class.
 */
public class CMSpecialShapePathImageLayout extends CMImageLayout {

    private final Path drawPath = new Path();
    private final List<CMShapeMaskHolder> maskHolders = new ArrayList<>();
    private float layoutRound;

    /** type is the builder's call form; the small/big outline is chosen per shape. */
    public CMSpecialShapePathImageLayout(Context context, int type) {
        super(context);
        setLayoutDraw(new CMSpecialPathMaskDrawExecutor(this, drawPath));
    }

    /** The path is rebuilt at the next geometry change (the builder sets the rect last). */
    public void addMaskHolder(CMShapeMaskHolder maskHolder) {
        maskHolders.add(maskHolder);
    }

    /** Cell-local: origin at showRect's top-left. */
    public Path getDrawPath() {
        return drawPath;
    }

    /** Corner radius as a fraction of the cell's shorter side; the shapes are cut to it. */
    public void setLayoutRound(float layoutRound) {
        this.layoutRound = layoutRound;
        buildPath();
        invalidate();
    }

    @Override
    public void setLocationRect(RectF locationRect) {
        super.setLocationRect(locationRect);
        buildPath();
    }

    @Override
    public void changeTopMobile(float disY) {
        super.changeTopMobile(disY);
        buildPath();
    }

    @Override
    public void changeLeftMobile(float disX) {
        super.changeLeftMobile(disX);
        buildPath();
    }

    @Override
    public void changeRightMobile(float disX) {
        super.changeRightMobile(disX);
        buildPath();
    }

    @Override
    public void changeBottomMobile(float disY) {
        super.changeBottomMobile(disY);
        buildPath();
    }

    @Override
    public void setPaddingLayout(float paddingLayout) {
        super.setPaddingLayout(paddingLayout);
        buildPath();
    }

    private void buildPath() {
        drawPath.reset();
        Rect cell = new Rect(0, 0, Math.round(showRect.width()), Math.round(showRect.height()));
        for (CMShapeMaskHolder holder : maskHolders) {
            Path shape = new Path(holder.getShapePathSmall().isEmpty() ? holder.getShapePath() : holder.getShapePathSmall());
            RectF bounds = new RectF();
            shape.computeBounds(bounds, true);
            if (bounds.width() <= 0 || bounds.height() <= 0) {
                continue;
            }
            int gravity = holder.getShapeGravity() | holder.getShapeGravity2();
            Rect out = new Rect(cell);
            if (gravity != Gravity.NO_GRAVITY) {
                if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == 0) {
                    gravity |= Gravity.CENTER_HORIZONTAL;
                }
                if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
                    gravity |= Gravity.CENTER_VERTICAL;
                }
                float scale = Math.min(cell.width() / bounds.width(), cell.height() / bounds.height());
                Gravity.apply(gravity, Math.round(bounds.width() * scale), Math.round(bounds.height() * scale), cell, out);
            }
            Matrix matrix = new Matrix();
            matrix.setRectToRect(bounds, new RectF(out), Matrix.ScaleToFit.FILL);
            shape.transform(matrix);
            drawPath.addPath(shape);
        }
        if (layoutRound != 0) {
            float radius = Math.min(cell.width(), cell.height()) * layoutRound;
            Path round = new Path();
            round.addRoundRect(new RectF(cell), radius, radius, Path.Direction.CW);
            drawPath.op(round, Path.Op.INTERSECT);
        }
    }

    /** Takes collage-view coordinates. */
    @Override
    public boolean contains(float x, float y) {
        return CMLinePathImageLayout.pathContains(drawPath, x - showRect.left, y - showRect.top);
    }
}
