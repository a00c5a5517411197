/*
 * Saves the switch state as the light_mode preference, then recreates MainActivity so the change
 * applies at once, fading between the old and new instances.
 */
package app.callbacks;

import android.widget.CompoundButton;

import com.prirara.remove.bg.android.activity.MainActivity;

public final class LightModeSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final MainActivity activity;

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        MainActivity mainActivity = this.activity;
        if (isChecked) {
            // apply writes to disk in the background but updates the in-memory preferences
            // immediately, so the recreated activity already reads the new value.
            mainActivity.preferences.edit().putBoolean("light_mode", true).apply();
        } else {
            mainActivity.preferences.edit().putBoolean("light_mode", false).apply();
        }
        // recreate rebuilds the activity, so the preference has to be saved before this call.
        mainActivity.recreate();
        mainActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public LightModeSwitchListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
