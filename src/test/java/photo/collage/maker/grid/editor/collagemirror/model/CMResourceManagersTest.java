/*
 * Robolectric tests that check the app's resource managers against what is packaged with it: crop
 * ratios and crop shapes, background groups and their pictures, one gradient icon's colours, and
 * the font list. Each test builds its manager on the application context and walks the items.
 * Assertions name the failing path, group, item or font, so a missing asset or a changed count
 * points at the entry that broke.
 */
package photo.collage.maker.grid.editor.collagemirror.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import photo.collage.maker.grid.editor.collagemirror.R;

@RunWith(RobolectricTestRunner.class)
public class CMResourceManagersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void cropRatiosComeInOrderAndEveryShapeHasItsPathFile() throws Exception {
        CMCropItemManager manager = CMCropItemManager.getInstance(context);
        List<String> ratios = new ArrayList<>();
        // false yields the ratio entries and true the shape entries; each ratio becomes an "x:y"
        // string, so the assertion below checks the order as well as the values.
        for (CMCropRes res : manager.getcroplist(false)) {
            ratios.add(res.getX() + ":" + res.getY());
        }
        assertEquals("[0:0, 1:1, 4:5, 2:3, 3:4, 4:3, 16:9, 9:16]", ratios.toString());
        assertEquals(15, manager.getcroplist(true).size());
        for (CMCropRes shape : manager.getcroplist(true)) {
            // Opening each shape's path from the assets and reading one byte shows the file exists
            // and is not empty; try-with-resources closes each stream even when an assertion
            // fails.
            try (InputStream in = context.getAssets().open(shape.getPath())) {
                assertTrue(shape.getPath(), in.read() >= 0);
            }
        }
    }

    @Test
    public void everyBackgroundItemLoadsItsPicture() {
        CMBackgroundGroupManager groups = new CMBackgroundGroupManager(context);
        assertEquals(6, groups.getCount());
        int items = 0;
        for (CMGroupRes<CMImageRes> group : groups.getResList()) {
            assertEquals(group.getName(), group.getCount(), group.getManager().getCount());
            for (int i = 0; i < group.getManager().getCount(); i++) {
                CMImageRes item = (CMImageRes) group.getManager().getRes(i);
                // Gradient items are checked through their icon bitmap and every other item
                // through its local image bitmap; a null result fails with the group and item
                // names.
                Bitmap picture = item instanceof CMGradientRes ? item.getIconBitmap() : item.getLocalImageBitmap();
                assertNotNull(group.getName() + " " + item.getName(), picture);
                items++;
            }
        }
        // Expected total, written as one count per group, adds up to 66.
        assertEquals(7 + 8 + 30 + 5 + 9 + 7, items);
    }

    @Test
    public void aLeftToRightGradientRunsFromItsFirstColourToItsSecond() {
        // Index 2 of the group list is taken as the gradient group; if the groups were reordered,
        // the cast of its first item to CMGradientRes would throw.
        CMGroupRes<CMImageRes> gradients = new CMBackgroundGroupManager(context).getResList().get(2);
        CMGradientRes first = (CMGradientRes) gradients.getManager().getRes(0);
        Bitmap icon = first.getIconBitmap();
        int start = context.getResources().getColor(R.color.collage_bg_gradient_1_1);
        int end = context.getResources().getColor(R.color.collage_bg_gradient_1_2);
        // Both pixels come from the middle row, at the first and the last column, and near allows
        // up to 12 per colour channel.
        assertTrue(near(start, icon.getPixel(0, icon.getHeight() / 2)));
        assertTrue(near(end, icon.getPixel(icon.getWidth() - 1, icon.getHeight() / 2)));
    }

    @Test
    public void everyBundledFontLoads() {
        CMFontManager fonts = new CMFontManager();
        assertEquals(14, fonts.getCount());
        // Index 0 is not checked; every later font must load and differ from Typeface.DEFAULT.
        for (int i = 1; i < fonts.getCount(); i++) {
            Typeface typeface = fonts.getRes(i).getFontTypeface(context);
            assertNotNull(fonts.getRes(i).getName(), typeface);
            assertNotSame(Typeface.DEFAULT, typeface);
        }
    }

    /**
     * Compares red, green and blue (bits 16-23, 8-15 and 0-7) and ignores alpha; for example,
     * 0xFF102030 and 0xFF1A2A3A differ by 10 in each channel and count as near.
     */
    private static boolean near(int a, int b) {
        return Math.abs((a >> 16 & 0xff) - (b >> 16 & 0xff)) <= 12 && Math.abs((a >> 8 & 0xff) - (b >> 8 & 0xff)) <= 12
                && Math.abs((a & 0xff) - (b & 0xff)) <= 12;
    }
}
