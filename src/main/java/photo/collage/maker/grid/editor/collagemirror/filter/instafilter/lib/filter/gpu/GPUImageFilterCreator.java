package photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.gpu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.gpu.father.GPUImageFilter;
import photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.gpu.father.GPUImageTwoInputFilter;
import photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.gpu.normal.GPUImageToneCurveMapFilter;

/**
 * Builds the filters GPUFilterFactory names from their asset data: two-input filters from a
 * picture, tone curves from Photoshop .acv files. A missing asset is a packaging error and throws.
 */
public class GPUImageFilterCreator {

    /**
     * A new instance of the class (public no-arg constructor) with the asset picture as its
     * second input.
     */
    public static GPUImageFilter createFilterForTwoInputFilter(Context context, String assetPath,
                                                               Class<? extends GPUImageTwoInputFilter> filterClass) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            GPUImageTwoInputFilter filter = filterClass.getDeclaredConstructor().newInstance();
            filter.setBitmap(BitmapFactory.decodeStream(in));
            return filter;
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot build filter from " + assetPath, e);
        }
    }

    /**
     * The .acv curves drawn into a tone map for GPUImageToneCurveMapFilter.
     */
    public static GPUImageFilter createACVCurveFilter(Context context, String acvAssetPath) {
        try (InputStream in = context.getAssets().open(acvAssetPath)) {
            GPUImageToneCurveMapFilter filter = new GPUImageToneCurveMapFilter();
            filter.setBitmap(curveMap(readACV(in)));
            return filter;
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read curves " + acvAssetPath, e);
        }
    }

    /**
     * Photoshop curves file: big-endian shorts: version, curve count, then per curve a point
     * count and that many (output, input) pairs in 0..255. Curve 0 is the RGB curve, 1..3 red,
     * green, blue. Points come back as (x = input, y = output).
     */
    public static PointF[][] readACV(InputStream in) throws IOException {
        DataInputStream data = new DataInputStream(in);
        data.readShort();
        PointF[][] curves = new PointF[data.readShort()][];
        for (int c = 0; c < curves.length; c++) {
            curves[c] = new PointF[data.readShort()];
            for (int i = 0; i < curves[c].length; i++) {
                float output = data.readShort();
                curves[c][i] = new PointF(data.readShort(), output);
            }
        }
        return curves;
    }

    /**
     * 256x1 tone map: each channel goes through its own curve, then through the RGB curve.
     * Missing curves count as straight lines.
     */
    public static Bitmap curveMap(PointF[][] curves) {
        int[][] levels = new int[4][];
        for (int c = 0; c < 4; c++) {
            levels[c] = spline(c < curves.length ? curves[c] : new PointF[]{new PointF(0, 0), new PointF(255, 255)});
        }
        int[] pixels = new int[256];
        for (int x = 0; x < 256; x++) {
            pixels[x] = Color.rgb(levels[0][levels[1][x]], levels[0][levels[2][x]], levels[0][levels[3][x]]);
        }
        return Bitmap.createBitmap(pixels, 256, 1, Bitmap.Config.ARGB_8888);
    }

    /**
     * Outputs for inputs 0..255 of the natural cubic spline through the points (inputs
     * ascending), flat outside them, clamped to 0..255.
     */
    static int[] spline(PointF[] p) {
        int n = p.length;
        // second derivatives, natural ends (zero), by the tridiagonal sweep
        double[] d2 = new double[n];
        double[] u = new double[n];
        for (int i = 1; i < n - 1; i++) {
            double sig = (p[i].x - p[i - 1].x) / (p[i + 1].x - p[i - 1].x);
            double q = sig * d2[i - 1] + 2;
            d2[i] = (sig - 1) / q;
            double slopes = (p[i + 1].y - p[i].y) / (p[i + 1].x - p[i].x) - (p[i].y - p[i - 1].y) / (p[i].x - p[i - 1].x);
            u[i] = (6 * slopes / (p[i + 1].x - p[i - 1].x) - sig * u[i - 1]) / q;
        }
        for (int i = n - 2; i >= 0; i--) {
            d2[i] = d2[i] * d2[i + 1] + u[i];
        }
        int[] out = new int[256];
        int k = 0;
        for (int x = 0; x < 256; x++) {
            double y;
            if (x <= p[0].x) {
                y = p[0].y;
            } else if (x >= p[n - 1].x) {
                y = p[n - 1].y;
            } else {
                while (x > p[k + 1].x) {
                    k++;
                }
                double h = p[k + 1].x - p[k].x;
                double a = (p[k + 1].x - x) / h;
                double b = (x - p[k].x) / h;
                y = a * p[k].y + b * p[k + 1].y + ((a * a * a - a) * d2[k] + (b * b * b - b) * d2[k + 1]) * h * h / 6;
            }
            out[x] = (int) Math.max(0, Math.min(255, Math.round(y)));
        }
        return out;
    }
}
