/*
 * Exercises Retrive_Image_Activity started as a share target. The main test writes a PNG under
 * external Pictures, builds a content Uri from the first image id MediaStore lists, and passes it
 * as EXTRA_STREAM of an ACTION_SEND. It then walks the editor: background cut on open, erase with
 * undo, auto erase and its threshold, lasso, reset, AI crop, next and back. Checks use the
 * statically imported CustomRemoverTest helpers, either on the screen capture or on the activity's
 * editedBitmap. Two shorter tests cover a Uri with no file path and starts that carry no image
 * stream.
 */
package jobs;

import static jobs.CustomRemoverTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;

import com.prirara.remove.bg.android.R;
import com.prirara.remove.bg.android.activity.Auto_Bg_Remove_Activity;
import com.prirara.remove.bg.android.activity.MainActivity;
import com.prirara.remove.bg.android.activity.Retrive_Image_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import state.AppState;
import support.Device;

/** Retrive_Image_Activity, as another app's share (SEND image/*) opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RetriveTest {
    @Test
    public void editsAnImageSharedByAnotherApp() throws Exception {
        Device.storage();
        File file = new File(Environment.getExternalStorageDirectory(), "Pictures/shared.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            twoReds().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri;
        // Only the first row's _id is used, so the test relies on this picture being the first
        // image MediaStore lists.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, null, null, null)) {
            c.moveToFirst();
            uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getLong(0));
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri);
        Retrive_Image_Activity a = Robolectric.buildActivity(Retrive_Image_Activity.class, send).setup().get();
        // the user waits for the loading dialog to close
        for (int i = 0; i < 40 && (a.progressDialog == null || a.progressDialog.isShowing()); i++) Device.run(100);
        float[] c = centre(a);
        Bitmap screen = Device.screen(a, "retrive_open");
        assertTrue(disc(screen, c[0] + 50, c[1]));
        assertNotEquals(Color.rgb(200, 220, 255), screen.getPixel((int) c[0], 66));
        assertEquals("the background is cut away", 0, alpha(a.editedBitmap, 156, 20));

        a.findViewById(R.id.erase_button).performClick();
        // drag returns the value read from the progress label; the stroke is then drawn offset
        // rows below the disc row, at c[1] + offset.
        int size = drag(a, R.id.erase_size_seekbar, R.id.erase_size_progress, 30) + 20;
        int offset = drag(a, R.id.erase_offset_seekbar, R.id.erase_offset_progress, 100);
        c = centre(a);
        stroke(a, c[0] + 60, c[1] + offset, 1);
        screen = Device.screen(a, "retrive_erased");
        // The disc is gone at c[0] + 62, just right of the stroke point, but still present at c[0]
        // + 60 - size/2 - 7, just outside half the brush width, so the stroke cleared only its own
        // width; undo brings the point back.
        assertFalse(disc(screen, c[0] + 62, c[1]));
        assertTrue(disc(screen, c[0] + 60 - size / 2f - 7, c[1]));
        a.findViewById(R.id.undo_button).performClick();
        assertTrue(disc(Device.screen(a, null), c[0] + 62, c[1]));

        a.findViewById(R.id.auto_button).performClick();
        c = centre(a);
        tap(a, c[0], c[1] - 60 + 66);
        // A tap clears the ring at bitmap row 165 but leaves row 235 opaque; raising the threshold
        // to 50 and waiting clears row 235 too.
        assertEquals("the tapped ring is cleared", 0, alpha(a.editedBitmap, 156, 235 - 70));
        assertEquals(255, alpha(a.editedBitmap, 156, 235));
        assertEquals(50, drag(a, R.id.auto_threshold_seekbar, R.id.auto_threshold_progress, 50));
        Device.run(400);
        assertEquals("the threshold bar widens it", 0, alpha(a.editedBitmap, 156, 235));

        a.findViewById(R.id.lasso_button).performClick();
        Device.run(100);
        assertEquals(View.VISIBLE, a.findViewById(R.id.lasso_layout).getVisibility());
        // The lasso offset label must land within 2 of 200.
        assertEquals(200, drag(a, R.id.lasso_offset_seekbar, R.id.lasso_offset_progress, 200), 2);

        // Reset asks for confirmation; its done_button restores the original, opaque again at
        // (156, 20).
        a.findViewById(R.id.reset_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.done_button).performClick();
        assertEquals("reset shows the original", 255, alpha(a.editedBitmap, 156, 20));
        a.findViewById(R.id.auto_button).performClick();
        c = centre(a);
        // The tap y maps bitmap row 20 to the screen through the current zoom: the centre minus
        // (half the height - 20) times the zoom, plus the same 66 shift used for the earlier tap.
        tap(a, c[0], c[1] - (a.editedBitmap.getHeight() / 2f - 20) * a.getCurrentZoom() + 66);
        assertEquals("auto erase clears up to both sides", 0, alpha(a.editedBitmap, 0, 20) + alpha(a.editedBitmap, a.editedBitmap.getWidth() - 1, 20));
        a.findViewById(R.id.crop_bg_with_artificial_intelligence).performClick();
        Device.run(300);

        // Next starts Auto_Bg_Remove_Activity and leaves the cut image in the static
        // AppState.resultBitmap, which must be clear at a corner and on the left edge and opaque
        // in the middle.
        a.findViewById(R.id.next_button).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Auto_Bg_Remove_Activity.class.getName(), next.getComponent().getClassName());
        Bitmap result = AppState.resultBitmap;
        assertEquals(0, alpha(result, 10, 10));
        assertEquals("no rim of the old background", 0, alpha(result, 0, result.getHeight() / 2));
        assertEquals(255, alpha(result, result.getWidth() / 2, result.getHeight() / 2));

        // Back also asks for confirmation before the activity finishes.
        a.findViewById(R.id.back_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.done_button).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void aSharedImageWithoutAFilePathLoadsNothing() throws Exception {
        Device.storage();
        File file = Device.picture("Pictures/Background Remover/shared.png", 60, 90);
        // A FileProvider content Uri gives the activity no file path, so it only shows the "path :
        // null" toast and stays open.
        Uri uri = FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "com.prirara.remove.bg.android.fileprovider", file);
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri);
        Retrive_Image_Activity a = Robolectric.buildActivity(Retrive_Image_Activity.class, send).setup().get();
        assertEquals("path : null", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void anyOtherStartGoesHome() {
        // Both an empty Intent and a SEND with no EXTRA_STREAM send the user to MainActivity.
        for (Intent start : new Intent[]{new Intent(), new Intent(Intent.ACTION_SEND).setType("image/png")}) {
            Retrive_Image_Activity a = Robolectric.buildActivity(Retrive_Image_Activity.class, start).setup().get();
            assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
