/*
 * Tests Select_Image_Activity, opened with a bg_remove_type extra. The pictures helper writes
 * square PNGs into Pictures/<folder> with rising last-modified times, so the activity's queries
 * see known dates and sizes. tap clicks a grid cell and returns the next Intent the application
 * started, or null if it started none. Four entries come before the pictures in the grid: position
 * 0 is the camera tile, 1 and 3 are demo tiles, so the first picture sits at position 4 and two
 * pictures make 6 items. The tests cover folder choice, the sort sheet, where taps lead for the
 * custom and fast remover types, and the camera round trip.
 */
package jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.GridLayoutManager;
import com.prirara.remove.bg.android.R;
import com.prirara.remove.bg.android.activity.Auto_Bg_Remove_Activity;
import com.prirara.remove.bg.android.activity.Crop_Image_Activity;
import com.prirara.remove.bg.android.activity.Select_Image_Activity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import java.io.File;
import java.io.OutputStream;
import support.Device;

/** Job 7: picking an image, the screen opened from Home's remover-type dialog. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectImageTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The activity reads the remover type from the bg_remove_type extra, which decides where a
     * tapped image goes.
     */
    private Select_Image_Activity open(String type) throws Exception {
        Intent intent = new Intent(app, Select_Image_Activity.class).putExtra("bg_remove_type", type);
        return Robolectric.buildActivity(Select_Image_Activity.class, intent).setup().get();
    }

    /** Square pictures (file sizes grow with the sides), each a minute newer than the one before. */
    private static File[] pictures(String folder, int minute, int... sizes) throws Exception {
        File[] files = new File[sizes.length];
        for (int i = 0; i < sizes.length; i++) {
            files[i] = Device.picture("Pictures/" + folder + "/p" + i + ".png", sizes[i], sizes[i]);
            // Times step by 60,000 ms per index from a fixed base, e.g. minute 10 puts Alpha's two
            // files at base + 10 and base + 11 minutes, both newer than Be's file at base + 0.
            files[i].setLastModified(1_700_000_000_000L + 60_000L * (minute + i));
        }
        return files;
    }

    /**
     * findViewHolderForAdapterPosition needs the cell to be laid out; a click that starts nothing
     * returns null.
     */
    private Intent tap(Select_Image_Activity select, int position) {
        select.imagesRecyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void firstFolderInTheGridAndFolderPanel() throws Exception {
        Device.storage();
        // Alpha holds the newest pictures, so it is the folder shown first; its 2 pictures plus
        // the 4 tiles make 6 items, and position 4 holds p1, the newest.
        File[] alpha = pictures("Alpha", 10, 120, 80); // the newer
        File[] beta = pictures("Be", 0, 100);
        Select_Image_Activity select = open("custom_background_remover");
        Device.run(1500);
        Device.screen(select, "select_grid");
        assertEquals("Alpha", select.currentFolderName.getText().toString());
        assertEquals(4, ((GridLayoutManager) select.imagesRecyclerView.getLayoutManager()).getSpanCount());
        assertEquals(6, select.images.size());
        assertEquals(alpha[1].getPath(), tap(select, 4).getStringExtra("image_path")); // newest first
        // The arrow toggles the folder panel: open, closed, then open again for the row check.
        View arrow = select.findViewById(R.id.select_folder);
        arrow.performClick();
        assertEquals(View.VISIBLE, select.folderLayout.getVisibility());
        arrow.performClick();
        assertEquals(View.GONE, select.folderLayout.getVisibility());
        arrow.performClick();
        Device.run(300);
        // Row 1 is Be with a count of "1"; picking it closes the panel and reloads the grid with
        // its one picture, 5 items in all.
        View betaRow = select.folderRecyclerView.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Be", ((TextView) betaRow.findViewById(R.id.folder_name)).getText().toString());
        assertEquals("1", ((TextView) betaRow.findViewById(R.id.folder_image_count)).getText().toString());
        betaRow.performClick();
        Device.run(300);
        assertEquals(View.GONE, select.folderLayout.getVisibility());
        assertEquals("Be", select.currentFolderName.getText().toString());
        assertEquals(5, select.images.size());
        assertEquals(beta[0].getPath(), tap(select, 4).getStringExtra("image_path"));
    }

    /** Each choice of the sort sheet goes through RadioCheckListener and LoadFoldersTask into the next query. */
    @Test
    public void sortSheetRequeriesInTheChosenOrder() throws Exception {
        Device.storage();
        File big = pictures("Be", 0, 400)[0]; // the oldest and largest picture
        // Worked order: size ascending shows Alpha with p1 (60) then p2 (150); size descending
        // shows Be first, since its 400 picture is the largest; date descending shows Alpha with
        // p2 then p1; date ascending shows Be, the oldest.
        File[] p = pictures("Alpha", 5, 300, 60, 150); // dates p0 < p1 < p2, sizes p1 < p2 < p0
        Select_Image_Activity select = open("custom_background_remover");
        int[] choices = {R.id.size_ascending, R.id.size_desending, R.id.date_desending, R.id.date_ascending};
        File[][] shown = {{p[1], p[2]}, {big}, {p[2], p[1]}, {big}};
        // The sheet starts with date descending checked; each round checks that the previous
        // round's choice is still checked when the sheet reopens.
        int checked = R.id.date_desending;
        for (int i = 0; i < choices.length; i++) {
            select.findViewById(R.id.short_button).performClick();
            assertTrue(((RadioButton) select.sortBottomSheet.findViewById(checked)).isChecked());
            ((RadioButton) select.sortBottomSheet.findViewById(choices[i])).performClick();
            // A choice shows the loading dialog at once; after Device.run(500) both the sheet and
            // the dialog must be gone.
            assertTrue(select.loadingDialog.isShowing());
            Device.run(500);
            assertFalse(select.sortBottomSheet.isShowing());
            assertFalse(select.loadingDialog.isShowing());
            assertEquals(shown[i][0].getParentFile().getName(), select.currentFolderName.getText().toString());
            // Child count is 5 for Be's one picture and 7 for Alpha's three, the four tiles
            // included.
            assertEquals(shown[i].length == 1 ? 5 : 7, select.imagesRecyclerView.getChildCount());
            for (int j = 0; j < shown[i].length; j++) {
                assertEquals(shown[i][j].getPath(), tap(select, 4 + j).getStringExtra("image_path"));
            }
            checked = choices[i];
        }
    }

    @Test
    public void tappedImagesAndDemoTilesGoOnByRemoverType() throws Exception {
        Device.storage();
        File[] p = pictures("Alpha", 0, 100, 90);
        Select_Image_Activity custom = open("custom_background_remover");
        // The custom remover sends a picture to Crop_Image_Activity with image_type "image"; a
        // demo tile sends "demo_image" and puts the drawable id in the image_path int extra.
        Intent intent = tap(custom, 4);
        assertEquals(Crop_Image_Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals("image", intent.getStringExtra("image_type"));
        intent = tap(custom, 1);
        assertEquals("demo_image", intent.getStringExtra("image_type"));
        assertEquals(R.drawable.image_1, intent.getIntExtra("image_path", 0));
        // Crop is polled up to 100 rounds for a bitmap, and the shown bitmap's aspect ratio must
        // match the drawable's within 0.02.
        Crop_Image_Activity crop = Robolectric.buildActivity(Crop_Image_Activity.class, intent).setup().get();
        for (int i = 0; i < 100 && crop.cropImageView.getImageBitmap() == null; i++) Device.run(100);
        Bitmap demo = BitmapFactory.decodeResource(app.getResources(), R.drawable.image_1), shown = crop.cropImageView.getImageBitmap();
        assertEquals(demo.getWidth() / (float) demo.getHeight(), shown.getWidth() / (float) shown.getHeight(), 0.02);
        // p[0] is the older picture at position 5, behind the newest p1 at 4; with its file
        // deleted, tapping it starts nothing and shows the "Image not exist" toast.
        p[0].delete();
        assertNull(tap(custom, 5));
        assertEquals("Image not exist", ShadowToast.getTextOfLatestToast());

        // The fast remover goes straight to Auto_Bg_Remove_Activity, naming the source screen in
        // activity_from; its demo tiles also pass the drawable id.
        Select_Image_Activity fast = open("fast_background_remover");
        intent = tap(fast, 4);
        assertEquals(Auto_Bg_Remove_Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals(p[1].getPath(), intent.getStringExtra("image_path"));
        assertEquals("Select_Image_Activity", intent.getStringExtra("activity_from"));
        intent = tap(fast, 3);
        assertEquals(R.drawable.image_3, intent.getIntExtra("image_path", 0));
        assertEquals("demo_image", intent.getStringExtra("image_type"));
    }

    /** The photo goes to Pictures/<app_name>/ of external storage; on its side (EXIF), ImageHelper turns it. */
    @Test
    public void cameraTileTakesAPhotoAndGoesOnWithIt() throws Exception {
        // The directory Device.storage returns is the root that Pictures lives under.
        File pictures = new File(Device.storage(), "Pictures");
        pictures("Alpha", 0, 100);
        Select_Image_Activity select = open("fast_background_remover");
        Intent camera = tap(select, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera Intent must carry exactly the read and write grant flags, and its output Uri
        // must belong to the app's FileProvider.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION, camera.getFlags());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.prirara.remove.bg.android.fileprovider", output.getAuthority());
        File photo = select.cameraImageFile;
        assertEquals(new File(pictures, app.getString(R.string.app_name)), photo.getParentFile());
        // Plays the camera's part: writes an 80x40 JPEG through the output Uri, then marks it as
        // rotated by 90 degrees in EXIF.
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // image_path carries a Uri string, so its path part is compared with the photo file.
        shadowOf(select).receiveResult(camera, Activity.RESULT_OK, null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Auto_Bg_Remove_Activity.class.getName(), next.getComponent().getClassName());
        assertEquals(photo.getPath(), Uri.parse(next.getStringExtra("image_path")).getPath());

        Auto_Bg_Remove_Activity auto = Robolectric.buildActivity(Auto_Bg_Remove_Activity.class, next).setup().get();
        Device.run(1000);
        // The 80x40 photo must load as 40x80, which shows the EXIF rotation was applied.
        assertEquals("40x80", auto.originalBitmap.getWidth() + "x" + auto.originalBitmap.getHeight());

        // For the custom remover the photo goes on to Crop.
        Select_Image_Activity custom = open("custom_background_remover");
        // The same capture under the custom remover type goes to Crop instead.
        shadowOf(custom).receiveResult(tap(custom, 0), Activity.RESULT_OK, null);
        next = shadowOf(app).getNextStartedActivity();
        assertEquals(Crop_Image_Activity.class.getName(), next.getComponent().getClassName());
        assertEquals(custom.cameraImageFile.getPath(), Uri.parse(next.getStringExtra("image_path")).getPath());
    }
}
