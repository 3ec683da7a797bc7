/*
 * Robolectric tests of the launcher screen: what launching sets up, where the collage and settings
 * entries lead, and what a refused storage permission does. Each test starts the app through
 * CMApp, which builds activities from real intents, and clears Glide afterwards.
 */
package photo.collage.maker.grid.editor.collagemirror.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import photo.collage.maker.grid.editor.collagemirror.CMApp;
import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.application.CMFotoCollageApplication;
import photo.collage.maker.grid.editor.collagemirror.views.textview.CMInstaTextView;

@RunWith(RobolectricTestRunner.class)
public class CMMirrorHomeActivityTest {

    @After
    public void tearDown() {
        CMApp.tearDown();
    }

    /** The start: the Application and the launcher's home screen, drawn to target/screens/home.png. */
    @Test
    public void startsTheAppAndShowsHome() throws Exception {
        Activity home = CMApp.launch();

        assertTrue(home instanceof CMMirrorHomeActivity);
        // Launching also creates the Application; these asserts check its app-kind string and the
        // 14-entry list that CMInstaTextView holds.
        assertEquals("CollageMirror", CMFotoCollageApplication.getIsWhichApp());
        assertEquals(14, CMInstaTextView.getTfList().size());
        for (int id : new int[]{R.id.clooagell, R.id.followll, R.id.mirrorll, R.id.btn_home_setting}) {
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        }
        File shot = CMApp.screenshot(home, "home");
        assertTrue(shot.length() > 0);
    }

    @Test
    public void theCollageEntryOpensTheGalleryAndSettingsOpensSettings() {
        // Granting before launch lets the collage entry start the gallery directly instead of
        // asking for permission.
        CMApp.grantStorage();
        Activity home = CMApp.launch();
        home.findViewById(R.id.btn_home_setting).performClick();
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(CMSetingActivity.class.getName(), settings.getComponent().getClassName());
        assertTrue(CMApp.start(settings) instanceof CMSetingActivity);

        home.findViewById(R.id.clooagell).performClick();
        Intent gallery = shadowOf(home).getNextStartedActivity();
        assertEquals(CMGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // The checked defaults (0 and true) differ from the expected values, so a missing extra
        // fails the test.
        assertEquals(1, gallery.getIntExtra("start_activity_key", 0));
        assertEquals(false, gallery.getBooleanExtra("isdiy?", true));
        // Home finishes itself once it opens the gallery.
        assertTrue(home.isFinishing());
        assertTrue(CMApp.start(gallery) instanceof CMGalleryActivity);
    }

    @Test
    public void aDeniedStoragePermissionKeepsHomeFromOpeningTheGallery() {
        Activity home = CMApp.launch();
        home.findViewById(R.id.clooagell).performClick();
        // Nothing is granted here, so the tap requests permission with request code 10.
        assertEquals(10, shadowOf(home).getLastRequestedPermission().requestCode);

        // The denial goes straight to the callback with the same code, as the system would deliver
        // it.
        home.onRequestPermissionsResult(10, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(home.isFinishing());
        // Only the permission prompt was started, never the gallery.
        for (Intent started; (started = shadowOf(home).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent());
        }
    }
}
