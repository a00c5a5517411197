/*
 * Fast-mode counterpart of the custom callback: after an interstitial ends, by being closed or by
 * failing to show, it hands control back to MainActivity. It clears the activity's ad field, then
 * either asks for storage permission or starts image selection with bg_remove_type set to
 * "fast_background_remover". MainActivity.onRequestPermissionsResult handles the request code 2
 * used here.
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
 * Both the dismissed and the failed-to-show callbacks clear the held ad, then either request
 * storage permission with code 2 or open Select_Image_Activity in fast mode, and both queue the
 * delayed reload.
 */
public class FastRemoverAdCallback extends FullScreenContentCallback {
    /**
     * Shared with MainActivity: the callback writes its interstitialAd field and shows its
     * loadingDialog.
     */
    private final MainActivity mainActivity;
    public FastRemoverAdCallback(MainActivity mainActivity){
        this.mainActivity=mainActivity;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Cleared because a shown interstitial can't be reused. loadInterstitialAd sets it again
        // when the reload succeeds.
        mainActivity.interstitialAd = null;
        if (ContextCompat.checkSelfPermission(mainActivity, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            // Nothing is launched without the grant. The answer reaches
            // MainActivity.onRequestPermissionsResult, which refreshes the creations list but does
            // not open image selection.
            ActivityCompat.requestPermissions(mainActivity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
        } else {
            if (mainActivity.loadingDialog != null) {
                // Stays visible while Select_Image_Activity runs and is dismissed by
                // MainActivity.onRestart.
                mainActivity.loadingDialog.show();
            }
            Intent intent = new Intent(mainActivity, Select_Image_Activity.class);
            // Same key as the custom callback, with the fast value.
            intent.putExtra("bg_remove_type", "fast_background_remover");
            mainActivity.startActivity(intent);
        }
        // Queued after either branch, so the next load happens after a ten-second delay rather
        // than at once.
        MainActivity.scheduleAdReload(mainActivity);
        Log.d("TAG", "The ad was dismissed.");
    }

    @Override
    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
        // Handled exactly like a dismissal, so an ad that cannot be shown does not stop the user
        // from going on.
        mainActivity.interstitialAd = null;
        if (ContextCompat.checkSelfPermission(mainActivity, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mainActivity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
        } else {
            if (mainActivity.loadingDialog != null) {
                mainActivity.loadingDialog.show();
            }
            Intent intent = new Intent(mainActivity, Select_Image_Activity.class);
            intent.putExtra("bg_remove_type", "fast_background_remover");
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
