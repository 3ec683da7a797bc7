package photo.collage.maker.grid.editor.collagemirror.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import photo.collage.maker.grid.editor.collagemirror.CMApp;
import photo.collage.maker.grid.editor.collagemirror.CMTestMediaStore;
import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.TestPhotos;
import photo.collage.maker.grid.editor.collagemirror.activity.CMGalleryActivity;
import photo.collage.maker.grid.editor.collagemirror.activity.CMShareActivity;
import photo.collage.maker.grid.editor.collagemirror.activity.CMTemplateMirrorActivity;
import photo.collage.maker.grid.editor.collagemirror.model.CMRes;
import photo.collage.maker.grid.editor.collagemirror.views.view.CMMirrorView;
import photo.collage.maker.grid.editor.collagemirror.views.widget.frame.CMFrambean;
import photo.collage.maker.grid.editor.collagemirror.views.widget.frame.CMFrameManager;

@RunWith(RobolectricTestRunner.class)
public class CMMirrorJobTest {
    private static final int RED = Color.rgb(220, 30, 30);
    private static final int GREEN = Color.rgb(30, 200, 30);
    private static final int BLUE = Color.rgb(30, 30, 220);
    private static final int YELLOW = Color.rgb(230, 220, 30);
    /** The photo's quarters: top-left, top-right, bottom-left, bottom-right. */
    private static final int[] QUARTERS = {RED, GREEN, BLUE, YELLOW};
    /** Which photo quarter each quarter of a pane shows: as is, flipped left-right, upside down, turned. */
    private static final int[] I = {0, 1, 2, 3}, H = {1, 0, 3, 2}, V = {2, 3, 0, 1}, T = {3, 2, 1, 0};

    /** Each 2D template: columns, rows, then each cell's copy of the photo, row by row. */
    private static final Map<String, Object[]> TEMPLATES = new HashMap<>();

    static {
        TEMPLATES.put("g2_2", new Object[]{"LEFTRIGHT", 2, 1, I, H});
        TEMPLATES.put("g2_2_2", new Object[]{"RIGHTLEFT", 2, 1, H, I});
        TEMPLATES.put("g2_3", new Object[]{"LEFTBOTTOM", 2, 1, I, T});
        TEMPLATES.put("g2_1", new Object[]{"TOPBOTTOM", 1, 2, I, V});
        TEMPLATES.put("g2_1_2", new Object[]{"BOTTOMTOP", 1, 2, V, I});
        TEMPLATES.put("g2_3_2", new Object[]{"TOPRIGHT", 1, 2, I, T});
        TEMPLATES.put("g4_1", new Object[]{"FOURLEFTRIGHT", 2, 2, I, H, V, T});
        TEMPLATES.put("g4_2", new Object[]{"FOURRIGHTLEFT", 2, 2, H, I, T, V});
        TEMPLATES.put("g4_3", new Object[]{"FOURTOPBOTTOM", 2, 2, V, T, I, H});
        TEMPLATES.put("g4_4", new Object[]{"FOURBOTTOMTOP", 2, 2, T, V, H, I});
        TEMPLATES.put("g4_5", new Object[]{"FOURTOPTOP", 2, 2, I, H, H, I});
        TEMPLATES.put("g4_6", new Object[]{"FOURBOTTOMBOTTOM", 2, 2, H, I, I, H});
        TEMPLATES.put("g6_1_1", new Object[]{"SIXLEFTRIGHT", 2, 3, I, H, I, H, I, H});
        TEMPLATES.put("g6_1_2", new Object[]{"SIXRIGHTLEFT", 2, 3, H, I, H, I, H, I});
    }

    @After
    public void tearDown() {
        CMApp.tearDown();
    }

