/*
 * Robolectric tests that drive the app from the launcher through the gallery into the collage
 * editor and then open the brush screen for a result. They send synthetic finger strokes to the
 * brush canvas and read its bitmap to check each brush kind, the size bar, the eraser, and undo
 * and redo. They also read the offsets in the returned intent and hand that intent back to the
 * editor through the shadow's receiveResult. The placed sticker's transform and the saved JPEG are
 * then checked against the stroke. Each test must call openBrush first, because it sets the shared
 * editor and toBrush fields that the later steps use.
 */
package photo.collage.maker.grid.editor.collagemirror.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.time.Duration;

import photo.collage.maker.grid.editor.collagemirror.CMApp;
import photo.collage.maker.grid.editor.collagemirror.CMTestMediaStore;
import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.TestPhotos;
import photo.collage.maker.grid.editor.collagemirror.activity.CMGalleryActivity;
import photo.collage.maker.grid.editor.collagemirror.activity.CMShareActivity;
import photo.collage.maker.grid.editor.collagemirror.activity.CMTem_BrushActivity;
import photo.collage.maker.grid.editor.collagemirror.activity.CMTemplateCollageActivity;
import photo.collage.maker.grid.editor.collagemirror.model.CMStickerRenderable;
import photo.collage.maker.grid.editor.collagemirror.model.brushcanvas.CMDissolveBrushView;
import photo.collage.maker.grid.editor.collagemirror.other.CMAppPackages;
import photo.collage.maker.grid.editor.collagemirror.views.view.CMCollageOperationView;
import photo.collage.maker.grid.editor.collagemirror.views.widget.adapters.CMBottomAdapter;

/** Job 9: the brush screen paints over the collage, and its strokes come back as a sticker that is saved with it. */
@RunWith(RobolectricTestRunner.class)
public class CMBrushJobTest {
    /**
     * Passed as both colours of each gallery photo, so any part of the collage that no stroke
     * covers should read near this colour.
     */
    private static final int PHOTO = Color.rgb(40, 60, 160);
    /**
     * Set by openBrush and used by brushFromEditor and every receiveResult call, so it is null
     * until openBrush runs.
     */
    private CMTemplateCollageActivity editor;
    /**
     * The intent that started the brush screen; receiveResult needs this same intent to match the
     * editor's pending request.
     */
    private Intent toBrush;

    @After
    public void tearDown() {
        CMApp.tearDown();
    }

    @Test
    public void brushStrokesFromTheLauncherEndUpInTheSavedCollage() throws Exception {
        CMTem_BrushActivity brush = openBrush();
        CMDissolveBrushView canvas = canvas(brush);
        CMCollageOperationView collage = editor.findViewById(R.id.collage_operation);
        // The brush screen shows the collage as a bitmap in imgshow, as wide as the collage view,
        // and its centre is within 30 of the photo colour.
        Bitmap shown = ((BitmapDrawable) ((ImageView) brush.findViewById(R.id.imgshow)).getDrawable()).getBitmap();
        assertEquals(collage.getWidth(), shown.getWidth());
        assertTrue(TestPhotos.near(PHOTO, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2), 30));

        // A horizontal stroke from x 40 to 200, so its middle is (120,60), the point traced into
        // the saved picture below.
        stroke(canvas, 40, 60, 200, 60);
        CMApp.screenshot(brush, "brush-painted");
        Intent data = sure(brush);
        // Delivers the brush result to the editor the way Android would, matched by the intent
        // kept in toBrush.
        shadowOf(editor).receiveResult(toBrush, Activity.RESULT_OK, data);
        CMApp.idle();
        CMApp.screenshot(editor, "brush-in-collage");

