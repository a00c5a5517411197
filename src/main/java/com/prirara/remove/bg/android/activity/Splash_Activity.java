package com.prirara.remove.bg.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import c2.o_2;

import com.prirara.remove.bg.android.R;

import d2.d_2;
import d2.g_2;
import d2.j_2;
import d2.k_2;

import app.callbacks.SharedPrefsActivity;
import app.callbacks.SplashActivityCallback;

import h3.c_2;

/**
 * Entry screen. It fetches the ad config from adsUrl, and goToNextScreen then either shows an
 * interstitial or goes straight to the next screen.
 */
public class Splash_Activity extends SharedPrefsActivity {
    public String adsUrl;

    public p3.a_2 interstitialAd;
    public static final int DEFAULT_DELAY = (0 * 1000);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        adsUrl = "https://apps.adconfig.example/ads.php?id=com.prirara.remove.bg.android";
        Log.e("Splash_Activity", "onCreate: " + adsUrl);


        // The two SplashActivityCallback instances, told apart by 0 and 1, receive the outcome of
        // this request.
        j_2 jsonObjectRequest = new j_2(0, adsUrl,
                new SplashActivityCallback(this,0), new SplashActivityCallback(this,1));

        // Build a request queue backed by a disk cache, restart its dispatchers and add the request
        d2.b_2 network = new d2.b_2(new g_2());
        Context applicationContext = getApplicationContext();
        k_2 cacheDirSupplier = new k_2(applicationContext);
        o_2 requestQueue = new o_2(new d_2(cacheDirSupplier), network);
        // Dispatchers already present are flagged and interrupted before new ones start. That way
        // no second set of threads works the same queues.
        c2.d_2 cacheDispatcher = requestQueue.i;
        if (cacheDispatcher != null) {
            cacheDispatcher.e = true;
            cacheDispatcher.interrupt();
        }
        for (c2.j_2 networkDispatcher : requestQueue.h) {
            if (networkDispatcher != null) {
                networkDispatcher.e = true;
                networkDispatcher.interrupt();
            }
        }
        (requestQueue.i = new c2.d_2(requestQueue.c, requestQueue.d, requestQueue.e, requestQueue.g)).start();
        // One network dispatcher thread starts per slot of requestQueue.h, so that array's length
        // fixes the number of network threads.
        for (int i = 0; i < requestQueue.h.length; i++) {
            c2.j_2 networkDispatcher = new c2.j_2(requestQueue.d, requestQueue.f, requestQueue.e, requestQueue.g);
            requestQueue.h[i] = networkDispatcher;
            networkDispatcher.start();
        }
        jsonObjectRequest.h = requestQueue;
        // This collection is shared with the dispatcher threads started above, so it is changed
        // only under its own lock.
        synchronized (requestQueue.b) {
            requestQueue.b.add(jsonObjectRequest);
        }
        // incrementAndGet gives each request added a distinct, increasing number.
        jsonObjectRequest.g = requestQueue.a.incrementAndGet();
        jsonObjectRequest.a("add-to-queue");
        requestQueue.a(jsonObjectRequest, 0);
        if (!jsonObjectRequest.i) {
            requestQueue.d.add(jsonObjectRequest);
        } else {
            requestQueue.c.add(jsonObjectRequest);
        }

    }


    /**
     * Every path ends by starting MainActivity if the intro was shown, else Intro_Page_Activity.
     * It then finishes this activity so back doesn't return to the splash. When an interstitial
     * loads, this step is left to SplashAdCallback.
     */
    public final void goToNextScreen() {

        if (getAdmobInterstitial() != null) {
            // AdMob
            if (getAdmobStatus().equals("1")) {
                c_2 adRequest = new c_2(new c_2.a_2());
                p3.a_2.a(this, getAdmobInterstitial(), adRequest, new p3.b_2() {
                    @Override
                    public void a(@NonNull com.google.android.gms.ads.e_2 loadAdError) {
                        // Handle the error

                        String error =
                                loadAdError.b +
                                        " Error Code: " + loadAdError.a;

                        Log.e("Splash_Activity", error);
                        // A failed load navigates right away, so the splash never waits on an ad
                        // that won't come.
                        interstitialAd = null;

                        // To Home Page:
                        if (isIntroShown()) {
                            Intent intent = new Intent(Splash_Activity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent = new Intent(Splash_Activity.this, Intro_Page_Activity.class);
                            startActivity(intent);
                            finish();
                        }
                    }

                    @Override
                    public void b(@NonNull Object loadedAd) {
                        // The interstitialAd reference will be null until
                        // an ad is loaded.
                        p3.a_2 interstitial = (p3.a_2) loadedAd;
                        // Holds the loaded ad until SplashAdCallback clears it, either on
                        // dismissal or on a failure to show.
                        interstitialAd = interstitial;
                        interstitialAd.d(Splash_Activity.this);

                        Log.e("Splash_Activity", "onAdLoaded");
                        interstitialAd.b(new SplashAdCallback(Splash_Activity.this));

                    }
                });

            } else { // To Home Page:
                Log.e("Splash_Activity", "AdmobInterstitial: else");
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
