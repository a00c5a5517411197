package jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;

import com.prirara.remove.bg.android.R;
import com.prirara.remove.bg.android.activity.MainActivity;
import com.prirara.remove.bg.android.activity.My_Image_List_Viewpager_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

import support.Device;

/** Job 6: the image viewer opened from Home's grid: counter and path follow swipes, share buttons send the file. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The pager's middle row in the window. */
    private static int middle(My_Image_List_Viewpager_Activity viewer) {
        // getLocationInWindow gives the pager's top-left corner in window coordinates, which match
        // the bitmap drawn from the decor view, so this y works both for touch events and for
        // pixel probes.
        int[] at = new int[2];
        viewer.viewPager.getLocationInWindow(at);
        return at[1] + viewer.viewPager.getHeight() / 2;
    }

    /** Drags a finger across the pager, through the window, from one screen column to another. */
    private static void swipe(My_Image_List_Viewpager_Activity viewer, float fromX, float toX) throws Exception {
        float y = middle(viewer);
        for (int i = 0; i <= 11; i++) {
            // Twelve events in all: DOWN at fromX, ten MOVEs, and UP. Math.min keeps the UP at
            // toX; for 280 to 40 the x values step by 24 px (256, 232, …, 40) over 110 ms of event
            // time.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Dispatching through the decor view routes the touches the way a real touch on the
            // window would.
            viewer.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, i * 10, action, fromX + (toX - fromX) * Math.min(i, 10) / 10, y, 0));
        }
        // Gives the pager's settling animation a second of looper time before the caller reads its
        // state.
        Device.run(1000);
    }

    /** 40 px in from the pager's left edge, half way down, the square and wide pictures show, the tall one doesn't. */
    private static void assertShows(My_Image_List_Viewpager_Activity viewer, Bitmap screen, String path) {
        int pixel = screen.getPixel(40, middle(viewer));
        // The probe must equal the background colour of Device.picture exactly for every picture
        // except two.png, and must differ for two.png; the path serves as the assertion message.
        assertEquals(path, !path.endsWith("two.png"), pixel == Color.rgb(200, 220, 255));
    }

    @Test
    public void swipesAndSharesFromHomesGrid() throws Exception {
        // Clears the FileProvider path cache, grants storage permissions and registers the media
        // provider over this test's external storage.
        Device.storage();
        // Newest first on Home: three, two (tall), one (wide).
        long now = System.currentTimeMillis();
        // Modification times 300, 200 and 100 s ago make Home list three, two, one, so grid
        // position 1 is the 100×200 two.png.
        Device.picture("Pictures/BG Remover Creations/one.png", 200, 100).setLastModified(now - 300_000);
        Device.picture("Pictures/BG Remover Creations/two.png", 100, 200).setLastModified(now - 200_000);
        Device.picture("Pictures/BG Remover Creations/three.png", 150, 150).setLastModified(now - 100_000);
        MainActivity home = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        // Lets Home finish loading its grid before a view holder is looked up.
        Device.run(1500);
        home.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        List<String> paths = open.getStringArrayListExtra("image_list");
        assertEquals(3, paths.size());
        assertTrue(paths.get(1).endsWith("two.png"));

        My_Image_List_Viewpager_Activity viewer = Robolectric.buildActivity(My_Image_List_Viewpager_Activity.class, open).setup().get();
        Device.run(1500);
        Bitmap screen = Device.screen(viewer, "viewer_open");
        // Position 1 of 3 is shown 1-based, as "2/3".
        assertEquals("2/3", viewer.imageCountView.getText().toString());
        assertEquals(paths.get(1), viewer.imageLocationView.getText().toString());
        assertShows(viewer, screen, paths.get(1));

        // A right-to-left drag moves to the next page, position 2, which is the 200×100 one.png.
        swipe(viewer, 280, 40);
        screen = Device.screen(viewer, "viewer_swiped");
        assertEquals("3/3", viewer.imageCountView.getText().toString());
        assertEquals(paths.get(2), viewer.imageLocationView.getText().toString());
        assertShows(viewer, screen, paths.get(2));

        File current = new File(paths.get(2));
        int[] buttons = {R.id.whatsapp_share, R.id.insta_share, R.id.fb_share, R.id.twitter_share, R.id.normal_share};
        // Parallel to buttons; null marks the plain share, which is expected to have no package
        // and to arrive wrapped in a chooser.
        String[] apps = {"com.whatsapp", "com.instagram.android", "com.facebook.katana", "com.twitter.android", null};
        for (int i = 0; i < buttons.length; i++) {
            viewer.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent from the queue, so each click is checked
            // against its own intent.
            Intent send = shadowOf(app).getNextStartedActivity();
            if (apps[i] == null) {
                assertEquals(Intent.ACTION_CHOOSER, send.getAction());
                // The chooser carries the real send intent in EXTRA_INTENT.
                send = send.getParcelableExtra(Intent.EXTRA_INTENT);
            }
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/*", send.getType());
            assertEquals(apps[i], send.getPackage());
            Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("com.prirara.remove.bg.android.fileprovider", uri.getAuthority());
            // Opening the URI through the content resolver and comparing its bytes with the file
            // proves the URI resolves to the current picture.
            try (InputStream in = app.getContentResolver().openInputStream(uri)) {
                assertArrayEquals(Files.readAllBytes(current.toPath()), in.readAllBytes());
            }
        }

        // A file deleted meanwhile is not sent.
        current.delete();
        viewer.findViewById(R.id.normal_share).performClick();
        assertEquals("can't find image file", ShadowToast.getTextOfLatestToast());
        // The started-activity queue stays empty, because the earlier intents were already taken.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
