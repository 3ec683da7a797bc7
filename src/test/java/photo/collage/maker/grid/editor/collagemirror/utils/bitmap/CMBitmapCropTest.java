/*
 * Robolectric tests of CMBitmapCrop.CropItemImage and its asynchronous wrapper. The inputs are
 * JPEG files that TestPhotos writes into the cache directory, with red on the left and blue on the
 * right. The tests check three things: the longer side is scaled to the requested size with the
 * aspect ratio kept, an EXIF rotation tag turns the result upright, and the asynchronous call
 * delivers its result on the main looper.
 */
package photo.collage.maker.grid.editor.collagemirror.utils.bitmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import photo.collage.maker.grid.editor.collagemirror.TestPhotos;

@RunWith(RobolectricTestRunner.class)
public class CMBitmapCropTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void decodesTheLongerSideDownToTheSizeAskedAndKeepsThePixels() throws Exception {
        File file = TestPhotos.jpeg(new File(context.getCacheDir(), "wide.jpg"), 800, 400, Color.RED, Color.BLUE);

        // For 800 by 400 asked at 200, the longer side 800 becomes 200, a quarter, so the height
        // 400 becomes 100.
        Bitmap bitmap = CMBitmapCrop.CropItemImage(context, Uri.fromFile(file), 200);

        assertEquals(200, bitmap.getWidth());
        assertEquals(100, bitmap.getHeight());
        // A tolerance of 40 absorbs JPEG colour shifts; both sample points lie well inside their
        // halves, away from the seam at x=100.
        assertTrue(TestPhotos.near(Color.RED, bitmap.getPixel(20, 50), 40));
        assertTrue(TestPhotos.near(Color.BLUE, bitmap.getPixel(180, 50), 40));
    }

    @Test
    public void turnsAPhotoUprightByItsExifOrientation() throws Exception {
        File file = TestPhotos.jpeg(new File(context.getCacheDir(), "turned.jpg"), 400, 200, Color.RED, Color.BLUE);
        ExifInterface exif = new ExifInterface(file.getPath());
        // saveAttributes rewrites the file, so the decode below reads the ROTATE_90 tag.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        Bitmap bitmap = CMBitmapCrop.CropItemImage(context, Uri.fromFile(file), 400);

        // The stored 400 by 200 already has its longer side at 400, so nothing is scaled; the
        // quarter turn swaps the sides to 200 wide by 400 tall.
        assertEquals(200, bitmap.getWidth());
        assertEquals(400, bitmap.getHeight());
        // Turned clockwise: the left (red) half is now on top.
        assertTrue(TestPhotos.near(Color.RED, bitmap.getPixel(100, 20), 40));
        assertTrue(TestPhotos.near(Color.BLUE, bitmap.getPixel(100, 380), 40));
    }

    @Test
    public void asyncCropAnswersOnTheMainThreadAndNullForAMissingFile() throws Exception {
        AtomicReference<Bitmap> got = new AtomicReference<>();
        AtomicReference<Thread> thread = new AtomicReference<>();
        // The file is never created, so the callback is expected to receive null.
        CMAsyncBitmapCropExecute.asyncBitmapCrop(context, Uri.fromFile(new File(context.getCacheDir(), "none.jpg")), 300,
                bitmap -> {
                    got.set(bitmap);
                    thread.set(Thread.currentThread());
                });
        // Polls for up to 5 seconds and idles the main looper each round, so a result posted to it
        // gets run; the callback setting thread ends the loop.
        long end = System.currentTimeMillis() + 5000;
        while (thread.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // If the callback never ran, thread is still null and this fails.
        assertEquals(Looper.getMainLooper().getThread(), thread.get());
        assertNull(got.get());
    }
}
