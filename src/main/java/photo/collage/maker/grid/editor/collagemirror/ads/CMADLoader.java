/*
 * Base for ad loaders. loadAd asks the optional manager whether loading is allowed. If it is,
 * loadAd hands off to the subclass's requestAd. If not, it calls the manager's applyShowAD and
 * tells the listener that loading failed. Subclasses keep the fetched ad in the shared ad field,
 * which isValid checks. The listener is held weakly, so it is notified only while something else
 * keeps it reachable.
 */
package photo.collage.maker.grid.editor.collagemirror.ads;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;

import b.a.ac.AdAppResult;

import java.lang.ref.WeakReference;

import photo.collage.maker.grid.editor.collagemirror.other.unused.CMUnused;

public abstract class CMADLoader implements CMBaseADLoader, CMUnused {
    final String placement_id;
    final Context context;
    CMBaseADManager adManager;

    AdAppResult ad;

    private WeakReference<ADListener> adLoadListener;

    @Override
    public final void loadAd() {
        // With no manager set, loading is always attempted.
        boolean loadFlag = adManager == null || adManager.shouldLoadAD();
        if (loadFlag) {
            requestAd();
        } else {
            if (adManager != null) {
                adManager.applyShowAD();
            }
            if (getADListener() != null) {
                getADListener().adLoadFailed(new Error("need not load ad"));
            }
        }
    }

    CMADLoader(@NonNull String placement_id, @NonNull Context context) {
        this.placement_id = placement_id;
        // Holds the application context so the loader does not keep an activity alive.
        this.context = context.getApplicationContext();
    }

    abstract void requestAd();

    abstract void tryShowAD();

    /**
     * Returns null both when no listener was set and when it has been garbage-collected, so
     * callers check before every call.
     */
    ADListener getADListener() {
        if (adLoadListener == null) {
            return null;
        }
        return adLoadListener.get();
    }

    public void setAdManager(CMBaseADManager adManager) {
        this.adManager = adManager;
    }

    /**
     * A null listener is ignored, and any earlier listener stays in place.
     */
    public void setAdListener(ADListener adListener) {
        if (adListener != null) {
            this.adLoadListener = new WeakReference<>(adListener);
        }
    }

    public boolean isValid() {
        return ad != null && ad.isValid();
    }

    @Override
    public void unUsed() {

    }

    public interface ADListener {

        @UiThread
        void adLoadSuccess();

        void adShow();

        void adImpression();

        void adDismiss();

        @UiThread
        void adLoadFailed(Error e);

        @UiThread
        void adShowFailed();
    }

}
