package app.callbacks;

import com.prirara.remove.bg.android.activity.Splash_Activity;

public final class SplashActivityCallback implements c2.p_2.b_2, c2.p_2.a_2 {

    public final Splash_Activity activity;

    /**
     * The int argument is ignored; only the activity is kept.
     */
    public SplashActivityCallback(Splash_Activity activity, int i) {
        this.activity = activity;
    }

}
