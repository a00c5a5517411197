/*
 * Walks the two-page intro: checks each page's title, button text and dots in a drawn screen,
 * moves each before/after slider and measures where the picture switches from one image to the
 * other, then finishes through Start. split takes that measurement by comparing one pixel row,
 * column by column, against both source images, and drag sends a press, move and release through
 * the window so the slider handles it like a finger. The second test runs without storage
 * permission and covers both buttons of the permission dialog; either way the intro records that
 * it was shown and hands over to MainActivity.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static jobs.AutoRemoverTest.distance;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.prirara.remove.bg.android.R;
import com.prirara.remove.bg.android.activity.Intro_Page_Activity;
import com.prirara.remove.bg.android.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.compare.IntroBgChangeFragment;
import app.compare.IntroBgRemoveFragment;
import support.Device;

/** Job 2: the intro's two before/after pages, their slider, dots, Next/Start and the permission dialog. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IntroTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private Intro_Page_Activity open() throws Exception {
        Intro_Page_Activity intro = Robolectric.buildActivity(Intro_Page_Activity.class, new Intent(app, Intro_Page_Activity.class)).setup().get();
        // Lets the first page lay out and draw before the test reads it.
        Device.run(800);
        return intro;
    }

    private static int[] at(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at;
    }

    /** The screen column where a row near the picture's top turns from the "before" image to the "after" one. */
    private static int split(Bitmap screen, ImageView layer, int beforeId, int afterId) {
        Bitmap before = BitmapFactory.decodeResource(layer.getResources(), beforeId);
        Bitmap after = BitmapFactory.decodeResource(layer.getResources(), afterId);
        // Layer offsets are divided by this width ratio to find source pixels; the same ratio maps
        // row 10 into the image as well.
        float scale = layer.getWidth() / (float) before.getWidth();
        int split = -1, stray = 0;
        // Four columns at each edge are skipped.
        for (int x = 4; x < layer.getWidth() - 4; x++) {
            // Row 10 of the layer on screen is matched against row (int)(10 / scale) of each
            // source image, taking whichever is nearer by distance.
            int s = screen.getPixel(at(layer)[0] + x, at(layer)[1] + 10), bx = (int) (x / scale), by = (int) (10 / scale);
            boolean isAfter = distance(s, after.getPixel(bx, by)) < distance(s, before.getPixel(bx, by));
            if (isAfter && split < 0) split = x;
            // Until split is found every column is expected to look like before, so the only
            // strays counted are before-looking columns right of the split; with no after column
            // at all split stays -1.
            if (isAfter != split >= 0) stray++;
        }
        // Up to nine stray columns are tolerated.
        assertTrue(stray + " stray columns", stray < 10);
        return split;
    }

    /** Presses the slider's pointer through the window and drags it to the screen column x. */
    private static void drag(Intro_Page_Activity intro, View pointer, float x) {
        float y = at(pointer)[1] + pointer.getHeight() / 2f;
        // Down at the pointer's centre, then move and up at column x on the same row; each step
        // pairs an action code with an x coordinate.
        float[][] steps = {{MotionEvent.ACTION_DOWN, at(pointer)[0] + pointer.getWidth() / 2f}, {MotionEvent.ACTION_MOVE, x}, {MotionEvent.ACTION_UP, x}};
        for (float[] step : steps) {
            // Sent to the decor view rather than the pointer, so the touch goes through normal
            // dispatch as a real finger's would.
            intro.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, (int) step[0], step[1], y, 0));
        }
    }

    private static void assertPage(Intro_Page_Activity intro, Bitmap screen, int page, String title, String button) {
        assertEquals(page, intro.viewPager.getCurrentItem());
        assertEquals(title, intro.titleText.getText().toString());
        assertEquals(button, intro.nextButton.getText().toString());
        ImageView[] dots = {intro.preview1Select, intro.preview2Select};
        for (int i = 0; i < 2; i++) {
            // The current page's dot must be purple_500 and the other seekbar_background_color,
            // each within distance 30 at its drawn centre pixel.
            int colour = intro.getColor(i == page ? R.color.purple_500 : R.color.seekbar_background_color);
            int pixel = screen.getPixel(at(dots[i])[0] + dots[i].getWidth() / 2, at(dots[i])[1] + dots[i].getHeight() / 2);
            assertTrue("dot " + i, distance(pixel, colour) < 30);
        }
    }

    private void assertWentHome(Intro_Page_Activity intro) {
        assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        // intro_showen in "sharedPrefs" is stored true by the time Home opens.
        assertTrue(app.getSharedPreferences("sharedPrefs", 0).getBoolean("intro_showen", false));
        assertTrue(intro.isFinishing());
    }

    @Test
    public void pagesSliderAndStartWithPermission() throws Exception {
        // With the permission granted, Start goes home without the permission dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intro_Page_Activity intro = open();
        IntroBgRemoveFragment page0 = (IntroBgRemoveFragment) intro.getSupportFragmentManager().getFragments().get(0);
        Bitmap screen = Device.screen(intro, "intro_page0");
        assertPage(intro, screen, 0, "Remove Bg", "Next");
        // Before any drag the split sits at column 160, give or take 4.
        assertEquals(160, split(screen, page0.layer2, R.mipmap.image_1, R.mipmap.image_2), 4);
        drag(intro, page0.pointer, 60);
        // After dragging the pointer to 60, the split follows to 60.
        assertEquals(60, split(Device.screen(intro, "intro_page0_dragged"), page0.layer2, R.mipmap.image_1, R.mipmap.image_2), 4);

        intro.nextButton.performClick();
        Device.run(1000);
        // The second fragment is the page-1 one.
        IntroBgChangeFragment page1 = (IntroBgChangeFragment) intro.getSupportFragmentManager().getFragments().get(1);
        screen = Device.screen(intro, "intro_page1");
        assertPage(intro, screen, 1, "Change Bg", "Start");
        drag(intro, page1.pointer, 250);
        assertEquals(250, split(Device.screen(intro, "intro_page1_dragged"), page1.layer2, R.mipmap.image_2_1, R.mipmap.image_2_2), 4);
        // The dots jump to their pages.
        intro.preview1Select.performClick();
        Device.run(1000);
        assertEquals("Remove Bg", intro.titleText.getText().toString());
        intro.preview2Select.performClick();
        // Pressing the second dot returns to page 1, so Next below acts as Start.
        Device.run(1000);

        intro.nextButton.performClick();
        assertWentHome(intro);
    }

    @Test
    public void withoutPermissionTheDialogStillLeadsHome() throws Exception {
        for (int button : new int[]{R.id.close_permition_dialog, R.id.request_permition_button}) {
            // Clearing the preferences each round resets intro_showen, so the second pass also
            // starts as unseen.
            app.getSharedPreferences("sharedPrefs", 0).edit().clear().commit();
            Intro_Page_Activity intro = open();
            // The first Next moves to page 1; the second, as Start, shows the permission dialog.
            intro.nextButton.performClick();
            Device.run(1000);
            intro.nextButton.performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(button).performClick();
            // Either button closes the dialog.
            assertFalse(dialog.isShowing());
            if (button == R.id.request_permition_button) {
                // Allow asks the system; a denial toasts and still goes on to Home.
                assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(intro).getNextStartedActivity().getAction());
                assertEquals(2, shadowOf(intro).getLastRequestedPermission().requestCode);
                assertFalse(app.getSharedPreferences("sharedPrefs", 0).getBoolean("intro_showen", false));
                // The denial goes straight to the activity's callback with the same request code
                // 2.
                intro.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
                assertEquals("Need permission for show image", ShadowToast.getTextOfLatestToast());
            }
            assertWentHome(intro);
        }
    }
}
