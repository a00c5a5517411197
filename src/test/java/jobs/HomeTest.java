/*
 * Covers Home's creations grid, the storage permission flow and interstitial ad gating. Pictures
 * are placed under device storage before the activity is built, and only those in the creations
 * folder reach the grid. choose opens the remover-type dialog and taps one of its two buttons, and
 * answer plays back the result of the system permission screen, so both routes from the
 * select-image card can be followed to Select_Image_Activity with the matching type extra.
 */
package jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import com.prirara.remove.bg.android.R;
import com.prirara.remove.bg.android.activity.MainActivity;
import com.prirara.remove.bg.android.activity.My_Image_List_Viewpager_Activity;
import com.prirara.remove.bg.android.activity.Select_Image_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import support.Device;

/** Home: the creations grid and its empty state, thumbnail taps (an ad first on every fourth), the remover-type dialog. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {
    /**
     * CHOICES and TYPES run in parallel: the button at index i must produce the bg_remove_type
     * extra TYPES[i].
     */
    static final int[] CHOICES = {R.id.fast_background_remover, R.id.custom_background_remover};
    static final String[] TYPES = {"fast_background_remover", "custom_background_remover"};
    final Application app = RuntimeEnvironment.getApplication();

    /** Taps the select-image card, then a choice of the remover-type dialog. */
    static void choose(MainActivity home, int choice) {
        home.findViewById(R.id.select_image).performClick();
        // The dialog must be up before its button can be found on it.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
    }

    /** The system's permission dialog answers a request. */
    static void answer(MainActivity home, Intent request, int result) {
        // Robolectric sends a permission request out as a started activity; replying to that
        // intent with the names and results extras is what reaches the activity's permission
        // callback. The result code is always RESULT_OK, since the grant or denial rides in the
        // results array.
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
    }

    @Test
    public void emptyStateThenTheGridListsTheCreationsFolder() throws Exception {
        Device.storage();
        // A picture outside the creations folder, which must not fill the grid.
        Device.picture("Pictures/Other/c.png", 300, 300);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        RecyclerView grid = home.findViewById(R.id.recyclerview);
        Device.run(300);
        assertEquals(View.VISIBLE, home.findViewById(R.id.no_image_linear).getVisibility());
        // back from screens that saved two creations
        Device.picture("Pictures/BG Remover Creations/a.png", 300, 300);
        Device.picture("Pictures/BG Remover Creations/b.png", 300, 300);
        // Running the stop and restart callbacks reloads the grid, which now finds two files.
        controller.pause().stop().restart().start().resume();
        Device.run(300);
        assertEquals(View.GONE, home.findViewById(R.id.no_image_linear).getVisibility());
        assertEquals(2, grid.getChildCount());
        // a thumbnail shows its picture: the dark red disc mid-tile, once Glide has loaded it
        int[] at = new int[2];
        grid.getChildAt(1).getLocationInWindow(at);
        int x = at[0] + grid.getChildAt(1).getWidth() / 2, y = at[1] + grid.getChildAt(1).getHeight() / 2, pixel = 0;
        // Polls the screen until the tile's centre pixel has a red channel of at least 120, for up
        // to 50 rounds; pixel starts at 0, so the screen is read at least once.
        for (int wait = 0; wait < 50 && Color.red(pixel) < 120; wait++, Device.run(100)) {
            pixel = Device.screen(home, "home_grid").getPixel(x, y);
        }
        // The exact disc colour shows the thumbnail drew the picture itself.
        assertEquals(Color.rgb(150, 20, 20), pixel);
    }

    @Test
    public void removerChoicesOpenSelectImageOnceStorageIsGranted() throws Exception {
        Device.storage();
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Device.picture("Pictures/BG Remover Creations/a.png", 300, 300);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Home asks for storage on its first start, with request code 2.
        assertEquals(2, shadowOf(home).getLastRequestedPermission().requestCode);
        answer(home, shadowOf(app).getNextStartedActivity(), PackageManager.PERMISSION_DENIED);
        assertEquals("Need permission for show image", ShadowToast.getTextOfLatestToast());
        // Choosing a remover without the permission asks for it again instead of moving on.
        choose(home, CHOICES[1]);
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.getAction());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        answer(home, request, PackageManager.PERMISSION_GRANTED);
        Device.run(300);
        // Once granted, the grid loads the single creation.
        assertEquals(1, ((RecyclerView) home.findViewById(R.id.recyclerview)).getChildCount());
        for (int i = 0; i < 2; i++) {
            choose(home, CHOICES[i]);
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(Select_Image_Activity.class.getName(), next.getComponent().getClassName());
            assertEquals(TYPES[i], next.getStringExtra("bg_remove_type"));
        }
    }

    @Test
    public void aLoadedAdShowsFirstOnEveryFourthTapAndOnTheRemoverChoices() throws Exception {
        Device.storage();
        // ADMOB_STATUS "1" with an interstitial id turns ads on, so an ad is loaded as Home
        // starts.
        app.getSharedPreferences("sharedPrefs", 0).edit().putString("ADMOB_STATUS", "1")
                .putString("ADMOB_INTERSTITIAL", "ca-app-pub-test/1").commit();
        Device.picture("Pictures/BG Remover Creations/a.png", 300, 300);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.run(300);
        View tile = ((RecyclerView) home.findViewById(R.id.recyclerview)).getChildAt(0);
        for (int tap = 1; tap <= 4; tap++) {
            tile.performClick(); // the fourth shows the ad first: the viewer opens once it is closed
            // Taps 1 to 3 start the viewer at once; the fourth starts nothing until the ad has
            // been shown and closed, after which run(100) lets the viewer open.
            assertEquals(tap == 4, shadowOf(app).peekNextStartedActivity() == null);
            Device.run(100);
            Intent viewer = shadowOf(app).getNextStartedActivity();
            assertEquals(My_Image_List_Viewpager_Activity.class.getName(), viewer.getComponent().getClassName());
            // The tile is the grid's first, so the viewer opens at position 0.
            assertEquals(0, viewer.getIntExtra("position", -1));
        }
        // a fresh ad was loaded once that one closed; the next comes 10 s after each remover choice
        for (int i = 0; i < 2; i++) {
            choose(home, CHOICES[i]);
            // The held ad delays the choice, as it did the fourth tap.
            assertNull(shadowOf(app).peekNextStartedActivity());
            Device.run(100);
            assertEquals(TYPES[i], shadowOf(app).getNextStartedActivity().getStringExtra("bg_remove_type"));
            choose(home, CHOICES[i]);
            // Straight after an ad the next is not ready, so the choice goes through at once.
            assertNotNull("no ad held: straight on", shadowOf(app).getNextStartedActivity());
            // Ten seconds on the main looper let the next ad load before the loop's second round.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        }
    }
}
