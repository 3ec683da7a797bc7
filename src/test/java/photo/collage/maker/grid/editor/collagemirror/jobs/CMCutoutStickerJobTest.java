package photo.collage.maker.grid.editor.collagemirror.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import photo.collage.maker.grid.editor.collagemirror.CMApp;
import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.TestPhotos;
import photo.collage.maker.grid.editor.collagemirror.activity.CMNewCutoutActivity;
import photo.collage.maker.grid.editor.collagemirror.activity.CMNewDiystickerActivity;
import photo.collage.maker.grid.editor.collagemirror.activity.CMTemplateCollageActivity;
import photo.collage.maker.grid.editor.collagemirror.views.view.CMCollageOperationView;

/** Job 10: the freestyle bar's Cutout cuts a piece out of a photo, keeps it as a PNG sticker and puts it on the collage. */
@RunWith(RobolectricTestRunner.class)
public class CMCutoutStickerJobTest {
    private CMTemplateCollageActivity editor;
    private ShadowActivity.IntentForResult toGrid;
    private Intent toCut;

    @After
    public void tearDown() {
        CMApp.tearDown();
    }

    @Test
    public void aLassoCutOutIsSavedAsAPngAndPlacedOnTheCollage() throws Exception {
        editor = CMFreestyleJobTest.openFreestyle();
        CMCollageOperationView collage = CMFreestyleJobTest.collage(editor);
        CMNewDiystickerActivity grid = openGrid();
        // Nothing saved yet: only the add tile, and the empty-state picture.
        assertEquals(1, cells(grid).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, grid.findViewById(R.id.diysticker_init).getVisibility());
        CMNewCutoutActivity cut = openCutout(grid);

        View area = cut.findViewById(R.id.layout_cutout_new);
        // A triangle: left edge, bottom edge and the diagonal between them.
        lasso(area, new float[][]{{0.3f, 0.3f}, {0.7f, 0.7f}, {0.3f, 0.7f}, {0.3f, 0.31f}});
        CMApp.screenshot(cut, "j17-cutout-lasso");
        String path = cut(cut);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "CollageMirror/.diysticker"), new File(path).getParentFile());
        assertTrue(new File(path.replace(".diysticker", ".diysticker_small")).isFile());
        BitmapFactory.Options info = new BitmapFactory.Options();
        Bitmap png = BitmapFactory.decodeFile(path, info);
        assertEquals("image/png", info.outMimeType);
        // Cropped to the lasso's bounds; above the diagonal is transparent; inside are the photo's cyan and magenta halves.
        int w = png.getWidth();
        int h = png.getHeight();
        assertEquals(area.getWidth() * 0.4f, w, 8);
        assertEquals(area.getHeight() * 0.4f, h, 8);
        assertEquals(0, Color.alpha(png.getPixel(w - 8, 5)));
        assertTrue(TestPhotos.near(Color.CYAN, png.getPixel(w / 4, h - 10), 40));
        assertTrue(TestPhotos.near(Color.MAGENTA, png.getPixel(w * 3 / 4, h - 5), 40));

        backToEditor(grid, cut);
        assertEquals(1, collage.getSurfaceView().getStickers().size());
        Bitmap placed = collage.getSurfaceView().getStickers().get(0).getSticker().getBitmap();
        assertTrue(TestPhotos.near(Color.MAGENTA, placed.getPixel(placed.getWidth() * 3 / 4, placed.getHeight() - 10), 40));
        CMApp.screenshot(editor, "j17-cutout-placed");
    }

    /** Cut needs a drawn lasso; a shape cuts without one; a saved sticker is offered in the grid and placed again from there. */
    @Test
    public void shapeCutOutsAndSavedStickersComeBackFromTheGrid() throws Exception {
        editor = CMFreestyleJobTest.openFreestyle();
        CMCollageOperationView collage = CMFreestyleJobTest.collage(editor);
        CMNewDiystickerActivity grid = openGrid();
        CMNewCutoutActivity cut = openCutout(grid);
        cut.findViewById(R.id.btn_cutout).performClick();
        CMApp.idle();
        assertEquals(cut.getString(R.string.diysticker_isnull), ShadowToast.getTextOfLatestToast());
        assertFalse(cut.isFinishing());

        cut.findViewById(R.id.btn_shape).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        RecyclerView shapes = cut.findViewById(R.id.shape_list);
        shapes.findViewHolderForAdapterPosition(3).itemView.performClick();
        CMApp.idle();
        CMApp.screenshot(cut, "j17-cutout-shape");
        Bitmap png = BitmapFactory.decodeFile(cut(cut));
        assertEquals(0, Color.alpha(png.getPixel(2, 2)));
        assertEquals(255, Color.alpha(png.getPixel(png.getWidth() / 2, png.getHeight() / 2)));
        backToEditor(grid, cut);
        assertEquals(1, collage.getSurfaceView().getStickers().size());

        // The saved sticker now sits after the add tile; tapping it puts it on the collage again.
        grid = openGrid();
        assertEquals(2, cells(grid).getAdapter().getItemCount());
        // Its thumbnail fills the cell: the shape's opaque middle shows there.
        ImageView icon = cells(grid).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_icon);
        CMApp.waitFor(() -> icon.getDrawable() != null);
        CMApp.screenshot(grid, "j17-cutout-grid-saved");
        Bitmap thumb = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
        icon.draw(new Canvas(thumb));
        assertEquals(255, Color.alpha(thumb.getPixel(thumb.getWidth() / 2, thumb.getHeight() / 2)));
        icon.performClick();
        assertTrue(grid.isFinishing());
        shadowOf(editor).receiveResult(toGrid.intent, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        CMApp.idle();
        assertEquals(2, collage.getSurfaceView().getStickers().size());
        Bitmap again = collage.getSurfaceView().getStickers().get(1).getSticker().getBitmap();
        assertEquals(0, Color.alpha(again.getPixel(8, 8)));
        assertEquals(255, Color.alpha(again.getPixel(again.getWidth() / 2, again.getHeight() / 2)));
    }

    /** In drawing mode, the finger left on the screen after a pinch may move at once: nothing breaks and nothing is drawn. */
    @Test
    public void aFingerLeftFromAPinchMovesWithoutDrawing() throws Exception {
        editor = CMFreestyleJobTest.openFreestyle();
        CMNewCutoutActivity cut = openCutout(openGrid());
        View area = cut.findViewById(R.id.layout_cutout_new);
        float y = area.getHeight() / 2f;
        float w = area.getWidth();
        long time = SystemClock.uptimeMillis();
        area.dispatchTouchEvent(touch(time, MotionEvent.ACTION_DOWN, w * 0.4f, y));
        area.dispatchTouchEvent(touch(time, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), w * 0.4f, y, w * 0.6f, y));
        area.dispatchTouchEvent(touch(time, MotionEvent.ACTION_MOVE, w * 0.3f, y, w * 0.7f, y));
        area.dispatchTouchEvent(touch(time, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), w * 0.3f, y, w * 0.7f, y));
        area.dispatchTouchEvent(touch(time, MotionEvent.ACTION_MOVE, w * 0.35f, y));
        area.dispatchTouchEvent(touch(time, MotionEvent.ACTION_UP, w * 0.35f, y));
        CMApp.idle();
        cut.findViewById(R.id.btn_cutout).performClick();
        CMApp.idle();
        assertEquals(cut.getString(R.string.diysticker_isnull), ShadowToast.getTextOfLatestToast());
        assertFalse(cut.isFinishing());
    }

    /** A touch event at the points given (x, y pairs), one pointer each. */
    private static MotionEvent touch(long time, int action, float... xy) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(time, time, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** The Cutout item of the freestyle bar opens the sticker grid for a result. */
    private CMNewDiystickerActivity openGrid() throws Exception {
        CMFreestyleJobTest.tool(editor, R.string.bottom_7clip);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        toGrid = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(CMNewDiystickerActivity.class.getName(), toGrid.intent.getComponent().getClassName());
        CMNewDiystickerActivity grid = CMApp.start(toGrid.intent);
        CMApp.screenshot(grid, "j17-cutout-grid");
        return grid;
    }

    private static RecyclerView cells(Activity grid) {
        return grid.findViewById(R.id.diysicker_grid);
    }

    /** The add tile, then a photo from the picker: the cut-out screen opens on it. */
    private CMNewCutoutActivity openCutout(CMNewDiystickerActivity grid) throws Exception {
        cells(grid).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_icon).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(grid).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri photo = CMFreestyleJobTest.store.addPhoto("Camera", "c", 900, 600, Color.CYAN, Color.MAGENTA);
        shadowOf(grid).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        CMApp.waitFor(() -> shadowOf(grid).peekNextStartedActivityForResult().requestCode == CMNewCutoutActivity.REQUESETIMG);
        toCut = shadowOf(grid).getNextStartedActivityForResult().intent;
        CMNewCutoutActivity cut = CMApp.start(toCut);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // The first-run guide covers the screen until tapped.
        cut.findViewById(R.id.cutout_content).performClick();
        // Drawn once, as the screen shows (the picture's bounds are taken while drawing).
        CMApp.screenshot(cut, "j17-cutout-open");
        return cut;
    }

    /** A finger drawn through the points given (fractions of the area), ending near the first. */
    private static void lasso(View area, float[][] points) {
        float w = area.getWidth();
        float h = area.getHeight();
        long time = SystemClock.uptimeMillis();
        area.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, w * points[0][0], h * points[0][1], 0));
        for (int i = 1; i < points.length; i++) {
            for (int k = 1; k <= 10; k++) {
                time += 10;
                area.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE,
                        w * (points[i - 1][0] + (points[i][0] - points[i - 1][0]) * k / 10),
                        h * (points[i - 1][1] + (points[i][1] - points[i - 1][1]) * k / 10), 0));
            }
        }
        float[] last = points[points.length - 1];
        area.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, w * last[0], h * last[1], 0));
        CMApp.idle();
    }

    /** Taps Cut and returns the full-size PNG path the screen hands back. */
    private static String cut(CMNewCutoutActivity cut) {
        cut.findViewById(R.id.btn_cutout).performClick();
        CMApp.waitFor(cut::isFinishing);
        assertEquals(CMNewCutoutActivity.REQUESETIMG, shadowOf(cut).getResultCode());
        return shadowOf(cut).getResultIntent().getStringExtra("data");
    }

    /** The cut-out goes back through the grid to the editor, as Android would deliver both results. */
    private void backToEditor(CMNewDiystickerActivity grid, CMNewCutoutActivity cut) {
        shadowOf(grid).receiveResult(toCut, shadowOf(cut).getResultCode(), shadowOf(cut).getResultIntent());
        assertTrue(grid.isFinishing());
        shadowOf(editor).receiveResult(toGrid.intent, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        CMApp.idle();
    }
}
