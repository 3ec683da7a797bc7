package photo.collage.maker.grid.editor.collagemirror.ads;

import android.support.annotation.UiThread;

/**
 * loadAd checks the manager before requesting. destroy drops the held ad.
 */
interface CMBaseADLoader {

    /**
     * wrapper of requestAd, that have to validate whether you should load ad
     */
    @UiThread
    void loadAd();

    @UiThread
    void destroy();

    boolean isValid();
}
