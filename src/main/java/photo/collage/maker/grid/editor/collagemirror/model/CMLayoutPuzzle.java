/*
 * Holds the assembled state of one collage layout: image cells, lines, stickers, and horizontal,
 * vertical and tilt controls, each in its own list in the order added, plus the puzzle-wide
 * extras, a name and a minimum relative size. The add methods drop null arguments, and the getters
 * hand back the live lists, so callers that modify them change this object directly. A
 * CMCollageView must be attached with setCollageView before startSwitchLeds is used. The
 * adjust-layout flag is read and written under the object's lock, while the touch flag is not.
 */
package photo.collage.maker.grid.editor.collagemirror.model;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

import photo.collage.maker.grid.editor.collagemirror.other.unused.CMBACK;
import photo.collage.maker.grid.editor.collagemirror.views.CMCollageView;
import photo.collage.maker.grid.editor.collagemirror.views.CMHorizontalControlLayout;
import photo.collage.maker.grid.editor.collagemirror.views.CMImageLayout;
import photo.collage.maker.grid.editor.collagemirror.views.CMLayoutLine;
import photo.collage.maker.grid.editor.collagemirror.views.CMPuzzleExtras;
import photo.collage.maker.grid.editor.collagemirror.views.CMStickerImageLayout;
import photo.collage.maker.grid.editor.collagemirror.views.CMTiltControlLayout;
import photo.collage.maker.grid.editor.collagemirror.views.CMVerticalControlLayout;

public class CMLayoutPuzzle implements CMBACK {
    private CMCollageView collageView;
    private CMPuzzleExtras puzzleExtras;
    private String name;
    /**
     * Starts at 0 and is only stored and returned here.
     */
    private float minRelativelySize;
    /**
     * Both flags start true until a caller clears them.
     */
    private boolean touchLayoutFlag = true;
    private boolean adjustLayoutFlag = true;
    private final List<CMHorizontalControlLayout> horControls = new ArrayList<>();
    private final List<CMImageLayout> imageLayouts = new ArrayList<>();
    private final List<CMLayoutLine> layoutLines = new ArrayList<>();
    private final List<CMStickerImageLayout> stickerLayouts = new ArrayList<>();
    private final List<CMTiltControlLayout> tiltControls = new ArrayList<>();
    private final List<CMVerticalControlLayout> verControls = new ArrayList<>();

    /**
     * Null is silently ignored here and in the other add methods, so these methods never put null
     * into a list.
     */
    public void addImageLayout(CMImageLayout imageLayout) {
        if (imageLayout != null)
            imageLayouts.add(imageLayout);
    }

    public void addHorizontalControlLayout(CMHorizontalControlLayout horControl) {
        if (horControl != null)
            horControls.add(horControl);
    }

    public void addVerticalControlLayout(CMVerticalControlLayout verControl) {
        if (verControl != null)
            verControls.add(verControl);
    }

    public void addTiltControlLayout(CMTiltControlLayout tiltControl) {
        if (tiltControl != null)
            tiltControls.add(tiltControl);
    }

    public void addLayoutLine(CMLayoutLine layoutLine) {
        if (layoutLine != null)
            layoutLines.add(layoutLine);
    }

    public void addStickerLayout(CMStickerImageLayout stickerLayout) {
        if (stickerLayout != null)
            stickerLayouts.add(stickerLayout);
    }

    /**
     * Returns the list itself, not a copy, as do the other list getters.
     */
    public List<CMImageLayout> getImageLayouts() {
        return imageLayouts;
    }

    public List<CMLayoutLine> getLayoutLines() {
        return layoutLines;
    }

    public List<CMHorizontalControlLayout> getHorControls() {
        return horControls;
    }

    public List<CMVerticalControlLayout> getVerControls() {
        return verControls;
    }

    public List<CMTiltControlLayout> getTiltControls() {
        return tiltControls;
    }

    public List<CMStickerImageLayout> getStickerLayouts() {
        return stickerLayouts;
    }

    /**
     * synchronized so that a read on one thread sees the latest value written through
     * setAdjustLayoutFlag on another.
     */
    public synchronized boolean isAdjustLayoutFlag() {
        return adjustLayoutFlag;
    }

    public synchronized void setAdjustLayoutFlag(boolean adjustLayoutFlag) {
        this.adjustLayoutFlag = adjustLayoutFlag;
    }

    public CMCollageView getCollageView() {
        return collageView;
    }

    public void setCollageView(CMCollageView collageView) {
        this.collageView = collageView;
    }

    /**
     * The clone is built and handed to the collage view before imageLayout's bitmap is set to
     * null, so swapping the two lines would clone a layout that has no bitmap; offset goes to
     * clonetoSwitchLeds unchanged. Throws NullPointerException if no collage view has been set.
     */
    public void startSwitchLeds(CMImageLayout imageLayout, PointF offset) {
        collageView.switchLeds(imageLayout.clonetoSwitchLeds(offset));
        imageLayout.setImageBitmap(null);
    }

    public boolean isTouchLayoutFlag() {
        return touchLayoutFlag;
    }

    public void setTouchLayoutFlag(boolean touchLayoutFlag) {
        this.touchLayoutFlag = touchLayoutFlag;
    }

    public CMPuzzleExtras getPuzzleExtras() {
        return puzzleExtras;
    }

    public void setPuzzleExtras(CMPuzzleExtras puzzleExtras) {
        this.puzzleExtras = puzzleExtras;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getMinRelativelySize() {
        return minRelativelySize;
    }

    public void setMinRelativelySize(float minRelativelySize) {
        this.minRelativelySize = minRelativelySize;
    }

    @Override
    public void back() {

    }

}
