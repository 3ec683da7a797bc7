/*
 * Saves a green and yellow bitmap through CMSaveToSD.saveImage into the app directory as PNG, then
 * checks the reported path, its parent folder, the file extension and the decoded pixels. Both
 * listener callbacks release the same latch, so the test waits for either outcome. An error leaves
 * the path null, and the assertNotNull then fails.
 */
package photo.collage.maker.grid.editor.collagemirror.utils.bitmap.output.save;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import photo.collage.maker.grid.editor.collagemirror.TestPhotos;
import photo.collage.maker.grid.editor.collagemirror.other.CMAppPackages;

@RunWith(RobolectricTestRunner.class)
public class CMSaveToSDTest {

    @Test
    public void savesIntoTheAppFolderInTheFormatAskedAndReportsThePath() throws Exception {
        Bitmap picture = TestPhotos.halves(120, 80, Color.GREEN, Color.YELLOW);
        // A one-element array lets the anonymous listener hand the path back to the test.
        String[] path = new String[1];
        CountDownLatch done = new CountDownLatch(1);
        CMSaveToSD.saveImage(RuntimeEnvironment.getApplication(), picture, CMSaveDIR.APPDIR, Bitmap.CompressFormat.PNG,
                new CMSaveDoneListener() {
                    @Override
                    public void onSaveDone(String p, Uri uri) {
                        path[0] = p;
                        done.countDown();
                    }

                    @Override
                    public void onSavingException(Exception e) {
                        done.countDown();
                    }
                });
        // await returns false if neither callback ran within 10 seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS));

        assertNotNull(path[0]);
        File file = new File(path[0]);
        assertEquals(new File(Environment.getExternalStorageDirectory(), CMAppPackages.getAppName()), file.getParentFile());
        assertTrue(file.getName().endsWith(".png"));
        Bitmap saved = BitmapFactory.decodeFile(path[0]);
        assertEquals(120, saved.getWidth());
        // PNG is lossless, so a pixel at x=100, inside the right half, must be exactly yellow.
        assertEquals(Color.YELLOW, saved.getPixel(100, 40));
    }
}
