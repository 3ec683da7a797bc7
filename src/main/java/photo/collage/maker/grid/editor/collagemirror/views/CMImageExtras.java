/*
 * Plain holder for one collage image's display options: flip and circular flags, an image order,
 * mask-layout and path-mask settings, line order, position type and two JSON arrays. It only
 * stores and returns values and does no checks of its own. Some setters return this so calls can
 * be chained, and others return void. A chain must therefore end before any of the void setters,
 * such as setCircularGravity or setMaskPath. CMImageLayout carries one instance through
 * setImageExtras and getImageExtras.
 */
package photo.collage.maker.grid.editor.collagemirror.views;

import org.json.JSONArray;

import photo.collage.maker.grid.editor.collagemirror.other.unused.CMSHARE;

public class CMImageExtras implements CMSHARE {


    private String circularGravity;

    private String lineOrder;

    /**
     * Stored by reference, so the caller and this object share the same JSONArray, and changes
     * made through one show in the other.
     */
    private JSONArray changeLinesJSON;

    /**
     * Shared by reference in the same way as changeLinesJSON; stays null until its setter is
     * called.
     */
    private JSONArray paddingOrientationJSON;

    private String positionType;
    private boolean circular = false;
    private boolean flipHorizontal = false;
    private boolean flipVertical = false;

    /**
     * Starts at -1 rather than 0 until setImageOrder is called; the booleans start false and the
     * String and JSON fields start null.
     */
    private int imageOrder = -1;

    private boolean isMaskLayout = false;

    private String maskPath;

    private boolean pathMaskFlag = false;

    private String pathMaskType;

    /**
     * Kept under an upper-case field name; setPathMaskData assigns it without "this." because the
     * parameter name differs in case.
     */
    private String PathMaskData;



    public boolean isFlipHorizontal() {
        return flipHorizontal;
    }

    /**
     * Returns this so flip, order, circular and mask calls can be chained in one expression.
     */
    public CMImageExtras setFlipHorizontal(boolean flipHorizontal) {
        this.flipHorizontal = flipHorizontal;
        return this;
    }

    public boolean isFlipVertical() {
        return flipVertical;
    }

    public CMImageExtras setFlipVertical(boolean flipVertical) {
        this.flipVertical = flipVertical;
        return this;
    }

    public int getImageOrder() {
        return imageOrder;
    }

    public CMImageExtras setImageOrder(int imageOrder) {
        this.imageOrder = imageOrder;
        return this;
    }

    public boolean isCircular() {
        return circular;
    }

    public CMImageExtras setCircular(boolean circular) {
        this.circular = circular;
        return this;
    }

    public String getCircularGravity() {
        return circularGravity;
    }

    @Override
    public void share() {


    }

    /**
     * Returns void, unlike setCircular, so it cannot be part of a chain.
     */
    public void setCircularGravity(String circularGravity) {
        this.circularGravity = circularGravity;
    }

    public boolean isMaskLayout() {
        return isMaskLayout;
    }

    public CMImageExtras setIsMaskLayout(boolean isMaskLayout) {
        this.isMaskLayout = isMaskLayout;
        return this;
    }


    public String getMaskPath() {
        return maskPath;
    }

    public void setMaskPath(String maskPath) {
        this.maskPath = maskPath;
    }


    public boolean isPathMaskFlag() {
        return pathMaskFlag;
    }

    public CMImageExtras setPathMaskFlag(boolean pathMaskFlag) {
        this.pathMaskFlag = pathMaskFlag;
        return this;
    }

    public String getPathMaskType() {
        return pathMaskType;
    }

    public CMImageExtras setPathMaskType(String pathMaskType) {
        this.pathMaskType = pathMaskType;
        return this;
    }

    public String getPathMaskData() {
        return PathMaskData;
    }

    public void setPathMaskData(String pathMaskData) {
        PathMaskData = pathMaskData;
    }

    public String getLineOrder() {
        return lineOrder;
    }

    public void setLineOrder(String lineOrder) {
        this.lineOrder = lineOrder;
    }

    public JSONArray getChangeLinesJSON() {
        return changeLinesJSON;
    }

    public void setChangeLinesJSON(JSONArray changeLinesJSON) {
        this.changeLinesJSON = changeLinesJSON;
    }

    public JSONArray getPaddingOrientationJSON() {
        return paddingOrientationJSON;
    }

    public void setPaddingOrientationJSON(JSONArray paddingOrientationJSON) {
        this.paddingOrientationJSON = paddingOrientationJSON;
    }

    public String getPositionType() {
        return positionType;
    }

    public void setPositionType(String positionType) {
        this.positionType = positionType;
    }
}
