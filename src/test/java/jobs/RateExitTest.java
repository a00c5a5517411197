/*
 * Drives Home's back-key handling and the rate dialog. Each test starts a fresh MainActivity with
 * the static AppState.rateDialogChecked flag cleared, then sends back as a down/up key pair and
 * reads the latest dialog Robolectric recorded, so a null result means back was used up without
 * any dialog. The expected order is: an open drawer closes, then an open premium card hides, then
 * the rate dialog shows once, then every further back brings the exit dialog. Whether the app
 * counts as rated is read from the "rate" boolean in default shared preferences, which both the
 * store action and the help mail set.
 */
package jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.prirara.remove.bg.android.R;
import com.prirara.remove.bg.android.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import state.AppState;
import support.Device;

/** Back on Home (drawer, card, the rate dialog once, the exit dialog) and the rate dialog's panels and actions. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RateExitTest {
    final Application app = RuntimeEnvironment.getApplication();
    MainActivity home;

    @Before
    public void startHome() {
        // The flag is static, so without this reset a check made by an earlier test in the same
        // JVM would carry over and skip the rate dialog.
        AppState.rateDialogChecked = false; // a new app process
        Device.storage();
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * A full press is a down then an up event; after DrawerTest.frames(home, 12), getLatestDialog
     * may still return a dialog from an earlier press, which is why the rate and exit dialogs are
     * compared with assertNotSame.
     */
    Dialog back() throws Exception {
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        DrawerTest.frames(home, 12);
        return ShadowDialog.getLatestDialog();
    }

    boolean rated() {
        return PreferenceManager.getDefaultSharedPreferences(app).getBoolean("rate", false);
    }

    @Test
    public void backClosesDrawerThenCardThenRatesOnceThenAsksToExit() throws Exception {
        DrawerLayout drawer = home.findViewById(R.id.drawer_menu);
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertNull(back());
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // With the premium card opened from on_premium_card, back hides it and still shows no
        // dialog.
        home.findViewById(R.id.on_premium_card).performClick();
        assertNull(back());
        assertEquals(View.GONE, home.findViewById(R.id.premium_card).getVisibility());

        Dialog rate = back();
        assertTrue(rate.isShowing());
        View request = rate.findViewById(R.id.request_review_view);
        assertEquals(View.VISIBLE, request.getVisibility());
        // The arrays are parallel: choices[c] must show panels[c] alone, e.g. c = 1 (select_good)
        // expects good_review_selected_view VISIBLE and the bad and excellent panels GONE, with
        // the request view hidden each time.
        int[] choices = {R.id.select_bad, R.id.select_good, R.id.select_excellent};
        int[] panels = {R.id.bad_review_selected_view, R.id.good_review_selected_view, R.id.excellent_review_selected_view};
        for (int c = 0; c < 3; c++) {
            rate.findViewById(choices[c]).performClick();
            for (int p = 0; p < 3; p++) assertEquals(p == c ? View.VISIBLE : View.GONE, rate.findViewById(panels[p]).getVisibility());
            assertEquals(View.GONE, request.getVisibility());
        }
        // The excellent panel's rate button starts an ACTION_VIEW to the app's store page,
        // dismisses the dialog and stores "rate" as true.
        rate.findViewById(R.id.button_excellent_give_rate).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.prirara.remove.bg.android", store.getDataString());
        assertFalse(rate.isShowing());
        assertTrue(rated());

        // Now rated, back brings a different dialog, the exit dialog.
        Dialog exit = back();
        assertNotSame(rate, exit);
        assertTrue(exit.isShowing());
        View window = exit.getWindow().getDecorView();
        // The decor view is rendered before and after Device.run(500); differing bitmaps show that
        // the carousel moved with no input.
        Bitmap before = DrawerTest.draw(window);
        Device.run(500);
        assertFalse("the exit carousel moves by itself", before.sameAs(DrawerTest.draw(window)));
        // cancel_button and close_exit_card only dismiss; done_button alone finishes Home.
        exit.findViewById(R.id.cancel_button).performClick();
        assertFalse(exit.isShowing());
        exit = back();
        exit.findViewById(R.id.close_exit_card).performClick();
        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());
        exit = back();
        exit.findViewById(R.id.done_button).performClick();
        assertFalse(exit.isShowing());
        assertTrue(home.isFinishing());
    }

    @Test
    public void askForHelpMailsFeedbackAndRatedUsersGetTheExitDialog() throws Exception {
        Dialog rate = back();
        rate.findViewById(R.id.select_bad).performClick();
        // Help needs the bad panel first; its SENDTO carries a mailto whose decoded query holds
        // "Status : Bad", and sending it also counts as rated.
        rate.findViewById(R.id.button_ask_for_help).performClick();
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getDataString().startsWith("mailto:feedback@example.com?"));
        assertTrue(Uri.decode(mail.getDataString()).contains("Status : Bad"));
        assertTrue(rated());
        assertFalse(rate.isShowing());

        AppState.rateDialogChecked = false; // a later run of the app, rated already: straight to the exit dialog
        assertNotNull(back().findViewById(R.id.exit_autoscrollrecyclerview));
    }
}
