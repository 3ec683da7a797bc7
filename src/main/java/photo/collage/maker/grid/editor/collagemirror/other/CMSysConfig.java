package photo.collage.maker.grid.editor.collagemirror.other;

import android.content.res.Resources;

/**
 * App-wide sizes. AUTO_SIZE is filled by the Application at start (screen width * 3 / 2).
 */
public class CMSysConfig {

    public static int AUTO_SIZE;
    /** Only logged by the share step; the output width itself is the OUTSIZE_INT preference. */
    public static int EXPORT_SIZE;

    /**
     * Longest side, in px, for decoding picked photos. Uses the Application's memory tiers (over
     * 256 MB, over 128 MB, the rest), read from the heap limit so this class needs no Context.
     */
    public static int getImageQuality() {
        long heapMb = Runtime.getRuntime().maxMemory() / (1024 * 1024);
        if (heapMb > 256) {
            return 1600;
        }
        return heapMb > 128 ? 1280 : 960;
    }

    /** Small screens get compact bars; the same rule sizes CMCollageConfig. */
    public static boolean isMinScreen() {
        return isMinScreen(Resources.getSystem().getDisplayMetrics().widthPixels);
    }

    public static boolean isMinScreen(float widthPx) {
        return widthPx <= 480;
    }
}
