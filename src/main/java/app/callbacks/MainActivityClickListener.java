/*
 * Sends MainActivity's buttons either to the exit dialog or into Select_Image_Activity with a
 * bg_remove_type extra. For the two remover buttons, a loaded interstitial ad takes priority: it
 * is shown, a per-remover callback is attached, and nothing else happens here. With no ad, the
 * click first needs write-storage permission and requests it with code 2 if missing. Only once
 * permission is granted does it show the loading dialog and start the picker.
 */
package app.callbacks;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.prirara.remove.bg.android.activity.CustomRemoverAdCallback;
import com.prirara.remove.bg.android.activity.FastRemoverAdCallback;
import com.prirara.remove.bg.android.activity.MainActivity;
import com.prirara.remove.bg.android.activity.Select_Image_Activity;

/**
 * Buttons on MainActivity. 0 and 2 close the exit dialog, 1 closes it and passes the back press
 * on to the activity's back dispatcher, 3 opens the fast remover, and any other value opens the
 * custom remover.
 */
public final class MainActivityClickListener implements View.OnClickListener {
    public final int action;
    public final MainActivity activity;

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                // exitDialog is used without a null check, so these buttons must only exist while
                // the dialog has been created.
                this.activity.exitDialog.dismiss();
                return;
            case 1:
                MainActivity mainActivity = this.activity;
                mainActivity.exitDialog.dismiss();
                // The dialog is closed before the back press is dispatched, so it is not left
                // showing over whatever the dispatcher does next.
                mainActivity.getOnBackPressedDispatcher().onBackPressed();
                return;
            case 2:
                this.activity.exitDialog.dismiss();
                return;
            case 3:
                MainActivity mainActivity2 = this.activity;
                InterstitialAd interstitialAd = mainActivity2.interstitialAd;
                if (interstitialAd != null) {
                    // The callback is attached right after show, on the same ad object. This path
                    // does no permission check and no navigation.
                    interstitialAd.show(mainActivity2);
                    mainActivity2.interstitialAd.setFullScreenContentCallback(new FastRemoverAdCallback(mainActivity2));
                    return;
                } else if (mainActivity2.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", android.os.Process.myPid(), android.os.Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(mainActivity2, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
                    return;
                } else {
                    Dialog dialog = mainActivity2.loadingDialog;
                    if (dialog != null) dialog.show();
                    Intent intent = new Intent(mainActivity2, Select_Image_Activity.class);
                    // This value separates the fast path from the default branch, which sends
                    // "custom_background_remover" under the same key.
                    intent.putExtra("bg_remove_type", "fast_background_remover");
                    mainActivity2.startActivity(intent);
                    return;
                }
            // Any action other than 0 to 3 lands here. It mirrors case 3 but uses the custom
            // remover's ad callback and extra.
            default:
                MainActivity mainActivity3 = this.activity;
                InterstitialAd interstitialAd2 = mainActivity3.interstitialAd;
                if (interstitialAd2 != null) {
                    interstitialAd2.show(mainActivity3);
                    mainActivity3.interstitialAd.setFullScreenContentCallback(new CustomRemoverAdCallback(mainActivity3));
                    return;
                } else if (mainActivity3.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", android.os.Process.myPid(), android.os.Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(mainActivity3, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
                    return;
                } else {
                    Dialog dialog2 = mainActivity3.loadingDialog;
                    if (dialog2 != null) dialog2.show();
                    Intent intent2 = new Intent(mainActivity3, Select_Image_Activity.class);
                    intent2.putExtra("bg_remove_type", "custom_background_remover");
                    mainActivity3.startActivity(intent2);
                    return;
                }
        }
    }

    public MainActivityClickListener(MainActivity mainActivity, int action) {
        this.action = action;
        this.activity = mainActivity;
    }
}
