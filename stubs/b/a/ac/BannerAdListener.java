// Stands in for the b.a.ac ad SDK banner callbacks.
package b.a.ac;

public interface BannerAdListener {
    void onAdLoaded(AdAppResult result);

    void onAdError(String error);

    void onAdClicked(AdAppResult result);
}
