/*
 * Robolectric tests of the per-photo tools in the freestyle editor. openBar builds the editor
 * through CMFreestyleJobTest and long-presses the top photo to show the DIY bar. openAdjust and
 * the crop button start screens for a result (codes 113 and 114), and finish hands that result
 * back to the editor and returns the selected photo's bitmap. Sliders are moved by real touch
 * events on the seek bar, and each step waits until the preview image object changes. Pixel checks
 * compare against the bitmap taken before the edit.
 */
package photo.collage.maker.grid.editor.collagemirror.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import photo.collage.maker.grid.editor.collagemirror.CMApp;
import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.activity.CMAdjustActivity;
import photo.collage.maker.grid.editor.collagemirror.activity.CMTemplateCollageActivity;
import photo.collage.maker.grid.editor.collagemirror.views.CMCropForOnepicActivity;
import photo.collage.maker.grid.editor.collagemirror.views.view.CMCollageOperationView;
import photo.collage.maker.grid.editor.collagemirror.views.view.CMDiySticker;
import photo.collage.maker.grid.editor.collagemirror.views.widget.CMSinglePicBarView_Diy;

/** Job 7 with the per-photo DIY bar: a long press on a freestyle photo, then its adjust screen or crop. */
@RunWith(RobolectricTestRunner.class)
public class CMAdjustJobTest {
    /**
     * Set by openBar; openAdjust and finish use it to start screens from and to hand results back
     * to.
     */
    private CMTemplateCollageActivity editor;
    /**
     * The last start for a result, kept so finish can pass its intent back through receiveResult.
     */
    private ShadowActivity.IntentForResult started;

    @After
    public void tearDown() {
        CMApp.tearDown();
    }

    @Test
    public void aBrighterPhotoFromTheAdjustScreenReplacesTheFreestylePhoto() throws Exception {
        CMDiySticker photo = openBar();
        CMApp.screenshot(editor, "j17-diy-bar");
        // Kept to compare pixels after the edit; the sticker is expected to end up holding a
        // different bitmap.
        Bitmap before = photo.getBitmap();
        CMAdjustActivity adjust = openAdjust();
        adjust.findViewById(R.id.adjust).performClick();
        // Full right on the -100..100 bar is 100.
        slide(adjust, 0, 1f);
        CMApp.screenshot(adjust, "j17-adjust-brightness");
        adjust.findViewById(R.id.btn_sure).performClick();
        Bitmap after = finish(adjust);

        assertEquals(before.getWidth(), after.getWidth());
        // after is read from the selection after the result arrives, so sameness shows that the
        // original sticker itself received the new bitmap.
        assertSame(after, photo.getBitmap());
        // Brightness at full adds 40 to each channel.
        for (int[] p : new int[][]{{100, 300}, {800, 300}}) {
            // Two sample points; each channel is capped at 255, so a channel of 230 becomes 255.
            int was = before.getPixel(p[0], p[1]);
            assertEquals(Color.rgb(Math.min(255, Color.red(was) + 40), Math.min(255, Color.green(was) + 40),
                    Math.min(255, Color.blue(was) + 40)), after.getPixel(p[0], p[1]));
        }
        CMApp.screenshot(editor, "j17-diy-adjusted");
    }

