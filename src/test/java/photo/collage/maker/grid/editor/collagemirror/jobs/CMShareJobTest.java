/*
 * Drives the share screen end to end. openShare goes from home through the gallery and the collage
 * editor to the share screen, using two test photos with two colours each. save taps Save and
 * reads the written file's path back from the toast. The test then checks the JPEG's folder, width
 * and colours, the share buttons, the saved-picture viewer and the way back home. openShare, save,
 * rateDialog and contains are package-visible, and the rate and settings tests reuse rateDialog.
 * clean runs before and after each test, so CMApp and the FileProvider start fresh.
 */
package photo.collage.maker.grid.editor.collagemirror.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;

import photo.collage.maker.grid.editor.collagemirror.CMApp;
import photo.collage.maker.grid.editor.collagemirror.CMTestMediaStore;
import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.TestPhotos;
import photo.collage.maker.grid.editor.collagemirror.activity.CMGalleryActivity;
import photo.collage.maker.grid.editor.collagemirror.activity.CMMirrorHomeActivity;
import photo.collage.maker.grid.editor.collagemirror.activity.CMShareActivity;
import photo.collage.maker.grid.editor.collagemirror.activity.CMSharePhotoActivity;
import photo.collage.maker.grid.editor.collagemirror.activity.CMTemplateCollageActivity;
import photo.collage.maker.grid.editor.collagemirror.other.CMExitDialog;
import photo.collage.maker.grid.editor.collagemirror.other.CMSysConfig;
import photo.collage.maker.grid.editor.collagemirror.views.rate.CMRateDialogFragment;

/** Job 13: the share screen, reached from the collage editor's share button. */
@RunWith(RobolectricTestRunner.class)
public class CMShareJobTest {

    @Before
    @After
    public void clean() {
        CMApp.tearDown();
        CMApp.resetFileProvider();
    }

    @Test
    public void savesTheCollageThenSendsItOnAndGoesHome() throws Exception {
        CMApp.grantStorage();
        CMShareActivity share = openShare(CMApp.launch());
        // Home was the first visit, the share screen is the second: the rate dialog shows; close it.
        rateDialog(share).getView().findViewById(R.id.close).performClick();
        CMApp.idle();

        // Back first asks through a CMExitDialog, and choosing cancel must leave the share screen
        // open.
        share.findViewById(R.id.save_back_ll).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof CMExitDialog && ask.isShowing());
        // The cancel button is found by its text anywhere in the dialog's view tree.
        clickText(ask.getWindow().getDecorView(), R.string.exit_cancel);
        assertFalse(share.isFinishing());

