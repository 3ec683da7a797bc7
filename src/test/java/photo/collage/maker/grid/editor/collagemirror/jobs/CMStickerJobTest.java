/*
 * Robolectric tests of stickers in the collage editor, plus the group list, store and download
 * code behind them. The long test goes from the home screen through the gallery into the editor.
 * It places an emoji and moves, scales and rotates it with synthetic drags, copies and deletes it,
 * then downloads and applies a store group and scans the saved JPEG's pixels. The shorter tests
 * feed hand-made JSON replies or files to the group manager and the download manager. All HTTP
 * reaches local servers through the JVM's http.proxyHost and http.proxyPort properties, which
 * tearDown puts back as they were.
 */
package photo.collage.maker.grid.editor.collagemirror.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import materialserver.CMMaterialServer;
import photo.collage.maker.grid.editor.collagemirror.CMApp;
import photo.collage.maker.grid.editor.collagemirror.CMTestMediaStore;
import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.TestPhotos;
import photo.collage.maker.grid.editor.collagemirror.activity.CMGalleryActivity;
import photo.collage.maker.grid.editor.collagemirror.activity.CMShareActivity;
import photo.collage.maker.grid.editor.collagemirror.activity.CMStickerStoreActivity;
import photo.collage.maker.grid.editor.collagemirror.activity.CMStickerStoreDetailActivity;
import photo.collage.maker.grid.editor.collagemirror.activity.CMTemplateCollageActivity;
import photo.collage.maker.grid.editor.collagemirror.model.CMStickerGroupManager;
import photo.collage.maker.grid.editor.collagemirror.model.CMStickerGroupRes;
import photo.collage.maker.grid.editor.collagemirror.model.CMStickerRenderable;
import photo.collage.maker.grid.editor.collagemirror.model.CMStickerResDownloadManager;
import photo.collage.maker.grid.editor.collagemirror.other.CMAppPackages;
import photo.collage.maker.grid.editor.collagemirror.other.CMCallback;
import photo.collage.maker.grid.editor.collagemirror.views.CMStickerCanvasView;
import photo.collage.maker.grid.editor.collagemirror.views.view.CMCollageStickerView;

/**
 * Job 11: stickers from the built-in group and from the sticker store, on the collage. The app reaches the
 * material server stand-in through the JVM's http proxy settings; one given on the command line is used as is.
 */
@RunWith(RobolectricTestRunner.class)
public class CMStickerJobTest {
    /**
     * Colour the saved picture is scanned for as the applied Dots sticker, matched within a
     * tolerance of 40 by TestPhotos.near.
     */
    private static final int DOT_RED = Color.rgb(230, 30, 30);
    /**
     * Read when the test instance is built, before setUp or proxy() change anything, so tearDown
     * can put back exactly these values. A non-null host means the given proxy is used and no
     * local server is started.
     */
    private final String givenHost = System.getProperty("http.proxyHost");
    private final String givenPort = System.getProperty("http.proxyPort");
    /**
     * Stays null when a proxy host was given on the command line; tearDown checks this before
     * stopping.
     */
    private CMMaterialServer server;

    @Before
    public void setUp() throws Exception {
        if (givenHost == null) {
            // Port 0 lets the server take any free port, which getPort then reports for the proxy
            // settings. The group data it serves comes from the stubs folder on disk.
            server = new CMMaterialServer(0, new File("stubs/materialserver/groups"));
            proxy(server.getPort());
        }
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        // restore clears a property that was absent at the start, so a loopback port set by
        // proxy() does not outlive this test.
        restore("http.proxyHost", givenHost);
        restore("http.proxyPort", givenPort);
        CMApp.tearDown();
    }

