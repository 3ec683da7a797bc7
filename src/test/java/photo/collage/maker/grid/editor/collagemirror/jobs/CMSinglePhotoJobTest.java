/*
 * Drives the single-photo editor as a person would: from home's single-photo entry, through the
 * gallery, into CMTemplateCollageActivity. From there it uses the bottom-bar tools, the crop
 * screen and Save on the share screen. Each test works on the one 1200x800 photo that setUp adds.
 * The tests check the saved file's format, size, and where red and blue land. They also check the
 * editor's canvas ratio, its background bitmap and the bitmap of its first DIY sticker. The
 * helpers find tools by label and list items by position, and they force a RecyclerView layout so
 * that items exist. They advance the main looper's clock with pause, because many steps only
 * complete after time passes there.
 */
package photo.collage.maker.grid.editor.collagemirror.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Comparator;

import photo.collage.maker.grid.editor.collagemirror.CMApp;
import photo.collage.maker.grid.editor.collagemirror.CMTestMediaStore;
import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.TestPhotos;
import photo.collage.maker.grid.editor.collagemirror.activity.CMGalleryActivity;
import photo.collage.maker.grid.editor.collagemirror.activity.CMTemplateCollageActivity;
import photo.collage.maker.grid.editor.collagemirror.other.CMAppPackages;
import photo.collage.maker.grid.editor.collagemirror.utils.CMUtilsShared;
import photo.collage.maker.grid.editor.collagemirror.views.CMCollageConfig;
import photo.collage.maker.grid.editor.collagemirror.views.CMCropImageView;
import photo.collage.maker.grid.editor.collagemirror.views.view.CMCollageOperationView;

/** Job 2: the single-photo editor, from home to a saved picture (a 1200x800 photo, red left, blue right). */
@RunWith(RobolectricTestRunner.class)
public class CMSinglePhotoJobTest {
    private static final int RED = Color.RED;
    private static final int BLUE = Color.BLUE;

    @Before
    public void setUp() throws Exception {
        // Storage is granted and the photo added before each test. openEditor taps gallery
        // position 0 and expects this photo there.
        CMApp.grantStorage();
        CMTestMediaStore.install().addPhoto("Camera", "p1", 1200, 800, RED, BLUE);
    }

    @After
    public void tearDown() {
        CMApp.tearDown();
    }

