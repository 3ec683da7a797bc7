/*
 * Crops the picture of a 400 by 400 CMCropImageView in ratio, circle and path-shape modes and
 * checks each result's size, position and cleared areas. The view helper sets the initial frame
 * scale to 1.0 before the bitmap, then measures and lays the view out, so every crop is computed
 * against the same fixed view.
 */
package photo.collage.maker.grid.editor.collagemirror.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import photo.collage.maker.grid.editor.collagemirror.TestPhotos;

@RunWith(RobolectricTestRunner.class)
public class CMCropImageViewTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private CMCropImageView view(Bitmap picture) {
        CMCropImageView view = new CMCropImageView(context);
        view.setInitialFrameScale(1.0f);
        view.setImageBitmap(picture);
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        return view;
    }

    @Test
    public void aRatioCropsTheCentreAtThatRatioAndReportsTheRectangle() {
        // A 400 by 300 picture at 1:1 gives a centred 300 by 300 square, from x 50 to 350;
        // cropRect is read as a static after getCroppedBitmap has run.
        CMCropImageView view = view(TestPhotos.halves(400, 300, Color.RED, Color.BLUE));
        view.setCropMode(CMCropImageView.CropMode.CUSTOM);
        view.setCustomRatio(1, 1);

        Bitmap cropped = view.getCroppedBitmap();

        assertEquals(300, cropped.getWidth());
        assertEquals(300, cropped.getHeight());
        assertEquals(new Rect(50, 0, 350, 300), CMCropImageView.cropRect);
        // x=10 in the crop is x=60 in the source, still inside the red left half.
        assertEquals(Color.RED, cropped.getPixel(10, 150));
    }

    @Test
    public void aShapeCropKeepsItsProportionsAndClearsWhatLiesOutside() {
        CMCropImageView view = view(TestPhotos.halves(360, 360, Color.GREEN, Color.GREEN));
        view.setCropMode(CMCropImageView.CropMode.CIRCLE);
        // An all-green picture makes every opaque pixel green, so a transparent corner can only
        // come from the circle's clearing.
        Bitmap circle = view.getCroppedBitmap();
        assertEquals(0, Color.alpha(circle.getPixel(1, 1)));
        assertEquals(Color.GREEN, circle.getPixel(circle.getWidth() / 2, circle.getHeight() / 2));

        view.setpathname("cmpath/1.xml");
        // The path name is set before switching to DIY mode with 360 by 324; the result's aspect
        // ratio, about 1.11, must match within 0.02.
        view.setCropMode(CMCropImageView.CropMode.DIY, 360, 324);
        Bitmap heart = view.getCroppedBitmap();
        assertEquals(360f / 324f, heart.getWidth() / (float) heart.getHeight(), 0.02f);
        // A pixel near the bottom-left corner lies outside the shape and must be cleared to alpha
        // 0.
        assertTrue(Color.alpha(heart.getPixel(1, heart.getHeight() - 2)) == 0);
    }
}
