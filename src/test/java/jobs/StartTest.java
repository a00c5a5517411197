/*
 * These tests start the app the way a launcher does and follow the splash screen to the screen it
 * opens next: the intro screen on a first run, and MainActivity once the "intro_showen" preference
 * is set. The launch helper resolves the launcher, sets up the splash, and can check one drawn row
 * of pixels. It then pumps the main looper until a started activity appears. The third test skips
 * the launch and feeds a JSON config straight to SplashActivityCallback, then reads back what was
 * stored.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.prirara.remove.bg.android.activity.Intro_Page_Activity;
import com.prirara.remove.bg.android.activity.MainActivity;
import com.prirara.remove.bg.android.activity.Splash_Activity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import app.callbacks.SplashActivityCallback;
import support.Device;

/** Job 1: the launcher splash asks for the ad config and goes on to the intro or Home. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Tests seed flags in the "sharedPrefs" file before launching, and the config test reads
     * ADMOB_INTERSTITIAL back from it.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("sharedPrefs", 0);

    /** Launches what the manifest names as launcher; returns the screen it goes on to. */
    private String launch(String screenName) throws Exception {
        // The package restriction keeps the query to this app's own MAIN/LAUNCHER entries, and the
        // first match is taken.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        String launcher = app.getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo.name;
        assertEquals(Splash_Activity.class.getName(), launcher);
        // setClassName makes the query intent explicit, and setup() takes the splash through
        // create, start and resume.
        Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class, intent.setClassName(app, launcher)).setup().get();
        if (screenName != null) {
            Bitmap screen = Device.screen(splash, screenName);
            int dark = 0;
            // Counts pixels whose red channel is below 150 along the row at 2/5 of the height plus
            // 10 px; for example, on an 800 px tall screen that is row 330, and more than 20 such
            // pixels must be found.
            for (int x = 0; x < screen.getWidth(); x++) dark += Color.red(screen.getPixel(x, screen.getHeight() * 2 / 5 + 10)) < 150 ? 1 : 0;
            assertTrue("app name drawn", dark > 20);
        }
        Intent next = null;
        // Polls up to 150 times with Device.run(100), about 15 s of looper time, and stops at the
        // first started activity; if none appears, next stays null and reading its component fails
        // the test.
        for (int t = 0; next == null && t < 150; t++) {
            Device.run(100);
            next = shadowOf(app).getNextStartedActivity();
        }
        assertTrue(splash.isFinishing());
        return next.getComponent().getClassName();
    }

    @Test
    public void splashGoesToIntroOnFirstRunThenToHome() throws Exception {
        // No network here: the ad-config request fails and the splash goes on without a config.
        assertEquals(Intro_Page_Activity.class.getName(), launch("start_splash"));
        // commit() writes synchronously, so the flag is stored before the second launch reads it.
        prefs.edit().putBoolean("intro_showen", true).commit();
        assertEquals(MainActivity.class.getName(), launch(null));
    }

    @Test
    public void storedConfigShowsTheInterstitialBeforeGoingOn() throws Exception {
        // InterstitialAd.load succeeds for any non-empty id, and show posts "shown" and then
        // "dismissed" on the main looper, so the polling in launch lets these callbacks run before
        // the splash moves on.
        prefs.edit().putString("ADMOB_STATUS", "1").putString("ADMOB_INTERSTITIAL", "ca-app-pub-0/1")
                .putBoolean("intro_showen", true).commit();
        assertEquals(MainActivity.class.getName(), launch(null));
        // ShadowLog records android.util.Log calls, so the log lines prove that the load and
        // dismiss callbacks ran.
        assertTrue(ShadowLog.getLogsForTag("Splash_Activity").stream().anyMatch(l -> l.msg.equals("onAdLoaded")));
        assertTrue(ShadowLog.getLogsForTag("TAG").stream().anyMatch(l -> l.msg.equals("The ad was dismissed.")));
    }

    @Test
    public void configResponseIsStoredThenTheSplashGoesOn() throws Exception {
        // The activity is built without setup(), so its lifecycle has not run and only the
        // callback below acts on it.
        Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class).get();
        new SplashActivityCallback(splash, 0).onResponse(new JSONObject(
                "{\"ADMOB_BANNER\":\"banner-7\",\"ADMOB_INTERSTITIAL\":\"\",\"ADMOB_STATUS\":\"1\"}"));
        assertEquals("banner-7", splash.getAdmobBanner());
        // The null default tells a stored empty id apart from a missing key.
        assertEquals("", prefs.getString("ADMOB_INTERSTITIAL", null));
        assertEquals("1", splash.getAdmobStatus());
        // Status 1 without an interstitial id: the ad load fails (no fill) and the splash goes on.
        Device.run(200);
        // No intro flag was stored in this test, so the splash is expected to open the intro
        // screen.
        assertEquals(Intro_Page_Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
