/*
 * Continues an image tap after an interstitial ad closes. It clears the activity's ad reference,
 * shows the loading dialog, and opens My_Image_List_Viewpager_Activity with the list, start
 * position and list type as extras. It then asks the activity to load a fresh ad. A failed show
 * runs the same steps. The three extras are fixed when the callback is built, so each instance
 * belongs to a single tap.
 */
package app.callbacks;

import android.app.Dialog;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.prirara.remove.bg.android.activity.MainActivity;
import com.prirara.remove.bg.android.activity.My_Image_List_Viewpager_Activity;

import java.util.ArrayList;

public class MainAdDismissCallback extends FullScreenContentCallback {
    public final MainActivity activity;
    /**
     * Passed to putStringArrayListExtra, so it must hold only Strings even though the field is a
     * raw ArrayList.
     */
    public final ArrayList imageList;
    public final String imageListType;
    public final int position;

    public MainAdDismissCallback(MainActivity mainActivity, ArrayList imageList, int position, String imageListType) {
        this.activity = mainActivity;
        this.imageList = imageList;
        this.position = position;
        this.imageListType = imageListType;
    }

    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public void onAdDismissedFullScreenContent() {
        // Cleared first because an interstitial that has been shown cannot be shown again.
        // loadInterstitialAd below may assign a new one later.
        this.activity.interstitialAd = null;
        Dialog dialog = this.activity.loadingDialog;
        if (dialog != null) dialog.show();
        Intent intent = new Intent(this.activity, My_Image_List_Viewpager_Activity.class);
        intent.putStringArrayListExtra("image_list", this.imageList);
        // The page the viewer should open at, as an index into imageList.
        intent.putExtra("position", this.position);
        intent.putExtra("image_list_type", this.imageListType);
        this.activity.startActivity(intent);
        this.activity.loadInterstitialAd();
        Log.d("TAG", "The ad was dismissed.");
    }

    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // The pager opens and the ad is reloaded as after a dismissal, so the tap is not lost.
        onAdDismissedFullScreenContent();
        Log.d("TAG", "The ad failed to show.");
    }

    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public void onAdShowedFullScreenContent() {
        Log.d("TAG", "The ad was shown.");
    }
}
