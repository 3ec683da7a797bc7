/*
 * Loads a full-screen interstitial ad for a placement and shows it on request, in two separate
 * steps. requestAd only stores the loaded ad and reports success. tryShowAD later hands the ad to
 * AdAppAdapter for display. The manager's applyShowAD runs on the impression callback rather than
 * when the ad is shown, and closing the ad reports adDismiss.
 */
package photo.collage.maker.grid.editor.collagemirror.ads;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import b.a.ac.AdAppAdapter;
import b.a.ac.AdAppResult;
import b.a.ac.InterstitialAdListener;

/**
 * interstitial ad loader management
 */
public class CMInterstitialADLoader extends CMADLoader {
    private static final String TAG = "InterstitialADLoader";

    public CMInterstitialADLoader(@NonNull String placement_id, @NonNull Context context) {
        super(placement_id, context);
    }

    @Override
    protected void requestAd() {
        // An already loaded ad is kept and no request is made; no listener callback fires in this
        // case.
        if(isValid()) return;

        AdAppAdapter.loadInterstitialAd(context, placement_id, new InterstitialAdListener() {
            @Override
            public void onAdLoaded(AdAppResult result) {

                Log.e(TAG, "onAdLoaded: ");
                ad = result;
                if (getADListener() != null) {
                    getADListener().adLoadSuccess();
                }
            }

            @Override
            public void onAdError(String error) {
                Log.e(TAG, "onAdError: ", new Error(error));
                if (getADListener() != null) {
                    getADListener().adLoadFailed(new Error(error));
                }
            }

            @Override
            public void onAdOpened() {
                Log.e(TAG, "onAdOpened: ");
            }

            @Override
            public void onAdImpression() {
                Log.e(TAG, "onAdImpression: ");
                if (adManager != null) {
                    adManager.applyShowAD();
                }
                if (getADListener() != null) {
                    getADListener().adImpression();
                }
            }

            @Override
            public void onAdClicked(AdAppResult result) {
                Log.e(TAG, "onAdClicked: ");
            }

            @Override
            public void onAdClosed(AdAppResult result) {
                Log.e(TAG, "onAdClosed: ");
                if (getADListener() != null) {
                    getADListener().adDismiss();
                }

            }

            @Override
            public void onAdLeftApplication() {
                Log.e(TAG, "onAdLeftApplication: ");
            }
        });

    }

    @Override
    public void tryShowAD() {
        if (!isValid()) {
            if (getADListener() != null) {
                getADListener().adShowFailed();
            }
            return;
        }
        // The ad is not cleared here, so whether it still counts as valid depends on the ad
        // result's own isValid.
        AdAppAdapter.showInterstitial(ad);

        if (getADListener() != null) {
            getADListener().adShow();
        }
    }

    @Override
    public void destroy() {
        // Drops the loaded ad so that isValid turns false and the next requestAd loads again.
        ad = null;
    }
}
