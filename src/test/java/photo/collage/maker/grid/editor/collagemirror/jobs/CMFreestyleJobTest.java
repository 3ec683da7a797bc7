/*
 * Tests the freestyle collage path under Robolectric. openFreestyle fills a fake media store with
 * two photos, each split into two colours, and walks home, then the gallery, then the editor. It
 * returns once the collage holds two loose stickers. One test checks the 3:4 canvas and the pair's
 * placement, then saves through the share screen and looks for all four colours in the JPEG. The
 * other adds a third photo through a pick intent, applies a border colour and drags the top
 * sticker. The static field store is set by openFreestyle and must exist before a test adds
 * photos.
 */
package photo.collage.maker.grid.editor.collagemirror.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;
import java.util.List;

import photo.collage.maker.grid.editor.collagemirror.CMApp;
import photo.collage.maker.grid.editor.collagemirror.CMTestMediaStore;
import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.TestPhotos;
import photo.collage.maker.grid.editor.collagemirror.activity.CMGalleryActivity;
import photo.collage.maker.grid.editor.collagemirror.activity.CMShareActivity;
import photo.collage.maker.grid.editor.collagemirror.activity.CMTemplateCollageActivity;
import photo.collage.maker.grid.editor.collagemirror.model.CMStickerRenderable;
import photo.collage.maker.grid.editor.collagemirror.views.view.CMCollageOperationView;
import photo.collage.maker.grid.editor.collagemirror.views.widget.adapters.CMFramerColoraAdapter;

/** Job 4: the freestyle (DIY) collage from its home entry: loose, draggable photos on a 3:4 canvas. */
@RunWith(RobolectricTestRunner.class)
public class CMFreestyleJobTest {
    /**
     * Null until openFreestyle runs. Each run replaces it with a newly installed store.
     */
    static CMTestMediaStore store;

    @After
    public void tearDown() {
        CMApp.tearDown();
    }

