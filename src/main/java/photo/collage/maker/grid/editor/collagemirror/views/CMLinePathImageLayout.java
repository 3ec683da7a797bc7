package photo.collage.maker.grid.editor.collagemirror.views;

import android.content.Context;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collage cell whose outline is the polygon its lines enclose. Vertex i is where line i meets
 * line i+1 (the last meets the first), so edge i runs from vertex i-1 to vertex i along line i, as
 * CMHintControlLayout expects. Public lines are the same objects in the neighbouring cells, so a
 * tilt control moving one reshapes every cell on it. The vertex lists are in collage-view
 * coordinates; getPath() is local to this view, which sits on showRect.
 */
public class CMLinePathImageLayout extends CMImageLayout {

    private List<CMLayoutLine> lineList = new ArrayList<>();
    private Map<String, String> paddingOrientation = new HashMap<>();
    private final List<PointF> oriVertexList = new ArrayList<>();
    private final List<PointF> vertexList = new ArrayList<>();
    private final List<PointF> bezierList = new ArrayList<>();
    private final Path path = new Path();
    private float layoutRound;

    public CMLinePathImageLayout(Context context) {
        super(context);
        // The executor keeps this Path instance, so every rebuild shows at the next draw.
        setLayoutDraw(new CMPathMaskDrawExecutor(this, path));
    }

    public List<CMLayoutLine> getLineList() {
        return lineList;
    }

    public void setLineList(List<CMLayoutLine> lineList) {
        this.lineList = lineList;
    }

    /**
     * Line name to the side of that line the cell lies on ("left", "right", "top" or "bottom"):
     * the padding pushes the line that way. Other lines are pushed toward the cell's centre.
     */
    public void setPaddingOrientation(Map<String, String> paddingOrientation) {
        this.paddingOrientation = paddingOrientation;
    }

    /** Unpadded vertices, where the lines cross. */
    public List<PointF> getOriVertexPointList() {
        return oriVertexList;
    }

    /** Vertices of the outline drawn, moved in by the padding. */
    public List<PointF> getVertexPointList() {
        return vertexList;
    }

    /** With round corners: per vertex the point where the curve starts, the vertex (control), the end. */
    public List<PointF> getBezierPointList() {
        return bezierList;
    }

    public Path getPath() {
        return path;
    }

    public float getLayoutRound() {
        return layoutRound;
    }

    /** Corner radius as a fraction of the cell's shorter side; 0 gives sharp corners. */
    public void setLayoutRound(float layoutRound) {
        this.layoutRound = layoutRound;
        buildPath();
    }

    /** The lines decide where the cell is: the rect given is replaced by their bounding box. */
    @Override
    public void setLocationRect(RectF locationRect) {
        super.setLocationRect(locationRect);
        computeVertices(false);
        buildPath();
    }

    @Override
    public void setPaddingLayout(float paddingLayout) {
        super.setPaddingLayout(paddingLayout);
        buildPath();
    }

    /** After a line moved: new vertices, recorded as crossings on the lines for the tilt controls. */
    public void changeLineData() {
        computeVertices(true);
    }

    private void computeVertices(boolean markLines) {
        oriVertexList.clear();
        RectF box = null;
        int n = lineList.size();
        for (int i = 0; i < n; i++) {
            CMLayoutLine a = lineList.get(i), b = lineList.get((i + 1) % n);
            PointF p = cross(a, a.C, b, b.C);
            if (p == null) {
                continue;
            }
            oriVertexList.add(p);
            if (markLines) {
                a.putCrossoverPoint(p);
                b.putCrossoverPoint(p);
            }
            if (box == null) {
                box = new RectF(p.x, p.y, p.x, p.y);
            } else {
                box.union(p.x, p.y);
            }
        }
        if (box != null) {
            super.setLocationRect(box);
        }
    }

