/*
 * Robolectric tests of the filter library. They cover GPUFilterFactory's mapping from type to
 * filter object and its second-input bitmap, the ACV curve reader on a bundled asset, and the CPU
 * fast blur. They also cover GPUFilter's asynchronous call, which must answer on the main thread.
 * The context is the test Application, so assets come from the app's own asset folder.
 */
package photo.collage.maker.grid.editor.collagemirror.filter.instafilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import photo.collage.maker.grid.editor.collagemirror.TestPhotos;
import photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.cpu.normal.CMFastBlurFilter;
import photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.gpu.GPUFilterFactory;
import photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.gpu.GPUFilterType;
import photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.gpu.GPUImageFilterCreator;
import photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.gpu.father.GPUImageFilter;
import photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.gpu.father.GPUImageFilterGroup;
import photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.gpu.father.GPUImageTwoInputFilter;
import photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.gpu.normal.GPUImageLookupFilter;
import photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.gpu.normal.GPUImageNoFilter;
import photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.gpu.normal.GPUImageToneCurveMapFilter;
import photo.collage.maker.grid.editor.collagemirror.filter.instafilter.resource.GPUFilterRes;
import photo.collage.maker.grid.editor.collagemirror.model.CMFilterArtManager;

@RunWith(RobolectricTestRunner.class)
public class GPUFilterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theFactoryGivesEachTypeTheFilterKindAndDataItNames() {
        assertTrue(GPUFilterFactory.createFilterForType(context, GPUFilterType.NOFILTER) instanceof GPUImageNoFilter);

        // PIXEL_P13 builds a group of two tone-curve filters, each holding a 256-pixel-wide map as
        // its second input.
        List<GPUImageFilter> charm = group(GPUFilterType.PIXEL_P13).getFilters();
        assertEquals(2, charm.size());
        for (GPUImageFilter map : charm) {
            assertTrue(map instanceof GPUImageToneCurveMapFilter);
            assertEquals(256, ((GPUImageTwoInputFilter) map).getBitmap().getWidth());
        }
        // For LOOKUP_01, the group's first filter is a lookup filter whose table is 512 wide.
        GPUImageFilter lookup = group(GPUFilterType.LOOKUP_01).getFilters().get(0);
        assertTrue(lookup instanceof GPUImageLookupFilter);
        assertEquals(512, ((GPUImageTwoInputFilter) lookup).getBitmap().getWidth());

        // Every entry of the filter bar builds from the data it names.
        CMFilterArtManager bar = CMFilterArtManager.getSingletManager(context);
        // Each entry is only built, and nothing is checked; an exception, for example from a
        // missing asset, fails the test.
        for (int i = 0; i < bar.getCount(); i++) {
            GPUFilterFactory.createFilterForType(context,
                    ((GPUFilterRes) bar.getRes(i)).getFilterType());
        }
    }

    @Test
    public void anAcvFileIsReadIntoItsCurvePoints() throws Exception {
        try (InputStream in = context.getAssets().open("cmfilter/cmacv/Snata.acv")) {
            // readACV returns one point array per curve; the asset gives four curves of four
            // points.
            PointF[][] curves = GPUImageFilterCreator.readACV(in);
            assertEquals(4, curves.length);
            assertEquals(4, curves[0].length);
            assertEquals(64f, curves[0][1].x, 0f);
            assertEquals(56f, curves[0][1].y, 0f);
        }
    }

    @Test
    public void theBlurSoftensAnEdgeAndKeepsTheSize() {
        // A 60×40 image with black in columns 0–29 and white in columns 30–59, so x = 30 lies on
        // the edge.
        Bitmap edge = TestPhotos.halves(60, 40, Color.BLACK, Color.WHITE);
        Bitmap blurred = CMFastBlurFilter.blur(edge, 10, false);
        assertEquals(60, blurred.getWidth());
        assertEquals(40, blurred.getHeight());
        int atEdge = Color.red(blurred.getPixel(30, 20));
        // At the edge the blur mixes both sides, so red must fall strictly between near-black and
        // near-white; the margins of 40 leave room for the kernel's exact weights.
        assertTrue(atEdge > 40 && atEdge < 215);
        // The pixel just left of the edge in the source is still pure black, so the blur left its
        // input unchanged.
        assertEquals(Color.BLACK, edge.getPixel(29, 20));
    }

    @Test
    public void filteringAnswersOnTheMainThreadWithANewPictureAndKeepsTheSource() throws Exception {
        Bitmap source = TestPhotos.halves(40, 40, Color.RED, Color.BLUE);
        AtomicReference<Bitmap> result = new AtomicReference<>();
        AtomicReference<Thread> thread = new AtomicReference<>();
        // The callback records both the bitmap and the thread it ran on, for the asserts below.
        GPUFilter.asyncFilterForType(context, source, GPUFilterType.LOOKUP_01, bitmap -> {
            result.set(bitmap);
            thread.set(Thread.currentThread());
        });
        // The answer arrives through the main looper, which runs only when idled; after 10 s the
        // loop stops and the null thread fails assertSame.
        long end = System.currentTimeMillis() + 10000;
        while (thread.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertSame(Looper.getMainLooper().getThread(), thread.get());
        // A new bitmap of the same width is returned, while the source is neither returned nor
        // recycled.
        assertNotSame(source, result.get());
        assertEquals(40, result.get().getWidth());
        assertFalse(source.isRecycled());
    }

    private GPUImageFilterGroup group(GPUFilterType type) {
        return (GPUImageFilterGroup) GPUFilterFactory.createFilterForType(context, type);
    }
}
