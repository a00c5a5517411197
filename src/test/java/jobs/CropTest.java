/*
 * Opens the crop screen on a 400x200 picture whose top-left corner is repainted green, as the
 * picker would open it. One test checks that the ratio tiles set the crop frame's shape and tint
 * only the chosen tile. The other turns and mirrors the image, following the green marker to where
 * each step should move it. It then hands a square crop to the custom remover through
 * AppState.croppedBitmap. The image loads after setup, so open waits for the crop view's bitmap
 * before any test reads it.
 */
package jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import com.prirara.remove.bg.android.R;
import com.prirara.remove.bg.android.activity.Crop_Image_Activity;
import com.prirara.remove.bg.android.activity.Custom_Bg_Remove_Activity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import java.io.File;
import java.io.FileOutputStream;
import state.AppState;
import support.Device;

/** Job 8: the crop screen, opened on a picked image as Select_Image_Activity opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropTest {
    /**
     * The marker colour; a green channel of 200 sets it apart from the picture's red centre.
     */
    private static final int GREEN = Color.rgb(0, 200, 0);
    private Crop_Image_Activity crop;

    /** A 400x200 picture, a green marker in its top-left corner. */
    @Before
    public void open() throws Exception {
        Device.storage();
        File file = Device.picture("Pictures/Camera/photo.png", 400, 200);
        // decodeFile gives an immutable bitmap, so a mutable ARGB copy is drawn on and written
        // back over the same file before the screen reads it.
        Bitmap marked = BitmapFactory.decodeFile(file.getPath()).copy(Bitmap.Config.ARGB_8888, true);
        Paint green = new Paint();
        green.setColor(GREEN);
        // A 60x40 marker, so the checks at (5, 5) and its turned or mirrored points fall well
        // inside it.
        new Canvas(marked).drawRect(0, 0, 60, 40, green);
        try (FileOutputStream out = new FileOutputStream(file)) {
            marked.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Crop_Image_Activity.class)
                .putExtra("image_path", file.getPath()).putExtra("image_type", "image");
        crop = Robolectric.buildActivity(Crop_Image_Activity.class, intent).setup().get();
        // Polls at most 100 times, 100 ms of screen work each, until the crop view holds a bitmap.
        for (int i = 0; i < 100 && crop.cropImageView.getImageBitmap() == null; i++) Device.run(100);
    }

    @Test
    public void ratioTilesSetTheFrameAndTintTheChosenTile() throws Exception {
        Bitmap image = crop.cropImageView.getImageBitmap();
        // 400 / 200 gives 2.0, the picture's own ratio, which tile 0 must reproduce.
        assertEquals(2.0, image.getWidth() / (double) image.getHeight(), 0.01);
        assertEquals(Color.rgb(150, 20, 20), image.getPixel(image.getWidth() / 2, image.getHeight() / 2));
        Device.screen(crop, "crop_open");
        RecyclerView tiles = crop.findViewById(R.id.scale_recyclerview);
        // Expected width-to-height ratio per adapter position: position 0 keeps the image's 2.0,
        // position 1 is square, and so on.
        double[] ratios = {2.0, 1, 4 / 5.0, 5 / 4.0, 9 / 16.0, 16 / 9.0, 3 / 4.0, 4 / 3.0};
        PorterDuffColorFilter chosen = new PorterDuffColorFilter(crop.getColor(R.color.purple_500), PorterDuff.Mode.SRC_ATOP);
        // Tile 0 comes last so that choosing it is tested after another tile has taken the
        // selection.
        for (int i : new int[]{1, 2, 3, 4, 5, 6, 7, 0}) {
            // Scrolling first makes the tile laid out, since findViewHolderForAdapterPosition
            // gives null for positions the RecyclerView has not bound.
            tiles.scrollToPosition(i);
            Device.run(100);
            tiles.findViewHolderForAdapterPosition(i).itemView.performClick();
            Device.run(100);
            Bitmap cut = crop.cropImageView.getCroppedBitmap();
            assertEquals("tile " + i, ratios[i], cut.getWidth() / (double) cut.getHeight(), 0.02);
            // The frame must be the largest of its ratio: for 9:16 on the 400x200 image it spans
            // the full 200 height and is about 112 wide.
            assertTrue("tile " + i, cut.getWidth() == image.getWidth() || cut.getHeight() == image.getHeight());
            // Only children now on screen are checked; the chosen one must carry the purple
            // SRC_ATOP filter and every other shown one must not.
            for (int j = 0; j < tiles.getChildCount(); j++) {
                int position = tiles.getChildAdapterPosition(tiles.getChildAt(j));
                ImageView icon = tiles.getChildAt(j).findViewById(R.id.ratio_image);
                if (position == i) assertEquals("tile " + i, chosen, icon.getColorFilter());
                else assertNotEquals("tile " + position + " after " + i, chosen, icon.getColorFilter());
            }
        }
    }

    @Test
    public void rotateAndFlipTurnTheImageAndNextHandsTheCropOn() throws Exception {
        Bitmap image = crop.cropImageView.getImageBitmap();
        int w = image.getWidth(), h = image.getHeight();
        assertEquals(GREEN, image.getPixel(5, 5));
        crop.findViewById(R.id.ROTATE_PLUS_90D).performClick();
        image = crop.cropImageView.getImageBitmap();
        // A quarter turn swaps the sides, so the width becomes the old height of 200.
        assertEquals(h, image.getWidth());
        assertEquals(GREEN, image.getPixel(h - 6, 5)); // top-left went to top-right
        crop.findViewById(R.id.ROTATE_MINUS_90D).performClick();
        image = crop.cropImageView.getImageBitmap();
        assertEquals(w, image.getWidth());
        assertEquals(GREEN, image.getPixel(5, 5));
        crop.findViewById(R.id.FLIP_HORIZONTAL).performClick();
        // Mirroring left to right moves the marker from (5, 5) to (394, 5); the vertical flip then
        // takes it to (394, 194).
        assertEquals(GREEN, crop.cropImageView.getImageBitmap().getPixel(w - 6, 5));
        crop.findViewById(R.id.FLIP_VERTICAL).performClick();
        assertEquals(GREEN, crop.cropImageView.getImageBitmap().getPixel(w - 6, h - 6));
        RecyclerView tiles = crop.findViewById(R.id.scale_recyclerview);
        tiles.findViewHolderForAdapterPosition(1).itemView.performClick(); // 1:1, centred
        crop.findViewById(R.id.next_button).performClick();

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Custom_Bg_Remove_Activity.class.getName(), next.getComponent().getClassName());
        Bitmap cut = AppState.croppedBitmap;
        image = crop.cropImageView.getImageBitmap();
        // A centred 1:1 frame on the 400x200 image is 200x200 starting at x = (400 - 200) / 2 =
        // 100, taken from the image as flipped.
        assertTrue(cut.sameAs(Bitmap.createBitmap(image, Math.round((w - h) / 2f), 0, h, h)));
        Custom_Bg_Remove_Activity custom = Robolectric.buildActivity(Custom_Bg_Remove_Activity.class, next).setup().get();
        // The bitmap goes across by reference: the remover's originalBitmap is the same object the
        // crop screen stored in AppState.
        assertSame(cut, custom.originalBitmap);
    }
}