    /**
     * Home, mirror, one photo (red left, blue right), the four-way template, 4:5, filter, frame,
     * sticker and text, then share and save: the file shows the photo four times, mirrored.
     */
    @Test
    public void mirrorsAPhotoFromHomeToASavedPicture() throws Exception {
        CMTestMediaStore.install().addPhoto("Camera", "halves", 900, 600, RED, BLUE);
        CMMirrorView mirrorView = openMirror();
        CMTemplateMirrorActivity mirror = (CMTemplateMirrorActivity) mirrorView.getContext();

        shot(mirror, "mirror-start");
        tapListItem(mirror, 3); // the template strip is open: M-4, four ways
        close(mirror, R.id.bottombt);
        shot(mirror, "mirror-four");
        tapBottom(mirror, R.string.bottom_12scale);
        tapRecyclerItem(mirror.findViewById(R.id.scalemenu), 1); // 4:5
        close(mirror, R.id.scalebottombt);
        tapBottom(mirror, R.string.bottom_8filter);
        tapRecyclerItem(mirror.findViewById(R.id.filtermenu), 1);
        tapRecyclerItem(mirror.findViewById(R.id.filtermenu), 1); // again: the strength bar
        SeekBar strength = shownSeekBar(mirror.findViewById(R.id.filter_tool_layout));
        strength.setProgress(60);
        shadowOf(strength).getOnSeekBarChangeListener().onStopTrackingTouch(strength);
        close(mirror, R.id.filterbottombt);
        tapBottom(mirror, R.string.bottom_3frame);
        tapRecyclerItem(mirror.findViewById(R.id.framerparent), 1);
        close(mirror, R.id.finish_bglist);
        tapBottom(mirror, R.string.bottom_5sticker);
        tapRecyclerItem(mirror.findViewById(R.id.stickermenu), 0);
        close(mirror, R.id.stickerClose);
        tapBottom(mirror, R.string.bottom_6font);
        TextView typing = mirror.findViewById(R.id.editText1);
        typing.setText("Hi");
        mirror.findViewById(R.id.bottom_finish).performClick();
        CMApp.idle();

        mirror.findViewById(R.id.btn_share).performClick();
        CMApp.waitFor(() -> shadowOf(mirror).peekNextStartedActivity() != null);
        CMShareActivity share = CMApp.next(mirror);
        share.findViewById(R.id.save_rl).performClick();
        CMApp.waitFor(() -> share.findViewById(R.id.save_rl_2).getVisibility() == View.VISIBLE);
        shot(share, "mirror-saved");

        String toast = ShadowToast.getTextOfLatestToast();
        File saved = new File(toast.substring(toast.indexOf(':') + 1));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.getPath(), options);
        assertEquals("image/jpeg", options.outMimeType);
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        try (java.io.FileOutputStream copy = new java.io.FileOutputStream("target/screens/mirror-saved-file.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, copy); // for a person to look at
        }
        assertEquals(960, picture.getWidth());
        assertEquals(1200, picture.getHeight());
        // Four panes of 480x600: as is, flipped left-right, upside down, turned (the same, for this photo).
        int[] across = {RED, BLUE, BLUE, RED};
        for (int i = 0; i < 4; i++) {
            assertNear("top row " + i, across[i], picture.getPixel(120 + 240 * i, 300));
            assertNear("bottom row " + i, across[i], picture.getPixel(120 + 240 * i, 1000));
        }
        // The frame, the sticker and the text are drawn over the mirror.
        CMFrambean piece = CMFrameManager.getManager().getlistlogo().get(1).getStringinfo().get(0);
        Bitmap pieceArt = BitmapFactory.decodeStream(CMApp.app().getAssets().open(piece.getPath()));
        assertNear("frame", pieceArt.getPixel(pieceArt.getWidth() / 2, pieceArt.getHeight() / 2), picture.getPixel(3, 3));
        int sticker = picture.getPixel(480, 400);
        assertTrue("sticker", !TestPhotos.near(BLUE, sticker, 60) && !TestPhotos.near(RED, sticker, 60));
        assertTrue("text", countNear(picture, Color.WHITE, 380, 520, 580, 680) > 50);
    }

