// Stands in for the b.a.ac ad SDK loader: no ad ever loads, every load reports an error.
package b.a.ac;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdAppAdapter {
    private static final String NO_ADS = "ads disabled";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void loadBannerAd(Context context, String placementId, BannerAdListener listener) {
        MAIN.post(() -> listener.onAdError(NO_ADS));
    }

    public static void loadInterstitialAd(Context context, String placementId, InterstitialAdListener listener) {
        MAIN.post(() -> listener.onAdError(NO_ADS));
    }

    /** Never reached: no result is ever valid. */
    public static View getBannerView(AdAppResult result) {
        return null;
    }

    public static void showInterstitial(AdAppResult result) {
    }
}
