package photo.collage.maker.grid.editor.collagemirror.model.shadow;

/**
 * Shadow presets: alpha (0-255), y offset (dp) and blur (dp) of the top and bottom layers.
 */
public enum CMZDepth {
    Depth3(48, 59, 6, 3, 12, 4);

    final int alphaTop;
    final int alphaBottom;
    final float offsetYTopDp;
    final float offsetYBottomDp;
    final float blurTopDp;
    final float blurBottomDp;

    CMZDepth(int alphaTop, int alphaBottom, float offsetYTopDp, float offsetYBottomDp,
             float blurTopDp, float blurBottomDp) {
        this.alphaTop = alphaTop;
        this.alphaBottom = alphaBottom;
        this.offsetYTopDp = offsetYTopDp;
        this.offsetYBottomDp = offsetYBottomDp;
        this.blurTopDp = blurTopDp;
        this.blurBottomDp = blurBottomDp;
    }
}