    /** Every 2D and 3D template lays the photo out as its type says, on screen and in the picture shared. */
    @Test
    public void eachTemplateLaysThePhotoOutAsItsTypeSays() throws Exception {
        CMTestMediaStore.install().addQuartersPhoto("Camera", "quarters", 900, 600, RED, GREEN, BLUE, YELLOW);
        CMMirrorView mirrorView = openMirror();
        Activity mirror = (Activity) mirrorView.getContext();
        for (int i = 0; i < 14; i++) {
            CMRes template = tapListItem(mirror, i);
            Object[] type = TEMPLATES.get(template.getName());
            assertNotNull(template.getName(), type);
            assertEquals(template.getName(), type[0], mirrorView.getLayoutType().name());
            assertLayout(template.getName(), mirrorView, type, null);
        }
        shot(mirror, "mirror-six");

        mirror.findViewById(R.id.bordertv).performClick();
        CMApp.idle();
        for (int i = 0; i < 28; i++) {
            String name = tapListItem(mirror, i).getName();
            String shape = name.substring(3).replace("dobule", "double");
            boolean right = shape.endsWith("_r");
            shape = right ? shape.substring(0, shape.length() - 2) : shape;
            assertEquals(name, "THREE_" + (shape + (right ? "_r" : "")).toUpperCase(), mirrorView.getLayoutType().name());
            Bitmap overlay = BitmapFactory.decodeStream(CMApp.app().getAssets().open("cmmirror_3d/img_3d_" + shape + ".png"));
            assertLayout(name, mirrorView, right ? new Object[]{null, 2, 1, H, I} : new Object[]{null, 2, 1, I, H}, overlay);
        }
        shot(mirror, "mirror-3d");
    }

    /**
     * Each ratio sizes the mirror on screen (within its space) and the picture shared (960 wide),
     * and the template chosen keeps its look.
     */
    @Test
    public void theRatioSizesTheMirrorAndThePictureAndKeepsTheTemplate() throws Exception {
        CMTestMediaStore.install().addQuartersPhoto("Camera", "quarters", 900, 600, RED, GREEN, BLUE, YELLOW);
        CMMirrorView mirrorView = openMirror();
        Activity mirror = (Activity) mirrorView.getContext();
        tapListItem(mirror, 4); // M-5: four ways, the photo flipped in the first
        close(mirror, R.id.bottombt);
        tapBottom(mirror, R.string.bottom_12scale);
        int[][] ratios = {{1, 1}, {4, 5}, {5, 4}, {3, 4}, {4, 3}, {2, 3}, {3, 2}};
        View container = mirror.findViewById(R.id.image_container);
        for (int i = ratios.length - 1; i >= 0; i--) {
            tapRecyclerItem(mirror.findViewById(R.id.scalemenu), i);
            String ratio = ratios[i][0] + ":" + ratios[i][1];
            int w = mirrorView.getWidth();
            int h = mirrorView.getHeight();
            assertEquals(ratio, (float) ratios[i][1] / ratios[i][0], (float) h / w, 0.01f);
            assertTrue(ratio + " fits", w <= container.getWidth() && h <= container.getHeight());
            Bitmap picture = mirrorView.getOutputImage(960);
            assertEquals(ratio, Math.round(960f * ratios[i][1] / ratios[i][0]), picture.getHeight());
            assertLayout("M-5 at " + ratio, mirrorView, TEMPLATES.get("g4_2"), null);
        }
        shot(mirror, "mirror-ratio");
    }

    /** The edit bar moves and zooms the photo in its pane, and every mirrored copy follows. */
    @Test
    public void theEditBarMovesAndZoomsThePhotoInEveryCopy() throws Exception {
        CMTestMediaStore.install().addQuartersPhoto("Camera", "quarters", 900, 600, RED, GREEN, BLUE, YELLOW);
        CMMirrorView mirrorView = openMirror();
        Activity mirror = (Activity) mirrorView.getContext();
        close(mirror, R.id.bottombt);
        tapBottom(mirror, R.string.bottom_15edit);
        int pane = (int) (mirrorView.getWidth() / 2f + 0.5f);
        assertEquals(240, edge(mirrorView.getOutputImage(960)), 2);
        mirror.findViewById(R.id.img_item3).performClick(); // down: the photo just fills the height, so it stays
        mirror.findViewById(R.id.img_item1).performClick(); // right by 10
        mirror.findViewById(R.id.img_item5).performClick(); // zoom in by a tenth
        CMApp.idle();
        Bitmap picture = mirrorView.getOutputImage(960);
        int moved = Math.round((pane / 2f + 11) * 480 / pane);
        assertEquals(moved, edge(picture), 2);
        // The mirrored half is the pane flipped: its edge moved the other way.
        assertNear("mirrored", GREEN, picture.getPixel(960 - moved - 3, 240));
        assertNear("mirrored", RED, picture.getPixel(960 - moved + 3, 240));
        assertNear("not moved down", RED, picture.getPixel(100, 472));
        assertNear("not moved down", BLUE, picture.getPixel(100, 488));
        shot(mirror, "mirror-moved");
    }

