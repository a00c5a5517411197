/*
 * Exercises the fast background remover screen end to end: a photo of a dark red disc on light
 * blue goes in through the "image_path" extra, and the tests judge the drawn screen and the saved
 * file by counting exact pixel colours. Helpers open the background sheet, tap list rows, build
 * one- and two-finger touches, and wait for the screen's loading dialog to close after
 * segmentation, folder scans and saves. setUp clears AppState.savedFile so each test's checks see
 * only its own save. Gallery pictures are solid green PNGs whose modification times are set to
 * order them.
 */
package jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prirara.remove.bg.android.R;
import com.prirara.remove.bg.android.activity.Fast_Bg_Remove_Activity;
import com.prirara.remove.bg.android.activity.Share_Image_Activity;
import com.skydoves.colorpickerview.ColorPickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import app.compare.CropFragment;
import app.rating.BackgroundSheet;
import state.AppState;
import support.Device;

/** Fast_Bg_Remove_Activity: the cut-out over bg1, the background sheet, a gallery background, touch, crop, save. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FastRemoverTest {
    /**
     * GREEN fills gallery backgrounds, RED and BLUE are the disc and backdrop of the test photo;
     * count compares whole ARGB values, so each must match exactly, full alpha included.
     */
    static final int GREEN = Color.rgb(0, 200, 0), RED = Color.rgb(150, 20, 20), BLUE = Color.rgb(200, 220, 255);
    final Application app = RuntimeEnvironment.getApplication();
    File storage;

    @Before
    public void setUp() {
        storage = Device.storage();
        // Static across tests; clearing it keeps one test's save from being read by the next.
        AppState.savedFile = null;
    }

    /**
     * Writes a solid green PNG of width by height under storage, creating its folders, and
     * backdates its modification time by age milliseconds; with age 60_000 the file reads as a
     * minute older than one written with 0.
     */
    File green(String path, int width, int height, long age) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(GREEN);
        File file = new File(storage, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        file.setLastModified(System.currentTimeMillis() - age);
        return file;
    }

    Fast_Bg_Remove_Activity start() throws Exception {
        File photo = new File(app.getCacheDir(), "person.png"); // the dark red disc on light blue, out of the gallery
        // renameTo returns false rather than throwing, hence the assertion.
        assertTrue(Device.picture("person.png", 300, 200).renameTo(photo));
        Intent intent = new Intent(app, Fast_Bg_Remove_Activity.class).putExtra("image_path", photo.getPath());
        Fast_Bg_Remove_Activity activity = Robolectric.buildActivity(Fast_Bg_Remove_Activity.class, intent).setup().get();
        // Segmentation runs as the activity starts; settling its dialog hands callers a screen
        // with the cut-out in place.
        settle(activity.loadingDialog);
        return activity;
    }

    static BackgroundSheet sheet(Fast_Bg_Remove_Activity activity) {
        // Null once the sheet has been dismissed, which the picker test relies on.
        return (BackgroundSheet) activity.getSupportFragmentManager().findFragmentByTag("background_bottomed");
    }

    static BackgroundSheet openSheet(Fast_Bg_Remove_Activity activity) throws Exception {
        activity.changeBgView.performClick();
        Device.run(500);
        return sheet(activity);
    }

    static void tap(RecyclerView list, int position) throws Exception {
        // The first wait lets the RecyclerView lay out; findViewHolderForAdapterPosition returns
        // null for a row not yet bound, and the click would then throw.
        Device.run(300);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Device.run(500);
    }

    static MotionEvent touch(int action, float... xy) {
        // Takes x,y pairs, one per pointer, with ids 0 up to n-1; an odd trailing value is dropped
        // by the halving. For example touch(ACTION_MOVE, 90, 100, 150, 100) gives two pointers at
        // (90,100) and (150,100).
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down and event times are 0, precision is 1 on both axes, and meta state, buttons,
        // device, edge flags, source and flags are all 0.
        return MotionEvent.obtain(0, 0, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        // Gives up silently after 100 rounds; the caller's next assertion is then what fails.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) Device.run(100);
    }

    // lets the screen's work (segmentation, folder scan, save) run until its loading dialog closes
    static void settle(android.app.Dialog loading) throws Exception {
        // The first run lets the work start before isShowing is first read; the last lets what
        // follows the close, such as a toast or a started activity, run before the caller checks
        // it.
        Device.run(200);
        waitFor(() -> !loading.isShowing());
        Device.run(200);
    }

    static int count(Bitmap bitmap, int colour) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++)
            for (int x = 0; x < bitmap.getWidth(); x++) if (bitmap.getPixel(x, y) == colour) n++;
        return n;
    }

    @Test
    public void galleryBackgroundMovedCroppedAndSaved() throws Exception {
        green("Pictures/Backs/small.png", 400, 300, 60_000);
        green("Pictures/Backs/big.png", 800, 600, 0);
        Fast_Bg_Remove_Activity activity = start();
        Bitmap screen = Device.screen(activity, "fast_start");
        // The disc survives on screen while none of the blue backdrop does, so the cut-out is made
        // before anything else is checked.
        assertTrue(count(screen, RED) > 5000);
        assertEquals(0, count(screen, BLUE));

        openSheet(activity).getDialog().findViewById(R.id.background_gallery_option).performClick();
        Device.run(1000);
        // big.png, the newer of the two, leads the list as first shown.
        assertTrue(activity.listOfImages.get(0).path.endsWith("big.png"));
        activity.findViewById(R.id.short_button).performClick();
        Device.run(300);
        activity.shortBottomSheet.findViewById(R.id.size_ascending).performClick();
        settle(activity.loadingDialog);
        assertFalse(activity.shortBottomSheet.isShowing());
        // Sorting by size ascending puts small.png, the smaller picture, first.
        assertTrue(activity.listOfImages.get(0).path.endsWith("small.png"));
        tap(activity.imagesRecyclerView, 0);
        // Picking a picture hides the full-screen gallery panel.
        assertEquals(View.GONE, activity.full_image_container_layout.getVisibility());
        sheet(activity).dismiss();
        Device.run(500);
        // With the sheet gone, the green picture shows behind the figure over more than 40000
        // screen pixels.
        assertTrue(count(Device.screen(activity, "fast_picked"), GREEN) > 40000);

        View figure = activity.foregroundView;
        // One finger drags from (100,100) to (130,120), moving the figure by 30 and 20.
        figure.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        figure.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 130, 120));
        figure.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 130, 120));
        figure.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        // Pointer index 1 goes down 40 to the right of pointer 0; ORing the index into the
        // action's pointer-index bits marks which finger this event concerns.
        figure.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 140, 100));
        // The fingers spread from 40 apart to 60 apart, giving scale 60 / 40 = 1.5, while their
        // midpoint stays at x 120, so the translation from the drag is unchanged.
        figure.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 90, 100, 150, 100));
        assertEquals(30, figure.getTranslationX(), 0.01);
        assertEquals(20, figure.getTranslationY(), 0.01);
        assertEquals(1.5, figure.getScaleX(), 0.01);

        activity.findViewById(R.id.select_crop_option).performClick();
        Device.run(800);
        CropFragment crop = (CropFragment) activity.getSupportFragmentManager().findFragmentById(R.id.crop_frame);
        // The crop view's bitmap arrives after the fragment shows; polling for it keeps the ratio
        // tap from acting on an empty view.
        waitFor(() -> crop.cropImageView.getImageBitmap() != null);
        // Row 1 of the ratio list is the one that, once applied, leaves the background square, as
        // checked below.
        tap(crop.getView().findViewById(R.id.scale_recyclerview), 1);
        crop.getView().findViewById(R.id.applay_crop_image).performClick();
        Device.run(500);
        // Applying removes the crop fragment and puts the cropped bitmap into backgroundView.
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.crop_frame));
        Bitmap background = ((BitmapDrawable) activity.backgroundView.getDrawable()).getBitmap();
        assertEquals(background.getWidth(), background.getHeight());

        activity.nextButton.performClick();
        settle(activity.loadingDialog);
        assertEquals(Share_Image_Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Image Saved", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.loadingDialog.isShowing());
        assertEquals(new File(storage, "Pictures/BG Remover Creations"), AppState.savedFile.getParentFile());
        Bitmap saved = BitmapFactory.decodeFile(AppState.savedFile.getPath());
        int red = count(saved, RED);
        assertTrue(count(saved, GREEN) > 10000 && red > 5000);
        // Neither backdrop blue nor any transparent pixel remains: the green background fills
        // everything behind the figure.
        assertEquals(0, count(saved, BLUE) + count(saved, 0));
        int half = saved.getWidth() / 2; // as on the screen, the figure lies right of and below the middle
        // Red on the right half must be more than double that on the left, and the next check
        // wants more on the bottom half than the top, matching the drag of +30 and +20; with an
        // even width, 2 * half is the full side.
        assertTrue(count(Bitmap.createBitmap(saved, half, 0, half, 2 * half), RED) > 2 * count(Bitmap.createBitmap(saved, 0, 0, half, 2 * half), RED));
        assertTrue(count(Bitmap.createBitmap(saved, 0, half, 2 * half, half), RED) > count(Bitmap.createBitmap(saved, 0, 0, 2 * half, half), RED));
    }

    @Test
    public void colourListAndPickerTintTheBackground() throws Exception {
        Fast_Bg_Remove_Activity activity = start();
        BackgroundSheet sheet = openSheet(activity);
        tap(sheet.colorRecyclerView, 3);
        // Row 3 of the colour list tints the background with this colour.
        int tint = Color.parseColor("#F44336");
        assertTrue(count(Device.screen(activity, "fast_tint"), tint) > 10000);
        tap(sheet.colorRecyclerView, 0);
        // Row 0 brings bg1 back, leaving no tinted pixel on screen.
        assertEquals(0, count(Device.screen(activity, null), tint));
        // with bg1 back, Next saves the cut-out alone, at the photo's size
        activity.nextButton.performClick();
        settle(activity.loadingDialog);
        assertNotNull(shadowOf(app).getNextStartedActivity());
        Bitmap saved = BitmapFactory.decodeFile(AppState.savedFile.getPath());
        assertEquals(300, saved.getWidth());
        // The photo is 300 by 200, 60000 pixels, so over 40000 transparent ones means the backdrop
        // was cleared rather than filled.
        assertTrue(count(saved, RED) > 5000 && count(saved, 0) > 40000);
        assertEquals(0, count(saved, BLUE));

        // the picker, showing the cut-out, gives the figure's colour
        sheet.getDialog().findViewById(R.id.background_color_picker_option).performClick();
        Device.run(1000);
        // Choosing the picker dismisses the sheet, yet the sheet object still holds
        // colorPickerDialog, which the rest of the test uses.
        assertNull(sheet(activity));
        ColorPickerView picker = sheet.colorPickerDialog.findViewById(R.id.background_color_picker);
        sheet.colorPickerDialog.findViewById(R.id.image_colors_button).performClick();
        Device.run(300);
        int x = picker.getWidth() / 2, y = picker.getHeight() / 2;
        // A tap at the picker's centre lands on the cut-out's disc, so the colour read back is
        // RED.
        picker.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
        picker.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x, y));
        assertEquals(RED, picker.getColor());
        sheet.colorPickerDialog.findViewById(R.id.close_color_picker).performClick();
        Device.run(300);
        assertFalse(sheet.colorPickerDialog.isShowing());
        // After the close, the chosen red covers more than 40000 screen pixels as the background.
        assertTrue(count(Device.screen(activity, "fast_picked_colour"), RED) > 40000);
        assertTrue(activity.forebgRemove);
    }

    @Test
    public void aChosenFolderFillsTheGridAndBackClosesPanelsFirst() throws Exception {
        green("Pictures/Backs/green.png", 400, 300, 0);
        // Backs holds the newer picture and Older one a minute older.
        Device.picture("Pictures/Older/one.png", 100, 100).setLastModified(System.currentTimeMillis() - 60_000);
        Fast_Bg_Remove_Activity activity = start();
        openSheet(activity).getDialog().findViewById(R.id.background_gallery_option).performClick();
        Device.run(300);
        activity.findViewById(R.id.select_folder).performClick();
        Device.run(500);
        // Row 1 of the folder list is Older here; choosing it closes the folder panel and lists
        // that folder's single picture.
        tap(activity.recyclerView, 1);
        assertEquals(View.GONE, activity.folderLayout.getVisibility());
        assertEquals("Older", activity.folderNameTextView.getText().toString());
        assertEquals(1, activity.listOfImages.size());
        assertTrue(activity.listOfImages.get(0).path.endsWith("one.png"));

        activity.findViewById(R.id.select_folder).performClick();
        Device.run(300);
        assertEquals(View.VISIBLE, activity.folderLayout.getVisibility());
        // Back closes the innermost panel first: the folder list, then the gallery container, and
        // only with the sheet dismissed does it finish the activity.
        activity.onBackPressed();
        Device.run(300);
        assertEquals(View.GONE, activity.folderLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.full_image_container_layout.getVisibility());
        activity.onBackPressed();
        Device.run(300);
        assertEquals(View.GONE, activity.full_image_container_layout.getVisibility());
        sheet(activity).dismiss();
        Device.run(300);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anUnreadablePhotoOrAnEmptyGalleryLeavesTheScreenUsable() throws Exception {
        File text = new File(app.getCacheDir(), "notes.png");
        // Text bytes under a .png name, so the photo cannot be decoded.
        java.nio.file.Files.write(text.toPath(), "not a picture".getBytes());
        Intent intent = new Intent(app, Fast_Bg_Remove_Activity.class).putExtra("image_path", text.getPath());
        Fast_Bg_Remove_Activity unreadable = Robolectric.buildActivity(Fast_Bg_Remove_Activity.class, intent).setup().get();
        settle(unreadable.loadingDialog);
        assertFalse("the loading dialog closes", unreadable.loadingDialog.isShowing());

        Fast_Bg_Remove_Activity activity = start(); // the photo lies outside the gallery, which is empty
        openSheet(activity).getDialog().findViewById(R.id.background_gallery_option).performClick();
        Device.run(300);
        activity.findViewById(R.id.short_button).performClick();
        Device.run(300);
        activity.shortBottomSheet.findViewById(R.id.size_ascending).performClick();
        settle(activity.loadingDialog);
        assertFalse(activity.shortBottomSheet.isShowing());
        // With the gallery empty, sorting must still close the sort sheet and the loading dialog
        // and leave no folders listed.
        assertTrue(activity.listOfFolders.isEmpty());
    }

    @Test
    public void aSaveThatFailsToastsAndStaysOnTheScreen() throws Exception {
        // a file where the save folder should be: the MediaStore cannot create the picture
        new File(storage, "Pictures").mkdirs();
        // createNewFile makes a plain file at the folder's path and returns false if something
        // already sits there.
        assertTrue(new File(storage, "Pictures/BG Remover Creations").createNewFile());
        Fast_Bg_Remove_Activity activity = start();
        activity.nextButton.performClick();
        settle(activity.loadingDialog);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("error : "));
        assertFalse(activity.loadingDialog.isShowing());
        // Nothing is started: the screen stays where it was.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
