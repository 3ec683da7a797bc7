package photo.collage.maker.grid.editor.collagemirror.ads;

import android.support.annotation.UiThread;

/**
 * Gate consulted by CMADLoader.loadAd. applyShowAD also runs there when shouldLoadAD returns
 * false.
 */
public interface CMBaseADManager {
    /**
     * determine whether you should load ad.
     *
     * @return true if load ad,otherwise false
     */
    @UiThread
    boolean shouldLoadAD();

    /**
     * called when the ad has been shown
     */
    void applyShowAD();

}
