/*
 * Draws drop shadows under every image cell of a collage puzzle, both live in this view and at
 * export size into a caller's canvas. Four shadow shapes are allocated once, and mShadow is
 * pointed at one of them per cell according to the type of the cell's draw executor. For each
 * cell, the loop selects the shape, adjusts the rectangle, sets parameters and path, then draws,
 * in that order. Rectangle corner rounding comes from roundSize times roundScale.
 */
package photo.collage.maker.grid.editor.collagemirror.views.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.List;

import photo.collage.maker.grid.editor.collagemirror.model.CMLayoutPuzzle;
import photo.collage.maker.grid.editor.collagemirror.model.shadow.CMShadow;
import photo.collage.maker.grid.editor.collagemirror.model.shadow.CMShadowOval;
import photo.collage.maker.grid.editor.collagemirror.model.shadow.CMShadowPath;
import photo.collage.maker.grid.editor.collagemirror.model.shadow.CMShadowRect;
import photo.collage.maker.grid.editor.collagemirror.model.shadow.CMSpecialShadowPath;
import photo.collage.maker.grid.editor.collagemirror.model.shadow.CMZDepth;
import photo.collage.maker.grid.editor.collagemirror.model.shadow.CMZDepthParam;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMBACK;
import photo.collage.maker.grid.editor.collagemirror.utils.CMScreenInfoUtil;
import photo.collage.maker.grid.editor.collagemirror.views.CMCircularDrawExecutor;
import photo.collage.maker.grid.editor.collagemirror.views.CMCollageConfig;
import photo.collage.maker.grid.editor.collagemirror.views.CMImageLayout;
import photo.collage.maker.grid.editor.collagemirror.views.CMLinePathImageLayout;
import photo.collage.maker.grid.editor.collagemirror.views.CMPathMaskDrawExecutor;
import photo.collage.maker.grid.editor.collagemirror.views.CMShapePathImageLayout;
import photo.collage.maker.grid.editor.collagemirror.views.CMSpecialPathMaskDrawExecutor;
import photo.collage.maker.grid.editor.collagemirror.views.CMSpecialShapePathImageLayout;

public class CMShadowBackgroundView extends View implements CMBACK {

    private CMLayoutPuzzle puzzle;

    /**
     * After construction this always holds one of the four instances below; setShape swaps it per
     * cell, and squareRect reads it to decide whether to act.
     */
    private CMShadow mShadow = null;
    private CMShadowOval shadowOval;
    private CMShadowRect shadowRect;
    private CMShadowPath shadowPath;
    /**
     * Depth3 shadow settings used only by onDraw; drawInBitmap builds its own rescaled copy for
     * each cell instead.
     */
    private CMZDepthParam param;
    private CMSpecialShadowPath specialShadowPath;
    /**
     * Stroke width handed to the special path shadow in onDraw only.
     */
    private float pathStrokeWidth;
    /**
     * Corner radius in layout units is roundSize * roundScale, so with the defaults 1000 * 0 the
     * rectangle corners stay sharp until setLayoutRound gives a nonzero scale.
     */
    private float roundScale = 0;
    private float roundSize = 1000;
    /**
     * Reused for every cell in onDraw, so its contents are valid only within one loop iteration.
     */
    private RectF drawRect;

    public CMShadowBackgroundView(Context context) {
        super(context);
        iniView();
    }

