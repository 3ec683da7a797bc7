/*
 * Robolectric tests of adding and editing text stickers in the collage, single-photo and mirror
 * editors. Three custom shadows make the input method report itself active and shrink FrameLayout
 * and RelativeLayout visible frames by the static covered value. keyboard() sets that value 200 ms
 * after the soft keyboard is shown or hidden. One test styles a text, edits it with a double tap
 * and checks the saved JPEG's pixels. rules() runs the edit, empty, Back and keyboard-closing
 * checks in each editor. settle() drives the main looper and the clock in 16 ms frames after every
 * action.
 */
package photo.collage.maker.grid.editor.collagemirror.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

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
import photo.collage.maker.grid.editor.collagemirror.activity.CMShareActivity;
import photo.collage.maker.grid.editor.collagemirror.activity.CMTemplateMirrorActivity;
import photo.collage.maker.grid.editor.collagemirror.model.CMStickerRenderable;
import photo.collage.maker.grid.editor.collagemirror.model.CMSysColors;
import photo.collage.maker.grid.editor.collagemirror.other.CMSwapBitmap;
import photo.collage.maker.grid.editor.collagemirror.views.CMMyStickerCanvasView;
import photo.collage.maker.grid.editor.collagemirror.views.edit.CMTextFixedView;
import photo.collage.maker.grid.editor.collagemirror.views.text.CMTextDrawer;
import photo.collage.maker.grid.editor.collagemirror.views.text.sticker.core.CMSmallTextSticker;
import photo.collage.maker.grid.editor.collagemirror.views.textview.CMInstaTextView;
import photo.collage.maker.grid.editor.collagemirror.views.view.CMCollageOperationView;
import photo.collage.maker.grid.editor.collagemirror.views.view.CMMirrorView;