    /** Sliders stack (brightness before contrast); colour adds to one channel; back without an edit leaves the photo. */
    @Test
    public void slidersStackColourAddsToItsChannelAndBackKeepsThePhoto() throws Exception {
        CMDiySticker photo = openBar();
        Bitmap before = photo.getBitmap();
        CMAdjustActivity adjust = openAdjust();
        // Back before any edit finishes with no result intent, and the sticker keeps the very same
        // bitmap.
        adjust.findViewById(R.id.btn_back).performClick();
        assertTrue(adjust.isFinishing());
        assertNull(shadowOf(adjust).getResultIntent());
        assertSame(before, photo.getBitmap());

        adjust = openAdjust();
        adjust.findViewById(R.id.adjust).performClick();
        slide(adjust, 0, 1f);
        // Enter confirms brightness before contrast is opened; the half-second idle lets the
        // screen settle between steps.
        adjust.findViewById(R.id.btn_adjust_enter).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        slide(adjust, 1, 1f);
        adjust.findViewById(R.id.btn_adjust_enter).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The colour entry opens the red / green / blue picker; red at 50 (the bar runs -100..100) adds 50 to red.
        item(adjust, 4).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        adjust.findViewById(R.id.choosecolor_red).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        drag(adjust, 0.75f);
        adjust.findViewById(R.id.btn_sure).performClick();
        Bitmap after = finish(adjust);

        int was = before.getPixel(100, 300);
        int now = after.getPixel(100, 300);
        // Brightness adds 40, then full contrast scales by 1.3, rounded and capped at 255: a green
        // of 100 gives 140 × 1.3 = 182, with 1 of slack.
        assertEquals(Math.min(255, Math.round((Color.green(was) + 40) * 1.3f)), Color.green(now), 1);
        assertEquals(Math.min(255, Math.round((Color.blue(was) + 40) * 1.3f)), Color.blue(now), 1);
        was = before.getPixel(800, 300);
        now = after.getPixel(800, 300);
        // At the second point red also gets the colour's +50 after contrast, so a red of 100 gives
        // 182 + 50 = 232.
        assertEquals(Math.min(255, Math.round((Color.red(was) + 40) * 1.3f) + 50), Color.red(now), 1);
    }

    /** A volume key leaves the screen open; a filter's strength, set after brightness, keeps the brightness. */
    @Test
    public void theFilterStrengthKeepsTheAdjustmentsMadeAfterTheFilter() throws Exception {
        openBar();
        CMAdjustActivity adjust = openAdjust();
        adjust.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(adjust.isFinishing());
        RecyclerView filters = (RecyclerView) find(adjust.findViewById(R.id.recparent), RecyclerView.class);
        Bitmap unfiltered = shown(adjust);
        // Applies the filter at adapter position 3; the wait ends when its rendering replaces the
        // unfiltered preview.
        filters.findViewHolderForAdapterPosition(3).itemView.performClick();
        CMApp.waitFor(() -> shown(adjust) != unfiltered);
        adjust.findViewById(R.id.adjust).performClick();
        slide(adjust, 0, 1f);
        adjust.findViewById(R.id.btn_adjust_enter).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The pixel after brightness is applied on top of the filter; changing the filter's
        // strength later must bring back this value.
        int bright = shown(adjust).getPixel(100, 300);
        adjust.findViewById(R.id.filter).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        filters.findViewHolderForAdapterPosition(3).itemView.performClick(); // again: the strength bar
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        drag(adjust, 1f);
        // Passes once the pixel returns to bright; otherwise waitFor fails after its 20 s limit.
        CMApp.waitFor(() -> shown(adjust).getPixel(100, 300) == bright);
    }

    private static Bitmap shown(CMAdjustActivity adjust) {
        // The preview's bitmap; comparing object identity tells when a new rendering has been set.
        return ((BitmapDrawable) ((android.widget.ImageView) adjust.findViewById(R.id.img)).getDrawable()).getBitmap();
    }

