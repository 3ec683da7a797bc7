package photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.cpu.normal;

import android.graphics.Bitmap;

/**
 * CPU blur for the blurred backgrounds: two rounds of a horizontal and a vertical box blur
 * (close to a Gaussian), edges clamped.
 */
public class CMFastBlurFilter {

    /**
     * Blurs in place when allowed and the bitmap is mutable, else a mutable copy; same size
     * either way. A radius below 1 leaves the pixels as they are.
     */
    public static Bitmap blur(Bitmap src, int radius, boolean canReuseInBitmap) {
        Bitmap out = canReuseInBitmap && src.isMutable() ? src : src.copy(Bitmap.Config.ARGB_8888, true);
        int w = out.getWidth();
        int h = out.getHeight();
        if (radius < 1) {
            return out;
        }
        int[] pixels = new int[w * h];
        int[] tmp = new int[w * h];
        out.getPixels(pixels, 0, w, 0, 0, w, h);
        // two boxes of half the radius spread about as far as one triangle of the full radius
        int box = Math.max(1, radius / 2);
        for (int round = 0; round < 2; round++) {
            boxPass(pixels, tmp, w, h, box, 1, w);
            boxPass(tmp, pixels, h, w, box, w, 1);
        }
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * Running-sum box average along `lines` lines of `len` pixels; `step` is the distance between
     * neighbours on a line, `lineStep` between line starts.
     */
    private static void boxPass(int[] in, int[] out, int len, int lines, int r, int step, int lineStep) {
        int div = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int a = 0, red = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                int p = in[base + clamp(i, len) * step];
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < len; i++) {
                out[base + i * step] = (a / div) << 24 | (red / div) << 16 | (g / div) << 8 | (b / div);
                int add = in[base + clamp(i + r + 1, len) * step];
                int drop = in[base + clamp(i - r, len) * step];
                a += (add >>> 24) - (drop >>> 24);
                red += ((add >> 16) & 0xff) - ((drop >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((drop >> 8) & 0xff);
                b += (add & 0xff) - (drop & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }
}
