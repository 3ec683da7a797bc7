/*
 * Returns random colors: one of four fixed hex colors, or an HSV color with a random hue and
 * saturation.
 */
package photo.collage.maker.grid.editor.collagemirror.model.brushcanvas;

import android.graphics.Color;

import java.util.Random;

class CMRandomColor {

    private static final String colors[] = new String[]{"#FF2727", "#FF4081", "#FF50CD", "#B950FF"};

    public static int getRGBColor() {
        Random random = new Random();
        return Color.parseColor(colors[random.nextInt(colors.length)]);
    }

    public static int getHSVColor(int position, int scale) {
        Random random = new Random();
        float[] hsv = new float[3];
        hsv[0] = random.nextInt(360);//色相
        hsv[1] = random.nextFloat();//饱和度
        // Brightness is (scale + 1) / (position + 1); position 3 with scale 1 gives 0.5.
        hsv[2] = 1.0f / (position + 1.0f) * (scale + 1);//明度
        return Color.HSVToColor(hsv);
    }
}
