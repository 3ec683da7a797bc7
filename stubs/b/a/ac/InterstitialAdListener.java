// Stands in for the b.a.ac ad SDK interstitial callbacks.
package b.a.ac;

public interface InterstitialAdListener {
    void onAdLoaded(AdAppResult result);

    void onAdError(String error);

    void onAdOpened();

    void onAdImpression();

    void onAdClicked(AdAppResult result);

    void onAdClosed(AdAppResult result);

    void onAdLeftApplication();
}
