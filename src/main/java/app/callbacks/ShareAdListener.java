package app.callbacks;

import android.util.Log;

import com.prirara.remove.bg.android.activity.Share_Image_Activity;

public class ShareAdListener extends p3.b_2 {
    public final Share_Image_Activity activity;

    public ShareAdListener(Share_Image_Activity activity) {
        this.activity = activity;
    }

    /**
     * On failure the activity's stored ad is cleared, whatever was loaded before.
     */
    @Override
    public void a(com.google.android.gms.ads.e_2 error) {
        Log.d("Share_Image_Activity", error.b);
        activity.interstitialAd = null;
    }

    @Override
    public void b(Object ad) {
        // Throws ClassCastException if the loaded object is not a p3.a_2.
        p3.a_2 loadedAd = (p3.a_2) ad;
        activity.interstitialAd = loadedAd;
        Log.d("Share_Image_Activity", "onAdLoaded");
    }
}
