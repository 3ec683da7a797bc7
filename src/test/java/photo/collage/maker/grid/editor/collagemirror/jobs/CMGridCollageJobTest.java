/*
 * Robolectric tests of the grid collage editor. home() adds five photos, each split into two
 * colours, to a fake media store, then launches the app. openEditor picks the newest photos in the
 * gallery and goes on to CMTemplateCollageActivity. The helpers send MotionEvents to the window's
 * decor view and tap list items. They then advance the main looper with later(), so the editor's
 * delayed work runs. The tests check what a saved JPEG holds after editing, the template each
 * photo count opens on, the 3:4 ratio bans, the output size setting and the camera permission.
 */
package photo.collage.maker.grid.editor.collagemirror.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.function.Predicate;

import photo.collage.maker.grid.editor.collagemirror.CMApp;
import photo.collage.maker.grid.editor.collagemirror.CMTestMediaStore;
import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.TestPhotos;
import photo.collage.maker.grid.editor.collagemirror.activity.CMGalleryActivity;
import photo.collage.maker.grid.editor.collagemirror.activity.CMTemplateCollageActivity;
import photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.gpu.GPUFilterType;
import photo.collage.maker.grid.editor.collagemirror.model.CMLayoutPuzzleManage;
import photo.collage.maker.grid.editor.collagemirror.views.CMImageLayout;
import photo.collage.maker.grid.editor.collagemirror.views.view.CMCollageOperationView;

@RunWith(RobolectricTestRunner.class)
public class CMGridCollageJobTest {
    /** Left and right halves of the photos, in the gallery's order (newest first). */
    private static final int[][] PHOTOS = {{Color.RED, Color.BLUE}, {Color.GREEN, Color.YELLOW},
            {Color.CYAN, Color.MAGENTA}, {Color.WHITE, Color.BLACK}, {Color.GRAY, 0xFFFF8000}};

    @After
    public void tearDown() {
        CMApp.tearDown();
    }

