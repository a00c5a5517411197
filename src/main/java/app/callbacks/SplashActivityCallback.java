/*
 * Handles the splash screen's remote config request. A successful JSON response is saved to shared
 * preferences and an error is only logged; both paths then call goToNextScreen, so the splash
 * moves on whatever the outcome.
 */
package app.callbacks;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prirara.remove.bg.android.activity.Splash_Activity;

import org.json.JSONObject;

public final class SplashActivityCallback implements Response.Listener<JSONObject>, Response.ErrorListener {

    public final Splash_Activity activity;

    public SplashActivityCallback(Splash_Activity activity, int i) {
        this.activity = activity;
    }

    /**
     * Stores the config's values under the keys SharedPrefsActivity reads, in "sharedPrefs".
     */
    @Override
    public void onResponse(JSONObject response) {
        // Keys missing from the response are stored as empty strings rather than skipped. apply
        // updates the in-memory preferences at once and writes to disk later, so the next screen
        // already sees the new values.
        activity.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE).edit()
                .putString("ADMOB_BANNER", response.optString("ADMOB_BANNER", ""))
                .putString("ADMOB_INTERSTITIAL", response.optString("ADMOB_INTERSTITIAL", ""))
                .putString("ADMOB_STATUS", response.optString("ADMOB_STATUS", ""))
                .apply();
        activity.goToNextScreen();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("Splash_Activity", "onErrorResponse: " + error);
        activity.goToNextScreen();
    }

}
