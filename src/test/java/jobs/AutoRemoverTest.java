/*
 * Drives Auto_Bg_Remove_Activity end to end under Robolectric with native graphics, reading
 * colours off screen captures. Images reach the screen from Select_Image_Activity (a gallery tile,
 * a camera result or a demo tile) or from AppState.resultBitmap. Each test then swaps backgrounds
 * (gradients, solid colours, the picker, blur, assets and gallery folders), saves through the Next
 * button, and follows the saved file into Share_Image_Activity and MainActivity. The helpers
 * sample the image container at fractions of its size and compare colours by summed channel
 * difference.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirara.remove.bg.android.R;
import com.prirara.remove.bg.android.activity.Auto_Bg_Remove_Activity;
import com.prirara.remove.bg.android.activity.MainActivity;
import com.prirara.remove.bg.android.activity.Select_Image_Activity;
import com.prirara.remove.bg.android.activity.Share_Image_Activity;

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

import app.ui.ColorAdapter;
import app.ui.GradientColorAdapter;
import state.AppState;
import support.Device;

/** Auto_Bg_Remove_Activity: the cut-out over new backgrounds, saved and shared. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AutoRemoverTest {
    /**
     * FIGURE is the colour the tests expect at the centre of a cut-out of a Device.picture photo.
     * GREEN fills the solid backgrounds and the image that has no figure.
     */
    static final int FIGURE = Color.rgb(150, 20, 20), GREEN = Color.rgb(40, 160, 60);

    /** Select_Image_Activity (fast remover) with the first folder's images after its camera and demo tiles. */
    static Select_Image_Activity selectImage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Select_Image_Activity.class).putExtra("bg_remove_type", "fast_background_remover");
        Select_Image_Activity select = Robolectric.buildActivity(Select_Image_Activity.class, intent).setup().get();
        Device.run(300);
        return select;
    }

    static Auto_Bg_Remove_Activity open(Intent intent) throws Exception {
        Auto_Bg_Remove_Activity auto = Robolectric.buildActivity(Auto_Bg_Remove_Activity.class, intent).setup().get();
        Device.run(500);
        // Every screen the tests open must have closed its loading dialog before its pixels or
        // bitmaps are read.
        assertFalse(auto.loadingDialog.isShowing());
        return auto;
    }

    /** The screen's colour at a point of the image container, as fractions of its size. */
    static int at(Auto_Bg_Remove_Activity auto, float fx, float fy) throws Exception {
        // Uses window coordinates plus a fraction of the container. With the container at (0, 120)
        // and 400 pixels wide, fx 0.02 reads x = 8, because the int cast truncates.
        int[] xy = new int[2];
        auto.imageContainer.getLocationInWindow(xy);
        return Device.screen(auto, null).getPixel(xy[0] + (int) (auto.imageContainer.getWidth() * fx), xy[1] + (int) (auto.imageContainer.getHeight() * fy));
    }

    static int distance(int a, int b) {
        // Sums the channel differences, ignoring alpha, so the result runs from 0 to 765.
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b));
    }

    static boolean near(int a, int b) {
        // A tolerance of 12 allows, for example, each of the three channels to be off by 4.
        return distance(a, b) <= 12;
    }

    static void click(RecyclerView list, int row) throws Exception {
        // Taps the row's inner R.id.linear view, not the row itself.
        tap(row(list, row).findViewById(R.id.linear), 100);
    }

    static View row(RecyclerView list, int position) {
        // Only rows that the RecyclerView has laid out have a holder; for any other row this gives
        // null and the helper throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void tap(View view, long millis) throws Exception {
        view.performClick();
        Device.run(millis);
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down time equals the event time, and the coordinates are in the view's own space,
        // since the event goes straight to dispatchTouchEvent.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Pixels of the container that differ clearly between two screens. */
    static int changed(Auto_Bg_Remove_Activity auto, Bitmap a, Bitmap b) {
        // Leaves out a border of 2 pixels on every side. Both captures must come from the same
        // screen size.
        int[] xy = new int[2];
        auto.imageContainer.getLocationInWindow(xy);
        int count = 0;
        for (int y = xy[1] + 2; y < xy[1] + auto.imageContainer.getHeight() - 2; y++)
            for (int x = xy[0] + 2; x < xy[0] + auto.imageContainer.getWidth() - 2; x++)
                if (!near(a.getPixel(x, y), b.getPixel(x, y))) count++;
        return count;
    }

    @Test
    public void fastRemoverCutOutTakesGradientsColoursPickerBlurAndAssetBackgrounds() throws Exception {
        Device.storage();
        Device.picture("Pictures/Camera/photo.png", 120, 160);
        Select_Image_Activity select = selectImage();
        // Row 4 is expected to hold the photo just written, after the camera tile at row 0 and the
        // demo tiles.
        row(select.findViewById(R.id.images_recyclerview), 4).performClick();
        Auto_Bg_Remove_Activity auto = open(shadowOf(select).getNextStartedActivity());
        Device.screen(auto, "auto_1_cutout");
        // The photo's own background is gone: the default background (bg1) shows around the figure.
        Bitmap bg1 = BitmapFactory.decodeResource(auto.getResources(), R.drawable.bg1);
        int corner = at(auto, 0.02f, 0.02f);
        // The sample near the top-left may equal either top corner of bg1.
        assertTrue(corner == bg1.getPixel(0, 0) || corner == bg1.getPixel(bg1.getWidth() - 1, 0));
        // An exact match: the figure's pixels are not blended with the background.
        assertEquals(FIGURE, at(auto, 0.5f, 0.5f));

        // A gradient in each direction: its start colour where the direction starts, the end colour opposite.
        RecyclerView gradients = auto.findViewById(R.id.gradient_recyclerview);
        click(gradients, 1);
        GradientColorAdapter gradientAdapter = (GradientColorAdapter) gradients.getAdapter();
        // The start and end colours of gradient row 1, taken from the adapter.
        int start = gradientAdapter.startColors[1], end = gradientAdapter.endColors[1];
        int[] ids = {R.id.BOTTOM_TOP, R.id.TOP_BOTTOM, R.id.LEFT_RIGHT, R.id.RIGHT_LEFT, R.id.TL_BR, R.id.BR_TL, R.id.TR_BL, R.id.BL_TR};
        // Each entry pairs with ids: the point where that direction starts, then the mirrored
        // point (1 - x, 1 - y) where it ends. For example, LEFT_RIGHT samples (0.02, 0.1) and then
        // (0.98, 0.9).
        float[][] from = {{.5f, .98f}, {.5f, .02f}, {.02f, .1f}, {.98f, .1f}, {.02f, .02f}, {.98f, .98f}, {.98f, .02f}, {.02f, .98f}};
        for (int i = 0; i < ids.length; i++) {
            tap(auto.findViewById(ids[i]), 50);
            // The constants of the orientation enum must carry the same names as these view ids.
            assertEquals(auto.getResources().getResourceEntryName(ids[i]), Auto_Bg_Remove_Activity.gradientOrientation.name());
            int first = at(auto, from[i][0], from[i][1]), last = at(auto, 1 - from[i][0], 1 - from[i][1]);
            // The start sample must be closer to start and the end sample closer to end, so the
            // direction is checked without exact colours. The failure message is the numeric id.
            assertTrue(ids[i] + "", distance(first, start) < distance(first, end) && distance(last, end) < distance(last, start));
        }
        Device.screen(auto, "auto_2_gradient");

        // A solid colour.
        auto.findViewById(R.id.color_tab).performClick();
        RecyclerView colours = auto.findViewById(R.id.color_recyclerview);
        // Lets the colour list lay out its rows before row 3 is tapped.
        Device.run(100);
        click(colours, 3);
        assertEquals(((ColorAdapter) colours.getAdapter()).colors[3], at(auto, 0.02f, 0.02f));

        // The picker, seeded from the cut-out's reddish palette, tints the background with the touched colour.
        auto.findViewById(R.id.picker_tab).performClick();
        int seed = auto.colorPicker.getColor();
        // The seed must be clearly red: red above both green and blue by more than 40. For
        // example, (180, 60, 50) passes.
        assertTrue(Integer.toHexString(seed), Color.red(seed) > Color.green(seed) + 40 && Color.red(seed) > Color.blue(seed) + 40);
        // A down and then an up at 30% of the width and half the height selects a colour.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            touch(auto.colorPicker, action, auto.colorPicker.getWidth() * 0.3f, auto.colorPicker.getHeight() * 0.5f);
        Device.run(100);
        assertNotEquals(seed, auto.colorPicker.getColor());
        // The background takes the picker's colour exactly.
        assertEquals(auto.colorPicker.getColor(), at(auto, 0.02f, 0.02f));
        Device.screen(auto, "auto_3_picker");

        // Blur: the default background (gradient row 0) blurred by a tap on the bar, back when dragged to 0.
        auto.findViewById(R.id.gradient_tab).performClick();
        // Row 0 brings back the default background, so the blur works on bg1.
        click(gradients, 0);
        Bitmap plain = Device.screen(auto, null);
        auto.findViewById(R.id.blur_tab).performClick();
        SeekBar blur = auto.findViewById(R.id.blur_seekbar);
        float y = blur.getHeight() / 2f;
        // A tap at 60% of the bar sets a nonzero blur.
        touch(blur, MotionEvent.ACTION_DOWN, blur.getWidth() * 0.6f, y);
        touch(blur, MotionEvent.ACTION_UP, blur.getWidth() * 0.6f, y);
        Device.run(100);
        Bitmap blurred = Device.screen(auto, "auto_4_blur");
        // More than 8000 clearly changed pixels show that the background is blurred. The centre
        // stays FIGURE, so the cut-out itself is not blurred.
        assertTrue(changed(auto, plain, blurred) > 8000);
        assertEquals(FIGURE, at(auto, 0.5f, 0.5f));
        touch(blur, MotionEvent.ACTION_DOWN, blur.getWidth() * 0.6f, y);
        // Moves to 50%, 40% and so on toward the left edge, then lifts at 0, which brings the
        // progress to 0.
        for (float x = 0.5f; x > 0; x -= 0.1f) touch(blur, MotionEvent.ACTION_MOVE, blur.getWidth() * x, y);
        touch(blur, MotionEvent.ACTION_UP, 0, y);
        Device.run(100);
        assertEquals(0, blur.getProgress());
        // Up to 2000 changed pixels are allowed here, rather than none.
        assertTrue(changed(auto, plain, Device.screen(auto, "auto_5_unblurred")) < 2000);

        // An asset background of the first category: its top and bottom colours at the container's top and bottom.
        tap(auto.findViewById(R.id.image_tab), 100);
        RecyclerView categories = auto.findViewById(R.id.bg_type_recyclerview);
        RecyclerView category = row(categories, 0).findViewById(R.id.recyclerview);
        tap(row(category, 0).findViewById(R.id.main_view), 500);
        // The category's title names its folder under backgrounds/, and the first file listed
        // there is taken as the tapped image.
        String title = ((TextView) row(categories, 0).findViewById(R.id.date_text)).getText().toString();
        Bitmap asset = BitmapFactory.decodeStream(auto.getAssets().open("backgrounds/" + title + "/" + auto.getAssets().list("backgrounds/" + title)[0]));
        // Only the top centre and bottom centre are compared, within the near tolerance.
        assertTrue(near(asset.getPixel(asset.getWidth() / 2, 0), at(auto, 0.5f, 0.02f)));
        assertTrue(near(asset.getPixel(asset.getWidth() / 2, asset.getHeight() - 1), at(auto, 0.5f, 0.98f)));
        Device.screen(auto, "auto_6_asset");
    }

    @Test
    public void customCutOutOverGalleryImageIsSavedSharedAndListedAtHome() throws Exception {
        Device.storage();
        File big = Device.picture("Pictures/Backgrounds/big.png", 200, 200);
        File green = solid("Pictures/Backgrounds/green.png", GREEN);
        // green is 100 s older than big, and other is 50 s older, so big is the newest image and
        // Backgrounds is the folder shown first.
        green.setLastModified(big.lastModified() - 100_000);
        Device.picture("Pictures/Camera/other.png", 90, 90).setLastModified(big.lastModified() - 50_000);
        // The custom remover's cut-out: a blue disc on transparency.
        Bitmap cut = Bitmap.createBitmap(100, 150, Bitmap.Config.ARGB_8888);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        new Canvas(cut).drawCircle(50, 75, 30, blue);
        AppState.resultBitmap = cut;
        Auto_Bg_Remove_Activity auto = open(new Intent(RuntimeEnvironment.getApplication(), Auto_Bg_Remove_Activity.class)
                .putExtra("activity_from", "Custom_Bg_Remove_Activity"));
        // The screen is expected to use this very bitmap from AppState, not a copy.
        assertSame(cut, auto.foregroundBitmap);
        assertEquals(Color.BLUE, at(auto, 0.5f, 0.5f));

        // The image-folder dialog: the newest image's folder first; the folder list; the size sort; a pick.
        tap(auto.findViewById(R.id.gallery_tab), 500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView folderName = dialog.findViewById(R.id.current_folder_name);
        assertEquals("Backgrounds", folderName.getText().toString());
        tap(dialog.findViewById(R.id.select_folder), 100);
        RecyclerView folders = dialog.findViewById(R.id.folder_recyclerview);
        // Two folders are expected: Backgrounds and Camera.
        assertEquals(2, folders.getAdapter().getItemCount());
        tap(row(folders, 1), 100);
        assertEquals("Camera", folderName.getText().toString());
        // Choosing a folder hides the folder list.
        assertEquals(View.GONE, dialog.findViewById(R.id.folder_layout).getVisibility());
        tap(dialog.findViewById(R.id.short_button), 100);
        Dialog sheet = ShadowDialog.getLatestDialog();
        tap(sheet.findViewById(R.id.size_ascending), 500);
        assertFalse(sheet.isShowing());
        // After the sort, the dialog is expected back on Backgrounds, with both of its images
        // listed.
        assertEquals("Backgrounds", folderName.getText().toString());
        RecyclerView images = dialog.findViewById(R.id.images_recyclerview);
        assertEquals(2, images.getAdapter().getItemCount());
        // Under size ascending, green.png, a 60×60 single-colour PNG, is expected first.
        tap(row(images, 0), 500);
        assertFalse(dialog.isShowing());
        assertEquals(GREEN, at(auto, 0.02f, 0.02f));
        Device.screen(auto, "auto_7_gallery");

        // Save: a PNG of the composition under Pictures/<save_folder>, then Share on it, then Home lists it.
        Intent share = save(auto);
        assertEquals(Share_Image_Activity.class.getName(), share.getComponent().getClassName());
        assertEquals("Image Saved", ShadowToast.getTextOfLatestToast());
        File saved = AppState.savedFile;
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Pictures/" + auto.getString(R.string.save_folder)), saved.getParentFile());
        Bitmap png = BitmapFactory.decodeFile(saved.getPath());
        // The PNG keeps the cut-out's width of 100, not the screen's. The pixel at (3, 3) shows
        // the background, and (50, 75) is the centre of the disc.
        assertEquals(100, png.getWidth());
        assertTrue(near(GREEN, png.getPixel(3, 3)) && near(Color.BLUE, png.getPixel(50, 75)));
        Share_Image_Activity shareScreen = Robolectric.buildActivity(Share_Image_Activity.class, share).setup().get();
        assertTrue(((TextView) shareScreen.findViewById(R.id.image_location)).getText().toString().endsWith(saved.getPath()));
        shareScreen.findViewById(R.id.home_button).performClick();
        MainActivity home = Robolectric.buildActivity(MainActivity.class, shadowOf(shareScreen).getNextStartedActivity()).setup().get();
        Device.run(300);
        // Home lists the saved path, and its grid has one tile for each path.
        assertTrue(home.imagePaths.contains(saved.getPath()));
        assertEquals(home.imagePaths.size(), ((RecyclerView) home.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void cameraPhotoAndDemoImageAreCutOutAndTheDefaultBackgroundSavesTheCutOutAlone() throws Exception {
        Device.storage();
        Device.picture("Pictures/Camera/autotest.png", 80, 80);
        Select_Image_Activity select = selectImage();
        RecyclerView tiles = select.findViewById(R.id.images_recyclerview);
        row(tiles, 0).performClick();
        Intent camera = shadowOf(select).getNextStartedActivity();
        // Writes a 100×140 picture, named after select.cameraImageFile, into Pictures/Background
        // Remover before the RESULT_OK is delivered.
        Device.picture("Pictures/Background Remover/" + select.cameraImageFile.getName(), 100, 140);
        shadowOf(select).receiveResult(camera, Activity.RESULT_OK, null);
        Intent intent = shadowOf(select).getNextStartedActivity();
        assertTrue(intent.getStringExtra("image_path").startsWith("file://"));
        Auto_Bg_Remove_Activity auto = open(intent);
        // Alpha 0 near the corner: the photo's background was removed.
        assertEquals(0, Color.alpha(auto.foregroundBitmap.getPixel(2, 2)));
        assertEquals(FIGURE, at(auto, 0.5f, 0.5f));

        // A demo tile: its figure (head and body) kept, its plain background gone.
        row(tiles, 1).performClick();
        intent = shadowOf(select).getNextStartedActivity();
        auto = open(intent);
        // For a demo tile, image_path holds a drawable id, not a path.
        Bitmap demo = BitmapFactory.decodeResource(auto.getResources(), intent.getIntExtra("image_path", 0));
        Bitmap cut = auto.foregroundBitmap;
        int w = cut.getWidth(), h = cut.getHeight(), kept = 0;
        // Counts the non-transparent pixels, walking i over w × h with x = i % w and y = i / w.
        for (int i = 0; i < w * h; i++) if (Color.alpha(cut.getPixel(i % w, i / w)) > 0) kept++;
        // More than a fifth must be kept: for a 100×100 cut-out, that means more than 2000 pixels.
        assertTrue("kept " + kept, kept > w * h / 5 && Color.alpha(cut.getPixel(1, 1)) == 0);
        // The body point at three quarters of the height is unchanged. This comparison relies on
        // the cut-out having the demo image's size.
        assertEquals(demo.getPixel(w / 2, h * 3 / 4), cut.getPixel(w / 2, h * 3 / 4));
        Device.screen(auto, "auto_8_demo");
        // Saved over the untouched default background: the cut-out alone, transparent around the figure.
        save(auto);
        Bitmap png = BitmapFactory.decodeFile(AppState.savedFile.getPath());
        // With the default background untouched, the save keeps the transparency.
        assertEquals(0, Color.alpha(png.getPixel(1, 1)));
        assertEquals(cut.getPixel(w / 2, h / 2), png.getPixel(w / 2, h / 2));
    }

    @Test
    public void unreadableImageToastsAndImageWithoutFigureIsKeptWhole() throws Exception {
        // An empty file cannot be decoded.
        File broken = new File(Device.storage(), "broken.png");
        new FileOutputStream(broken).close();
        Auto_Bg_Remove_Activity auto = open(fastIntent(broken));
        assertEquals("couldn't get image please try again", ShadowToast.getTextOfLatestToast());
        // No foreground is set when the image cannot be read.
        assertEquals(null, auto.foregroundBitmap);

        auto = open(fastIntent(solid("Pictures/Camera/plain.png", GREEN)));
        assertEquals("no human detected", ShadowToast.getTextOfLatestToast());
        // Without a figure, the whole original serves as the foreground: the same bitmap object.
        assertSame(auto.originalBitmap, auto.foregroundBitmap);
        assertEquals(GREEN, at(auto, 0.5f, 0.5f));
    }

    /** Taps Save and waits for the screen it starts. */
    static Intent save(Auto_Bg_Remove_Activity auto) throws Exception {
        // The started activity shows up only after the save's background work, so the loop below
        // polls for it.
        auto.findViewById(R.id.next_button).performClick();
        Intent next = null;
        // At most 50 rounds of Device.run(100); the method returns null if nothing has started by
        // then.
        for (int i = 0; i < 50 && next == null; i++) {
            Device.run(100);
            next = shadowOf(auto).getNextStartedActivity();
        }
        return next;
    }

    /** The intent Select_Image_Activity sends the fast remover for a gallery image. */
    static Intent fastIntent(File file) {
        return new Intent(RuntimeEnvironment.getApplication(), Auto_Bg_Remove_Activity.class)
                .putExtra("activity_from", "Select_Image_Activity").putExtra("image_path", file.getPath()).putExtra("image_type", "image");
    }

    /** A small PNG of one colour under external storage. */
    static File solid(String relativePath, int colour) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        // PNG is lossless, so the quality of 100 has no effect and decoding gives back the colour
        // exactly.
        bitmap.eraseColor(colour);
        File file = new File(Environment.getExternalStorageDirectory(), relativePath);
        // Creates any missing folders under external storage before writing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