    @Test
    public void editsOnePhotoAndSavesIt() throws Exception {
        CMTemplateCollageActivity editor = openEditor();
        tool(editor, R.string.bottom_12scale);
        tapItem(editor.findViewById(R.id.scalemenu), 2); // 4:5
        editor.findViewById(R.id.scalebottombt).performClick();
        tool(editor, R.string.bottom_4background);
        tapItem(editor.findViewById(R.id.bgmenu), 1); // opens the first texture group
        // Position 2 in the list shown after the group opens picks an item as the background.
        tapItem(editor.findViewById(R.id.bgmenu), 2);
        editor.findViewById(R.id.bgbottombt).performClick();
        tool(editor, R.string.bottom_8filter);
        CMCollageOperationView collage = editor.findViewById(R.id.collage_operation);
        // The filter list is built after the tool opens, so the test waits until a RecyclerView is
        // shown in the panel before tapping.
        CMApp.waitFor(() -> findList(editor.findViewById(R.id.adjustfiltermenu)) != null);
        // Kept as a reference. The waits compare with != by object identity, so they end only when
        // the sticker holds a different Bitmap object.
        Bitmap unfiltered = diyPhoto(collage);
        tapItem(editor.findViewById(R.id.adjustfiltermenu), 3);
        CMApp.waitFor(() -> diyPhoto(collage) != unfiltered);
        Bitmap filtered = diyPhoto(collage);
        tapItem(editor.findViewById(R.id.adjustfiltermenu), 3); // again: the strength bar
        // Sets half strength; the drag starts at the bar's end.
        drag(editor.findViewById(R.id.myseekbar), 0.5f);
        // A change of strength must also produce a new bitmap object.
        CMApp.waitFor(() -> diyPhoto(collage) != filtered);
        // btn_sure confirms the filter and closes its panel.
        editor.findViewById(R.id.btn_sure).performClick();
        tool(editor, R.string.singlebar_3mirror);
        tool(editor, R.string.singlebar_2flip);
        crop(editor, false, 1); // 1:1
        tool(editor, R.string.bottom_12scale);
        tapItem(editor.findViewById(R.id.scalemenu), 0); // Original
        editor.findViewById(R.id.scalebottombt).performClick();
        tool(editor, R.string.bottom_3frame);
        tapItem(editor.findViewById(R.id.framerparent), 1);
        CMApp.screenshot(editor, "single-photo-editor");

        // share saves from the share screen and returns the picture whose name sorts last in the
        // app's folder.
        File saved = share(editor);
        // The output size comes from the app's shared settings. The default of 0 would make every
        // size check fail.
        int outSize = CMUtilsShared.getInt(editor, CMUtilsShared.SettingField.OUTSIZE_INT, 0);
        assertTrue(saved.getName().endsWith(".png"));
        assertTrue(isPng(saved));
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        // The mirrored 1:1 centre of the photo fills the picture; the frame lies on its edge.
        assertEquals(outSize, picture.getWidth());
        assertEquals(outSize, picture.getHeight());
        // Red and blue have swapped sides compared with the photo. With outSize 1000, the pixel at
        // (250, 500) must be blue and the one at (750, 500) red.
        assertTrue(TestPhotos.near(BLUE, picture.getPixel(outSize / 4, outSize / 2), 40));
        assertTrue(TestPhotos.near(RED, picture.getPixel(outSize * 3 / 4, outSize / 2), 40));
        // Sampled one pixel in from the left, where the photo's blue would be without the frame.
        assertFalse(TestPhotos.near(BLUE, picture.getPixel(1, outSize / 2), 40));

        editor.findViewById(R.id.btn_back).performClick();
        // Confirms the exit dialog through the Button whose text is exit_ok.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), editor.getString(R.string.exit_ok));
        CMGalleryActivity gallery = CMApp.next(editor);
        // Going back reopens the gallery in single-photo mode, limited to one pick.
        assertTrue(gallery.getIntent().getBooleanExtra("isOnepic?", false));
        assertEquals(1, gallery.getIntent().getIntExtra("max_select_pic_key", 0));
        // In this mode one tap goes straight to the editor, with no OK step as in the collage
        // path.
        CMTestMediaStore.tap(gallery, 0);
        Activity again = CMApp.next(gallery);
        assertTrue(again instanceof CMTemplateCollageActivity);
        assertTrue(again.getIntent().getBooleanExtra("isOnepic?", false));
    }

    /** PNG only for the Original ratio (the photo as it is), JPEG for every set ratio; both at the output size. */
    @Test
    public void savesJpegForASetRatioAndPngForTheOriginal() throws Exception {
        CMTemplateCollageActivity editor = openEditor();
        int outSize = CMUtilsShared.getInt(editor, CMUtilsShared.SettingField.OUTSIZE_INT, 0);

        // The editor opens at a square ratio, which is saved as JPEG.
        File square = share(editor);
        assertTrue(square.getName().endsWith(".jpg"));
        assertFalse(isPng(square));
        Bitmap picture = BitmapFactory.decodeFile(square.getPath());
        assertEquals(outSize, picture.getWidth());
        assertEquals(outSize, picture.getHeight());
        // The photo fills the width, upright and centred.
        assertTrue(TestPhotos.near(RED, picture.getPixel(outSize / 4, outSize / 2), 40));
        assertTrue(TestPhotos.near(BLUE, picture.getPixel(outSize * 3 / 4, outSize / 2), 40));

        tool(editor, R.string.bottom_12scale);
        // Position 0 is Original.
        tapItem(editor.findViewById(R.id.scalemenu), 0);
        editor.findViewById(R.id.scalebottombt).performClick();
        File original = share(editor);
        assertTrue(original.getName().endsWith(".png"));
        assertTrue(isPng(original));
        picture = BitmapFactory.decodeFile(original.getPath());
        assertEquals(outSize, picture.getWidth());
        // Original keeps the photo's 3:2 shape. With outSize 1080 the height is 720, allowed to be
        // off by 1 for rounding.
        assertEquals(outSize * 2 / 3, picture.getHeight(), 1);
        // Pixels 2 in from opposite corners hold the photo's own colours, so nothing pads the
        // picture at Original.
        assertTrue(TestPhotos.near(RED, picture.getPixel(2, 2), 40));
        assertTrue(TestPhotos.near(BLUE, picture.getPixel(outSize - 3, picture.getHeight() - 3), 40));
    }

