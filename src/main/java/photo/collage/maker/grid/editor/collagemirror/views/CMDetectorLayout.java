/*
 * Implements CMLayoutBase as a bare rectangle holder. setLocationRect copies the given rect into a
 * private RectF and getLocationRect copies it back out, so no caller ever holds the internal
 * instance. The four change*Mobile methods each shift a single edge by a delta, which resizes the
 * rectangle rather than moving it. Hit testing, neighbour links, centre distance and naming do
 * nothing or return false, 0 or null.
 */
package photo.collage.maker.grid.editor.collagemirror.views;

import android.graphics.RectF;

import photo.collage.maker.grid.editor.collagemirror.other.unused.CMSHARE;

public class CMDetectorLayout implements CMLayoutBase, CMSHARE {
    /**
     * Owned by this object; the setter and getter copy values in and out, so outside changes to a
     * caller's RectF never reach it.
     */
    private final RectF locationRect = new RectF();

    @Override
    public void setLocationRect(RectF rect) {
        locationRect.set(rect);
    }

    @Override
    public void getLocationRect(RectF rect) {
        rect.set(locationRect);
    }

    @Override
    public boolean contains(float x, float y) {
        // Always false, so a touch point is never reported as inside this layout.
        return false;
    }

    @Override
    public void addLeftLayout(CMLayoutBase layout) {

    }

    @Override
    public void addTopLayout(CMLayoutBase layout) {

    }

    @Override
    public void addRightLayout(CMLayoutBase layout) {

    }

    @Override
    public void addBottomLayout(CMLayoutBase layout) {

    }

    @Override
    public float centreDistance(CMLayoutBase layoutBase) {
        // Always 0, whichever layout is passed.
        return 0;
    }

    @Override
    public void changeTopMobile(float dy) {
        // Only the top edge moves, so the height changes: with top 10, bottom 50 and dy 5, top
        // becomes 15 and the height drops from 40 to 35.
        locationRect.top += dy;
    }

    @Override
    public void changeLeftMobile(float dx) {
        locationRect.left += dx;
    }

    @Override
    public void changeRightMobile(float dx) {
        locationRect.right += dx;
    }

    @Override
    public void changeBottomMobile(float dy) {
        locationRect.bottom += dy;
    }

    public float getWidth() {
        // This is right minus left and can go negative if the edge moves cross each other.
        return locationRect.width();
    }

    public float getHeight() {
        return locationRect.height();
    }

    @Override
    public void setName(String name) {

    }

    @Override
    public String getName() {
        // Returns null whatever name was set, since setName stores nothing.
        return null;
    }

    @Override
    public void share() {

    }
}