    /** Crop on the DIY bar opens the crop screen on the photo; a 1:1 crop makes the photo square. */
    @Test
    public void cropOnTheDiyBarMakesThePhotoSquare() throws Exception {
        CMDiySticker photo = openBar();
        // Looked up inside singleparent, so the crop button clicked is the one on the DIY bar.
        editor.findViewById(R.id.singleparent).findViewById(R.id.btn_crop).performClick();
        started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(CMCropForOnepicActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(114, started.requestCode);
        Activity crop = CMApp.start(started.intent);
        RecyclerView ratios = (RecyclerView) find(crop.findViewById(R.id.recparent), RecyclerView.class);
        // The second ratio chip is expected to be 1:1, and the asserts below check that the result
        // is square and about 600 px tall.
        ratios.getChildAt(1).performClick();
        CMApp.idle();
        CMApp.screenshot(crop, "j17-diy-crop");
        crop.findViewById(R.id.btn_crop_enter).performClick();
        Bitmap square = finish(crop);
        assertSame(square, photo.getBitmap());
        assertEquals(square.getWidth(), square.getHeight(), 2);
        assertEquals(600, square.getHeight(), 10);
    }

    /** Freestyle editor from the launcher, then a long press on the top photo: the DIY bar shows. */
    private CMDiySticker openBar() throws Exception {
        editor = CMFreestyleJobTest.openFreestyle();
        CMCollageOperationView collage = CMFreestyleJobTest.collage(editor);
        float[] at = CMFreestyleJobTest.centre(CMFreestyleJobTest.top(collage));
        // The long press targets the top sticker's centre on the collage's surface view, where
        // touches are handled.
        CMFreestyleJobTest.longPress(collage.getSurfaceView(), at[0], at[1]);
        View bar = editor.findViewById(R.id.singleparent);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The bar's first child must be the DIY variant for the adjust and crop buttons used next
        // to exist.
        assertTrue(((android.view.ViewGroup) bar).getChildAt(0) instanceof CMSinglePicBarView_Diy);
        return collage.getSelectdiysticker();
    }

    private CMAdjustActivity openAdjust() {
        editor.findViewById(R.id.singleparent).findViewById(R.id.btn_adjust).performClick();
        started = shadowOf(editor).getNextStartedActivityForResult();
        // 113 is the adjust button's request code, which is distinct from crop's 114.
        assertEquals(113, started.requestCode);
        return CMApp.start(started.intent);
    }

    /** Waits for the screen to close and hands its result to the editor; returns the photo then shown. */
    private Bitmap finish(Activity screen) {
        // 600 ms of looper time lets work posted by the screen run before the finishing check
        // starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        CMApp.waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // receiveResult delivers the screen's result code and intent to the editor's
        // onActivityResult, matched through the intent the editor started.
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        CMApp.idle();
        return CMFreestyleJobTest.collage(editor).getSelectdiysticker().getBitmap();
    }

    private static View item(CMAdjustActivity adjust, int position) {
        RecyclerView list = adjust.findViewById(R.id.myrec);
        // Scrolling first lays out the entry; findViewHolderForAdapterPosition returns null for
        // positions that are not laid out.
        list.scrollToPosition(position);
        CMApp.idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the slider of the adjust entry and drags it to the fraction given; waits for the render. */
    private static void slide(CMAdjustActivity adjust, int entry, float fraction) {
        item(adjust, entry).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        drag(adjust, fraction);
    }

    /** Drags the open slider to the fraction given and waits for the new rendering to show. */
    private static void drag(CMAdjustActivity adjust, float fraction) {
        android.widget.ImageView shown = adjust.findViewById(R.id.img);
        android.graphics.drawable.Drawable was = shown.getDrawable();
        SeekBar bar = adjust.findViewById(R.id.myseekbar);
        float y = bar.getHeight() / 2f;
        float left = bar.getPaddingLeft();
        // x is the fraction of the track between the paddings: with 20 px on each side of a 220 px
        // bar, 0.75 lands at 20 + 180 × 0.75 = 155.
        float x = left + (bar.getWidth() - left - bar.getPaddingRight()) * fraction;
        long t = SystemClock.uptimeMillis();
        // A down and an up at one point let the SeekBar move its progress to that spot as a user
        // change.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The wait ends only when the preview drawable object changes, so each drag must produce a
        // new rendering.
        CMApp.waitFor(() -> shown.getDrawable() != was);
    }

    private static View find(View root, Class<?> type) {
        if (type.isInstance(root)) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) root).getChildAt(i), type);
                // Unlike CMApp.find, a match found below root counts only when it is shown, so
                // hidden RecyclerViews are passed over.
                if (found != null && found.isShown()) {
                    return found;
                }
            }
        }
        return null;
    }
}
