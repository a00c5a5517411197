/*
 * Drives Home's navigation drawer and premium card through real clicks under Robolectric, with
 * native graphics so drawn pixels can be compared. Each test builds MainActivity through start,
 * which also fixes where the promo image is expected, and keeps the controller so cleanUp can tear
 * the activity down and put night mode back to light. tap and frames advance the device clock
 * while redrawing the screen, which lets animated state such as the drawer's slide settle before
 * the assertions read it.
 */
package jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.prirara.remove.bg.android.R;
import com.prirara.remove.bg.android.activity.Intro_Page_Activity;
import com.prirara.remove.bg.android.activity.MainActivity;
import com.prirara.remove.bg.android.activity.Privacy_Policy_Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Collection;

import support.Device;

/** Home's drawer and premium card: each entry as a user taps it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawerTest {
    final Application app = RuntimeEnvironment.getApplication();
    File promo;
    /**
     * Set by start; cleanUp relies on every test having called it, as all three do.
     */
    ActivityController<MainActivity> controller;

    @After
    public void cleanUp() {
        // AppCompat recreates every live activity it lists on a night mode change
        controller.pause().stop().destroy();
        // Night mode is process-wide static state; resetting it lets the next test's light-mode
        // switch start checked.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    static Bitmap draw(View view) {
        // The bitmap takes the view's laid-out width and height, and createBitmap throws if either
        // is zero, so the view must already be measured.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Runs the screen drawn frame by frame, as a device does (the drawer slides while drawn). */
    static void frames(MainActivity home, int count) throws Exception {
        for (int i = 0; i < count; i++) {
            Device.run(50);
            Device.screen(home, null);
        }
    }

    static void tap(MainActivity home, int id) throws Exception {
        home.findViewById(id).performClick();
        // Twelve frames of run(50) give the drawer's open or close slide time to finish before the
        // caller checks isDrawerOpen.
        frames(home, 12);
    }

    MainActivity start() {
        // The expected promo path is fixed before setup, because the first start is what writes
        // the file.
        promo = new File(Device.storage(), "Pictures/Promo image/1234567.png");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    @Test
    public void drawerAndPremiumCard() throws Exception {
        MainActivity home = start();
        DrawerLayout drawer = home.findViewById(R.id.drawer_menu);
        tap(home, R.id.menu_on_homepage);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        tap(home, R.id.menu_close_homepage);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        tap(home, R.id.menu_on_homepage);
        // The premium entry both closes the drawer and shows the card, as the next two assertions
        // check.
        tap(home, R.id.drawer_premium);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        View card = home.findViewById(R.id.premium_card);
        assertEquals(View.VISIBLE, card.getVisibility());
        View carousel = home.findViewById(R.id.autoscrollrecyclerview);
        // A snapshot of the carousel: after 500 of device time a second drawing must differ in at
        // least one pixel, which shows it scrolled without a touch.
        Bitmap before = draw(carousel);
        Device.run(500);
        assertFalse("the carousel moves by itself", before.sameAs(draw(carousel)));
        home.findViewById(R.id.subscription_package_2).performClick();
        assertEquals("Premium Feature Coming Soon", ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.close_premium_card).performClick();
        assertEquals(View.GONE, card.getVisibility());
    }

    @Test
    public void lightModeSwitchStoresAndSwitchesNightMode() throws Exception {
        // sActivityDelegates is AppCompat's private static set of live delegates, reachable only
        // by reflection.
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        delegates.setAccessible(true);
        ((Collection<?>) delegates.get(null)).clear(); // earlier tests' activities, never destroyed
        SwitchCompat lightMode = start().findViewById(R.id.light_mode);
        assertTrue(lightMode.isChecked());
        // Clicking the switch turns light mode off: the "light_mode" entry in the "mode"
        // preferences drops to false and the default night mode becomes YES.
        lightMode.performClick();
        Device.run(300);
        assertFalse(app.getSharedPreferences("mode", 0).getBoolean("light_mode", true));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertNotSame(controller.get(), lightMode.getContext()); // recreated, dark
        // The recreated activity's switch comes up unchecked, matching the stored value.
        assertFalse(((SwitchCompat) controller.get().findViewById(R.id.light_mode)).isChecked());
    }

    @Test
    public void drawerEntriesOpenTheirPages() throws Exception {
        MainActivity home = start();
        assertTrue("the promo image is written on first start", promo.length() > 0);
        int[] entries = {R.id.drawer_more_apps, R.id.drawer_rate_app};
        // Parallel to entries: the entry at index i must open the Play Store page built from
        // pages[i].
        String[] pages = {"developer?id=Sample+Studio", "details?id=com.prirara.remove.bg.android"};
        for (int i = 0; i < 2; i++) {
            home.findViewById(entries[i]).performClick();
            Intent page = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals("https://play.google.com/store/apps/" + pages[i], page.getDataString());
        }
        home.findViewById(R.id.drawer_share_app).performClick();
        // The started intent wraps the ACTION_SEND one in EXTRA_INTENT, as a chooser does.
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.prirara.remove.bg.android.fileprovider", stream.getAuthority());
        // Reading the content Uri back through the resolver must give the promo file byte for
        // byte, so the share carries that very picture.
        try (InputStream in = app.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(Files.readAllBytes(promo.toPath()), in.readAllBytes());
        }
        home.findViewById(R.id.drawer_privacy_policy).performClick();
        assertEquals(Privacy_Policy_Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.drawer_intro).performClick();
        assertEquals(Intro_Page_Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The first activity is destroyed before start replaces controller, so cleanUp later tears
        // down only the second one.
        controller.pause().stop().destroy();
        start();
        // A second start must find the image already there and leave the folder holding just the
        // one file.
        assertArrayEquals("written once: a later start leaves it", new String[]{"1234567.png"}, promo.getParentFile().list());
    }
}
