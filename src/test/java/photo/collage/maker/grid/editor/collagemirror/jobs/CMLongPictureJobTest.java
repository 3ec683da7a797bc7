/*
 * Drives the long-picture flow under Robolectric. openLongPicture stores three 600x3000 two-colour
 * photos, goes from home through the gallery, and returns the loaded editor. It also fills a, b
 * and c, which both tests compare against. One test checks the stitched height and order, the
 * saved JPEG's size and colours, and the hand-off to the long viewer. The other works the edit
 * panel by drag, delete and a pick result, then checks the frame margins and back navigation;
 * order and drag support it.
 */
package photo.collage.maker.grid.editor.collagemirror.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import photo.collage.maker.grid.editor.collagemirror.CMApp;
import photo.collage.maker.grid.editor.collagemirror.CMTestMediaStore;
import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.TestPhotos;
import photo.collage.maker.grid.editor.collagemirror.activity.CMGalleryActivity;
import photo.collage.maker.grid.editor.collagemirror.activity.CMLongpicActivity;
import photo.collage.maker.grid.editor.collagemirror.activity.CMShareActivity;
import photo.collage.maker.grid.editor.collagemirror.activity.CMShareLongpicActivity;
import photo.collage.maker.grid.editor.collagemirror.application.CMFotoCollageApplication;
import photo.collage.maker.grid.editor.collagemirror.views.CMBitwithuri;
import photo.collage.maker.grid.editor.collagemirror.views.view.LongpicView.CMLongPicView;

/** Job 6: the long picture from its home entry: photos stitched top to bottom, edited, saved and viewed. */
@RunWith(RobolectricTestRunner.class)
public class CMLongPictureJobTest {
    /**
     * Set only by openLongPicture, so each test must call it before reading these fields.
     */
    private CMTestMediaStore store;
    private Uri a;
    private Uri b;
    private Uri c;

    @After
    public void tearDown() {
        // JUnit runs this after every test, failed ones too, so no test starts from another test's
        // app state.
        CMApp.tearDown();
    }

    @Test
    public void threePhotosAreStitchedSavedAndOpenInTheLongViewer() throws Exception {
        CMLongpicActivity longpic = openLongPicture();
        // The view's height is the scaled stack of the photos, so it serves as the reference for
        // all later size checks.
        CMLongPicView view = longpic.findViewById(R.id.longpic);
        // Each 600x3000 photo at the view's width, one below the other (newest first, as picked).
        assertEquals(3 * view.getWidth() * 5, view.getHeight(), 3);
        // c was stored last and is expected first, so the stack follows the newest-first order of
        // the picks.
        assertEquals(Arrays.asList(c, b, a), order(view));
        CMApp.screenshot(longpic, "j17-longpic");

        longpic.findViewById(R.id.btn_share).performClick();
        CMShareActivity share = CMApp.next(longpic);
        // The saved file is compared with the on-screen view pixel for pixel in size, so saving
        // must not rescale.
        File saved = CMShareJobTest.save(share);
        BitmapFactory.Options info = new BitmapFactory.Options();
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath(), info);
        assertEquals("image/jpeg", info.outMimeType);
        assertEquals(view.getWidth(), picture.getWidth());
        assertEquals(view.getHeight(), picture.getHeight());
        int w = picture.getWidth();
        // Each photo fills one third of the height; sampling the middle of each third at x = w/4
        // and 3w/4 hits each photo's left and right colour, within a tolerance of 40.
        int third = picture.getHeight() / 3;
        int[][] expected = {{Color.CYAN, Color.MAGENTA}, {Color.GREEN, Color.YELLOW}, {Color.RED, Color.BLUE}};
        for (int i = 0; i < 3; i++) {
            assertTrue(TestPhotos.near(expected[i][0], picture.getPixel(w / 4, third * i + third / 2), 40));
            assertTrue(TestPhotos.near(expected[i][1], picture.getPixel(w * 3 / 4, third * i + third / 2), 40));
        }

        // Taller than 4000 px: the saved picture opens in the long viewer.
        share.findViewById(R.id.save_image).performClick();
        // The check is against 4000 px; a stack of three photos at five times the width is 15w
        // tall, which is over that for any width above 266.
        Intent viewer = shadowOf(share).getNextStartedActivity();
        assertEquals(CMShareLongpicActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(saved.getPath(), viewer.getStringExtra("shareUri"));
        CMApp.screenshot(CMApp.start(viewer), "j17-longpic-viewer");
    }

    /** The edit panel: drag to reorder, delete, add from the picker; the frame toggle; back returns to the gallery. */
    @Test
    public void reorderDeleteAddFrameAndBack() throws Exception {
        CMLongpicActivity longpic = openLongPicture();
        CMLongPicView view = longpic.findViewById(R.id.longpic);
        longpic.findViewById(R.id.centerll).performClick();
        // Lets the panel's show animation finish on the paused main looper before its list is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        RecyclerView cells = longpic.findViewById(R.id.myrec);
        // Four cells for three photos: the fourth, at position 2 after one delete, is the add cell
        // clicked below.
        assertEquals(4, cells.getAdapter().getItemCount());

        // Dragging cell 0 (c) onto cell 2 moves c to the end: c,b,a becomes b,a,c.
        drag(cells, cells.getChildAt(0), cells.getChildAt(2));
        assertEquals(Arrays.asList(b, a, c), order(view));
        // Position 1 is a here, so deleting it leaves b,c.
        cells.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_delete).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(Arrays.asList(b, c), order(view));

