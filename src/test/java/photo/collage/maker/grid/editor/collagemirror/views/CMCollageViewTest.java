/*
 * Robolectric tests of collage templates and views: cell layouts built from each template's JSON,
 * pictures filling their cells, a divider moved by code and by touch, and the clipping of a shaped
 * cell. setUp sets the maximum show size to 1000 by 800 and creates the CMCollageConfig singleton
 * before any layout is built. build turns a CMPuzzleRes into a CMLayoutPuzzle through
 * CMLayoutFactory and CMDefaultLayoutBuilder. The layout helper forces views to that same 1000 by
 * 800 size, so positions can be compared with the numbers in the JSON.
 */
package photo.collage.maker.grid.editor.collagemirror.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import photo.collage.maker.grid.editor.collagemirror.model.CMDefaultLayoutBuilder;
import photo.collage.maker.grid.editor.collagemirror.model.CMLayoutFactory;
import photo.collage.maker.grid.editor.collagemirror.model.CMLayoutPuzzle;
import photo.collage.maker.grid.editor.collagemirror.model.CMLayoutPuzzleManage;
import photo.collage.maker.grid.editor.collagemirror.model.CMPuzzleRes;

@RunWith(RobolectricTestRunner.class)
public class CMCollageViewTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The 1000 by 800 set here is where the 0.8 vertical factor in the first test comes from:
        // 800 / 1000.
        CMCollageConfig.InitMaxShowSize(1000, 800);
        CMCollageConfig.CreateSingleton(activity);
    }

    private CMLayoutPuzzle build(CMPuzzleRes res) {
        // Uses a fresh builder on each call, so every puzzle returned has its own cell views; the
        // shape test relies on this when it builds the chosen template a second time.
        CMDefaultLayoutBuilder builder = new CMDefaultLayoutBuilder(activity);
        new CMLayoutFactory().buildLayouts(res.getJsonObject(), builder);
        return builder.getResult();
    }

    @Test
    public void everyTemplateGivesTheCellsItsJsonSaysScaledToTheCanvas() throws Exception {
        CMLayoutPuzzleManage templates = CMLayoutPuzzleManage.getSingletManager(activity);
        int count = 0;
        // Templates are looked up by cell count from 1 to 20, and a template listed under k must
        // yield exactly k image layouts.
        for (int k = 1; k <= 20; k++) {
            for (CMPuzzleRes res : templates.getPuzzleRess(k)) {
                CMLayoutPuzzle puzzle = build(res);
                assertEquals(res.getLayoutPath(), k, puzzle.getImageLayouts().size());
                JSONArray rects = res.getJsonObject().getJSONObject("data").getJSONArray("rect");
                for (int i = 0; i < k; i++) {
                    JSONArray pos = rects.getJSONObject(i).getJSONArray("position");
                    RectF r = new RectF();
                    puzzle.getImageLayouts().get(i).getLocationRect(r);
                    // Within 2 px, left is compared unscaled and bottom is scaled by 0.8; for
                    // example, a JSON bottom of 500 must land at 400.
                    assertEquals(res.getLayoutPath(), pos.getInt(0), r.left, 2);
                    assertEquals(res.getLayoutPath(), pos.getInt(3) * 0.8f, r.bottom, 2);
                }
                count++;
            }
        }
        // The total number of templates over all cell counts.
        assertEquals(239, count);
    }

    @Test
    public void eachPictureFillsItsCellAndMovingADividerResizesBothSides() {
        // The first two-cell template; the divider part below expects it to have at least one
        // vertical divider.
        CMLayoutPuzzle puzzle = build(CMLayoutPuzzleManage.getSingletManager(activity).getPuzzleRess(2).get(0));
        CMCollageView view = new CMCollageView(activity, null);
        RelativeLayout root = new RelativeLayout(activity);
        root.addView(view, new RelativeLayout.LayoutParams(1000, 800));
        activity.setContentView(root);
        view.setLayoutPuzzle(puzzle);
        for (CMImageLayout cell : puzzle.getImageLayouts()) {
            Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
            photo.eraseColor(Color.RED);
            cell.setImageBitmap(photo);
        }
        // The first layout places the views, 600 ms of main-looper time runs the work posted
        // meanwhile, and a second layout applies positions set after the first pass.
        layout(root);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        layout(root);
        for (CMImageLayout cell : puzzle.getImageLayouts()) {
            RectF shown = new RectF();
            cell.getShowLocationRect(shown);
            assertEquals(Math.round(shown.left), cell.getLeft(), 1);
            RectF picture = cell.getBitmapRect();
            // Within half a pixel, the picture rect must reach the cell's left, right and bottom
            // edges, so the 300 by 200 picture fills the cell rather than fitting inside it.
            assertTrue(picture.left <= 0.5f && picture.right >= cell.getWidth() - 0.5f && picture.bottom >= cell.getHeight() - 0.5f);
        }

        CMVerticalControlLayout divider = puzzle.getVerControls().get(0);
        RectF left = new RectF();
        RectF right = new RectF();
        divider.getLeftLayouts().get(0).getLocationRect(left);
        divider.getRightLayouts().get(0).getLocationRect(right);
        // changeRightMobile(40) must move the shared edge 40 px right: the left cell's right side
        // and the right cell's left side both shift by 40.
        divider.changeRightMobile(40);
        RectF leftAfter = new RectF();
        RectF rightAfter = new RectF();
        divider.getLeftLayouts().get(0).getLocationRect(leftAfter);
        divider.getRightLayouts().get(0).getLocationRect(rightAfter);
        assertEquals(left.right + 40, leftAfter.right, 0.01);
        assertEquals(right.left + 40, rightAfter.left, 0.01);

        // Dragged by a finger far to the left, the divider stops with the left cell at its minimum width.
        float min = CMCollageConfig.getSingleton().getLayoutMinSize();
        RectF line = new RectF();
        divider.getLocationRect(line);
        // Dragging the divider's centre to x=20 must leave the left cell no narrower than the
        // minimum size and at most 10 px over it.
        drag(view, line.centerX(), line.centerY(), 20);
        divider.getLeftLayouts().get(0).getLocationRect(leftAfter);
        assertTrue("left cell " + leftAfter.width(), leftAfter.width() >= min && leftAfter.width() <= min + 10);
        divider.getLocationRect(line);
        // A 100 px drag back to the right must then widen the left cell by at least 90 px beyond
        // the minimum.
        drag(view, line.centerX(), line.centerY(), line.centerX() + 100);
        divider.getLeftLayouts().get(0).getLocationRect(leftAfter);
        assertTrue("left cell " + leftAfter.width(), leftAfter.width() >= min + 90);
    }

    @Test
    public void aShapedCellDrawsOnlyInsideItsPath() {
        CMPuzzleRes star = null;
        // Scans every one-cell template and keeps the last one whose cell is a
        // CMShapePathImageLayout.
        for (CMPuzzleRes res : CMLayoutPuzzleManage.getSingletManager(activity).getPuzzleRess(1)) {
            if (build(res).getImageLayouts().get(0) instanceof CMShapePathImageLayout) {
                star = res;
            }
        }
        assertNotNull(star);
        CMImageLayout cell = build(star).getImageLayouts().get(0);
        RelativeLayout root = new RelativeLayout(activity);
        root.addView(cell);
        Bitmap photo = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        cell.setImageBitmap(photo);
        layout(root);
        Bitmap out = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
        cell.draw(new Canvas(out));
        // The centre must draw the red photo, while the corner point (3, 3) stays fully
        // transparent and lies outside the cell's hit area.
        assertEquals(Color.RED, out.getPixel(out.getWidth() / 2, out.getHeight() / 2));
        assertEquals(0, Color.alpha(out.getPixel(3, 3)));
        assertFalse(cell.contains(3, 3));
    }

    /** A finger pressed at (x, y) and slid horizontally to x2 in 10 px steps. */
    private static void drag(View view, float x, float y, float x2) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // All events share the down time t and come 10 ms apart; for example, x 500 to x2 20 gives
        // ceil(480 / 10) = 48 moves of 10 px, the last one landing exactly on x2.
        int steps = (int) Math.ceil(Math.abs(x2 - x) / 10);
        for (int i = 1; i <= steps; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + (x2 - x) * i / steps, y, 0));
        }
        // The finger lifts at x2, 10 ms after the last move.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + steps * 10 + 10, MotionEvent.ACTION_UP, x2, y, 0));
    }

    private static void layout(View root) {
        // EXACTLY specs of 1000 by 800 match the show size given in setUp.
        root.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1000, 800);
    }
}