    @Test
    public void aGridCollageFromHomeIsSavedAsAJpegOfThePhotosAsEdited() throws Exception {
        CMTemplateCollageActivity editor = openEditor(home(), 3);
        CMCollageOperationView collage = editor.findViewById(R.id.collage_operation);
        List<CMImageLayout> cells = collage.getPuzzle().getImageLayouts();

        // Selects the first cell and mirrors it. The saved picture should then show its right-half
        // colour on the left.
        tapCell(editor, cells.get(0));
        editor.findViewById(R.id.btn_mirror).performClick();
        // Replace the last cell's photo through the gallery in single-pick mode.
        tapCell(editor, cells.get(2));
        // Keeps the current uri so the wait below can tell when the replacement has landed.
        Uri picked = cells.get(2).getOriImageUri();
        editor.findViewById(R.id.btn_replace).performClick();
        Intent pick = shadowOf(editor).peekNextStartedActivity();
        CMGalleryActivity gallery = CMApp.next(editor);
        // Replace opens the gallery in single-pick mode. One tap there finishes it.
        assertEquals(CMGalleryActivity.SELECT_SINGLE, pick.getIntExtra(CMGalleryActivity.START_ACTIVITY_KEY, 0));
        CMTestMediaStore.tap(gallery, 3);
        assertTrue(gallery.isFinishing());
        // The gallery's result code and intent are handed to the editor by hand, through
        // receiveResult.
        shadowOf(editor).receiveResult(pick, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        CMApp.waitFor(() -> !picked.equals(cells.get(2).getOriImageUri()));
        editor.findViewById(R.id.btn_hide).performClick();
        later(600);

        bottom(editor, R.string.bottom_2border);
        ((SeekBar) editor.findViewById(R.id.adjust_seek_bar_out)).setProgress(40);
        bottom(editor, R.string.bottom_4background);
        RecyclerView backgrounds = list(editor, R.id.secondary_menu);
        item(backgrounds, 3); // the gradient group (after Normal, Christmas, Elegant) opens
        item(backgrounds, 4); // its first gradient
        bottom(editor, R.string.bottom_3frame);
        item(list(editor, R.id.framerparent), 1);

        // Filter all cells, then the same filter again opens its strength bar.
        bottom(editor, R.string.bottom_8filter);
        RecyclerView filters = list(editor, R.id.filtermenu);
        // Item 17 gives TONE_ONCE. The test waits until every cell carries it.
        item(filters, 17);
        CMApp.waitFor(() -> cells.stream().allMatch(c -> c.getGpuFilterType() == GPUFilterType.TONE_ONCE));
        // Keeps each cell's bitmap object so the later wait can see new bitmaps once the strength
        // changes.
        Bitmap[] full = cells.stream().map(CMImageLayout::getmBitmap).toArray(Bitmap[]::new);
        item(filters, 17);
        // Drags the strength bar from 90% to 50% of its width.
        drag(editor, editor.findViewById(R.id.adjust_seek_bar), 0.9f, 0.5f);
        // Compares bitmap references, so this waits for new bitmap objects in cells 0 and 2.
        CMApp.waitFor(() -> cells.get(0).getmBitmap() != full[0] && cells.get(2).getmBitmap() != full[2]);

        Bitmap saved = share(editor);
        assertEquals(480, saved.getWidth()); // the "auto" output size: 1.5 screen widths
        assertEquals(480, saved.getHeight());
        // The frame's colour is the first pixel of asset 10.png. It is checked near the left edge
        // at mid-height, and the background gradient colour is checked a little further in. Both
        // use a tolerance of 24.
        int frame = BitmapFactory.decodeStream(editor.getAssets().open("cmframer/piece/10.png")).getPixel(0, 0);
        assertTrue(TestPhotos.near(frame, saved.getPixel(6, 240), 24));
        assertTrue(TestPhotos.near(editor.getResources().getColor(R.color.collage_bg_gradient_1_1), saved.getPixel(23, 240), 24));
        // The first cell is mirrored, the second as picked, the third replaced by the fourth photo.
        assertTrue(TestPhotos.near(PHOTOS[0][1], saved.getPixel(144, 144), 48));
        assertTrue(TestPhotos.near(PHOTOS[0][0], saved.getPixel(336, 144), 48));
        assertTrue(TestPhotos.near(PHOTOS[1][0], saved.getPixel(144, 298), 48));
        assertTrue(TestPhotos.near(PHOTOS[1][1], saved.getPixel(336, 298), 48));
        assertTrue(TestPhotos.near(PHOTOS[3][0], saved.getPixel(144, 408), 48));
        assertTrue(TestPhotos.near(PHOTOS[3][1], saved.getPixel(336, 408), 48));
    }

    @Test
    public void eachPhotoCountOpensOnItsTemplateAndAChosenOneIsKeptForThatCount() throws Exception {
        CMTemplateCollageActivity editor = openEditor(home(), 3);
        // With three photos the editor opens on template 9 of the three-photo list. Choosing item
        // 2 switches to template 2.
        assertEquals(template(3, 9), puzzle(editor));
        bottom(editor, R.string.bottom_1temple);
        item(editor.findViewById(R.id.icon_list_view), 2);
        assertEquals(template(3, 2), puzzle(editor));

        // Back after an edit asks first; the gallery then still holds the three picks.
        editor.findViewById(R.id.btn_back).performClick();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // Confirming the exit dialog leads back to the gallery, and the static uriList there still
        // holds the three picks.
        findText(exit.getWindow().getDecorView(), editor.getString(R.string.exit_ok)).performClick();
        CMGalleryActivity gallery = CMApp.next(editor);
        assertEquals(3, CMGalleryActivity.uriList.size());
        CMTestMediaStore.tap(gallery, 3);
        CMTestMediaStore.tap(gallery, 4);
        editor = ok(gallery);
        // Five photos open on the first five-photo template, whatever was chosen for three.
        assertEquals(template(5, 0), puzzle(editor));

        editor.findViewById(R.id.btn_back).performClick();
        gallery = CMApp.next(editor);
        gallery.findViewById(R.id.gallery_delete).performClick();
        for (int i = 0; i < 3; i++) {
            CMTestMediaStore.tap(gallery, i);
        }
        // After gallery_delete and three taps, the editor opens with three photos. It uses
        // template 2, chosen earlier for three, not the default 9.
        assertEquals(template(3, 2), puzzle(ok(gallery)));

        // A photo shared from another app (the collage picked in the chooser) opens on its own.
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg").setPackage(editor.getPackageName())
                .putExtra(Intent.EXTRA_STREAM, CMGalleryActivity.uriList.get(0));
        // The package manager must resolve the send intent to the editor, so the editor is offered
        // as a share target.
        assertTrue(editor.getPackageManager().queryIntentActivities(send, 0).stream()
                .anyMatch(info -> info.activityInfo.name.equals(CMTemplateCollageActivity.class.getName())));
        editor = CMApp.start(send.setClass(editor, CMTemplateCollageActivity.class));
        CMCollageOperationView collage = editor.findViewById(R.id.collage_operation);
        CMApp.waitFor(() -> loaded(collage));
        // A single shared photo opens on the first one-photo template, and that cell's uri is the
        // one sent.
        assertEquals(template(1, 0), puzzle(editor));
        assertEquals(CMGalleryActivity.uriList.get(0), collage.getPuzzle().getImageLayouts().get(0).getOriImageUri());

        // A share with no picture in it says so and closes. Android neither starts nor resumes an
        // activity that finished in onCreate: it goes straight to onDestroy.
        Intent empty = new Intent(Intent.ACTION_SEND).setType("image/jpeg").setClass(editor, CMTemplateCollageActivity.class);
        // Only create() is called, as Android does for an activity that finishes in onCreate.
        ActivityController<CMTemplateCollageActivity> closed = Robolectric.buildActivity(CMTemplateCollageActivity.class, empty).create();
        assertEquals(editor.getString(R.string.warning_no_image), ShadowToast.getTextOfLatestToast());
        assertTrue(closed.get().isFinishing());
        closed.destroy();
        // Destroying it starts no further activity.
        assertNull(shadowOf(closed.get()).getNextStartedActivity());
    }

    @Test
    public void theThreeByFourRatioIsRefusedForTheTemplatesItIsBannedOn() throws Exception {
        CMTemplateCollageActivity editor = openEditor(home(), 3);
        CMCollageOperationView collage = editor.findViewById(R.id.collage_operation);
        bottom(editor, R.string.bottom_1temple);
        RecyclerView templates = editor.findViewById(R.id.icon_list_view);
        item(templates, 1);
        // radio_btn opens the ratio list. On template 1, ratio item 3 is refused with the no_size
        // toast, and the collage stays square.
        editor.findViewById(R.id.radio_btn).performClick();
        later(600);
        RecyclerView ratios = list(editor, R.id.scalemenu);
        item(ratios, 3);
        assertEquals(editor.getString(R.string.no_size), ShadowToast.getTextOfLatestToast());
        assertEquals(collage.getWidth(), collage.getHeight());
        item(ratios, 1);
        // Ratio item 1 gives 4:5, so the width is the height times 4/5.
        assertEquals(collage.getHeight() * 4 / 5, collage.getWidth());

        // The other way round: on 3:4 a banned template is refused and the collage keeps its own.
        item(templates, 0);
        item(ratios, 3);
        // Template 0 accepts ratio item 3, giving a width of height times 3/4.
        assertEquals(collage.getHeight() * 3 / 4, collage.getWidth());
        // Clears the earlier toast, so the next assertion can only pass on a new refusal.
        ShadowToast.reset();
        item(templates, 2);
        assertEquals(editor.getString(R.string.no_size), ShadowToast.getTextOfLatestToast());
        assertEquals(template(3, 0), puzzle(editor));
    }

    @Test
    public void theSavedPictureIsAsWideAsTheOutputSizeSetAndHasTheRatioChosen() throws Exception {
        Activity home = home();
        home.findViewById(R.id.btn_home_setting).performClick();
        Activity settings = CMApp.next(home);
        // Home, then settings, then the output size row, then "1024". The settings screen is
        // finished before the editor is opened.
        clickRow(findText(settings.findViewById(R.id.setting_rcy), settings.getString(R.string.settingsize)));
        findText(settings.findViewById(R.id.bottom), "1024").performClick();
        settings.finish();

        CMTemplateCollageActivity editor = openEditor(home, 3);
        bottom(editor, R.string.bottom_1temple);
        editor.findViewById(R.id.radio_btn).performClick();
        later(600);
        item(list(editor, R.id.scalemenu), 5); // 2:3
        Bitmap saved = share(editor);
        assertEquals(1024, saved.getWidth());
        // On 2:3, a width of 1024 gives a height of 1024 * 3 / 2 = 1536.
        assertEquals(1536, saved.getHeight());
    }

    /** Without the camera permission the gallery's camera button asks for it instead of opening the camera. */
    @Test
    public void theCameraButtonAsksForTheCameraPermissionFirst() throws Exception {
        Activity home = home();
        // CAMERA is denied before the gallery opens, so the button meets the missing permission.
        shadowOf(CMApp.app()).denyPermissions(Manifest.permission.CAMERA);
        home.findViewById(R.id.clooagell).performClick();
        CMGalleryActivity gallery = CMApp.next(home);
        gallery.findViewById(R.id.btn_gallery_camera).performClick();
        CMApp.idle();
        assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(gallery).getNextStartedActivity().getAction());
        // The permission request must name CAMERA and nothing else.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(gallery).getLastRequestedPermission().requestedPermissions);
    }

