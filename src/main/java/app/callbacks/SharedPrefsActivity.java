/*
 * Base activity offering typed reads of the private "sharedPrefs" file: whether the intro was
 * shown, plus three ad settings stored as strings. Missing keys give false for the intro flag and
 * an empty string for each ad setting.
 */
package app.callbacks;

import androidx.appcompat.app.AppCompatActivity;

public class SharedPrefsActivity extends AppCompatActivity {
    public Boolean isIntroShown() {
        // intro_showen is written as true by IntroClickListener when the intro completes.
        return Boolean.valueOf(getSharedPreferences("sharedPrefs", MODE_PRIVATE).getBoolean("intro_showen", false));
    }

    public String getAdmobBanner() {
        return getSharedPreferences("sharedPrefs", MODE_PRIVATE).getString("ADMOB_BANNER", "");
    }

    public String getAdmobInterstitial() {
        return getSharedPreferences("sharedPrefs", MODE_PRIVATE).getString("ADMOB_INTERSTITIAL", "");
    }

    public String getAdmobStatus() {
        return getSharedPreferences("sharedPrefs", MODE_PRIVATE).getString("ADMOB_STATUS", "");
    }
}