    /** Original: the photo becomes the background at its own ratio and the Background tool is off until another ratio. */
    @Test
    public void theOriginalRatioTurnsThePhotoIntoTheBackground() throws Exception {
        CMTemplateCollageActivity editor = openEditor();
        CMCollageOperationView collage = editor.findViewById(R.id.collage_operation);
        Bitmap photo = diyPhoto(collage);
        tool(editor, R.string.bottom_12scale);
        tapItem(editor.findViewById(R.id.scalemenu), 0);
        editor.findViewById(R.id.scalebottombt).performClick();

        // The display bounds now follow the photo: 1200 / 800 = 1.5.
        assertEquals(1.5f, CMCollageConfig.MaxShowWidth / CMCollageConfig.MaxShowHeight, 0.01f);
        // The photo's own bitmap becomes the canvas background.
        assertEquals(photo, collage.getBackgroundBitmap());
        tool(editor, R.string.bottom_4background);
        // Lets the tool's tap take effect before the panel is checked.
        pause(400);
        // The Background panel stays hidden while the photo is the background.
        assertEquals(View.GONE, editor.findViewById(R.id.bgparent).getVisibility());

        tool(editor, R.string.bottom_12scale);
        tapItem(editor.findViewById(R.id.scalemenu), 1); // 1:1
        editor.findViewById(R.id.scalebottombt).performClick();
        // A 1:1 ratio makes the display bounds square.
        assertEquals(1f, CMCollageConfig.MaxShowWidth / CMCollageConfig.MaxShowHeight, 0.01f);
        // The photo is back as a sticker at its full 1200 width, and the background is no longer
        // the photo.
        assertEquals(1200, diyPhoto(collage).getWidth());
        assertFalse(photo.equals(collage.getBackgroundBitmap()));
        tool(editor, R.string.bottom_4background);
        pause(400);
        // Now the Background panel opens.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.bgparent).getVisibility());
    }

    /** Each crop ratio cuts at that ratio; the crop comes back as the photo, or as the background (and canvas ratio) at Original. */
    @Test
    public void cropRatiosAndShapesComeBackIntoTheEditor() throws Exception {
        CMTemplateCollageActivity editor = openEditor();
        CMCollageOperationView collage = editor.findViewById(R.id.collage_operation);
        tool(editor, R.string.singlebar_12crop);
        Activity crop = CMApp.next(editor);
        CMCropImageView view = crop.findViewById(R.id.cropImageView);
        float[] ratios = {1.5f, 1f, 4 / 5f, 2 / 3f, 3 / 4f, 4 / 3f, 16 / 9f, 9 / 16f}; // free keeps the photo's
        // Each ratio item in turn must give a cut whose width divided by height is within 0.02 of
        // the listed value. Item 0 gives the photo's 1200 / 800 = 1.5.
        for (int i = 0; i < ratios.length; i++) {
            tapItem(crop.findViewById(R.id.recparent), i);
            Bitmap cut = view.getCroppedBitmap();
            assertEquals("ratio " + i, ratios[i], cut.getWidth() / (float) cut.getHeight(), 0.02f);
        }
        finishCrop(editor, crop); // 9:16 into the photo
        Bitmap photo = diyPhoto(collage);
        // The sticker now carries the 9:16 cut.
        assertEquals(9 / 16f, photo.getWidth() / (float) photo.getHeight(), 0.02f);

        tool(editor, R.string.bottom_12scale);
        tapItem(editor.findViewById(R.id.scalemenu), 0);
        editor.findViewById(R.id.scalebottombt).performClick();
        crop(editor, true, 0); // the heart, 360:324, into the background
        Bitmap background = collage.getBackgroundBitmap();
        assertEquals(360 / 324f, background.getWidth() / (float) background.getHeight(), 0.02f);
        // A pixel near the bottom-left corner lies outside the heart and must be fully
        // transparent.
        assertEquals(0, Color.alpha(background.getPixel(1, background.getHeight() - 2)));
        // The canvas takes the shape's ratio as well.
        assertEquals(360 / 324f, CMCollageConfig.MaxShowWidth / CMCollageConfig.MaxShowHeight, 0.02f);
    }