    /** Home, with the test photos in the device's gallery and storage granted. */
    private static Activity home() throws Exception {
        CMTestMediaStore store = CMTestMediaStore.install();
        // Adds the photos from the last index to the first, so PHOTOS[0] is added last. With the
        // gallery showing newest first, position i then shows PHOTOS[i].
        for (int i = PHOTOS.length - 1; i >= 0; i--) {
            store.addPhoto("Camera", "p" + i, 900, 600, PHOTOS[i][0], PHOTOS[i][1]);
        }
        CMApp.grantStorage();
        return CMApp.launch();
    }

    /** Opens the gallery from home, picks the newest photos in order and taps OK. */
    private static CMTemplateCollageActivity openEditor(Activity home, int count) {
        home.findViewById(R.id.clooagell).performClick();
        CMGalleryActivity gallery = CMApp.next(home);
        for (int i = 0; i < count; i++) {
            // Taps positions 0 to count − 1, which are PHOTOS[0] up to PHOTOS[count − 1].
            CMTestMediaStore.tap(gallery, i);
        }
        return ok(gallery);
    }

    private static CMTemplateCollageActivity ok(CMGalleryActivity gallery) {
        CMTemplateCollageActivity editor = CMApp.okToCollage(gallery);
        // Gives the editor 600 ms of main-looper time after OK before the caller reads it.
        later(600);
        return editor;
    }

