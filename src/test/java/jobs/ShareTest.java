/*
 * Tests Share_Image_Activity with a 300x300 picture as the saved creation. The @Before writes the
 * picture, puts it in the static AppState.savedFile and clears AppState.rateDialogShown; open
 * builds the activity and calls Device.run(2000) before any check. The share buttons read
 * savedFile when clicked, so changing it after open changes what they share. The tests cover
 * display, pinch zoom and the share intents, the ad path where Home waits for an interstitial, a
 * file the FileProvider can't map, and Back once the app is rated.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static jobs.FastRemoverTest.touch;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.prirara.remove.bg.android.R;
import com.prirara.remove.bg.android.activity.MainActivity;
import com.prirara.remove.bg.android.activity.Share_Image_Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;

import state.AppState;
import support.Device;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {
    Application app;
    File saved;

    @Before
    public void saveImage() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Device.storage();
        saved = Device.picture("Pictures/BG Remover Creations/1700000000000.png", 300, 300);
        AppState.savedFile = saved;
        AppState.rateDialogShown = false;
    }

    Share_Image_Activity open() throws Exception {
        Share_Image_Activity activity = Robolectric.buildActivity(Share_Image_Activity.class,
                new Intent(app, Share_Image_Activity.class)).setup().get();
        Device.run(2000);
        return activity;
    }

    /** The share screen: the saved image (pinch-zoomed), its path, each share button, home and back. */
    @Test
    public void sharesTheSavedImage() throws Exception {
        Share_Image_Activity activity = open();
        ImageView image = activity.findViewById(R.id.main_image_view);
        Bitmap screen = Device.screen(activity, "share");
        int[] at = new int[2];
        image.getLocationInWindow(at);
        // cx and cy are the image view's centre in window coordinates, the coordinates the screen
        // capture uses.
        int cx = at[0] + image.getWidth() / 2, cy = at[1] + image.getHeight() / 2;
        assertEquals(Color.rgb(150, 20, 20), screen.getPixel(cx, cy));
        assertEquals("Image Saved in : " + saved.getPath(),
                ((TextView) activity.findViewById(R.id.image_location)).getText().toString());

        // two fingers spreading apart zoom in around their midpoint
        float mx = image.getWidth() / 2f, my = image.getHeight() / 2f;
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, mx - 30, my));
        // The second pointer goes down 60 apart from the first and moves to 100 apart, a spread of
        // 100/60, before both fingers lift.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), mx - 30, my, mx + 30, my));
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, mx - 50, my, mx + 50, my));
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), mx - 50, my, mx + 50, my));
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, mx - 50, my));
        Bitmap zoomed = Device.screen(activity, "share-zoomed");
        // the disc (radius 1/4 of the image) now reaches further out than before
        int probe = cx + (int) (image.getHeight() * 0.3f);
        assertEquals(Color.rgb(200, 220, 255), screen.getPixel(probe, cy));
        assertEquals(Color.rgb(150, 20, 20), zoomed.getPixel(probe, cy));

        // The expected Uri is the provider authority, the save_folder segment and the saved file's
        // name.
        Uri uri = Uri.parse("content://com.prirara.remove.bg.android.fileprovider/save_folder/1700000000000.png");
        int[] buttons = {R.id.whatsapp_share, R.id.insta_share, R.id.fb_share, R.id.twitter_share};
        String[] apps = {"com.whatsapp", "com.instagram.android", "com.facebook.katana", "com.twitter.android"};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            Intent send = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/*", send.getType());
            assertEquals(apps[i], send.getPackage());
            assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        // The general share wraps an unpinned SEND in a chooser.
        activity.findViewById(R.id.normal_share).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNull(send.getPackage());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
        // the receiving app reads the saved file through the Uri
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertEquals(saved.length(), in.readAllBytes().length);
        }

        // Home starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP set.
        activity.findViewById(R.id.home_button).performClick();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // The first back, not yet rated, shows the rate dialog and keeps the activity; a second
        // back finishes it.
        activity.findViewById(R.id.back_button).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        assertNotNull(rate.findViewById(R.id.request_review_view));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** With ads on, a banner shows and Home goes through the interstitial, then to MainActivity; the ad is used once. */
    @Test
    public void homeAfterInterstitialWithBanner() throws Exception {
        // The ad status and unit ids are read from the "sharedPrefs" file; status "1" is what this
        // test uses for ads on.
        app.getSharedPreferences("sharedPrefs", 0).edit().putString("ADMOB_STATUS", "1")
                .putString("ADMOB_INTERSTITIAL", "interstitial-id").putString("ADMOB_BANNER", "banner-id").commit();
        Share_Image_Activity activity = open();
        ViewGroup banner = activity.findViewById(R.id.ad_view_container);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertNotNull(activity.interstitialAd);
        activity.findViewById(R.id.home_button).performClick();
        // Home does not start MainActivity at once; after Device.run(200) it does, interstitialAd
        // is null so the ad is not shown again, and loadingDialog is showing.
        assertNull(shadowOf(app).getNextStartedActivity());
        Device.run(200);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(activity.interstitialAd);
        assertTrue(activity.loadingDialog.isShowing());
    }

    /** A file outside the FileProvider's folders can't be shared: each button toasts the error and starts nothing. */
    @Test
    public void shareOfUncoveredFileToastsError() throws Exception {
        Share_Image_Activity activity = open();
        // A file in the cache dir lies outside the provider's folders, so every share fails with
        // an error toast and starts nothing.
        AppState.savedFile = new File(app.getCacheDir(), "x.png");
        for (int id : new int[]{R.id.whatsapp_share, R.id.normal_share}) {
            activity.findViewById(id).performClick();
            assertNull(shadowOf(app).getNextStartedActivity());
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("error : "));
        }
    }

    /** Back leaves at once once the app was rated, and the dialog is never offered twice. */
    @Test
    public void backLeavesWhenRated() throws Exception {
        // With "rate" true, back finishes with no dialog.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("rate", true).commit();
        Share_Image_Activity activity = open();
        activity.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(activity.isFinishing());
        // The static rateDialogShown flag alone also suppresses the dialog while "rate" is false.
        AppState.rateDialogShown = true;
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("rate", false).commit();
        Share_Image_Activity again = open();
        again.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(again.isFinishing());
    }
}