    public CMShadowBackgroundView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }

    /**
     * Both constructors run this, so all four shadow shapes and the rect exist before any draw;
     * the rectangle is the starting shape.
     */
    private void iniView() {
        param = new CMZDepthParam();
        param.initZDepth(getContext(), CMZDepth.Depth3);
        shadowOval = new CMShadowOval();
        shadowRect = new CMShadowRect();
        shadowPath = new CMShadowPath();
        specialShadowPath = new CMSpecialShadowPath(getContext());
        mShadow = shadowRect;
        drawRect = new RectF();
    }

    /**
     * Only switches between rectangle and oval; it never selects either path shadow.
     */
    @Deprecated
    public void setShape(boolean isRect) {
        if (isRect) {
            if (!(mShadow instanceof CMShadowRect)) {
                mShadow = shadowRect;
            }
        } else {
            if (!(mShadow instanceof CMShadowOval)) {
                mShadow = shadowOval;
            }
        }
    }

    /**
     * Points mShadow at the preallocated instance for the mode; the instanceof guards leave it
     * unchanged when it already holds that type, and a null mode changes nothing.
     */
    private void setShape(ShadowMode shadowMode) {
        if (shadowMode == ShadowMode.RECT) {
            if (!(mShadow instanceof CMShadowRect)) {
                mShadow = shadowRect;
            }
        } else if (shadowMode == ShadowMode.OVAL) {
            if (!(mShadow instanceof CMShadowOval)) {
                mShadow = shadowOval;
            }
        } else if (shadowMode == ShadowMode.PATH) {
            if (!(mShadow instanceof CMShadowPath)) {
                mShadow = shadowPath;
            }
        } else if (shadowMode == ShadowMode.SPECIAL_PATH) {
            if (!(mShadow instanceof CMSpecialShadowPath)) {
                mShadow = specialShadowPath;
            }
        }
    }

    /**
     * Takes the puzzle's minimum relative size as the rounding base, so a null puzzle throws here
     * rather than at draw time.
     */
    public void setPuzzle(CMLayoutPuzzle puzzle) {
        this.puzzle = puzzle;
        roundSize = puzzle.getMinRelativelySize();
    }

    /**
     * The scale is multiplied into roundSize and converted to screen units at each draw, so it
     * takes effect on the next redraw.
     */
    public void setLayoutRound(float roundScale) {
        this.roundScale = roundScale;
    }

    public void setPathStrokeWidth(float width) {
        pathStrokeWidth = width;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (puzzle != null) {
            for (CMImageLayout layout : puzzle.getImageLayouts()) {
                // The cell rect is shifted by the left and top padding so the shadows line up with
                // content drawn inside the padding.
                layout.getShowLocationRect(drawRect);
                drawRect.left += getPaddingLeft();
                drawRect.right += getPaddingLeft();
                drawRect.top += getPaddingTop();
                drawRect.bottom += getPaddingTop();

                // Set on shadowRect for every cell, whichever shape is chosen next; for example,
                // roundSize 200 and roundScale 0.1 give 20 layout units before layout2screen.
                shadowRect.setRoundSize((float) CMCollageConfig.getSingleton().
                        layout2screen(roundSize * roundScale));
                // The executor type decides the shape. The special mask executor is tested first,
                // so it wins if an executor matches more than one branch, and anything unmatched
                // falls back to a rectangle.
                if (layout.getLayoutDraw() instanceof CMSpecialPathMaskDrawExecutor) {
                    setShape(ShadowMode.SPECIAL_PATH);
                } else if (layout.getLayoutDraw() instanceof CMCircularDrawExecutor) {
                    setShape(ShadowMode.OVAL);
                } else if (layout.getLayoutDraw() instanceof CMPathMaskDrawExecutor) {
                    setShape(ShadowMode.PATH);
                } else {
                    setShape(ShadowMode.RECT);
                }
                // Must come after setShape, because squareRect acts only when the oval is the
                // selected shape.
                squareRect(drawRect);
                if (mShadow instanceof CMSpecialShadowPath) {
                    ((CMSpecialShadowPath) mShadow).setStrokeWidth(pathStrokeWidth);
                }
                // Bounds are cast to int, so fractional edges are truncated; for example, 10.7
                // becomes 10.
                mShadow.setParameter(param, (int) drawRect.left, (int) drawRect.top,
                        (int) drawRect.right, (int) drawRect.bottom
                );
                // Path shadows take their outline from the layout: line-path cells supply getPath
                // and shape-path cells supply their draw path; other pairings make no setPath call
                // here.
                if (mShadow instanceof CMShadowPath
                        && layout instanceof CMLinePathImageLayout) {
                    ((CMShadowPath) mShadow).setPath(((CMLinePathImageLayout) layout).getPath());
                }
                if (mShadow instanceof CMShadowPath
                        && layout instanceof CMShapePathImageLayout) {
                    ((CMShadowPath) mShadow).setPath(((CMShapePathImageLayout) layout).getDrawPath());
                }
                if (mShadow instanceof CMSpecialShadowPath
                        && layout instanceof CMSpecialShapePathImageLayout) {
                    ((CMSpecialShadowPath) mShadow).setPath(((CMSpecialShapePathImageLayout) layout).getDrawPath());
                }
                mShadow.onDraw(canvas);
            }


        }
    }

    /**
     * Switches the given view to a software layer; the version guard is needed because
     * setLayerType exists only from API 11.
     */
    public void disableHardwareRendering(View view) {
        if (Build.VERSION.SDK_INT >= 11) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Renders the same shadows at export size. Each cell rect is shifted by half the border and
     * scaled, and then each edge goes through screen2out with the layout and draw sizes. For
     * example, left 10, borderSize 4 and scaleX 2 give (10 + 2) * 2 = 24 before screen2out. The
     * puzzle is used without a null check, so setPuzzle must have been called first.
     */
    public void drawInBitmap(Canvas canvas, float scaleX, float scaleY, float borderSize,
                             int outLayoutWidth, int outLayoutHeight, int outDrawWidth,
                             int outDrawHeight) {

        CMCollageConfig config = CMCollageConfig.getSingleton();
        Matrix matrix = new Matrix();
        // postTranslate followed by postScale means the border offset is scaled too.
        matrix.postTranslate(borderSize / 2, borderSize / 2);
        matrix.postScale(scaleX, scaleY);

        RectF rectF = new RectF();

        for (CMImageLayout layout : puzzle.getImageLayouts()) {
            layout.getShowLocationRect(rectF);
            matrix.mapRect(rectF);

            RectF drawRect = new RectF(
                    (float) CMCollageConfig.screen2out(rectF.left, outLayoutWidth,
                            outDrawWidth),
                    (float) CMCollageConfig.screen2out(rectF.top, outLayoutHeight,
                            outDrawHeight
                    ),
                    (float) CMCollageConfig.screen2out(rectF.right, outLayoutWidth,
                            outDrawWidth),
                    (float) CMCollageConfig.screen2out(rectF.bottom, outLayoutHeight,
                            outDrawHeight
                    )
            );

            // Here the radius is converted against the canvas's larger side rather than the view,
            // so it follows the export size.
            shadowRect.setRoundSize((float) config.layout2screen(roundSize * roundScale,
                    Math.max(canvas.getWidth(), canvas.getHeight())));
            if (layout.getLayoutDraw() instanceof CMSpecialPathMaskDrawExecutor) {
                setShape(ShadowMode.SPECIAL_PATH);
            } else if (layout.getLayoutDraw() instanceof CMCircularDrawExecutor) {
                setShape(ShadowMode.OVAL);
            } else if (layout.getLayoutDraw() instanceof CMPathMaskDrawExecutor) {
                setShape(ShadowMode.PATH);
            } else {
                setShape(ShadowMode.RECT);
            }
            squareRect(drawRect);

            // Sizes the special shadow to the output layout before this cell is drawn.
            specialShadowPath.setSize(outLayoutWidth, outLayoutHeight);
            // A fresh Depth3 parameter set is built for each cell. Its blur radii and vertical
            // offsets are rescaled from the view height to outLayoutHeight through screen2out, so
            // the shadow keeps its proportion at export size, and the shared param field is left
            // untouched.
            CMZDepthParam param = new CMZDepthParam();
            param.initZDepth(getContext(), CMZDepth.Depth3);
            param.mBlurTopShadowPx = CMCollageConfig.screen2out(param.mBlurTopShadowPx,
                    outLayoutHeight, getHeight());
            param.mBlurBottomShadowPx = CMCollageConfig.screen2out(param.mBlurBottomShadowPx,
                    outLayoutHeight, getHeight());
            param.mOffsetYTopShadowPx = CMCollageConfig.screen2out(param.mOffsetYTopShadowPx,
                    outLayoutHeight, getHeight());
            param.mOffsetYBottomShadowPx = CMCollageConfig.screen2out(param.mOffsetYBottomShadowPx,
                    outLayoutHeight, getHeight());

            // These are the default bounds; the path branches below replace them with a box
            // anchored at the origin, because their paths already carry absolute output positions.
            mShadow.setParameter(param, (int) drawRect.left, (int) drawRect.top,
                    (int) drawRect.right, (int) drawRect.bottom
            );
            if (mShadow instanceof CMShadowPath
                    && layout instanceof CMLinePathImageLayout) {
                mShadow.setParameter(param, 0, 0, (int) drawRect.right,
                        (int) drawRect.bottom);

                CMLinePathImageLayout pathImageLayout = (CMLinePathImageLayout) layout;
                Path p = new Path();
                // Rounded layouts trace the Bezier point list, and sharp ones trace the vertex
                // list.
                if (pathImageLayout.getLayoutRound() != 0) {
                    List<PointF> pointFS = ((CMLinePathImageLayout) layout)
                            .getBezierPointList();
                    // d acts as a first-point flag: the first point starts the path with moveTo,
                    // and d is then set to null.
                    Integer d = 1;
                    // Points come in triples (a line endpoint, then the control and end points of
                    // a quadratic curve), so the list length must be a multiple of three or get(i
                    // + 1) or get(i + 2) goes out of range.
                    for (int i = 0; i < pointFS.size(); i += 3) {
                        // Each coordinate is converted with screen2out, scaled, and offset by
                        // borderSize / 2 * 2, which equals borderSize.
                        float p1x = (float) (
                                CMCollageConfig.screen2out(pointFS.get(i).x, outLayoutWidth,
                                        outDrawWidth) * scaleX + borderSize / 2 * 2);
                        float p1y = (float) (
                                CMCollageConfig.screen2out(pointFS.get(i).y, outLayoutWidth,
                                        outDrawWidth) * scaleX + borderSize / 2 * 2);
                        if (d != null) {
                            p.moveTo(p1x, p1y);
                            d = null;
                        }
                        p.lineTo(p1x, p1y);

                        p1x = (float) (CMCollageConfig.screen2out(pointFS.get(i + 1).x,
                                outLayoutWidth, outDrawWidth) * scaleX + borderSize / 2 * 2);
                        p1y = (float) (CMCollageConfig.screen2out(pointFS.get(i + 1).y,
                                outLayoutWidth, outDrawWidth) * scaleX + borderSize / 2 * 2);
                        float p2x = (float) (CMCollageConfig.screen2out(pointFS.get(i + 2).x,
                                outLayoutWidth, outDrawWidth) * scaleX + borderSize / 2 * 2);
                        float p2y = (float) (CMCollageConfig.screen2out(pointFS.get(i + 2).y,
                                outLayoutWidth, outDrawWidth) * scaleX + borderSize / 2 * 2);
                        p.quadTo(p1x, p1y, p2x, p2y);

                    }
                } else {
                    // c is the same first-point flag for the straight-edged polygon, so the first
                    // vertex gets both a moveTo and a lineTo to the same spot.
                    Integer c = 1;
                    for (PointF pointFS : pathImageLayout.getVertexPointList()) {
                        float x = (float) (
                                CMCollageConfig.screen2out(pointFS.x, outLayoutWidth,
                                        outDrawWidth) * scaleX + borderSize / 2 * 2);
                        float y = (float) (
                                CMCollageConfig.screen2out(pointFS.y, outLayoutWidth,
                                        outDrawWidth) * scaleX + borderSize / 2 * 2);
                        if (c != null) {
                            p.moveTo(x, y);
                            c = null;
                        }
                        Log.i("MyData", "name "+pathImageLayout.getName()+" x " + x + " y " + y);
                        p.lineTo(x, y);
                    }
                }
                // close joins the last point back to the first.
                p.close();
                ((CMShadowPath) mShadow).setPath(p);
            } else if (mShadow instanceof CMShadowPath
                    && layout instanceof CMShapePathImageLayout) {
                mShadow.setParameter(param, 0, 0, (int) drawRect.right,
                        (int) drawRect.bottom);

                CMShapePathImageLayout pathImageLayout = (CMShapePathImageLayout) layout;
                // Copying the layout's draw path keeps the transform below from changing the
                // layout's own path.
                Path p = new Path(pathImageLayout.getDrawPath());
                RectF roundRect = new RectF();
                pathImageLayout.getShowLocationRect(roundRect);

                // Uniform scale from scaleX and the layout-to-draw width ratio; for example,
                // scaleX 1, outLayoutWidth 1080 and outDrawWidth 540 give 2. The path is scaled
                // first, then moved to the converted top-left of the cell plus borderSize.
                float scaleP = (float) (scaleX * outLayoutWidth / outDrawWidth);

                Matrix pathMatrix = new Matrix();
                pathMatrix.setScale(scaleP, scaleP);
                pathMatrix.postTranslate((float) (CMCollageConfig.screen2out(roundRect.left,
                        outLayoutWidth, outDrawWidth) * scaleX + borderSize / 2 * 2),
                        (float) (CMCollageConfig.screen2out(roundRect.top, outLayoutHeight,
                                outDrawHeight
                        ) * scaleY + borderSize / 2 * 2));
                p.transform(pathMatrix);
                p.close();
                ((CMShadowPath) mShadow).setPath(p);
            } else if (mShadow instanceof CMSpecialShadowPath
                    && layout instanceof CMSpecialShapePathImageLayout) {
                mShadow.setParameter(param, 0, 0, (int) drawRect.right,
                        (int) drawRect.bottom);

                CMSpecialShapePathImageLayout pathImageLayout = (CMSpecialShapePathImageLayout) layout;
                // Same copy, scale and translate steps as the shape-path branch, applied to the
                // special shape's draw path.
                Path p = new Path(pathImageLayout.getDrawPath());
                RectF roundRect = new RectF();
                pathImageLayout.getShowLocationRect(roundRect);

                float scaleP = (float) (scaleX * outLayoutWidth / outDrawWidth);

                Matrix pathMatrix = new Matrix();
                pathMatrix.setScale(scaleP, scaleP);
                pathMatrix.postTranslate((float) (CMCollageConfig.screen2out(
                        roundRect.left, outLayoutWidth, outDrawWidth) * scaleX +
                        borderSize / 2 * 2), (float) (CMCollageConfig.screen2out(
                        roundRect.top, outLayoutHeight, outDrawHeight
                ) * scaleY + borderSize / 2 * 2));
                p.transform(pathMatrix);
                p.close();
                ((CMShadowPath) mShadow).setPath(p);
            }
            // The special shadow is drawn through an alpha mask instead of onDraw; paint alpha 80
            // of 255 and a 15 px normal blur soften it.
            if (mShadow instanceof CMSpecialShadowPath) {
                // Draw a blurred alpha copy of the shape, shifted by the blur offset
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setAlpha(80);
                paint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));
                int[] scrollX = new int[2];
                // extractAlpha fills scrollX with the offset of the blurred mask relative to the
                // source bitmap; the code runs those values through dip2px and applies them as a
                // canvas translation.
                Bitmap alphaBitmap = ((CMSpecialShadowPath) mShadow).drawInBitmap(2).
                        extractAlpha(paint, scrollX);
                canvas.translate(-CMScreenInfoUtil.dip2px(getContext(), scrollX[0]),
                        -CMScreenInfoUtil.dip2px(getContext(), scrollX[1]));
                canvas.drawBitmap(alphaBitmap, 0, 0, paint);
                // Undoes the translation so that later cells draw at unshifted coordinates.
                canvas.translate(CMScreenInfoUtil.dip2px(getContext(), scrollX[0]),
                        CMScreenInfoUtil.dip2px(getContext(), scrollX[1]));
            } else {
                mShadow.onDraw(canvas);
            }
        }
    }

    /**
     * Shadow shapes that setShape can select, one per preallocated instance.
     */
    public enum ShadowMode {
        RECT,
        OVAL,
        PATH,
        SPECIAL_PATH
    }

    @Override
    public void back() {
    }

    /**
     * Trims the longer side equally from both ends, so an oval shadow becomes a centered circle;
     * other shapes pass through unchanged. For example, 100 wide by 60 tall gives d = 20, so left
     * and right each move in by 20, giving 60 by 60.
     */
    private void squareRect(RectF roundRect) {
        if (mShadow != shadowOval) {
            return;
        }
        if (roundRect.width() < roundRect.height()) {
            float d = (roundRect.height() - roundRect.width()) / 2;
            roundRect.top += d;
            roundRect.bottom -= d;
        } else {
            float d = (roundRect.width() - roundRect.height()) / 2;
            roundRect.left += d;
            roundRect.right -= d;
        }
    }
}