    /** Padded vertices, corner points and the view-local path, from the current vertices. */
    public void buildPath() {
        vertexList.clear();
        bezierList.clear();
        path.reset();
        int n = lineList.size();
        if (oriVertexList.size() < 3 || showRect == null) {
            return;
        }
        float cx = 0, cy = 0;
        for (PointF p : oriVertexList) {
            cx += p.x / oriVertexList.size();
            cy += p.y / oriVertexList.size();
        }
        // Each line moved in by the padding: A*x + B*y + C = 0 shifted along its normal.
        float[] c = new float[n];
        for (int i = 0; i < n; i++) {
            CMLayoutLine line = lineList.get(i);
            c[i] = line.C - side(line, cx, cy) * getPaddingLayout() * (float) Math.hypot(line.A, line.B);
        }
        for (int i = 0; i < n; i++) {
            PointF p = cross(lineList.get(i), c[i], lineList.get((i + 1) % n), c[(i + 1) % n]);
            if (p != null) {
                vertexList.add(p);
            }
        }
        int m = vertexList.size();
        float radius = Math.min(showRect.width(), showRect.height()) * layoutRound;
        for (int i = 0; layoutRound != 0 && i < m; i++) {
            PointF v = vertexList.get(i);
            bezierList.add(towards(v, vertexList.get((i + m - 1) % m), radius));
            bezierList.add(v);
            bezierList.add(towards(v, vertexList.get((i + 1) % m), radius));
        }
        float ox = showRect.left, oy = showRect.top;
        if (layoutRound != 0) {
            for (int i = 0; i < bezierList.size(); i += 3) {
                PointF s = bezierList.get(i), q = bezierList.get(i + 1), e = bezierList.get(i + 2);
                if (i == 0) {
                    path.moveTo(s.x - ox, s.y - oy);
                } else {
                    path.lineTo(s.x - ox, s.y - oy);
                }
                path.quadTo(q.x - ox, q.y - oy, e.x - ox, e.y - oy);
            }
        } else {
            for (int i = 0; i < m; i++) {
                PointF v = vertexList.get(i);
                if (i == 0) {
                    path.moveTo(v.x - ox, v.y - oy);
                } else {
                    path.lineTo(v.x - ox, v.y - oy);
                }
            }
        }
        path.close();
        invalidate();
    }

    /** Sign of the side of the line the cell is on (probe: the centre, or the named side). */
    private float side(CMLayoutLine line, float cx, float cy) {
        String o = paddingOrientation == null ? null : paddingOrientation.get(line.getName());
        if (o != null) {
            cx = line.getPointStart().x + ("left".equals(o) ? -1 : "right".equals(o) ? 1 : 0);
            cy = line.getPointStart().y + ("top".equals(o) ? -1 : "bottom".equals(o) ? 1 : 0);
        }
        return Math.signum(line.A * cx + line.B * cy + line.C);
    }

    private static PointF cross(CMLayoutLine a, float ca, CMLayoutLine b, float cb) {
        float det = a.A * b.B - b.A * a.B;
        if (det == 0) {
            return null;
        }
        return new PointF((a.B * cb - b.B * ca) / det, (b.A * ca - a.A * cb) / det);
    }

    /** The point distance along from -> to, at most half way. */
    private static PointF towards(PointF from, PointF to, float distance) {
        float len = (float) Math.hypot(to.x - from.x, to.y - from.y);
        float t = len == 0 ? 0 : Math.min(distance, len / 2) / len;
        return new PointF(from.x + (to.x - from.x) * t, from.y + (to.y - from.y) * t);
    }

    /** Takes collage-view coordinates. */
    @Override
    public boolean contains(float x, float y) {
        return pathContains(path, x - showRect.left, y - showRect.top);
    }

    static boolean pathContains(Path path, float x, float y) {
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        Region region = new Region();
        region.setPath(path, new Region(new Rect((int) Math.floor(bounds.left), (int) Math.floor(bounds.top),
                (int) Math.ceil(bounds.right), (int) Math.ceil(bounds.bottom))));
        return region.contains((int) x, (int) y);
    }

    public void scalingToX(float scale) {
        scaleLines(scale, 1);
    }

    public void scalingToY(float scale) {
        scaleLines(1, scale);
    }

    /**
     * A public line is held by several cells but must be scaled once: by the first line cell in
     * the parent that holds it (CMCollageView scales the cells in child order). The cell's own
     * copies of private lines are always scaled here.
     */
    private void scaleLines(float sx, float sy) {
        for (CMLayoutLine line : lineList) {
            if (!line.isPublic() || firstHolder(line) == this) {
                PointF s = line.getPointStart(), e = line.getPointEnd();
                line.setPoints(s.x * sx, s.y * sy, e.x * sx, e.y * sy);
            }
        }
        computeVertices(false);
        buildPath();
    }

    private View firstHolder(CMLayoutLine line) {
        if (getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) getParent();
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (child instanceof CMLinePathImageLayout) {
                    for (CMLayoutLine held : ((CMLinePathImageLayout) child).lineList) {
                        if (held == line) {
                            return child;
                        }
                    }
                }
            }
        }
        return this;
    }
}