        File saved = CMApp.shareAndSave(editor);
        // Exactly one JPEG must sit in the save folder.
        assertEquals(1, saved.getParentFile().listFiles((dir, name) -> name.endsWith(".jpg")).length);
        assertTrue(saved.getName().endsWith(".jpg"));
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());

        // The stroke's middle (120,60) on the brush canvas, placed where the sticker was put.
        float[] middle = {120 - data.getFloatExtra("topx", 0), 60 - data.getFloatExtra("topy", 0)};
        // The sticker's matrix carries the point from sticker-bitmap coordinates into collage-view
        // coordinates.
        sticker(collage).makeTransform().mapPoints(middle);
        // Ratio of saved-picture pixels to collage-view pixels; for example, a picture twice the
        // view's width gives k = 2 and puts view point (50,40) at (100,80).
        float k = picture.getWidth() / (float) collage.getWidth();
        assertTrue(TestPhotos.near(Color.WHITE, picture.getPixel((int) (middle[0] * k), (int) (middle[1] * k)), 30));
        // Thirty view pixels below the middle lies outside the stroke, where the photo should
        // still show, within 40.
        assertTrue(TestPhotos.near(PHOTO, picture.getPixel((int) (middle[0] * k), (int) ((middle[1] + 30) * k)), 40));
    }

    /** Each tab's manager paints its own kind of stroke along the finger; the size bar widens it; the eraser clears it. */
    @Test
    public void eachBrushKindPaintsItsStrokeAlongTheFingerPath() throws Exception {
        CMTem_BrushActivity brush = openBrush();
        CMDissolveBrushView canvas = canvas(brush);
        SeekBar size = brush.findViewById(R.id.brush_size_adjust);
        // Progress 0 is the thinnest stroke: the white line at y 20 leaves y 26 fully transparent.
        size.setProgress(0);

        // Plain colour: white, then black after the size bar is raised to the top (24 dp).
        stroke(canvas, 20, 20, 200, 20);
        assertEquals(Color.WHITE, canvas.getBrushbit().getPixel(110, 20));
        assertEquals(0, Color.alpha(canvas.getBrushbit().getPixel(110, 26)));
        // Raising the bar to 100 widens the black stroke, so y 70 is still black 10 px below its
        // line at 60.
        size.setProgress(100);
        pick(brush, 1);
        stroke(canvas, 20, 60, 200, 60);
        assertEquals(Color.BLACK, canvas.getBrushbit().getPixel(110, 70));
        // The glow and stamp checks below are made at this middle width.
        size.setProgress(45);

        // Texture: the cmbackimg picture scaled to 120 dp and tiled from the canvas corner.
        pick(brush, 2);
        stroke(canvas, 20, 100, 200, 100);
        Bitmap tile;
        // The texture tile, scaled to 120 by 120 without filtering so its pixels can be compared
        // directly with the canvas.
        try (InputStream in = brush.getAssets().open("cmbrush/cmbackimg/01.png")) {
            tile = Bitmap.createScaledBitmap(BitmapFactory.decodeStream(in), 120, 120, false);
        }
        // Samples every 17 px from 30 to 199. x % 120 wraps because the tile repeats from the
        // corner, so x = 149 compares tile column 29. Row 100 needs no wrap because it lies inside
        // the first 120-pixel tile.
        for (int x = 30; x < 200; x += 17) {
            assertTrue(TestPhotos.near(tile.getPixel(x % 120, 100), canvas.getBrushbit().getPixel(x, 100), 8));
        }

        // Dashed: painted and empty runs along one straight line.
        brush.findViewById(R.id.brush2).performClick();
        // Counts only fully opaque pixels over x 20 to 213, which is 194 columns. A count between
        // 60 and 170 means both painted runs and gaps lie on the line.
        stroke(canvas, 10, 140, 224, 140);
        int painted = 0;
        for (int x = 20; x < 214; x++) {
            painted += Color.alpha(canvas.getBrushbit().getPixel(x, 140)) == 255 ? 1 : 0;
        }
        assertTrue(painted > 60 && painted < 170);

        // Glow: a white core inside a halo of the brush colour (the first, #ff3e81).
        brush.findViewById(R.id.brush3).performClick();
        stroke(canvas, 20, 175, 200, 175);
        // The core of the stroke is pure white, while 7 px below it the halo is partly visible and
        // dominated by red, as in #ff3e81.
        assertEquals(Color.WHITE, canvas.getBrushbit().getPixel(110, 175));
        int halo = canvas.getBrushbit().getPixel(110, 175 + 7);
        assertTrue(Color.alpha(halo) > 0 && Color.red(halo) > Color.blue(halo) && Color.red(halo) > Color.green(halo));

        // Stamps: pictures put down along the path and nowhere else.
        brush.findViewById(R.id.brush4).performClick();
        stroke(canvas, 20, 215, 200, 215);
        // Some pixel inside the band x 15 to 204, y 200 to 224 around the stamp path must be
        // visible.
        assertTrue(opaqueIn(canvas.getBrushbit(), 15, 200, 205, 225) > 0);
        // No pixel may be visible anywhere right of x 216 and below y 195, a region that starts
        // past the stroke's end at x 200.
        assertEquals(0, opaqueIn(canvas.getBrushbit(), 216, 195, canvas.getWidth(), canvas.getHeight()));

        // Eraser: clears across the white and black strokes.
        brush.findViewById(R.id.eraser).performClick();
        // A vertical erase at x 110 from y 5 to 80 crosses the white line at 20 and the black line
        // at 60, while (60,20), off its path, stays white.
        stroke(canvas, 110, 5, 110, 80);
        assertEquals(0, Color.alpha(canvas.getBrushbit().getPixel(110, 20)));
        assertEquals(0, Color.alpha(canvas.getBrushbit().getPixel(110, 60)));
        assertEquals(Color.WHITE, canvas.getBrushbit().getPixel(60, 20));
        CMApp.screenshot(brush, "brush-kinds");
    }

    @Test
    public void undoAndRedoStepThroughStrokesAndSureReturnsThePaintedBounds() throws Exception {
        CMTem_BrushActivity brush = openBrush();
        // With nothing painted, sure cancels the screen, leaves the static result null, and adds
        // no sticker once the editor receives the cancel.
        brush.findViewById(R.id.btn_sure).performClick();
        assertTrue(brush.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(brush).getResultCode());
        assertNull(CMTem_BrushActivity.result);
        shadowOf(editor).receiveResult(toBrush, Activity.RESULT_CANCELED, null);
        CMCollageOperationView collage = editor.findViewById(R.id.collage_operation);
        assertTrue(collage.getSurfaceView().getStickers().isEmpty());

        // The tool opens again once its 2 s guard has passed.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        brush = brushFromEditor();
        CMDissolveBrushView canvas = canvas(brush);
        View undo = brush.findViewById(R.id.btn_go);
        View redo = brush.findViewById(R.id.btn_back);
        stroke(canvas, 50, 40, 150, 40);
        stroke(canvas, 30, 150, 200, 150);
        // Undo is clickable only while strokes remain to undo, and redo only while undone strokes
        // remain.
        assertTrue(undo.isClickable() && !redo.isClickable());

        // Each undo removes the latest remaining stroke. After two undos nothing is painted and
        // undo is disabled; redo then brings strokes back in their drawing order.
        undo.performClick();
        assertTrue(painted(canvas, 100, 40) && !painted(canvas, 100, 150));
        undo.performClick();
        assertFalse(painted(canvas, 100, 40) || painted(canvas, 100, 150) || undo.isClickable());
        redo.performClick();
        assertTrue(painted(canvas, 100, 40) && !painted(canvas, 100, 150));
        redo.performClick();
        assertTrue(painted(canvas, 100, 150) && !redo.isClickable());
        undo.performClick();

        // Only the first stroke is left: its points 50..150 x 40, padded by 20.
        Intent data = sure(brush);
        // Padding the first stroke's points by 20 gives left 50 − 20 = 30, top 40 − 20 = 20, width
        // 150 + 20 − 30 = 140 and height 40 + 20 − 20 = 40, while allx and ally carry the full
        // canvas size.
        assertEquals(30f, data.getFloatExtra("topx", -1), 0);
        assertEquals(20f, data.getFloatExtra("topy", -1), 0);
        assertEquals(canvas.getWidth(), data.getFloatExtra("allx", -1), 0);
        assertEquals(canvas.getHeight(), data.getFloatExtra("ally", -1), 0);
        assertEquals(140, CMTem_BrushActivity.result.getWidth());
        assertEquals(40, CMTem_BrushActivity.result.getHeight());

        // The collage scales the offsets by how much larger it is than the brush canvas.
        shadowOf(editor).receiveResult(toBrush, Activity.RESULT_OK, data);
        CMApp.idle();
        // The smaller of the two size ratios, so the sticker's corner lands at (30·mm, 20·mm); a
        // collage twice the canvas size gives (60,40).
        float mm = Math.min(collage.getWidth() / (float) canvas.getWidth(), collage.getHeight() / (float) canvas.getHeight());
        float[] corner = {0, 0};
        sticker(collage).makeTransform().mapPoints(corner);
        assertEquals(30 * mm, corner[0], 0.5f);
        assertEquals(20 * mm, corner[1], 0.5f);
        // Once the editor has consumed the static result bitmap, that field is null again.
        assertNull(CMTem_BrushActivity.result);
    }

    /** Launcher, gallery (two photos), collage editor, then the Brush tool. */
    private CMTem_BrushActivity openBrush() throws Exception {
        CMApp.grantStorage();
        CMTestMediaStore store = CMTestMediaStore.install();
        store.addPhoto("Camera", "a", 900, 600, PHOTO, PHOTO);
        store.addPhoto("Camera", "b", 900, 600, PHOTO, PHOTO);
        Activity home = CMApp.launch();
        // This launcher view opens the gallery; the first two photos are then tapped and confirmed
        // into the collage editor.
        home.findViewById(R.id.clooagell).performClick();
        CMGalleryActivity gallery = CMApp.next(home);
        CMTestMediaStore.tap(gallery, 0);
        CMTestMediaStore.tap(gallery, 1);
        editor = CMApp.okToCollage(gallery);
        return brushFromEditor();
    }

    private CMTem_BrushActivity brushFromEditor() {
        clickTool(editor, editor.getString(R.string.bottom_9brush));
        // Peeking leaves the started intent queued, and toBrush keeps it for the later
        // receiveResult calls.
        toBrush = shadowOf(editor).peekNextStartedActivity();
        assertEquals(1111, shadowOf(editor).peekNextStartedActivityForResult().requestCode);
        return CMApp.next(editor);
    }

    private static CMDissolveBrushView canvas(CMTem_BrushActivity brush) {
        CMDissolveBrushView canvas = brush.findViewById(R.id.dissolve_brush);
        // Strokes and pixel reads need the brush bitmap, which does not exist until the canvas has
        // created it.
        CMApp.waitFor(() -> canvas.getBrushbit() != null);
        return canvas;
    }

    /** Taps the sure button and returns the result the brush screen set. */
    private static Intent sure(CMTem_BrushActivity brush) {
        brush.findViewById(R.id.btn_sure).performClick();
        assertTrue(brush.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(brush).getResultCode());
        assertNotNull(CMTem_BrushActivity.result);
        return shadowOf(brush).getResultIntent();
    }

    private static CMStickerRenderable sticker(CMCollageOperationView collage) {
        // Exactly one sticker, named cmbrush, must be on the collage.
        assertEquals(1, collage.getSurfaceView().getStickers().size());
        CMStickerRenderable sticker = collage.getSurfaceView().getStickers().get(0);
        assertEquals("cmbrush", sticker.getSticker().name);
        return sticker;
    }

    /** Taps the item at position in the brush list shown now. */
    private static void pick(CMTem_BrushActivity brush, int position) {
        RecyclerView list = brush.findViewById(R.id.myrec2);
        // The holder must be laid out first, because findViewHolderForAdapterPosition returns null
        // for positions that are not laid out.
        list.scrollToPosition(position);
        CMApp.idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        CMApp.idle();
    }

    private static boolean painted(CMDissolveBrushView canvas, int x, int y) {
        return Color.alpha(canvas.getBrushbit().getPixel(x, y)) > 0;
    }

    /**
     * Counts visible pixels (alpha above 0) in the half-open box from left to right and from top
     * to bottom.
     */
    private static int opaqueIn(Bitmap bitmap, int left, int top, int right, int bottom) {
        int count = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                count += Color.alpha(bitmap.getPixel(x, y)) > 0 ? 1 : 0;
            }
        }
        return count;
    }

    /** Swipes the bottom bar until the item with the given caption shows, then taps it. */
    private static void clickTool(Activity editor, String caption) {
        RecyclerView bar = bottomBar(editor.getWindow().getDecorView());
        View tool;
        // Up to 10 half-width scrolls, stopping once the caption is found; if it never appears,
        // the assertion fails with the caption as its message.
        for (int i = 0; (tool = findByText(bar, caption)) == null && i < 10; i++) {
            bar.scrollBy(bar.getWidth() / 2, 0);
        }
        assertNotNull(caption, tool);
        // Climbs from the caption view to the bar's direct child, so the click goes to the whole
        // row.
        while (tool.getParent() != bar) {
            tool = (View) tool.getParent();
        }
        tool.performClick();
        CMApp.idle();
    }

    private static RecyclerView bottomBar(View view) {
        // Depth-first search from the decor view for the first RecyclerView backed by a
        // CMBottomAdapter, returning null when there is none.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof CMBottomAdapter) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = bottomBar(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View findByText(View view, String text) {
        return CMApp.findText(view, text);
    }

    /** A finger drawn from (x0,y0) to (x1,y1) in steps, as the screen sends it. */
    private static void stroke(View view, float x0, float y0, float x1, float y1) {
        // DOWN at t, then 20 evenly spaced MOVEs 10 ms apart, then UP at t + 220; from x 40 to 200
        // each step advances 8 px.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 20; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 20, y0 + (y1 - y0) * i / 20, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x1, y1, 0));
        CMApp.idle();
    }
}
