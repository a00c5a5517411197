/*
 * Sends the user on to custom-mode image selection once an interstitial is over, whether it was
 * closed or could not be shown, so the feature is reached either way. It writes into
 * MainActivity's public interstitialAd and loadingDialog fields. The result of the request-code-2
 * permission prompt is left to MainActivity.onRequestPermissionsResult.
 */
package com.prirara.remove.bg.android.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Same flow as FastRemoverAdCallback: the dismissed and failed-to-show callbacks clear the held
 * ad, request storage permission with code 2 or open Select_Image_Activity, then queue the
 * delayed reload.
 */
public class CustomRemoverAdCallback extends FullScreenContentCallback {
    private final MainActivity mainActivity;
    public CustomRemoverAdCallback(MainActivity mainActivity){
        this.mainActivity=mainActivity;
    }


    @Override
    public void onAdDismissedFullScreenContent() {
        // An interstitial can be shown only once, so the reference is dropped. The field stays
        // null until a delayed reload succeeds.
        mainActivity.interstitialAd = null;
        if (ContextCompat.checkSelfPermission(mainActivity, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            // The grant comes back to MainActivity.onRequestPermissionsResult. That method saves
            // the promo image and builds the creations list but does not start
            // Select_Image_Activity, so the user has to pick the mode again.
            ActivityCompat.requestPermissions(mainActivity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
        } else {
            if (mainActivity.loadingDialog != null) {
                // Left showing while the next screen runs; MainActivity.onRestart dismisses it
                // when the user returns.
                mainActivity.loadingDialog .show();
            }
            Intent intent = new Intent(mainActivity, Select_Image_Activity.class);
            // This value is the only thing that differs from FastRemoverAdCallback, which puts
            // "fast_background_remover" under the same key.
            intent.putExtra("bg_remove_type", "custom_background_remover");
            mainActivity.startActivity(intent);
        }

        // Runs after both branches, so a new ad is requested ten seconds later whether or not
        // permission was granted.
        MainActivity.scheduleAdReload(mainActivity);
        Log.d("TAG", "The ad was dismissed.");
    }

    @Override
    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
        // A failed show also leaves the ad unusable. The same steps as a dismissal follow, so the
        // user still gets to image selection.
        mainActivity.interstitialAd = null;
        if (ContextCompat.checkSelfPermission(mainActivity, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mainActivity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
        } else {
            if (mainActivity.loadingDialog != null) {
                mainActivity.loadingDialog .show();
            }
            Intent intent = new Intent(mainActivity, Select_Image_Activity.class);
            intent.putExtra("bg_remove_type", "custom_background_remover");
            mainActivity.startActivity(intent);
        }
        MainActivity.scheduleAdReload(mainActivity);
        Log.d("TAG", "The ad failed to show.");
    }

    @Override
    public void onAdShowedFullScreenContent() {
        Log.d("TAG", "The ad was shown.");
    }
}