    @Test
    public void anEmojiIsEditedAndAStoreGroupIsDownloadedIntoThePanelAndTheSavedCollage() throws Exception {
        CMApp.grantStorage();
        CMTestMediaStore store = CMTestMediaStore.install();
        // Two 900x600 photos in flat dark and light gray; the dark gray one is counted in the
        // saved picture at the end.
        store.addPhoto("Camera", "a", 900, 600, Color.DKGRAY, Color.DKGRAY);
        store.addPhoto("Camera", "b", 900, 600, Color.LTGRAY, Color.LTGRAY);
        Activity home = CMApp.launch();
        home.findViewById(R.id.clooagell).performClick();
        CMGalleryActivity gallery = CMApp.next(home);
        CMTestMediaStore.tap(gallery, 0);
        CMTestMediaStore.tap(gallery, 1);
        CMTemplateCollageActivity editor = CMApp.okToCollage(gallery);
        // The canvas is looked up once and is used again after the store screens close, so the
        // same editor instance must still be live then.
        CMStickerCanvasView canvas = find(editor.getWindow().getDecorView(), CMStickerCanvasView.class);

        // The panel: Emoji first, then the server's groups by sort_num (Dots 1, Blocks 2).
        CMCollageStickerView panel = openPanel(editor);
        CMApp.screenshot(editor, "sticker-panel");
        // Page 0 is the Emoji tab, and clicking its first item puts one emoji on the canvas. The
        // panel is closed before touching the canvas.
        page(panel, 0).getChildAt(0).performClick();
        panel.findViewById(R.id.stickerClose).performClick();
        CMApp.idle();
        assertEquals(1, canvas.getStickers().size());
        CMStickerRenderable emoji = canvas.getStickers().get(0);
        // Dragged to the middle, then its scale button (bottom right) 1.1 times as far out and 20 degrees round.
        float[] c = at(emoji, 0.5f, 0.5f);
        float[] mid = {canvas.getWidth() / 2f, canvas.getHeight() / 2f};
        drag(canvas, c[0], c[1], mid[0], mid[1]);
        // The centre must land on the drag target within half a pixel, for x here and y next.
        assertEquals(mid[0], at(emoji, 0.5f, 0.5f)[0], 0.5f);
        assertEquals(mid[1], at(emoji, 0.5f, 0.5f)[1], 0.5f);
        // The scale button sits at the bottom-right corner, the point (1, 1) in sticker fractions.
        // The vector from the centre to it is stretched by 1.1 below.
        float[] corner = at(emoji, 1, 1);
        float vx = (corner[0] - mid[0]) * 1.1f;
        float vy = (corner[1] - mid[1]) * 1.1f;
        double a = Math.toRadians(20);
        float[] before = side(emoji);
        // The stretched vector is turned 20 degrees with the rotation matrix (x cos a - y sin a, x
        // sin a + y cos a). Example: a vector of (100, 50) becomes (110, 55). Rotated, that gives
        // about (84.6, 89.3), which is added to the centre as the finger's end point.
        drag(canvas, corner[0], corner[1], mid[0] + (float) (vx * Math.cos(a) - vy * Math.sin(a)),
                mid[1] + (float) (vx * Math.sin(a) + vy * Math.cos(a)));
        float[] after = side(emoji);
        // The drawn top side's length ratio gives the scale (1.1 within 0.01), and the change in
        // its atan2 angle gives the turn (20 degrees within 0.5).
        assertEquals(1.1, Math.hypot(after[0], after[1]) / Math.hypot(before[0], before[1]), 0.01);
        assertEquals(20, Math.toDegrees(Math.atan2(after[1], after[0]) - Math.atan2(before[1], before[0])), 0.5);
        CMApp.screenshot(editor, "sticker-emoji-edited");
        // The copy is appended, so it is index 1, and its own top-left point is tapped to delete
        // it.
        tap(canvas, at(emoji, 0, 1)); // copy (bottom left)
        assertEquals(2, canvas.getStickers().size());
        tap(canvas, at(canvas.getStickers().get(1), 0, 0)); // delete the copy (top left)
        // A tap on the original's centre comes before the tap on its top-left corner; the pair
        // must leave the canvas empty.
        tap(canvas, at(emoji, 0.5f, 0.5f));
        tap(canvas, at(emoji, 0, 0));
        assertEquals(0, canvas.getStickers().size());

        // The store lists the groups; the first row (Dots) opens its page, which downloads and applies it.
        panel = openPanel(editor);
        panel.findViewById(R.id.stickerStore).performClick();
        CMStickerStoreActivity shop = CMApp.next(editor);
        RecyclerView rows = shop.findViewById(R.id.recycleView);
        // Two rows are waited for because the list arrives over HTTP; the first row is expected to
        // be Dots.
        CMApp.waitFor(() -> rows.getChildCount() == 2);
        CMApp.screenshot(shop, "sticker-store");
        rows.getChildAt(0).performClick();
        CMStickerStoreDetailActivity detail = CMApp.next(shop);
        // The detail list must show four items before Download is clicked.
        CMApp.waitFor(() -> ((RecyclerView) detail.findViewById(R.id.recycleView)).getChildCount() == 4);
        TextView download = detail.findViewById(R.id.download);
        download.performClick();
        // The label switches to Downloading at once, then polling waits for Apply. By then the
        // progress bar must read 100.
        assertEquals("Downloading", download.getText().toString());
        CMApp.waitFor(() -> "Apply".contentEquals(download.getText()));
        assertEquals(100, ((ProgressBar) detail.findViewById(R.id.material_progress)).getProgress());
        CMApp.screenshot(detail, "sticker-store-downloaded");
        download.performClick();
        // Apply starts the editor with no extras: Android brings the running one forward, as its launch mode
        // says (Robolectric does not act on launch modes), closing the store screens above it.
        Intent apply = shadowOf(detail).getNextStartedActivity();
        assertEquals(CMTemplateCollageActivity.class.getName(), apply.getComponent().getClassName());
        // The launch mode is read from the package manager, so the check rests on the manifest and
        // not on Robolectric's activity stack.
        ActivityInfo info = editor.getPackageManager().getActivityInfo(new ComponentName(editor, CMTemplateCollageActivity.class), 0);
        assertEquals("the editor's launchMode in the manifest", ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        // Both store screens are finished by hand, doing what singleTask would do on a device, so
        // the original editor and its panel are in front again.
        detail.finish();
        shop.finish();
        CMApp.idle();

        // The live panel shows the Dots tab with its four downloaded stickers; the first goes on the collage.
        assertEquals(1, ((TabLayout) panel.findViewById(R.id.stickerGroup)).getSelectedTabPosition());
        RecyclerView dots = page(panel, 1);
        assertEquals(4, dots.getAdapter().getItemCount());
        dots.getChildAt(0).performClick();
        CMApp.idle();
        assertEquals(1, canvas.getStickers().size());
        CMApp.screenshot(editor, "sticker-store-applied");

        // shareAndSave returns the written file. The folder must then hold exactly one .jpg.
        File saved = CMApp.shareAndSave(editor);
        assertEquals(1, saved.getParentFile().listFiles((dir, name) -> name.endsWith(".jpg")).length);
        assertTrue(saved.getName().endsWith(".jpg"));
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        assertNotNull(picture);
        int[] px = new int[picture.getWidth() * picture.getHeight()];
        // Every pixel is read into one row-major array, with the picture width as the stride.
        picture.getPixels(px, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
        int red = 0, gray = 0, yellow = 0;
        for (int p : px) {
            red += TestPhotos.near(DOT_RED, p, 40) ? 1 : 0;
            gray += TestPhotos.near(Color.DKGRAY, p, 20) ? 1 : 0;
            // Any pixel with red over 200, green over 150 and blue under 100 counts here. One such
            // pixel fails the check that the emoji was deleted.
            yellow += Color.red(p) > 200 && Color.green(p) > 150 && Color.blue(p) < 100 ? 1 : 0;
        }
        // The thresholds are shares of all pixels: over 2% red and over 10% dark gray. For a
        // 1000x1000 picture that means more than 20000 and 100000 pixels.
        assertTrue("the Dots sticker", red > px.length / 50);
        assertTrue("the photo", gray > px.length / 10);
        assertEquals("the deleted emoji", 0, yellow);
    }

    /** Group list rules: unsafe names and broken entries are skipped, the rest sorted by sort_num (missing = 1). */
    @Test
    public void theGroupListIsParsedAndSortedAfterTheBuiltInGroup() throws Exception {
        // Six entries: C rank 3, B with no rank, A rank 1, D rank 0, a path-like name, and one
        // with only sort_num and no material. The expected list drops the last two. B and A both
        // rank 1 and stay in input order.
        CMStickerGroupManager manager = requestGroups("{\"data\":[{\"conf\":[" + group("C", "3") + "," + group("B", null) + ","
                + group("A", "1") + "," + group("D", "0") + "," + group("../../evil", "0") + ",{\"sort_num\":\"0\"}]}]}");
        assertEquals(java.util.Arrays.asList("Emoji", "D", "B", "A", "C"), names(manager));
        // getOnlineRes leaves out the built-in group, so index 0 is D, the lowest rank.
        CMStickerGroupRes d = manager.getOnlineRes().get(0);
        assertTrue(d.isOnline());
        // Two resources follow from data_number 2, and the zip URL and size 5 come from group().
        assertEquals(2, d.getManager().getResList().size());
        assertEquals("http://x/D.zip", d.getData_zip());
        assertEquals(5, d.getData_size());
    }

    /** A reply without the data array leaves just the built-in group. */
    @Test
    public void aGroupListWithoutDataKeepsJustTheBuiltInGroup() throws Exception {
        assertEquals(java.util.Arrays.asList("Emoji"), names(requestGroups("{\"status\":1}")));
    }

    /** Without the server the store ends its spinner on an empty list. */
    @Test
    public void withoutTheServerTheStoreShowsItsErrorState() throws Exception {
        try (ServerSocket closed = new ServerSocket(0)) {
            // The socket is closed as soon as its free port is known, so the proxy points at a
            // port where nothing listens.
            proxy(closed.getLocalPort());
        }
        CMStickerStoreActivity shop = CMApp.start(new Intent(CMApp.app(), CMStickerStoreActivity.class));
        // The wait ends once the spinner is gone, and the list must then be empty.
        CMApp.waitFor(() -> shop.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(0, ((RecyclerView) shop.findViewById(R.id.recycleView)).getAdapter().getItemCount());
    }

    /** A group counts as downloaded only when data.zip has exactly data_size bytes. */
    @Test
    public void aDownloadCountsOnlyWithTheAnnouncedSize() throws Exception {
        CMStickerGroupRes res = groupRes("Sized", 10);
        assertFalse(CMStickerResDownloadManager.isDownloaded(res));
        // Nine bytes against an announced 10 is not a download. The next write replaces the file
        // with exactly 10.
        write(new File(res.getCache(), "data.zip"), new byte[9]);
        assertFalse(CMStickerResDownloadManager.isDownloaded(res));
        write(new File(res.getCache(), "data.zip"), new byte[10]);
        assertTrue(CMStickerResDownloadManager.isDownloaded(res));
    }

    /** A downloaded zip that does not unzip is neither kept nor counted as extracted, so it is fetched afresh. */
    @Test
    public void aZipThatFailsToUnzipIsDroppedForANewDownload() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("1.png"));
            zip.write(new byte[100]);
        }
        byte[] damaged = bytes.toByteArray();
        // A zip local header is 30 fixed bytes followed by the file name, so with no extra field
        // this is the first deflated byte. 0xFF sets the deflate block-type bits to the reserved
        // value.
        damaged[30 + "1.png".length()] = (byte) 0xFF; // the entry's data no longer inflates
        // The announced size equals the damaged length, so isDownloaded passes and only the unzip
        // can fail.
        CMStickerGroupRes res = groupRes("Broken", damaged.length);
        write(new File(res.getCache(), "data.zip"), damaged);
        assertTrue(CMStickerResDownloadManager.isDownloaded(res));
        // A one-element array lets the error lambda report back to the waiting thread.
        boolean[] failed = new boolean[1];
        CMStickerResDownloadManager.zipCache(res, callback(null, () -> failed[0] = true));
        CMApp.waitFor(() -> failed[0]);
        assertFalse("the data folder is left", CMStickerResDownloadManager.isZiped(res));
        assertFalse("the zip is kept", CMStickerResDownloadManager.isDownloaded(res));
    }