    /** A long press on the photo opens its own bar, and Adjust there takes that photo to the adjust screen. */
    @Test
    public void adjustOnThePhotosBarOpensTheAdjustScreen() throws Exception {
        CMTemplateCollageActivity editor = openEditor();
        CMCollageOperationView collage = editor.findViewById(R.id.collage_operation);
        // CMFreestyleJobTest.top and centre give the centre of the topmost sticker, and longPress
        // holds there to open the photo's own bar.
        float[] at = CMFreestyleJobTest.centre(CMFreestyleJobTest.top(collage));
        CMFreestyleJobTest.longPress(collage.getSurfaceView(), at[0], at[1]);
        editor.findViewById(R.id.singleparent).findViewById(R.id.btn_adjust).performClick();
        // The adjust screen is started for a result with request code 113.
        assertEquals(113, shadowOf(editor).getNextStartedActivityForResult().requestCode);
        // The photo being adjusted is the one held in the static
        // CMTemplateCollageActivity.cropbitmap field.
        assertEquals(diyPhoto(collage), CMTemplateCollageActivity.cropbitmap);
    }

    // ---- a person's taps ----

    private static CMTemplateCollageActivity openEditor() throws Exception {
        Activity home = CMApp.launch();
        // followll is the single-photo entry on home; its gallery goes to the editor after one
        // tap.
        home.findViewById(R.id.followll).performClick();
        CMGalleryActivity gallery = CMApp.next(home);
        CMTestMediaStore.tap(gallery, 0);
        CMTemplateCollageActivity editor = CMApp.next(gallery);
        // The wait ends only once the first DIY sticker has a bitmap.
        CMApp.waitFor(() -> diyPhoto(editor.findViewById(R.id.collage_operation)) != null);
        CMApp.screenshot(editor, "single-photo-opened"); // drawn once, as a person sees it
        return editor;
    }

    private static Bitmap diyPhoto(CMCollageOperationView collage) {
        // Null until the editor has placed a DIY sticker; otherwise the first sticker's bitmap,
        // which is the photo in single-photo mode.
        return collage.getSurfaceView().getDiyStickers().isEmpty() ? null
                : collage.getSurfaceView().getDiyStickers().get(0).getSticker().getBitmap();
    }

