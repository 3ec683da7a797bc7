/*
 * Screen sizes come from the resources' DisplayMetrics, and dp/px conversion divides or multiplies
 * by the density factor and rounds to the nearest int. The dp sizes reuse px2dip on the pixel
 * sizes, and HasSoftKeys compares two sets of metrics read from the default display.
 */
package photo.collage.maker.grid.editor.collagemirror.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * Screen size and dp/px conversions; CMScreenUtil and CMDeviceUtil delegate here.
 */
public class CMScreenInfoUtil {

    /**
     * Adding 0.5 before the int cast rounds positive values to nearest: 10 dp at density 2.75
     * gives 27.5 + 0.5, so 28 px.
     */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Same rounding the other way: 28 px at density 2.75 is 10.18 + 0.5, which truncates to 10 dp.
     */
    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int screenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int screenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int screenWidthDp(Context context) {
        return px2dip(context, screenWidth(context));
    }

    public static int screenHeightDp(Context context) {
        return px2dip(context, screenHeight(context));
    }

    /**
     * True when the display is smaller than the real screen, i.e. a navigation bar takes space.
     */
    public static boolean HasSoftKeys(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        display.getRealMetrics(real);
        DisplayMetrics shown = new DisplayMetrics();
        display.getMetrics(shown);
        return real.widthPixels > shown.widthPixels || real.heightPixels > shown.heightPixels;
    }
}