    /** Asks for the group list from a server answering with this body. */
    private static CMStickerGroupManager requestGroups(String json) throws Exception {
        // Binds loopback on a free port. The single "/" context answers every path with status 200
        // and the same body.
        HttpServer answer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        answer.createContext("/", ex -> {
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        answer.start();
        // With the proxy set, any URL the manager asks for is sent to this server.
        proxy(answer.getAddress().getPort());
        try {
            CMStickerGroupManager manager = new CMStickerGroupManager(CMApp.app());
            boolean[] done = new boolean[1];
            manager.requestOnlineRes(callback(() -> done[0] = true, null));
            CMApp.waitFor(() -> done[0]);
            return manager;
        } finally {
            // stop(0) in finally shuts the server without delay, even when the wait fails.
            // tearDown restores the proxy properties.
            answer.stop(0);
        }
    }

    private static List<String> names(CMStickerGroupManager manager) {
        List<String> names = new ArrayList<>();
        // getResList includes the built-in group, so the names begin with Emoji.
        for (CMStickerGroupRes res : manager.getResList()) {
            names.add(res.getName());
        }
        return names;
    }

    private static void proxy(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    private static void restore(String key, String value) {
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }

    private static String group(String name, String sort) {
        return "{" + (sort == null ? "" : "\"sort_num\":\"" + sort + "\",") + "\"material\":{\"name\":\"" + name
                + "\",\"image\":\"i\",\"data_size\":5,\"data_zip\":\"http://x/" + name + ".zip\",\"icon\":\"c\","
                + "\"banner\":\"b\",\"thumbs\":\"t\",\"data_number\":2}}";
    }

    private static CMStickerGroupRes groupRes(String name, long size) {
        // Only the name and the announced size are set, which is what the size and unzip tests
        // rely on.
        CMStickerGroupRes res = new CMStickerGroupRes();
        res.setName(name);
        res.setData_size(size);
        return res;
    }

    private static void write(File file, byte[] bytes) throws Exception {
        // Creates the group's cache folder first. FileOutputStream truncates, so a second write
        // replaces the first.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }

    /**
     * Null runnables are skipped, so a test can wait on just success or just error; progress
     * reports are ignored.
     */
    private static CMCallback callback(Runnable success, Runnable error) {
        return new CMCallback() {
            @Override
            public void success() {
                if (success != null) {
                    success.run();
                }
            }

            @Override
            public void error() {
                if (error != null) {
                    error.run();
                }
            }

            @Override
            public void progress(int i) {
            }
        };
    }

    /** Taps the bottom-bar Sticker item; the panel is ready once the server's groups are in its tabs. */
    private static CMCollageStickerView openPanel(Activity editor) {
        // Finds the label by its text, then climbs parents until the view whose parent is the
        // bottom bar's RecyclerView. That is the clickable item.
        View item = findByText(editor.getWindow().getDecorView(), editor.getString(R.string.bottom_5sticker));
        while (!(item.getParent() instanceof RecyclerView)) {
            item = (View) item.getParent();
        }
        item.performClick();
        CMApp.idle();
        CMCollageStickerView panel = find(editor.getWindow().getDecorView(), CMCollageStickerView.class);
        // Three tabs means Emoji plus the server's two groups, which arrive over HTTP after the
        // panel opens.
        CMApp.waitFor(() -> ((TabLayout) panel.findViewById(R.id.stickerGroup)).getTabCount() == 3);
        CMApp.idle();
        return panel;
    }

    private static RecyclerView page(CMCollageStickerView panel, int index) {
        // The RecyclerView inside the pager's child view at that index.
        return find(((ViewPager) panel.findViewById(R.id.stickerIcon)).getChildAt(index), RecyclerView.class);
    }

    /** The canvas point at the fractions (fx, fy) of the sticker's own width and height. */
    private static float[] at(CMStickerRenderable s, float fx, float fy) {
        // Fractions of the sticker's own size are mapped through its transform. (1, 1) is the
        // bottom-right corner and (0, 0) the top-left.
        float[] p = {s.width * fx, s.height * fy};
        s.makeTransform().mapPoints(p);
        return p;
    }

    /** The sticker's top side as drawn. */
    private static float[] side(CMStickerRenderable s) {
        // mapVectors drops translation, so the result shows only scale and rotation: its length
        // gives the scale and atan2 the angle.
        float[] v = {s.width, 0};
        s.makeTransform().mapVectors(v);
        return v;
    }

    private static void tap(View view, float[] p) {
        // A drag that never moves: down, ten moves on the same point, and up.
        drag(view, p[0], p[1], p[0], p[1]);
    }

    /** One finger from (x0,y0) to (x1,y1); then the canvas is drawn, as the screen would, which places its buttons. */
    private static void drag(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // Ten moves in equal steps, 10 ms apart, with the up at 120 ms. Example: from (0, 0) to
        // (100, 50) the moves run (10, 5), (20, 10) … (100, 50).
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y1, 0));
        CMApp.idle();
        // Draws into an off-screen bitmap of the view's size, so the view needs a non-zero width
        // and height.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static <T extends View> T find(View view, Class<T> type) {
        return type.cast(CMApp.find(view, type::isInstance));
    }

    private static View findByText(View view, String text) {
        return CMApp.findText(view, text);
    }
}