    /** Back asks first once something was done, then opens the gallery in mirror mode again. */
    @Test
    public void backAsksAndReturnsToTheGalleryInMirrorMode() throws Exception {
        CMTestMediaStore.install().addPhoto("Camera", "halves", 900, 600, RED, BLUE);
        CMMirrorView mirrorView = openMirror();
        Activity mirror = (Activity) mirrorView.getContext();
        close(mirror, R.id.bottombt);
        tapBottom(mirror, R.string.singlebar_3mirror);
        close(mirror, R.id.bottombt);
        mirror.findViewById(R.id.btn_back).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertNull(shadowOf(mirror).peekNextStartedActivity());
        findLabelled(ask.getWindow().getDecorView(), mirror.getString(R.string.exit_ok)).performClick();
        assertTrue(mirror.isFinishing());

        Intent back = shadowOf(mirror).peekNextStartedActivity();
        assertEquals(102, back.getIntExtra("start_activity_key", 0));
        assertTrue(back.getBooleanExtra("isOnepic?", false));
        assertEquals(1, back.getIntExtra("max_select_pic_key", 0));
        CMGalleryActivity gallery = CMApp.next(mirror);
        CMTestMediaStore.tap(gallery, 0);
        assertTrue(CMApp.next(gallery) instanceof CMTemplateMirrorActivity);
    }

    /** A photo file that can't be read leaves the screen usable: the loading dialog goes. */
    @Test
    public void anUnreadablePhotoLeavesNoLoadingDialogOverTheScreen() throws Exception {
        CMTestMediaStore.install().addPhoto("Camera", "damaged", 900, 600, RED, BLUE);
        java.nio.file.Files.write(new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Camera/damaged.jpg").toPath(), new byte[]{1, 2, 3});
        CMTemplateMirrorActivity mirror = openMirrorScreen();
        CMApp.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.INVISIBLE, mirror.findViewById(R.id.size).getVisibility());
    }

    // ---- what the picture shows

    /**
     * The shared picture (and the screen) is a grid of copies of the photo, each as the type says:
     * four points per cell, a quarter cell from its middle, show the photo's quarters so placed.
     * Where an overlay is given, it covers the picture: points under it show it instead.
     */
    private static void assertLayout(String name, CMMirrorView mirrorView, Object[] type, Bitmap overlay) {
        Bitmap output = mirrorView.getOutputImage(480);
        Bitmap screen = Bitmap.createBitmap(mirrorView.getWidth(), mirrorView.getHeight(), Bitmap.Config.ARGB_8888);
        mirrorView.draw(new Canvas(screen));
        mirrorView.draw(new Canvas(screen));
        for (Bitmap picture : new Bitmap[]{output, screen}) {
            String where = name + (picture == output ? " picture" : " screen");
            int cols = (int) type[1];
            int rows = (int) type[2];
            int w = picture.getWidth() / cols;
            int h = picture.getHeight() / rows;
            for (int cell = 0; cell < cols * rows; cell++) {
                int[] copy = (int[]) type[3 + cell];
                for (int q = 0; q < 4; q++) {
                    int x = (cell % cols) * w + w / 2 + (q % 2 == 0 ? -w / 4 : w / 4);
                    int y = (cell / cols) * h + h / 2 + (q < 2 ? -h / 4 : h / 4);
                    int expected = QUARTERS[copy[q]];
                    if (overlay != null) {
                        int over = overlay.getPixel(x * overlay.getWidth() / picture.getWidth(), y * overlay.getHeight() / picture.getHeight());
                        if (Color.alpha(over) == 255) {
                            expected = over;
                        } else if (Color.alpha(over) != 0) {
                            continue;
                        }
                    }
                    assertNear(where + " cell " + cell + " quarter " + q, expected, picture.getPixel(x, y));
                }
            }
        }
    }