/** Job 12: add and edit text in the collage, single-photo and mirror editors. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CMTextJobTest.Keyboard.class, CMTextJobTest.VisibleFrame.class, CMTextJobTest.VisibleFrameRelative.class})
public class CMTextJobTest {
    /** Height the soft keyboard takes from the window while it is up. */
    private static final int KEYBOARD = 200;
    // Static because the shadow instances read it. It is written on the main looper by
    // keyboard()'s handler and reset in tearDown so no test starts with a keyboard up.
    private static int covered;

    /** A phone's input method: the field it serves is active (the keyboard itself is keyboard()). */
    @Implements(InputMethodManager.class)
    public static class Keyboard extends ShadowInputMethodManager {
        @Implementation
        protected boolean isActive() {
            // Always active, so the editors act as if the field they serve holds input focus.
            return true;
        }
    }

    /** The window's visible frame less the keyboard, as the editors' root layouts ask for it. */
    @Implements(FrameLayout.class)
    public static class VisibleFrame extends ShadowViewGroup {
        @Override
        protected void getWindowVisibleDisplayFrame(Rect rect) {
            // Takes the normal frame, then lifts its bottom edge by the covered height. Example:
            // 200 pixels while the keyboard is up.
            super.getWindowVisibleDisplayFrame(rect);
            rect.bottom -= covered;
        }
    }

    /** The mirror editor's root is a RelativeLayout. */
    @Implements(RelativeLayout.class)
    public static class VisibleFrameRelative extends VisibleFrame {
    }

    // Chooses the home button that open() clicks and whether the gallery needs a second photo and
    // Next.
    private enum Editor { COLLAGE, SINGLE, MIRROR }

    @Before
    public void setUp() throws Exception {
        CMApp.grantStorage();
        CMTestMediaStore store = CMTestMediaStore.install();
        // Two 900x600 photos in two colours each. The saved-picture checks look for green and blue
        // at fixed points.
        store.addPhoto("Camera", "a", 900, 600, Color.RED, Color.BLUE);
        store.addPhoto("Camera", "b", 900, 600, Color.GREEN, Color.YELLOW);
    }

    @After
    public void tearDown() {
        covered = 0;
        CMApp.tearDown();
    }

    /** The whole job: a styled text added in the collage, edited by a double tap, in the saved JPEG. */
    @Test
    public void styledTextIsAddedEditedAndSaved() throws Exception {
        Activity editor = open(Editor.COLLAGE);
        CMMyStickerCanvasView canvas = canvas(editor);

        CMInstaTextView insta = startText(editor, "Hi");
        tap(insta, R.id.bottom_typeface);
        ListView fonts = insta.findViewById(R.id.font_list_view);
        // Row 3 of the font list, checked after finishing as typeface index 3.
        fonts.getChildAt(3).findViewById(R.id.relative_img).performClick();
        tap(insta, R.id.bottom_color);
        CMTextDrawer drawer = ((CMTextFixedView) insta.findViewById(R.id.editText1)).getTextDrawer();
        tapItem(strip(insta, R.id.text_texture_gallery), 2);
        // Texture items are indexed after all the plain colours, so texture 2 is
        // CMSysColors.length + 2.
        assertEquals(CMSysColors.length + 2, drawer.getPaintColorIndex());
        // A colour replaces the texture; black is easy to find in the picture.
        tapItem(strip(insta, R.id.text_color_gallery), 5);
        // tapItem needs the item on screen, so the colour page is scrolled until the background
        // strip's container reaches the top first.
        Gallery bgTextures = strip(insta, R.id.bg_texture_gallery);
        ScrollView page = find(insta.findViewById(R.id.edit_color_view), ScrollView.class);
        page.scrollTo(0, ((View) bgTextures.getParent()).getTop());
        settle();
        // Background texture 3 is checked later as CMSysColors.length + 3.
        tapItem(bgTextures, 3);
        tap(insta, R.id.bottom_setting);
        View bar = insta.findViewById(R.id.shadow_seek_bar);
        // The bar's last step sits half a 30dp prompt in from its right end.
        drag(bar, bar.getWidth() - 15 * bar.getResources().getDisplayMetrics().density);
        // The bar's last step leaves LEFT_TOP. The next tap, on imgrb, is what leaves RIGHT_BOTTOM
        // after finishing.
        assertEquals(CMTextDrawer.SHADOWALIGN.LEFT_TOP, drawer.getPaintShadowLayer());
        tap(insta, R.id.imgrb);
        tap(insta, R.id.alignment_right_fl);
        CMApp.screenshot(editor, "text-editor");
        tap(insta, R.id.bottom_finish);

        // The drawer shown in the editor must be the very object on the canvas's one text sticker.
        assertEquals(drawer, onlyText(canvas).getTextDrawer());
        assertEquals("Hi", drawer.getText());
        assertEquals(3, drawer.getTypefaceIndex());
        assertEquals(5, drawer.getPaintColorIndex());
        assertEquals(CMSysColors.length + 3, drawer.getBgColorIndex());
        assertEquals(CMTextDrawer.SHADOWALIGN.RIGHT_BOTTOM, drawer.getPaintShadowLayer());
        assertEquals(CMTextDrawer.TEXTALIGN.RIGHT, drawer.getTextAlign());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.square_top_bar).getVisibility());

        // editAgain double-taps the text and retypes it. Finishing must change the text in place
        // and bring the top bar back.
        tap(editAgain(editor, canvas, "Hey"), R.id.bottom_finish);
        assertEquals("Hey", onlyText(canvas).getTextDrawer().getText());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.square_top_bar).getVisibility());
        CMApp.screenshot(editor, "text-collage");

        // The box is read before saving, in canvas coordinates, and scaled to the picture below.
        RectF box = box(canvas);
        File saved = CMApp.shareAndSave(editor);
        // Options.outMimeType reports the decoded file's real format, whatever its extension.
        BitmapFactory.Options format = new BitmapFactory.Options();
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath(), format);
        assertEquals("image/jpeg", format.outMimeType);
        assertEquals(480, picture.getWidth());
        // The black letters sit where the sticker is; everywhere else the picture is the photos.
        assertTrue(TestPhotos.near(Color.GREEN, picture.getPixel(20, 20), 60));
        assertTrue(TestPhotos.near(Color.BLUE, picture.getPixel(400, 400), 60));
        // Scale is picture width over canvas width. Example: a 960 px canvas and the 480 px
        // picture give 0.5, so a box left of 200 becomes 100.
        int[] counts = count(picture, box, picture.getWidth() / (float) canvas.getWidth(), Color.BLACK);
        // Over 100 black pixels inside the box and none outside.
        assertTrue(counts[0] > 100);
        assertEquals(0, counts[1]);
    }

    @Test
    public void collageEditingKeepsTheOtherTextsAndAnEmptiedTextGoes() throws Exception {
        rules(Editor.COLLAGE);
    }

    @Test
    public void singlePhotoEditingKeepsThePhotoAndTheOtherTextsAndAnEmptiedTextGoes() throws Exception {
        rules(Editor.SINGLE);
    }

    @Test
    public void mirrorEditingKeepsTheOtherTextsAndAnEmptiedTextGoes() throws Exception {
        rules(Editor.MIRROR);
    }

    /**
     * Two texts; editing the top one keeps the other (and a single photo's picture); emptying it
     * removes it; Back, or closing the keyboard, leaves a new text's editor without adding it.
     */
    private void rules(Editor kind) throws Exception {
        Activity editor = open(kind);
        CMMyStickerCanvasView canvas = canvas(editor);
        // The photo sticker count before any text. The single-photo editor keeps its picture as
        // such a sticker, which must survive the text edits.
        int photos = canvas.getDiyStickers().size();
        tap(startText(editor, "A"), R.id.bottom_finish);
        tap(startText(editor, "B"), R.id.bottom_finish);
        assertEquals(Arrays.asList("A", "B"), texts(canvas));

        tap(editAgain(editor, canvas, "BB"), R.id.bottom_finish);
        assertEquals(Arrays.asList("A", "BB"), texts(canvas));
        // An edit that leaves the text empty must remove that sticker on finishing.
        tap(editAgain(editor, canvas, ""), R.id.bottom_finish);
        assertEquals(Arrays.asList("A"), texts(canvas));
        assertEquals(photos, canvas.getDiyStickers().size());

        CMInstaTextView insta = startText(editor, "C");
        tap(insta, R.id.bottom_typeface);
        // Back is sent while the typeface page is open. The text editor must close without adding
        // C.
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
        assertNull(find(editor.getWindow().getDecorView(), EditText.class));
        assertEquals(Arrays.asList("A"), texts(canvas));
        assertEquals(View.VISIBLE, canvas.getVisibility());
        // Closing the keyboard while typing leaves the same way.
        insta = startText(editor, "D");
        ((InputMethodManager) editor.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(insta.getWindowToken(), 0);
        // The hide request reaches the shadow's visibility handler, whose 200 ms delay settle
        // covers, and the editor must close.
        settle();
        assertNull(find(editor.getWindow().getDecorView(), EditText.class));
        assertEquals(Arrays.asList("A"), texts(canvas));
        // Only the text editor closed; the activity is still live.
        assertFalse(editor.isFinishing());
        CMApp.screenshot(editor, "text-" + kind.name().toLowerCase());
        if (kind == Editor.MIRROR) {
            // The mirror draws its text layer over the picture it hands to the share screen.
            RectF box = box(canvas);
            // Sharing must open the share screen. CMSwapBitmap.swapIn then holds the picture
            // scanned for white text inside the box.
            editor.findViewById(R.id.btn_share).performClick();
            settle();
            assertTrue(CMApp.next(editor) instanceof CMShareActivity);
            Bitmap picture = CMSwapBitmap.swapIn;
            int[] counts = count(picture, box, picture.getWidth() / (float) canvas.getWidth(), Color.WHITE);
            assertTrue(counts[0] > 100);
            assertEquals(0, counts[1]);
        }
    }

    /** Where the top sticker is drawn on its canvas. */
    private static RectF box(CMMyStickerCanvasView canvas) {
        // The last sticker in the list is the one taken as top, here the text just added.
        CMStickerRenderable sticker = canvas.getStickers().get(canvas.getStickers().size() - 1);
        RectF box = new RectF(0, 0, sticker.getSticker().getWidth(), sticker.getSticker().getHeight());
        // mapRect gives the axis-aligned bounds of the transformed rectangle, so a rotated sticker
        // gets a box around its corners.
        sticker.makeTransform().mapRect(box);
        return box;
    }

    /** Pixels near colour inside the box (canvas coordinates times scale) and outside it. */
    private static int[] count(Bitmap picture, RectF box, float scale, int colour) {
        // Scaled edges are cut to whole pixels. Rect.contains counts left and top but not right
        // and bottom.
        Rect area = new Rect((int) (box.left * scale), (int) (box.top * scale), (int) (box.right * scale), (int) (box.bottom * scale));
        int[] counts = new int[2];
        for (int y = 0; y < picture.getHeight(); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                // A tolerance of 70. Index 0 counts pixels inside the area and index 1 those
                // outside.
                if (TestPhotos.near(colour, picture.getPixel(x, y), 70)) {
                    counts[area.contains(x, y) ? 0 : 1]++;
                }
            }
        }
        return counts;
    }

    /** From the launcher through the gallery into the editor, with a keyboard on the phone. */
    private static Activity open(Editor kind) {
        Activity home = CMApp.launch();
        home.findViewById(kind == Editor.COLLAGE ? R.id.clooagell : kind == Editor.SINGLE ? R.id.followll : R.id.mirrorll).performClick();
        CMGalleryActivity gallery = CMApp.next(home);
        CMTestMediaStore.tap(gallery, 0);
        // The collage needs a second photo and the Next button, so its next activity is polled
        // for. The other editors open after one tap.
        if (kind == Editor.COLLAGE) {
            CMTestMediaStore.tap(gallery, 1);
            gallery.findViewById(R.id.gallery_next).performClick();
            CMApp.waitFor(() -> shadowOf(gallery).peekNextStartedActivity() != null);
        }
        Activity editor = CMApp.next(gallery);
        // The keyboard handler is installed before settle, so a keyboard asked for as the editor
        // opens is also simulated.
        keyboard(editor);
        settle();
        return editor;
    }

    private static CMMyStickerCanvasView canvas(Activity editor) {
        // The mirror editor keeps its canvas in CMMirrorView, while the others reach it through
        // CMCollageOperationView's surface view.
        if (editor instanceof CMTemplateMirrorActivity) {
            return ((CMMirrorView) editor.findViewById(R.id.size)).getStickerCanvasView();
        }
        return ((CMCollageOperationView) editor.findViewById(R.id.collage_operation)).getSurfaceView();
    }

    /** The Text tool, then typing. */
    private static CMInstaTextView startText(Activity editor, String text) {
        tapTool(editor, R.string.bottom_6font);
        CMInstaTextView insta = find(editor.getWindow().getDecorView(), CMInstaTextView.class);
        type(insta, text);
        return insta;
    }

    /** A double tap on the top text, then the text retyped. */
    private static CMInstaTextView editAgain(Activity editor, CMMyStickerCanvasView canvas, String text) {
        CMStickerRenderable top = canvas.getStickers().get(canvas.getStickers().size() - 1);
        // The touches go to the sticker's own centre mapped to canvas pixels.
        float[] p = centre(top);
        long t = SystemClock.uptimeMillis();
        // Two down/up pairs 100 ms apart, each held 50 ms, given as one double tap on the same
        // point.
        for (long at : new long[]{t, t + 100}) {
            canvas.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
            canvas.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, p[0], p[1], 0));
        }
        settle();
        CMInstaTextView insta = find(editor.getWindow().getDecorView(), CMInstaTextView.class);
        type(insta, text);
        return insta;
    }

    private static void type(CMInstaTextView insta, String text) {
        ((EditText) insta.findViewById(R.id.editText1)).setText(text);
        // settle after setText lets text watchers and layout run before the caller taps.
        settle();
    }

    private static float[] centre(CMStickerRenderable sticker) {
        float[] p = {sticker.getSticker().getWidth() / 2f, sticker.getSticker().getHeight() / 2f};
        sticker.makeTransform().mapPoints(p);
        return p;
    }

    private static List<String> texts(CMMyStickerCanvasView canvas) {
        List<String> texts = new ArrayList<>();
        for (CMStickerRenderable r : canvas.getStickers()) {
            // Only text stickers count, so photo stickers on the same canvas are left out of the
            // list.
            if (r.getSticker() instanceof CMSmallTextSticker) {
                texts.add(((CMSmallTextSticker) r.getSticker()).getTextDrawer().getText());
            }
        }
        return texts;
    }

    private static CMSmallTextSticker onlyText(CMMyStickerCanvasView canvas) {
        // Exactly one text must exist. The throw after the loop follows only if the list and the
        // search disagree.
        assertEquals(1, texts(canvas).size());
        for (CMStickerRenderable r : canvas.getStickers()) {
            if (r.getSticker() instanceof CMSmallTextSticker) {
                return (CMSmallTextSticker) r.getSticker();
            }
        }
        throw new AssertionError();
    }

    private static void tap(View root, int id) {
        root.findViewById(id).performClick();
        settle();
    }

    /** A finger put down at the left of a view and slid along to x. */
    private static void drag(View view, float x) {
        float y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down at the left edge, mid-height, then a single move to x and up at x.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    private static Gallery strip(View root, int id) {
        // The strip's id names a container, and the Gallery inside it has the shared id gallery.
        return root.findViewById(id).findViewById(R.id.gallery);
    }

    /** A tap on the item at position of a Gallery strip (it must be on screen); the strip centres it. */
    private static void tapItem(Gallery gallery, int position) {
        // A Gallery holds views only for visible items, so the child index is the position minus
        // the first visible one.
        View item = gallery.getChildAt(position - gallery.getFirstVisiblePosition());
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        gallery.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** Swipes the bottom bar along until the tool shows, then taps it. */
    private static void tapTool(Activity editor, int label) {
        RecyclerView bar = editor.findViewById(R.id.myrec);
        String text = editor.getString(label);
        // Up to ten half-width scrolls, searching the visible items each time for the tool's
        // label. It fails if the label never appears.
        for (int swipe = 0; swipe < 10; swipe++) {
            for (int i = 0; i < bar.getChildCount(); i++) {
                View item = bar.getChildAt(i);
                TextView tv = item.findViewById(R.id.bottomtv);
                if (tv != null && text.contentEquals(tv.getText())) {
                    item.performClick();
                    settle();
                    return;
                }
            }
            bar.scrollBy(bar.getWidth() / 2, 0);
            settle();
        }
        throw new AssertionError("no tool " + text);
    }

    /**
     * The soft keyboard of a phone: it comes up a moment after it is asked for and covers the
     * window's bottom; the editors fit their content to the visible frame.
     */
    private static void keyboard(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        Handler handler = new Handler(Looper.getMainLooper());
        // The shadow calls this on each show or hide. After 200 ms it sets covered and asks the
        // decor to lay out again, so root layouts read the new visible frame.
        shadowOf(imm).setSoftInputVisibilityHandler(visible -> handler.postDelayed(() -> {
            covered = visible ? KEYBOARD : 0;
            decor.requestLayout();
        }, 200));
    }

    /**
     * Lets posted work, the keyboard, layout and animations run for a while. The clock moves in
     * frame steps, as a Gallery's scroll re-posts itself until its time has passed.
     */
    private static void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Fifty frames of 16 ms move the clock 800 ms, with up to 100 due tasks run per frame.
        // Example: a keyboard change posted at the start falls due after 13 frames (208 ms).
        for (int frame = 0; frame < 50; frame++) {
            for (int n = 0; n < 100 && !looper.isIdle(); n++) {
                looper.runOneTask();
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
        }
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Only shown views match, so a hidden EditText does not satisfy the assertNull checks
        // after an editor closes.
        return type.cast(CMApp.find(view, v -> type.isInstance(v) && v.isShown()));
    }
}