    /** Opens the crop screen, picks the ratio or shape at position, crops and hands the result back as Android would. */
    private static void crop(CMTemplateCollageActivity editor, boolean shape, int position) {
        tool(editor, R.string.singlebar_12crop);
        CMApp.waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null); // after the filter is re-applied
        Activity crop = CMApp.next(editor);
        if (shape) {
            // tv_shape swaps the ratio list for shapes, so position then counts shapes.
            crop.findViewById(R.id.tv_shape).performClick();
        }
        tapItem(crop.findViewById(R.id.recparent), position);
        finishCrop(editor, crop);
    }

    private static void finishCrop(CMTemplateCollageActivity editor, Activity crop) {
        // After the crop is confirmed, 600 ms of looper time pass before the crop screen is
        // expected to be finishing.
        crop.findViewById(R.id.btn_crop_enter).performClick();
        pause(600);
        assertTrue(crop.isFinishing());
        // Robolectric does not pass results back by itself, so the result code and intent that the
        // crop screen set are handed to the editor here. The request intent names the crop class
        // so that the shadow can match it to the pending request.
        shadowOf(editor).receiveResult(new Intent(editor, crop.getClass()), shadowOf(crop).getResultCode(),
                shadowOf(crop).getResultIntent());
        CMApp.idle();
    }

    /** Share, then Save on the share screen; gives the file written. */
    private static File share(Activity editor) throws Exception {
        // Lets earlier panels settle so the share tap is not dropped.
        pause(600);
        editor.findViewById(R.id.btn_share).performClick();
        Activity share = CMApp.next(editor);
        File dir = new File(Environment.getExternalStorageDirectory(), CMAppPackages.getAppName());
        share.findViewById(R.id.save_rl).performClick();
        CMApp.waitFor(() -> share.findViewById(R.id.save_rl_2).getVisibility() == View.VISIBLE);
        // Finishing the share screen leaves the editor in place for more edits and saves in the
        // same test.
        share.finish();
        // Only .jpg and .png files count. The file whose name sorts last is taken as the newest,
        // so names must sort in save order. An empty folder makes get() throw.
        File[] pictures = dir.listFiles((d, name) -> name.endsWith(".jpg") || name.endsWith(".png"));
        return Arrays.stream(pictures).max(Comparator.comparing(File::getName)).get();
    }

    private static boolean isPng(File file) throws Exception {
        try (InputStream in = new FileInputStream(file)) {
            // Checks the first two bytes of the PNG signature, 0x89 and then 'P'. A JPEG begins
            // with 0xFF and fails, and an empty file reads -1 and fails.
            return in.read() == 0x89 && in.read() == 'P';
        }
    }

    /** Taps the bottom-bar tool with this label. */
    private static void tool(Activity editor, int label) {
        pause(600); // the editor drops taps for 500 ms after a panel closes
        RecyclerView bar = editor.findViewById(R.id.myrec);
        // Walks every adapter item, not just the attached children, because itemAt scrolls each
        // one into place first.
        for (int i = 0; i < bar.getAdapter().getItemCount(); i++) {
            View item = itemAt(bar, i);
            // Compares the label's full text, so a tool is found only by its exact string.
            if (editor.getString(label).contentEquals(((TextView) item.findViewById(R.id.bottomtv)).getText())) {
                item.performClick();
                CMApp.idle();
                return;
            }
        }
        // A missing tool fails the test with its label.
        throw new AssertionError("no tool " + editor.getString(label));
    }

    private static void click(View root, String text) {
        // Clicks every Button with exactly this text anywhere in the tree.
        if (root instanceof Button && text.contentEquals(((Button) root).getText())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                click(((ViewGroup) root).getChildAt(i), text);
            }
        }
        // Calls CMApp.idle after each view it visits, so callers continue after the click has been
        // handled.
        CMApp.idle();
    }

    /** Taps the item at position in the list shown inside panel. */
    private static void tapItem(View panel, int position) {
        // Waits before the tap so the panel has opened, and after it so the item's effect has
        // landed.
        pause(400);
        RecyclerView list = findList(panel);
        if (list == null) {
            throw new AssertionError("no list shown");
        }
        itemAt(list, position).performClick();
        pause(400);
    }

    private static RecyclerView findList(View view) {
        // isShown requires the view and all of its ancestors to be visible, so lists in hidden
        // panels are skipped. The first shown list in depth-first order is returned.
        if (view instanceof RecyclerView && view.isShown()) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    private static View itemAt(RecyclerView list, int position) {
        // Scrolling only requests a layout. Measuring and laying out the list at once, at its
        // current size, binds the item now so its view holder exists. A position that still has no
        // holder throws NullPointerException.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Drags the seek bar's thumb from the end to the fraction given, and lets go. */
    private static void drag(SeekBar bar, float to) {
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        // The target x lies on the track between the paddings. With width 500, padding 20 on each
        // side and to at 0.5, x = 20 + 460 × 0.5 = 250.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * to;
        // Down near the right end, then a move and an up at the target 50 ms apart, like a finger
        // drag.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() - 2, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
        // A second of looper time for the new strength to be applied.
        pause(1000);
    }

    private static void pause(long ms) {
        // Moves the main looper's clock forward by ms and runs the tasks that come due, instead of
        // sleeping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
