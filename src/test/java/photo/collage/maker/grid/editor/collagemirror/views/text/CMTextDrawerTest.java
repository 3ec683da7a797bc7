/*
 * Checks CMTextDrawer's measured boxes and its drawing. A second line doubles the box height,
 * alignment moves a short line from one edge to the other, a shadow widens the content box, and
 * null text reads back as empty. render draws into a bitmap exactly the size of
 * getTextContentRect. redIn scans a region of pixels for one that is strongly red.
 */
package photo.collage.maker.grid.editor.collagemirror.views.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import photo.collage.maker.grid.editor.collagemirror.model.CMFontManager;

@RunWith(RobolectricTestRunner.class)
public class CMTextDrawerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void drawsItsTextInTheChosenColourAndAlignmentIntoTheBoxItNeeds() {
        CMTextDrawer drawer = new CMTextDrawer(context, "WWWW\nI");
        drawer.setTypeface(new CMFontManager().getRes(1).getFontTypeface(context));
        drawer.setTextColor(Color.RED);
        Rect one = new CMTextDrawer(context, "WWWW").getTextContentRect();
        Rect two = drawer.getTextContentRect();
        // Two lines must measure twice the single-line height, within 2 px.
        assertEquals(2 * one.height(), two.height(), 2);

        drawer.setTextAlign(CMTextDrawer.TEXTALIGN.RIGHT);
        // The same drawer is reused, so each alignment is rendered straight after it is set.
        Bitmap right = render(drawer);
        drawer.setTextAlign(CMTextDrawer.TEXTALIGN.LEFT);
        Bitmap left = render(drawer);
        // The short second line sits at the right edge, then at the left edge.
        assertTrue(redIn(right, two.width() * 3 / 4, two.width(), two.height() / 2, two.height()));
        // The lower half holds only the short second line, so under RIGHT the left quarter of
        // those rows must have no red.
        assertTrue(!redIn(right, 0, two.width() / 4, two.height() / 2, two.height()));
        assertTrue(redIn(left, 0, two.width() / 4, two.height() / 2, two.height()));
    }

    @Test
    public void aShadowGrowsTheBoxAndAnEmptyTextIsEmpty() {
        CMTextDrawer drawer = new CMTextDrawer(context, "Hi");
        Rect plain = drawer.getContentRect();
        drawer.setPaintShadowLayer(CMTextDrawer.SHADOWALIGN.RIGHT_BOTTOM);
        // The RIGHT_BOTTOM shadow must make getContentRect wider than before it was set.
        assertTrue(drawer.getContentRect().width() > plain.width());
        // A null text must read back as an empty string, not null.
        assertEquals("", new CMTextDrawer(context, null).getText());
    }

    private static Bitmap render(CMTextDrawer drawer) {
        Rect r = drawer.getTextContentRect();
        Bitmap bitmap = Bitmap.createBitmap(r.width(), r.height(), Bitmap.Config.ARGB_8888);
        drawer.drawInCanvas(new Canvas(bitmap), 0, 0);
        return bitmap;
    }

    /**
     * Ranges are half-open, from x0 up to x1 and y0 up to y1. A pixel counts when its alpha is
     * over 128, its red over 200 and its green under 80, which skips the transparent background
     * and faint antialiased edges; blue is not checked.
     */
    private static boolean redIn(Bitmap b, int x0, int x1, int y0, int y1) {
        for (int x = x0; x < x1; x++) {
            for (int y = y0; y < y1; y++) {
                int c = b.getPixel(x, y);
                if (Color.alpha(c) > 128 && Color.red(c) > 200 && Color.green(c) < 80) {
                    return true;
                }
            }
        }
        return false;
    }
}
