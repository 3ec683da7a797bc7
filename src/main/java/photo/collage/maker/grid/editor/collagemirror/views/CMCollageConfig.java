/*
 * Converts values from a fixed 1000-unit layout space into on-screen pixels for the collage views,
 * through one shared instance. Callers must first store the display area with InitMaxShowSize and
 * then call CreateSingleton, after which getSingleton returns the instance. The constructor throws
 * if the area is unset, and getSingleton throws before creation. Scales are read from the stored
 * area only when an instance is built, so a later InitMaxShowSize call has no effect until
 * CreateSingleton runs again.
 */
package photo.collage.maker.grid.editor.collagemirror.views;

import android.content.Context;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import photo.collage.maker.grid.editor.collagemirror.other.CMSysConfig;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMSHARE;
import photo.collage.maker.grid.editor.collagemirror.utils.CMScreenInfoUtil;

public class CMCollageConfig implements CMSHARE {

    private static CMCollageConfig collageConfig;
    private static boolean isMinScreen;
    /**
     * Side length of the layout coordinate space, used as the divisor for every scale factor
     * below.
     */
    public static final float LayoutSize = 1000;
    /**
     * -1 means not yet set, and the constructor refuses to run while either value is still -1.
     */
    public static float MaxShowWidth = -1;
    public static float MaxShowHeight = -1;
    private float screenWidth, screenHeight;
    /**
     * Given here in layout units; the constructor rescales it and otherMinDistance into pixels, so
     * a 1080-wide area turns 50 into 54.
     */
    private float layoutMinSize = 50;//随意定义的尺寸
    private float otherMinDistance = 72;
    private float screenScaleH = 1, screenScaleW = 1;//缩放尺寸的比例

    private CMCollageConfig(Context context) {

        if (MaxShowHeight == -1 || MaxShowWidth == -1) {
            throw new IllegalStateException("没有初始化显示的范围。在onCreate() 里面调用 InitMaxShowSize()");
        }
        isMinScreen = CMSysConfig.isMinScreen(MaxShowWidth);
        if (CMScreenInfoUtil.HasSoftKeys(context)) {
            CMScreenInfoUtil.dip2px(context, 50);
        }
        screenWidth = MaxShowWidth;
        screenHeight = MaxShowHeight;

        // Pixels per layout unit on each axis. A 720 x 1280 area gives 0.72 and 1.28, so layout
        // point 500 lands at 360 horizontally and 640 vertically.
        screenScaleW = screenWidth / LayoutSize;
        screenScaleH = screenHeight / LayoutSize;
        screenScaleH = screenHeight / LayoutSize;
        // Both minimums use the width scale only, through the single-argument layout2screen.
        layoutMinSize = layout2screen(layoutMinSize);
        otherMinDistance = layout2screen(otherMinDistance);
        Log.i("MyData", "" + screenWidth + " | " + screenHeight + " | " + screenScaleW + " | " + screenScaleH);
    }

    /**
     * 像素转  float LayoutSize  float 尺寸
     */
    public static float screen2out(float x, float y, float z) {

        // Scales x by the ratio y/z, for example (10, 1000, 500) gives 20.
        return x * (y / z);
    }

    public static float getWidthSize(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        // Layout units per pixel across the display width, for example 1000 / 1080 ≈ 0.926. It
        // reads the current display metrics, not the stored MaxShowWidth.
        return LayoutSize / Float.valueOf(screenWidth + "");
    }

    public static float getHeightSize(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        // Same as getWidthSize but uses the display height in pixels.
        return LayoutSize / Float.valueOf(screenHeight + "");
    }

    public static void InitMaxShowSize(int width, int height) {
        MaxShowWidth = width;
        MaxShowHeight = height;
    }

    public float layout2screen(float x, float y) {
        // Maps layout value x onto an arbitrary length y rather than the stored area, for example
        // x = 250 with y = 800 gives 200.
        return x * (y / LayoutSize);
    }

    public float layout2screenW(float x) {
        return x * screenScaleW;
    }

    public float layout2screenH(float x) {
        return x * screenScaleH;
    }


    public static void CreateSingleton(Context context) {
        // A null context leaves any earlier instance in place. Each non-null call replaces it with
        // a new one built from the current MaxShowWidth and MaxShowHeight.
        if (context != null)
            collageConfig = new CMCollageConfig(context);
    }

    public static CMCollageConfig getSingleton() {
        if (collageConfig == null) {
            throw new NullPointerException("没有调用 CreateSingleton()");
        }
        return collageConfig;
    }

    @Override
    public void share() {

    }

    /***
     * 以宽度为基准计算尺寸
     *
     * @param layoutSize 布局尺寸
     * @return 按照真实尺寸进行缩放后的尺寸 浮点
     */
    public float layout2screen(float layoutSize) {
        // Uses the width scale for both axes, so a square in layout units stays square in pixels.
        return layoutSize * screenScaleW;
    }

    /**
     * 把像素矩阵按照比例缩放 CMCollageConfig.getSingleton().scalingRectF(rect, 2, 1); width * 2 ,height
     * * 1
     */
    public void scalingRectF(RectF rectF, float xScale, float yScale) {
        // Changes the passed RectF in place; (10, 20, 30, 40) with scales 2 and 1 becomes (20, 20,
        // 60, 40).
        rectF.left = scalingValue(rectF.left, xScale);
        rectF.right = scalingValue(rectF.right, xScale);
        rectF.top = scalingValue(rectF.top, yScale);
        rectF.bottom = scalingValue(rectF.bottom, yScale);
    }

    /***
     * 缩放旧值
     *
     * @param oldValue 旧值
     * @param scalingValue 缩放比例
     * @return 缩放后的值
     */
    public float scalingValue(float oldValue, float scalingValue) {
        return oldValue * scalingValue;
    }

    /***************************
     * 以下为提供的常用属性的get
     *********************************/

    /**
     * 布局图形的最小尺寸（按钮长宽大小）
     */
    public float getLayoutMinSize() {
        // Already converted to pixels by the constructor.
        return layoutMinSize;
    }

    /**
     * 屏幕宽度
     */
    public float getScreenWidth() {
        return screenWidth;
    }

    /**
     * 屏幕高度
     */
    public float getScreenHeight() {
        return screenHeight;
    }

}
