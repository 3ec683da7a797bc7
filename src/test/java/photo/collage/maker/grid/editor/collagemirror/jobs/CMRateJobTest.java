/*
 * Checks, under Robolectric, when home's rate dialog appears and what its buttons do. Each test
 * launches home through CMApp.launch and looks up the dialog with CMShareJobTest.rateDialog, which
 * gives null when a launch shows none. A five-star rating leads to the store page and a lower one
 * to the feedback popup. After either rating, the stored value reads "100" and later launches show
 * no dialog. tearDown calls CMApp.tearDown after every test, so each test starts its visit count
 * afresh.
 */
package photo.collage.maker.grid.editor.collagemirror.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import photo.collage.maker.grid.editor.collagemirror.CMApp;
import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.utils.CMPreferencesUtil;
import photo.collage.maker.grid.editor.collagemirror.views.rate.CMRateDialogFragment;

/** Job 15: the rate dialog on home (and share) visits. */
@RunWith(RobolectricTestRunner.class)
public class CMRateJobTest {

    @After
    public void tearDown() {
        CMApp.tearDown();
    }

    @Test
    public void fiveStarsOpenTheStoreAndTheDialogStopsShowing() {
        // The first launch shows no dialog, so a second launch is needed to get one.
        assertNull(CMShareJobTest.rateDialog(CMApp.launch()));
        Activity home = CMApp.launch();
        View dialog = CMShareJobTest.rateDialog(home).getView();
        // Five stars reveal the rate-now button, which fewer stars keep hidden.
        dialog.findViewById(R.id.star5).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rate_now).getVisibility());
        dialog.findViewById(R.id.rate_now).performClick();
        // Robolectric records the intent the tap started instead of opening anything. It must be a
        // VIEW intent for this package's store page.
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + home.getPackageName(), store.getDataString());
        assertNoDialogOnTheNextVisits();
    }

    @Test
    public void fewerStarsLeadToFeedbackAndTheDialogStopsShowing() {
        // A throwaway first launch, because the dialog only appears on the second.
        CMApp.launch();
        Activity home = CMApp.launch();
        View dialog = CMShareJobTest.rateDialog(home).getView();
        dialog.findViewById(R.id.star3).performClick();
        assertEquals(View.GONE, dialog.findViewById(R.id.rate_now).getVisibility());
        dialog.findViewById(R.id.feedback).performClick();
        // Robolectric records popups on the application's shadow, so the feedback popup is read
        // there.
        PopupWindow feedback = shadowOf(CMApp.app()).getLatestPopupWindow();
        assertTrue(feedback.isShowing());
        assertNotNull(feedback.getContentView().findViewById(R.id.feedback_edit));
        assertNoDialogOnTheNextVisits();
    }

    /** Every second visit until rated; closing it or rating from settings leaves the count alone. */
    @Test
    public void theDialogComesOnEverySecondVisit() {
        for (int visit = 1; visit <= 4; visit++) {
            Activity home = CMApp.launch();
            CMRateDialogFragment dialog = CMShareJobTest.rateDialog(home);
            // Odd visits must show no dialog and even ones must: visit 1 gives null, visit 2 a
            // dialog, visit 3 null and visit 4 a dialog.
            assertEquals("visit " + visit, visit % 2 == 0, dialog != null);
            if (dialog != null) {
                // Only the close button is used, so no rating is ever given here.
                dialog.getView().findViewById(R.id.close).performClick();
            }
        }
        // After two dialogs are closed, the stored value reads "0", unlike the "100" that a rating
        // leaves.
        assertEquals("0", CMPreferencesUtil.get(CMApp.app(), "collage_maker", "collage_maker_share_into_num"));
    }

    /**
     * Two launches are checked because the dialog comes on every second one. A single launch could
     * land on a visit that would show nothing anyway.
     */
    private static void assertNoDialogOnTheNextVisits() {
        assertEquals("100", CMPreferencesUtil.get(CMApp.app(), "collage_maker", "collage_maker_share_into_num"));
        assertNull(CMShareJobTest.rateDialog(CMApp.launch()));
        assertNull(CMShareJobTest.rateDialog(CMApp.launch()));
    }
}
