/*
 * Checks the DIY test screen under Robolectric. The test puts a 600×400 two-colour picture into
 * the static field CMTemplateCollageActivity.cropbitmap before it starts CMDiyActivity, so the
 * board's background can be that very bitmap. It then adds one tag, selects it with a tap and
 * drags it. Finally it presses the screen's buttons one at a time and reads the tag's rotation,
 * scale and translation after each press. tearDown hands cleanup to CMApp.tearDown after each
 * test.
 */
package photo.collage.maker.grid.editor.collagemirror.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import photo.collage.maker.grid.editor.collagemirror.CMApp;
import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.TestPhotos;
import photo.collage.maker.grid.editor.collagemirror.activity.CMTemplateCollageActivity;
import photo.collage.maker.grid.editor.collagemirror.application.CMFotoCollageApplication;
import photo.collage.maker.grid.editor.collagemirror.views.widget.diyview.CMDiyActivity;
import photo.collage.maker.grid.editor.collagemirror.views.widget.diyview.CMDiyItem;
import photo.collage.maker.grid.editor.collagemirror.views.widget.diyview.CMTestDiyView;

/** Job 17: the DIY test screen, opened by explicit intent on the picture in CMTemplateCollageActivity.cropbitmap. */
@RunWith(RobolectricTestRunner.class)
public class CMDiyTestScreenJobTest {

    @After
    public void tearDown() {
        CMApp.tearDown();
    }

    @Test
    public void aTagOnThePictureIsRotatedScaledAndMoved() throws Exception {
        Activity home = CMApp.launch();
        // The picture is 3:2. So at a dpsize of 1 the board is 300 px wide and 300 * 2 / 3 = 200
        // px tall, using integer division as the assertion does.
        Bitmap picture = TestPhotos.halves(600, 400, Color.RED, Color.BLUE);
        CMTemplateCollageActivity.cropbitmap = picture;
        CMDiyActivity screen = CMApp.start(new Intent(home, CMDiyActivity.class));
        CMTestDiyView board = screen.findViewById(R.id.mytestdiy);
        // 300 dp wide at the picture's aspect ratio, with the picture behind.
        assertEquals((int) (CMFotoCollageApplication.dpsize * 300), board.getWidth());
        assertEquals(board.getWidth() * 2 / 3, board.getHeight());
        // assertSame checks that the board draws the identical bitmap object set in cropbitmap,
        // not an equal one.
        assertSame(picture, ((BitmapDrawable) board.getBackground()).getBitmap());

        screen.findViewById(R.id.add).performClick();
        CMApp.idle();
        assertEquals(1, board.getChildCount());
        CMDiyItem tag = (CMDiyItem) board.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // The events go straight to the tag rather than through the board, so x and y are in the
        // tag's own coordinates. Here they are its centre, with the up event 50 ms after the down
        // event.
        tag.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, tag.getWidth() / 2f, tag.getHeight() / 2f, 0));
        tag.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, tag.getWidth() / 2f, tag.getHeight() / 2f, 0));
        CMApp.idle();
        assertSame(tag, board.getSelitem());
        CMApp.screenshot(screen, "j17-diytest");

        // A straight sideways drag on the tag's body moves it without stretching it.
        int left = tag.getLeft();
        float x = tag.getWidth() / 2f;
        // The drag starts below the centre at the same x. For a 100 px-tall tag, y is 62.5.
        float y = tag.getHeight() * 5 / 8f;
        t = SystemClock.uptimeMillis();
        tag.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        tag.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + 30, y, 0));
        tag.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + 30, y, 0));
        CMApp.idle();
        // The only movement is 30 px along x, so the left edge rises by exactly 30 and the x scale
        // stays 1.
        assertEquals(left + 30, tag.getLeft());
        assertEquals(1f, tag.getScaleX(), 0.001);

        // Each press continues from the screen's last value: +10 degrees, x times 0.9 (twice), back by 0.9, +10 px.
        click(screen, R.id.xuanzhuan);
        click(screen, R.id.xuanzhuan);
        assertEquals(20f, tag.getRotation(), 0.01);
        click(screen, R.id.suofang1);
        click(screen, R.id.suofang1);
        // Two presses multiply 1 by 0.9 twice, giving 0.81. One suofang2 press then takes it to
        // 0.81 / 0.9 = 0.9.
        assertEquals(0.81f, tag.getScaleX(), 0.001);
        click(screen, R.id.suofang2);
        assertEquals(0.9f, tag.getScaleX(), 0.001);
        // The y scale stays 1, so only the x scale changes with these buttons.
        assertEquals(1f, tag.getScaleY(), 0.001);
        click(screen, R.id.pingyi);
        assertEquals(20f, tag.getTranslationX(), 0.01);
        assertEquals(20f, tag.getTranslationY(), 0.01);

        click(screen, R.id.finish);
        assertTrue(screen.isFinishing());
    }

    /**
     * Presses the button found by id, then calls CMApp.idle before the caller's next assertion
     * runs.
     */
    private static void click(Activity screen, int id) {
        View button = screen.findViewById(id);
        button.performClick();
        CMApp.idle();
    }
}
