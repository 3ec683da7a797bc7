/*
 * Converts a CMZDepth preset into pixel values for the current screen: initZDepth copies both
 * alphas unchanged and multiplies the four dp offsets and blurs by the display density.
 */
package photo.collage.maker.grid.editor.collagemirror.model.shadow;

import android.content.Context;

/**
 * A CMZDepth in pixels; the fields are public because CMShadowBackgroundView rescales them for
 * output.
 */
public class CMZDepthParam {
    public int mAlphaTopShadow;
    public int mAlphaBottomShadow;
    public float mOffsetYTopShadowPx;
    public float mOffsetYBottomShadowPx;
    public float mBlurTopShadowPx;
    public float mBlurBottomShadowPx;

    public void initZDepth(Context context, CMZDepth depth) {
        float density = context.getResources().getDisplayMetrics().density;
        mAlphaTopShadow = depth.alphaTop;
        mAlphaBottomShadow = depth.alphaBottom;
        // With Depth3 on a density-2 screen, the top offset becomes 6 * 2 = 12 px and the top blur
        // 12 * 2 = 24 px.
        mOffsetYTopShadowPx = depth.offsetYTopDp * density;
        mOffsetYBottomShadowPx = depth.offsetYBottomDp * density;
        mBlurTopShadowPx = depth.blurTopDp * density;
        mBlurBottomShadowPx = depth.blurBottomDp * density;
    }
}