        File saved = save(share);
        // The file lands directly in the CollageMirror folder of external storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "CollageMirror"), saved.getParentFile());
        BitmapFactory.Options info = new BitmapFactory.Options();
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath(), info);
        assertEquals("image/jpeg", info.outMimeType);
        assertEquals(CMSysConfig.AUTO_SIZE, picture.getWidth());
        // Each photo has two colours, so finding all four shows that both photos were drawn into
        // the collage.
        for (int colour : new int[]{Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW}) {
            assertTrue("colour " + Integer.toHexString(colour), contains(picture, colour));
        }
        CMApp.screenshot(share, "j16-share-saved");

        // An installed app gets the picture through the FileProvider; a missing one is told of.
        installShareTarget("com.whatsapp");
        // With the target registered, the share goes to that package as a SEND intent addressed to
        // it.
        share.findViewById(R.id.share_to_whats).performClick();
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(share.getPackageName(), stream.getAuthority());
        // Reading the URI back through the content resolver shows that the FileProvider serves the
        // saved picture, compared by size.
        try (InputStream in = share.getContentResolver().openInputStream(stream)) {
            Bitmap sentPicture = BitmapFactory.decodeStream(in);
            assertEquals(picture.getWidth(), sentPicture.getWidth());
            assertEquals(picture.getHeight(), sentPicture.getHeight());
        }
        // No target is registered for this button, so nothing starts and a warning toast appears
        // instead.
        share.findViewById(R.id.share_to_ins).performClick();
        assertNull(shadowOf(share).getNextStartedActivity());
        assertEquals(share.getString(R.string.warning_no_installed), ShadowToast.getTextOfLatestToast());
        // The generic button wraps a SEND intent in a chooser, and that intent also carries a URI
        // from the app's FileProvider.
        share.findViewById(R.id.share_to_other).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, inner.getAction());
        assertEquals(share.getPackageName(), ((Uri) inner.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

        // The saved preview opens CMSharePhotoActivity with the file's plain path in the shareUri
        // extra. CMApp.start then checks that this intent can start it.
        share.findViewById(R.id.save_image).performClick();
        Intent view = shadowOf(share).getNextStartedActivity();
        assertEquals(CMSharePhotoActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(saved.getPath(), view.getStringExtra("shareUri"));
        assertNotNull(CMApp.start(view));

        // Going home uses the collagemirror_index action with FLAG_ACTIVITY_CLEAR_TASK, which the
        // package manager resolves to CMMirrorHomeActivity. After that the share screen is
        // finishing.
        share.findViewById(R.id.save_back_home).performClick();
        Intent home = shadowOf(share).getNextStartedActivity();
        assertEquals("collagemirror_index", home.getAction());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(CMMirrorHomeActivity.class.getName(),
                share.getPackageManager().resolveActivity(home, 0).activityInfo.name);
        assertTrue(share.isFinishing());
    }

    /** Home -> collage -> gallery -> two photos -> OK -> editor -> share, as a person taps. */
    static CMShareActivity openShare(Activity home) throws Exception {
        // Two 900x600 photos go into the test media store, each with two colours that later checks
        // look for.
        CMTestMediaStore store = CMTestMediaStore.install();
        store.addPhoto("Camera", "a", 900, 600, Color.RED, Color.BLUE);
        store.addPhoto("Camera", "b", 900, 600, Color.GREEN, Color.YELLOW);
        // Home's collage entry opens the gallery. Tapping positions 0 and 1 selects both photos,
        // and CMApp.okToCollage confirms the pick and returns the editor.
        home.findViewById(R.id.clooagell).performClick();
        CMGalleryActivity gallery = CMApp.next(home);
        CMTestMediaStore.tap(gallery, 0);
        CMTestMediaStore.tap(gallery, 1);
        CMTemplateCollageActivity editor = CMApp.okToCollage(gallery);
        editor.findViewById(R.id.btn_share).performClick();
        return CMApp.next(editor);
    }

    /** Taps Save and returns the file named in the toast. */
    static File save(CMShareActivity share) {
        // The wait ends once save_rl_2 is visible, which is taken as the sign that saving is done
        // before the toast is read.
        share.findViewById(R.id.save_rl).performClick();
        CMApp.waitFor(() -> share.findViewById(R.id.save_rl_2).getVisibility() == View.VISIBLE);
        String toast = ShadowToast.getTextOfLatestToast().toString();
        // The toast holds the save label, a colon and the path. With label L, a toast "L:/x/y.jpg"
        // gives the file /x/y.jpg. A toast without that prefix fails, with the toast as the
        // message.
        String prefix = share.getString(R.string.save) + ":";
        assertTrue(toast, toast.startsWith(prefix));
        File file = new File(toast.substring(prefix.length()));
        assertTrue(file.isFile());
        return file;
    }

    /**
     * Finds the dialog by a tag equal to its class name and returns null when none has been added.
     * The activity must be a support FragmentActivity, or the cast throws.
     */
    static CMRateDialogFragment rateDialog(Activity activity) {
        return (CMRateDialogFragment) ((android.support.v4.app.FragmentActivity) activity)
                .getSupportFragmentManager().findFragmentByTag(CMRateDialogFragment.class.getName());
    }

    private static void installShareTarget(String packageName) throws Exception {
        ComponentName target = new ComponentName(packageName, packageName + ".Share");
        shadowOf(CMApp.app().getPackageManager()).addActivityIfNotPresent(target);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(CMApp.app().getPackageManager()).addIntentFilterForActivity(target, filter);
    }

    static boolean contains(Bitmap picture, int colour) {
        // Samples every fourth pixel in each direction, about a sixteenth of the picture, and
        // stops at the first one that TestPhotos.near accepts with a tolerance of 40. An empty
        // bitmap gives false.
        for (int y = 0; y < picture.getHeight(); y += 4) {
            for (int x = 0; x < picture.getWidth(); x += 4) {
                if (TestPhotos.near(colour, picture.getPixel(x, y), 40)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Depth-first walk that clicks each TextView whose text equals the string resource, visiting
     * every branch. If several views match, all of them are clicked.
     */
    private static void clickText(View root, int text) {
        if (root instanceof android.widget.TextView
                && root.getContext().getString(text).contentEquals(((android.widget.TextView) root).getText())) {
            root.performClick();
            return;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                clickText(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }
}
