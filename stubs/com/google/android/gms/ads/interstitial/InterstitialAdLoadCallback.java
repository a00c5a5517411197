// Stand-in for the Google Mobile Ads SDK class InterstitialAdLoadCallback (not served here): the
// outcome of InterstitialAd.load, called on the main looper.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