        cells.findViewHolderForAdapterPosition(2).itemView.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(longpic).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Delivers a as the picked photo without a real picker; the view then loads it, hence the
        // wait.
        shadowOf(longpic).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(a));
        CMApp.waitFor(() -> view.getBitmaps().size() == 3);
        assertEquals(Arrays.asList(b, c, a), order(view));
        assertEquals("3 " + longpic.getString(R.string.longpic_pics), ((TextView) longpic.findViewById(R.id.numtv)).getText().toString());
        assertEquals(3 * view.getWidth() * 5, view.getHeight(), 3);

        // The frame: a white margin of width/120 round and between the photos.
        int plain = view.getHeight();
        longpic.findViewById(R.id.framerll).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        CMApp.screenshot(longpic, "j17-longpic-frame");
        // The photos narrow by the two side margins, and four margins join the three photos.
        int w = view.getWidth();
        // With margin m = w/120, each photo shrinks by 2m in width and so by the same factor in
        // height, and four margins are added. For w=1080 this gives 16200*118/120 + 36 = 15966.
        assertEquals(plain * (1 - 2 / 120f) + 4 * w / 120f, view.getHeight(), 2);
        Bitmap framed = CMFreestyleJobTest.draw(view);
        // x=0 lies in the left margin, so it must be pure white.
        assertEquals(Color.WHITE, framed.getPixel(0, framed.getHeight() / 2));
        // y=20 is below the top margin (9 px at w=1080), inside b's green left half.
        assertTrue(TestPhotos.near(Color.GREEN, framed.getPixel(framed.getWidth() / 4, 20), 40));

        longpic.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, 0));
        Intent back = shadowOf(longpic).getNextStartedActivity();
        assertEquals(CMGalleryActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("islongpic?", false));
    }

    /** Home → Long picture → the gallery (longpicnum at most) → three tall photos → OK → the long picture, loaded. */
    private CMLongpicActivity openLongPicture() throws Exception {
        store = CMTestMediaStore.install();
        a = store.addPhoto("Camera", "a", 600, 3000, Color.RED, Color.BLUE);
        b = store.addPhoto("Camera", "b", 600, 3000, Color.GREEN, Color.YELLOW);
        c = store.addPhoto("Camera", "c", 600, 3000, Color.CYAN, Color.MAGENTA);
        CMApp.grantStorage();
        Activity home = CMApp.launch();
        home.findViewById(R.id.longpicll).performClick();
        CMGalleryActivity gallery = CMApp.next(home);
        // The gallery's selection limit must equal the app-wide longpicnum.
        assertEquals(CMFotoCollageApplication.longpicnum, gallery.getSelectSum());
        for (int i = 0; i < 3; i++) {
            CMTestMediaStore.tap(gallery, i);
        }
        gallery.findViewById(R.id.gallery_next).performClick();
        // The next activity is read only after the gallery finishes, so its start intent exists by
        // then.
        CMApp.waitFor(gallery::isFinishing);
        CMLongpicActivity longpic = CMApp.next(gallery);
        CMLongPicView view = longpic.findViewById(R.id.longpic);
        // Bitmaps load asynchronously and the list may still be null, so null is checked before
        // size.
        CMApp.waitFor(() -> view.getBitmaps() != null && view.getBitmaps().size() == 3);
        CMApp.idle();
        return longpic;
    }

    /**
     * Gives the view's current photo sequence as URIs, which tests compare with the a, b, c
     * fields.
     */
    private static List<Uri> order(CMLongPicView view) {
        List<Uri> uris = new ArrayList<>();
        for (CMBitwithuri bitmap : view.getBitmaps()) {
            uris.add(bitmap.getUri());
        }
        return uris;
    }

    /** Holds a cell until the drag starts, then moves it onto another cell and lets go. */
    private static void drag(RecyclerView list, View from, View to) {
        float x = from.getLeft() + from.getWidth() / 2f;
        float y = from.getTop() + from.getHeight() / 2f;
        // The 5 px shift past the target's centre makes the drop land beyond its midpoint.
        float x2 = to.getLeft() + to.getWidth() / 2f + 5;
        float y2 = to.getTop() + to.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding for a second of looper time lets the long-press that starts the drag fire before
        // any move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Twenty small steps, each with 30 ms of looper time, let the list swap items as the
        // finger passes them.
        for (int i = 1; i <= 20; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x + (x2 - x) * i / 20, y + (y2 - y) * i / 20, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x2, y2, 0));
        // Idles after release so the drop and any reordering callbacks complete before order is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }
}
