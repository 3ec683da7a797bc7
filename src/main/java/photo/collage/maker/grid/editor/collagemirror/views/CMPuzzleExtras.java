/*
 * A mutable set of collage options: background blur and image, circular and overlap modes, shadow,
 * mask image and a width-to-height scale. Most setters return this so calls can be chained;
 * setImageBgName, setMaskImagePath and setScaleWH return nothing, so a chain must end before them.
 */
package photo.collage.maker.grid.editor.collagemirror.views;

import photo.collage.maker.grid.editor.collagemirror.other.unused.CMBACK;

public class CMPuzzleExtras implements CMBACK {
    /**
     * Flags default to false until set.
     */
    private boolean blurBackground, circular, isoverlap;
    private boolean isImageBackground;
    /**
     * Starts at 0 until a value is set.
     */
    private int blurImageNumber = 0;
    private boolean shadowSelected;
    private boolean isMaskImage;
    private String ImageBgName;
    private String maskImagePath;
    /**
     * Defaults to 1.0, a one-to-one width-to-height factor.
     */
    private float scaleWH = 1.0f;

    public boolean isoverlap() {
        return isoverlap;
    }

    public CMPuzzleExtras setIsoverlap(boolean isoverlap) {
        this.isoverlap = isoverlap;
        return this;
    }

    public boolean shadowSelected() {
        return shadowSelected;
    }

    public CMPuzzleExtras setShadowSelected(boolean shadowSelected) {
        this.shadowSelected = shadowSelected;
        return this;
    }

    public boolean isBlurBackground() {
        return blurBackground;
    }

    public CMPuzzleExtras setBlurBackground(boolean blurBackground) {
        this.blurBackground = blurBackground;
        return this;
    }

    public int getBlurImageNumber() {
        return blurImageNumber;
    }

    public CMPuzzleExtras setBlurImageNumber(int blurImageNumber) {
        this.blurImageNumber = blurImageNumber;
        return this;
    }

    public boolean isCircular() {
        return circular;
    }

    public CMPuzzleExtras setCircular(boolean circular) {
        this.circular = circular;
        return this;
    }

    public boolean isImageBackground() {
        return isImageBackground;
    }

    public CMPuzzleExtras setIsImageBackground(boolean isImageBackground) {
        this.isImageBackground = isImageBackground;
        return this;
    }

    public String getImageBgName() {
        return ImageBgName;
    }

    /**
     * Returns void, unlike the chaining setters.
     */
    public void setImageBgName(String imageBgName) {
        ImageBgName = imageBgName;
    }

    public boolean isMaskImage() {
        return isMaskImage;
    }

    public CMPuzzleExtras setIsMaskImage(boolean isMaskImage) {
        this.isMaskImage = isMaskImage;
        return this;
    }

    public String getMaskImagePath() {
        return maskImagePath;
    }

    public void setMaskImagePath(String maskImagePath) {
        this.maskImagePath = maskImagePath;
    }

    public float getScaleWH() {
        return scaleWH;
    }

    /**
     * Returns void, so it cannot be chained.
     */
    public void setScaleWH(float scaleWH) {
        this.scaleWH = scaleWH;
    }

    @Override
    public void back() {

    }
}
