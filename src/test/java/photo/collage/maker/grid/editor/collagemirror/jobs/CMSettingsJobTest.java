/*
 * Walks the settings screen opened from home's settings button. It checks the save-path and
 * version rows, the feedback popup, and the rate row. The feedback popup hands an email with the
 * crash log attached to a chooser. The rate row opens the rate dialog. Rows are found by their
 * label text through row, and tap clicks a row's view and then calls CMApp.idle. clean runs both
 * before and after each test, so CMApp and the FileProvider are reset on both sides of it.
 */
package photo.collage.maker.grid.editor.collagemirror.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import photo.collage.maker.grid.editor.collagemirror.CMApp;
import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.activity.CMSetingActivity;

/** Job 14: the settings screen, opened from home's settings button. */
@RunWith(RobolectricTestRunner.class)
public class CMSettingsJobTest {

    @Before
    @After
    public void clean() {
        CMApp.tearDown();
        CMApp.resetFileProvider();
    }

    @Test
    public void showsPathAndVersionSendsFeedbackAndOpensTheRateDialog() throws Exception {
        // openSettings taps home's settings button and takes the activity it started through
        // CMApp.next.
        CMSetingActivity settings = openSettings(CMApp.launch());
        // The path row's text holds more than the label, so it is matched by its ending: the
        // external storage directory plus CollageMirror.
        assertTrue(row(settings, R.string.settingsavepath).getText().toString()
                .endsWith(new File(Environment.getExternalStorageDirectory(), "CollageMirror").getPath()));
        // The version sits in a sibling view, reached through the parent of the label.
        assertEquals("1.0", ((TextView) ((View) row(settings, R.string.settingversion).getParent())
                .findViewById(R.id.tv_version)).getText().toString());
        CMApp.screenshot(settings, "j16-settings");

        tap(settings, R.string.settingfeebback);
        PopupWindow feedback = shadowOf(CMApp.app()).getLatestPopupWindow();
        assertTrue(feedback.isShowing());
        ((EditText) feedback.getContentView().findViewById(R.id.feedback_edit)).setText("It works");
        feedback.getContentView().findViewById(R.id.submit_tv).performClick();
        // The started intent is a chooser, and the mail itself is carried in its EXTRA_INTENT.
        Intent mail = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("CSPFeedback to CollageMirror1.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("It works", mail.getStringExtra(Intent.EXTRA_TEXT));
        // The crash log is attached as a content URI from the app's own FileProvider, whose
        // authority is the package name.
        Uri log = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(settings.getPackageName(), log.getAuthority());
        assertTrue(log.getPath(), log.getPath().endsWith("/photocollage/log/crash.log"));
        // Submitting also closes the popup.
        assertTrue(!feedback.isShowing());

        tap(settings, R.string.settingrate);
        // Tapping the rate row adds the rate dialog to the settings activity's fragment manager.
        assertNotNull(CMShareJobTest.rateDialog(settings));
    }

    private static CMSetingActivity openSettings(Activity home) {
        home.findViewById(R.id.btn_home_setting).performClick();
        return CMApp.next(home);
    }

    /**
     * Matches by prefix because a row's text may carry more after its label, as the save-path row
     * does. Only children currently attached to the RecyclerView are searched. A row that is not
     * laid out is not found, and an AssertionError names the missing label.
     */
    private static TextView row(Activity settings, int name) {
        RecyclerView list = settings.findViewById(R.id.setting_rcy);
        String text = settings.getString(name);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = list.getChildAt(i).findViewById(R.id.tv_name);
            if (tv.getText().toString().startsWith(text)) {
                return tv;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Clicks the row view that holds the label, then calls CMApp.idle, so callers check the state
     * after the tap.
     */
    private static void tap(Activity settings, int name) {
        ((View) row(settings, name).getParent()).performClick();
        CMApp.idle();
    }
}
