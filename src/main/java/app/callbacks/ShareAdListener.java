/*
 * Load callback for the share screen's interstitial ad. On success it stores the ad on the
 * activity; on failure it logs the error and clears the field. A null interstitialAd therefore
 * means no ad is ready to show.
 */
package app.callbacks;

import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import com.prirara.remove.bg.android.activity.Share_Image_Activity;

public class ShareAdListener extends InterstitialAdLoadCallback {
    public final Share_Image_Activity activity;

    public ShareAdListener(Share_Image_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        Log.d("Share_Image_Activity", error.getMessage());
        activity.interstitialAd = null;
    }

    @Override
    public void onAdLoaded(InterstitialAd loadedAd) {
        activity.interstitialAd = loadedAd;
        Log.d("Share_Image_Activity", "onAdLoaded");
    }
}
