/*
 * Routes the splash screen onward once its interstitial is gone. Dismissal and a failure to show
 * both clear owner.interstitialAd, then start MainActivity if the intro was already shown or
 * Intro_Page_Activity if not, and finish the splash so back never returns to it.
 */
package com.prirara.remove.bg.android.activity;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class SplashAdCallback extends FullScreenContentCallback {
    /**
     * Splash activity whose ad field is cleared here and which starts the next screen and
     * finishes.
     */
    public final Splash_Activity owner;

    public SplashAdCallback(Splash_Activity owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        owner.interstitialAd = null;
        Log.e("TAG", "The ad was dismissed.");


        // To Home Page:
        if (owner.isIntroShown()) {
            Intent intent = new Intent(owner, MainActivity.class);
            owner.startActivity(intent);
            owner.finish();
        } else {
            Intent intent = new Intent(owner, Intro_Page_Activity.class);
            owner.startActivity(intent);
            owner.finish();
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // Called when fullscreen content failed to show.
        owner.interstitialAd = null;
        Log.e("TAG", "The ad failed to show.");

        // To Home Page:
        if (owner.isIntroShown()) {
            Intent intent = new Intent(owner, MainActivity.class);
            owner.startActivity(intent);
            owner.finish();
        } else {
            Intent intent = new Intent(owner, Intro_Page_Activity.class);
            owner.startActivity(intent);
            owner.finish();
        }
    }

    /**
     * Navigation waits for dismissal; a successful show only logs.
     */
    @Override
    public void onAdShowedFullScreenContent() {
        // Called when fullscreen content is shown.
        Log.e("TAG", "The ad was shown.");
    }
}