    /** Where the first red-to-green edge is along the row a quarter down (the pane's middle, unmoved). */
    private static int edge(Bitmap picture) {
        for (int x = 1; x < picture.getWidth(); x++) {
            if (TestPhotos.near(GREEN, picture.getPixel(x, picture.getHeight() / 4), 45)) {
                return x;
            }
        }
        return -1;
    }

    private static void assertNear(String what, int expected, int actual) {
        assertTrue(what + ": expected " + Integer.toHexString(expected) + " but was " + Integer.toHexString(actual),
                TestPhotos.near(expected, actual, 45));
    }

    private static int countNear(Bitmap picture, int colour, int left, int top, int right, int bottom) {
        int count = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                if (TestPhotos.near(colour, picture.getPixel(x, y), 30)) {
                    count++;
                }
            }
        }
        return count;
    }

    // ---- the screens, as a person reaches them

    static CMMirrorView openMirror() throws Exception {
        CMTemplateMirrorActivity mirror = openMirrorScreen();
        CMMirrorView view = mirror.findViewById(R.id.size);
        CMApp.waitFor(() -> view.getVisibility() == View.VISIBLE);
        CMApp.idle();
        return view;
    }

    /** Mirror on the home screen, then the newest photo in the gallery. */
    private static CMTemplateMirrorActivity openMirrorScreen() {
        CMApp.grantStorage();
        Activity home = CMApp.launch();
        home.findViewById(R.id.mirrorll).performClick();
        CMGalleryActivity gallery = CMApp.next(home);
        CMTestMediaStore.tap(gallery, 0);
        return CMApp.next(gallery);
    }

    /** The mirrored panes take their picture while the main pane draws, so the screen settles on a second draw. */
    static void shot(Activity activity, String name) throws Exception {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        CMApp.screenshot(activity, name);
        CMApp.screenshot(activity, name);
    }

    /** Taps the bottom-bar item whose label is the string given. */
    static void tapBottom(Activity activity, int label) {
        View bar = layOut(shownRecycler(activity.findViewById(R.id.bottommenu)));
        View item = findLabelled(bar, activity.getString(label));
        assertNotNull("no bottom item " + activity.getString(label), item);
        ((View) item.getParent()).performClick();
        CMApp.idle();
    }

    /** A panel's close button; the panels leave after their hide animation. */
    static void close(Activity activity, int button) {
        activity.findViewById(button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
    }

    static void tapRecyclerItem(View root, int position) {
        RecyclerView list = (RecyclerView) layOut(shownRecycler(root));
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        CMApp.idle();
    }

    /** Taps item position of the template strip shown (2D or 3D) and returns its template. */
    static CMRes tapListItem(Activity activity, int position) {
        AdapterView<?> list = (AdapterView<?>) layOut(shown(activity.findViewById(R.id.secondary_menu), AdapterView.class));
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        CMApp.idle();
        return (CMRes) list.getItemAtPosition(position);
    }

    /** Lays a strip out wide enough for all its items, as scrolling to each would show it. */
    private static View layOut(View list) {
        assertNotNull("no list shown", list);
        list.measure(View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 6000, list.getMeasuredHeight());
        return list;
    }

    private static RecyclerView shownRecycler(View root) {
        return (RecyclerView) shown(root, RecyclerView.class);
    }

    private static SeekBar shownSeekBar(View root) {
        return (SeekBar) shown(root, SeekBar.class);
    }

    private static View shown(View view, Class<?> type) {
        if (type.isInstance(view) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View findLabelled(View view, String text) {
        return CMApp.findText(view, text);
    }
}
