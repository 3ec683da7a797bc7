/*
 * Loads a banner ad for a placement and places its view into a weakly held container. requestAd
 * shows an already loaded ad at once; otherwise it asks AdAppAdapter to load one and shows it as
 * soon as it arrives. Showing swaps out the previous banner view, clears the ad so it is shown
 * only once, and notifies the listener and the manager.
 */
package photo.collage.maker.grid.editor.collagemirror.ads;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import b.a.ac.AdAppAdapter;
import b.a.ac.AdAppResult;
import b.a.ac.BannerAdListener;

import java.lang.ref.WeakReference;

public class CMBannerADLoader extends CMADLoader {
    private static final String TAG = "CMADLOADER";

    private WeakReference<ViewGroup> adRoot;

    private WeakReference<View> bannerView;

    public CMBannerADLoader(@NonNull String key, @NonNull Context context) {
        super(key, context);
    }

    /**
     * Null is ignored, so any earlier root is kept.
     */
    public void setAdRoot(ViewGroup ad) {
        if (ad != null) {
            adRoot = new WeakReference<>(ad);
        }
    }

    @Override
    void requestAd() {
        if (isValid()) {
            tryShowAD();
        } else {
            AdAppAdapter.loadBannerAd(context, placement_id, new BannerAdListener() {

                @Override
                public void onAdLoaded(AdAppResult result) {
                    Log.e(TAG, "onAdLoaded: ");
                    ad = result;
                    if (getADListener() != null) {
                        getADListener().adLoadSuccess();
                    }
                    tryShowAD();

                }

                @Override
                public void onAdError(String error) {
                    Log.e(TAG, "onAdError: ", new Error(error));
                    if (getADListener() != null) {
                        getADListener().adLoadFailed(new Error(error));
                    }
                }

                @Override
                public void onAdClicked(AdAppResult result) {
                    Log.e(TAG, "onAdClicked: ");
                }
            });
        }
    }

    @Override
    void tryShowAD() {
        if (isValid()) {
            if (adRoot != null && adRoot.get() != null) {
                // Removing the banner added last time keeps a single banner in the root across
                // reloads.
                View oldBanner = bannerView != null ? bannerView.get() : null;
                if (oldBanner != null) {
                    adRoot.get().removeView(oldBanner);
                }
                View banner = AdAppAdapter.getBannerView(ad);
                adRoot.get().addView(banner);
                bannerView = new WeakReference<>(banner);
                if (getADListener() != null)
                    getADListener().adShow();

                // Clearing the ad makes isValid false, so the next request loads a fresh ad
                // instead of adding this one again.
                ad = null;

                if (adManager != null) {
                    adManager.applyShowAD();
                }
                Log.e(TAG, "tryShowAD: adShow");
            } else {
                if (getADListener() != null) {
                    getADListener().adShowFailed();
                }
                Log.e(TAG, "tryShowAD: ", new Error("adShowFailed"));
            }
        } else if (getADListener() != null) {
            getADListener().adShowFailed();
            Log.e(TAG, "tryShowAD: ", new Error("adShowFailed"));
        }
    }

    @Override
    public void destroy() {
        // Drops the cached ad; a banner view already in the root stays there.
        ad = null;
    }

}