    @Test
    public void freestyleCollageFromTheLauncherIsSavedWithBothPhotos() throws Exception {
        CMTemplateCollageActivity editor = openFreestyle();
        CMCollageOperationView collage = collage(editor);
        CMApp.screenshot(editor, "j17-freestyle");
        // 3:4 canvas, the photos as loose stickers rather than template cells.
        assertEquals(4f / 3, collage.getHeight() / (float) collage.getWidth(), 0.02);
        assertEquals(2, collage.getSurfaceView().getDiyStickers().size());
        // The pair sits centred on the canvas, half way down.
        List<CMStickerRenderable> photos = collage.getSurfaceView().getDiyStickers();
        // The mean of the two sticker centres' y values must lie within 3% of the height from the
        // middle. On a 640 px canvas that is 320 ± 19.2.
        assertEquals(collage.getHeight() / 2f, (centre(photos.get(0))[1] + centre(photos.get(1))[1]) / 2, collage.getHeight() * 0.03f);

        editor.findViewById(R.id.btn_share).performClick();
        CMShareActivity share = CMApp.next(editor);
        File saved = CMShareJobTest.save(share);
        BitmapFactory.Options info = new BitmapFactory.Options();
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath(), info);
        assertEquals("image/jpeg", info.outMimeType);
        assertEquals(4f / 3, picture.getHeight() / (float) picture.getWidth(), 0.02);
        // Each photo's two half colours must show in at least one pixel, so both photos made it
        // into the saved picture.
        for (int colour : new int[]{Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW}) {
            assertTrue("colour " + Integer.toHexString(colour), count(picture, colour) > 0);
        }
    }

    /** The bar's tools: Add Photo puts one more loose photo in, Border outlines them all in the chosen colour, a finger drags one. */
    @Test
    public void addPhotoBorderColourAndDrag() throws Exception {
        CMTemplateCollageActivity editor = openFreestyle();
        CMCollageOperationView collage = collage(editor);

        tool(editor, R.string.bottom_11addimg);
        // Add Photo starts an activity for a result with ACTION_PICK. The test answers that same
        // intent with the new photo's uri as data, then waits for a third sticker.
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri third = store.addPhoto("Camera", "c", 900, 600, Color.CYAN, Color.MAGENTA);
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(third));
        CMApp.waitFor(() -> collage.getSurfaceView().getDiyStickers().size() == 3);

        int colour = CMFramerColoraAdapter.FramerColor[1];
        // Before any border is chosen, no pixel of this colour is drawn. So the count after the
        // choice can only come from the outline.
        assertEquals(0, count(draw(collage.getSurfaceView()), colour));
        tool(editor, R.string.bottom_2border);
        RecyclerView colours = editor.findViewById(R.id.colorrec);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.framercolorrl).getVisibility());
        colours.getChildAt(2).performClick();
        CMApp.idle();
        CMApp.screenshot(editor, "j17-freestyle-border");
        // A 2 px outline around each of the three photos.
        assertTrue(count(draw(collage.getSurfaceView()), colour) > 300);

        // The drag starts at the centre of the last sticker in the list. Its centre must then move
        // by (−40, +30) within 2 px.
        CMStickerRenderable top = top(collage);
        float[] from = centre(top);
        drag(collage.getSurfaceView(), from[0], from[1], from[0] - 40, from[1] + 30);
        float[] to = centre(top);
        assertEquals(from[0] - 40, to[0], 2);
        assertEquals(from[1] + 30, to[1], 2);
    }

    /** Home → Freestyle → the gallery (15 at most) → two photos → OK → the DIY editor, photos loaded. */
    static CMTemplateCollageActivity openFreestyle() throws Exception {
        // Installs a new store and adds photos a and b. Each is 900×600 and split into two
        // colours.
        store = CMTestMediaStore.install();
        store.addPhoto("Camera", "a", 900, 600, Color.RED, Color.BLUE);
        store.addPhoto("Camera", "b", 900, 600, Color.GREEN, Color.YELLOW);
        CMApp.grantStorage();
        Activity home = CMApp.launch();
        home.findViewById(R.id.diyll).performClick();
        CMGalleryActivity gallery = CMApp.next(home);
        // The gallery opened from this entry allows at most 15 picks.
        assertEquals(15, gallery.getSelectSum());
        CMTestMediaStore.tap(gallery, 0);
        CMTestMediaStore.tap(gallery, 1);
        gallery.findViewById(R.id.gallery_next).performClick();
        // Waits until the gallery is finishing before asking CMApp for the next activity.
        CMApp.waitFor(gallery::isFinishing);
        CMTemplateCollageActivity editor = CMApp.next(gallery);
        CMCollageOperationView collage = collage(editor);
        // The stickers are added later, so this waits until two exist, then idles once more.
        CMApp.waitFor(() -> collage.getSurfaceView().getDiyStickers().size() == 2);
        CMApp.idle();
        return editor;
    }

    static CMCollageOperationView collage(Activity editor) {
        return editor.findViewById(R.id.collage_operation);
    }

    /** Taps the bottom-bar item labelled with the string given. */
    static void tool(Activity editor, int label) {
        // Positions off screen have no view holder. So each one is scrolled into view first, and a
        // null holder is skipped. If no label matches, an AssertionError fails the test.
        RecyclerView bar = editor.findViewById(R.id.bottommenu).findViewById(R.id.myrec);
        String text = editor.getString(label);
        for (int i = 0; i < bar.getAdapter().getItemCount(); i++) {
            bar.scrollToPosition(i);
            CMApp.idle();
            RecyclerView.ViewHolder item = bar.findViewHolderForAdapterPosition(i);
            if (item != null && text.contentEquals(((android.widget.TextView) item.itemView.findViewById(R.id.bottomtv)).getText())) {
                item.itemView.performClick();
                CMApp.idle();
                return;
            }
        }
        throw new AssertionError("no tool " + text);
    }

    /** The photo drawn last (on top). */
    static CMStickerRenderable top(CMCollageOperationView collage) {
        List<CMStickerRenderable> diy = collage.getSurfaceView().getDiyStickers();
        // An empty sticker list makes get(-1) throw.
        return diy.get(diy.size() - 1);
    }

    static float[] centre(CMStickerRenderable r) {
        // Starts from the sticker's own middle point and maps it through makeTransform into canvas
        // coordinates. For example, a 200×100 sticker translated by (50, 80) gives (150, 130).
        float[] p = {r.getSticker().getWidth() / 2f, r.getSticker().getHeight() / 2f};
        r.makeTransform().mapPoints(p);
        return p;
    }

    static void drag(View view, float x, float y, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Sends five moves 20 ms apart, each a fifth of the way. Going from x 100 to 60 passes 92,
        // 84, 76, 68 and 60. The up event at t + 120 then comes after the last move at t + 100.
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE,
                    x + (x2 - x) * i / 5, y + (y2 - y) * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x2, y2, 0));
        CMApp.idle();
    }

    /** A finger held still on the view past the long-press timeout, then lifted. */
    static void longPress(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The finger stays down while the main looper advances 1000 ms. The up event's time is
        // read afresh afterwards, so it lands about 1000 ms after the down event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    static Bitmap draw(View view) {
        // Renders the view into an ARGB_8888 bitmap of its current size. A view with zero width or
        // height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    static int count(Bitmap bitmap, int colour) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // Counts a pixel only if its alpha is above 200 and it is near the colour with a
                // tolerance of 12, so translucent pixels are left out.
                if (Color.alpha(bitmap.getPixel(x, y)) > 200 && TestPhotos.near(colour, bitmap.getPixel(x, y), 12)) {
                    n++;
                }
            }
        }
        return n;
    }
}
