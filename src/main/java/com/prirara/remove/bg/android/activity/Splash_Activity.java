/*
 * Splash screen that fetches ad settings with one Volley GET in onCreate and hands the response
 * and the error to two SplashActivityCallback instances built on this activity. goToNextScreen
 * picks the route onward. When an interstitial id is set and the ad status is "1", it loads an
 * interstitial and moves on only after the load fails or, through SplashAdCallback, after the ad
 * is dismissed or fails to show; otherwise it moves on at once. Each route starts MainActivity or
 * Intro_Page_Activity, depending on isIntroShown, then finishes this activity.
 */
package com.prirara.remove.bg.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import com.prirara.remove.bg.android.R;

import app.callbacks.SharedPrefsActivity;
import app.callbacks.SplashActivityCallback;

public class Splash_Activity extends SharedPrefsActivity {
    public String adsUrl;

    /**
     * Set only in onAdLoaded and cleared on a failed load or by SplashAdCallback, which is why it
     * is public.
     */
    public InterstitialAd interstitialAd;
    public static final int DEFAULT_DELAY = (0 * 1000);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        adsUrl = "https://apps.adconfig.example/ads.php?id=com.prirara.remove.bg.android";
        Log.e("Splash_Activity", "onCreate: " + adsUrl);


        // JsonObjectRequest takes a success listener and then an error listener; the same callback
        // class fills both roles, told apart by 0 and 1, and the null body makes this a plain GET.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, adsUrl, null,
                new SplashActivityCallback(this,0), new SplashActivityCallback(this,1));

        // Volley's own queue (disk cache, started dispatchers) takes the request
        Volley.newRequestQueue(getApplicationContext()).add(jsonObjectRequest);

    }


    public final void goToNextScreen() {

        // The interstitial id is checked before the status, so a null id skips the ad even when
        // the status is "1".
        if (getAdmobInterstitial() != null) {
            // AdMob
            if (getAdmobStatus().equals("1")) {
                AdRequest adRequest = new AdRequest.Builder().build();
                // The load is asynchronous; the splash stays on screen until one of these
                // callbacks runs.
                InterstitialAd.load(this, getAdmobInterstitial(), adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error

                        String error =
                                loadAdError.getMessage() +
                                        " Error Code: " + loadAdError.getCode();

                        Log.e("Splash_Activity", error);
                        interstitialAd = null;

                        // To Home Page:
                        if (isIntroShown()) {
                            Intent intent = new Intent(Splash_Activity.this, MainActivity.class);
                            startActivity(intent);
                            // finish() removes the splash from the back stack, so back from the
                            // next screen does not return here.
                            finish();
                        } else {
                            Intent intent = new Intent(Splash_Activity.this, Intro_Page_Activity.class);
                            startActivity(intent);
                            finish();
                        }
                    }

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitial) {
                        // The interstitialAd reference will be null until
                        // an ad is loaded.
                        // Holds the loaded ad until SplashAdCallback clears it, either on
                        // dismissal or on a failure to show.
                        interstitialAd = interstitial;
                        // The loaded ad is shown at once, and the callback that handles navigation
                        // is attached right after.
                        interstitialAd.show(Splash_Activity.this);

                        Log.e("Splash_Activity", "onAdLoaded");
                        interstitialAd.setFullScreenContentCallback(new SplashAdCallback(Splash_Activity.this));

                    }
                });

            } else { // To Home Page:
                Log.e("Splash_Activity", "AdmobInterstitial: else");
                // Same routing as in the ad callbacks, taken at once when the status is not "1".
                if (isIntroShown()) {
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                } else {
                    startActivity(new Intent(this, Intro_Page_Activity.class));
                    finish();
                }
            }
        } else {
            // To Home Page:
            Log.e("Splash_Activity", "AdmobInterstitial: else");
            if (isIntroShown()) {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            } else {
                startActivity(new Intent(this, Intro_Page_Activity.class));
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


}
