/*
 * Allows every load request and does nothing when an ad has been shown.
 */
package photo.collage.maker.grid.editor.collagemirror.ads;

public class CMBackADManager implements CMBaseADManager{
    @Override
    public boolean shouldLoadAD() {
        return true;
    }

    @Override
    public void applyShowAD() {

    }
}