    private static String template(int count, int index) {
        // Tests compare template names, taken from the shared CMLayoutPuzzleManage list for that
        // photo count.
        return CMLayoutPuzzleManage.getSingletManager(CMApp.app()).getPuzzleRess(count).get(index).getName();
    }

    private static String puzzle(Activity editor) {
        CMCollageOperationView collage = editor.findViewById(R.id.collage_operation);
        // Waits until every cell has a bitmap before reading the name.
        CMApp.waitFor(() -> loaded(collage));
        return collage.getPuzzle().getName();
    }

    private static boolean loaded(CMCollageOperationView collage) {
        // False while the puzzle is null or any cell lacks its bitmap. An empty list of cells
        // counts as loaded, because allMatch on an empty stream is true.
        return collage.getPuzzle() != null
                && collage.getPuzzle().getImageLayouts().stream().allMatch(c -> c.getmBitmap() != null);
    }

    /** Share, then save on the share screen: the JPEG it wrote, whose path its toast shows. */
    private static Bitmap share(Activity editor) {
        File file = CMApp.shareAndSave(editor);
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        // The Options passed to decodeFile are filled with outMimeType, which proves the file is a
        // JPEG.
        assertEquals("image/jpeg", options.outMimeType);
        return bitmap;
    }

    private static void later(long ms) {
        // Advances the main looper's clock by ms and runs the tasks that fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Taps the bottom-bar item whose label is the string given. */
    private static void bottom(Activity editor, int label) {
        RecyclerView bar = list(editor, R.id.bottommenu);
        String text = editor.getString(label);
        for (int i = 0; i < bar.getAdapter().getItemCount(); i++) {
            bar.scrollToPosition(i);
            CMApp.idle();
            // Holders are read without a null check, after scrolling the position into view. The
            // label is the first TextView found in the item.
            View view = bar.findViewHolderForAdapterPosition(i).itemView;
            if (text.contentEquals(((TextView) find(view, v -> v instanceof TextView)).getText())) {
                view.performClick();
                later(600);
                return;
            }
        }
        throw new AssertionError("no bottom item " + text);
    }

    private static RecyclerView list(Activity activity, int parent) {
        // Returns the first RecyclerView found under the parent view.
        return (RecyclerView) find(activity.findViewById(parent), v -> v instanceof RecyclerView);
    }

    private static void item(RecyclerView list, int position) {
        // Waits for the adapter, scrolls, and allows 100 ms for layout before the holder is looked
        // up. It then allows 600 ms after the click.
        CMApp.waitFor(() -> list.getAdapter() != null);
        list.scrollToPosition(position);
        later(100);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        later(600);
    }

    private static View findText(View root, String text) {
        return CMApp.findText(root, text);
    }

    /** Taps the list row that holds the view (the row, not its label, takes the tap). */
    private static void clickRow(View view) {
        // Climbs from the label to the first ancestor with a click listener, and that ancestor
        // takes the tap.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        later(600);
    }

    private static View find(View root, Predicate<View> match) {
        return CMApp.find(root, match);
    }

    /**
     * Taps the cell's centre. The sticker layer over the collage swallows the first touch it ever
     * gets (CMStickerCanvasView's iniFlag), so a person taps again when nothing happens.
     */
    private static void tapCell(Activity editor, CMImageLayout cell) {
        CMCollageOperationView collage = editor.findViewById(R.id.collage_operation);
        // Tries at most twice. It stops early once the selection layer is shown on this cell.
        for (int tries = 0; tries < 2 && !(collage.getSelectedLayout().isShown()
                && collage.getSelectedLayout().getSelectedImageLayout() == cell); tries++) {
            int[] at = new int[2];
            // Uses window coordinates, because touch() sends events to the decor view.
            cell.getLocationInWindow(at);
            long down = SystemClock.uptimeMillis();
            touch(editor, MotionEvent.ACTION_DOWN, at[0] + cell.getWidth() / 2f, at[1] + cell.getHeight() / 2f, down);
            touch(editor, MotionEvent.ACTION_UP, at[0] + cell.getWidth() / 2f, at[1] + cell.getHeight() / 2f, down);
            later(600);
        }
        assertSame(cell, collage.getSelectedLayout().getSelectedImageLayout());
    }

    /** Drags a finger along the view from one fraction of its width to another. */
    private static void drag(Activity activity, View view, float from, float to) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // For a 400 px-wide bar at window x 40, from 0.9 gives x 400 and to 0.5 gives x 240, both
        // at the bar's mid-height.
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(activity, MotionEvent.ACTION_DOWN, at[0] + view.getWidth() * from, y, down);
        touch(activity, MotionEvent.ACTION_MOVE, at[0] + view.getWidth() * to, y, down);
        touch(activity, MotionEvent.ACTION_UP, at[0] + view.getWidth() * to, y, down);
        later(100);
    }

    private static void touch(Activity activity, int action, float x, float y, long down) {
        // Every event in a gesture shares the same down time, with the current uptime as its event
        // time. Each event is recycled once it has been sent.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        activity.getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
    }
}
