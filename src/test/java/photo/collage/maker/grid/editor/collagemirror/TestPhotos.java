/*
 * Builds test images with known colours. halves paints a bitmap split down the middle, while jpeg
 * and quartersJpeg build on it, add grain seeded from the file name and write a quality-95 JPEG,
 * creating parent folders first. near compares two colours channel by channel within a tolerance,
 * because the JPEG round trip shifts values.
 */
package photo.collage.maker.grid.editor.collagemirror;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Test photos: a real JPEG whose left half is one colour and right half another. */
public final class TestPhotos {
    private TestPhotos() {
    }

    public static Bitmap halves(int width, int height, int left, int right) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // drawColor fills the whole bitmap with left, then the rectangle from width/2 covers the
        // rest with right: for width 60, columns 0–29 are left and 30–59 are right.
        canvas.drawColor(left);
        Paint paint = new Paint();
        paint.setColor(right);
        canvas.drawRect(width / 2f, 0, width, height, paint);
        return bitmap;
    }

    /** With a little grain, as a camera photo has; that also makes it a photo-sized file (over 100 kB). */
    public static File jpeg(File file, int width, int height, int left, int right) throws IOException {
        file.getParentFile().mkdirs();
        Bitmap bitmap = halves(width, height, left, right);
        // Seeding from the name's hash gives the same grain on every run for a given file name, so
        // pixel asserts repeat.
        java.util.Random random = new java.util.Random(file.getName().hashCode());
        int[] row = new int[width];
        for (int y = 0; y < height; y++) {
            bitmap.getPixels(row, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++) {
                // Each channel gets its own offset in -16..16 (nextInt(33) is 0..32), clamped to
                // 0..255, so a red of 250 becomes at most 255. Color.rgb makes the pixel opaque.
                row[x] = Color.rgb(clamp(Color.red(row[x]) + random.nextInt(33) - 16),
                        clamp(Color.green(row[x]) + random.nextInt(33) - 16), clamp(Color.blue(row[x]) + random.nextInt(33) - 16));
            }
            bitmap.setPixels(row, 0, width, 0, y, width, 1);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(255, v));
    }

    /** True when the two colours differ by at most tolerance in every channel (JPEG is lossy). */
    public static boolean near(int expected, int actual, int tolerance) {
        // Alpha is ignored. With tolerance 10, 0xFF0000 and 0xF50A0A match, because each channel
        // differs by exactly 10.
        return Math.abs(Color.red(expected) - Color.red(actual)) <= tolerance
                && Math.abs(Color.green(expected) - Color.green(actual)) <= tolerance
                && Math.abs(Color.blue(expected) - Color.blue(actual)) <= tolerance;
    }

    /** A grainy JPEG whose quarters have the colours given, so every flip and turn of it shows. */
    public static File quartersJpeg(File file, int width, int height, int topLeft, int topRight, int bottomLeft,
                                    int bottomRight) throws IOException {
        file.getParentFile().mkdirs();
        // Starts from halves for the top pair, then paints the two bottom quarters over it.
        Bitmap bitmap = halves(width, height, topLeft, topRight);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(bottomLeft);
        canvas.drawRect(0, height / 2f, width / 2f, height, paint);
        paint.setColor(bottomRight);
        canvas.drawRect(width / 2f, height / 2f, width, height, paint);
        java.util.Random random = new java.util.Random(file.getName().hashCode());
        int[] row = new int[width];
        for (int y = 0; y < height; y++) {
            bitmap.getPixels(row, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++) {
                // Unlike jpeg, one offset is shared by all three channels of a pixel, so the grain
                // shifts brightness but not hue.
                int g = random.nextInt(33) - 16;
                row[x] = Color.rgb(clamp(Color.red(row[x]) + g), clamp(Color.green(row[x]) + g), clamp(Color.blue(row[x]) + g));
            }
            bitmap.setPixels(row, 0, width, 0, y, width, 1);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }
}
