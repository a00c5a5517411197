// Stand-in for the Google Mobile Ads SDK class FullScreenContentCallback (not served here): the
// events of a shown interstitial, called on the main looper.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
