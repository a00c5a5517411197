/*
 * Drives the background-change screen under Robolectric with native graphics. One test puts a
 * cut-out with a yellow square into AppState.resultBitmap and opens the screen. It closes and
 * reopens the background sheet, sorts the gallery by date, picks the older picture, turns it in
 * the crop fragment and saves, then checks the file. The other test opens the screen with no
 * cut-out and checks that change and next do nothing. Each step is followed by Device.run or
 * settle, so the screen's posted work is done before views, fragments or AppState are read.
 */
package jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static jobs.FastRemoverTest.*;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.prirara.remove.bg.android.R;
import com.prirara.remove.bg.android.activity.Bg_Change_Activity;
import com.prirara.remove.bg.android.activity.Share_Image_Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import app.compare.CropFragment;
import app.rating.BackgroundSheet;
import state.AppState;
import support.Device;

/** Bg_Change_Activity: the editors' cut-out over bg1, the background sheet, a gallery background, its crop, save. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BgChangeTest {
    /**
     * Used both to build intents and, through its shadow, to read the activity a test last
     * started.
     */
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Device.storage();
        // AppState's fields are static and outlive a single test; clearing them stops a file or
        // cut-out from an earlier test from satisfying the asserts, and the second test needs
        // resultBitmap to be null.
        AppState.savedFile = null;
        AppState.resultBitmap = null;
    }

    Bg_Change_Activity start() throws Exception {
        // setup() takes the activity through create, start and resume so its views exist; the run
        // after it lets the work posted on opening finish before the caller reads the screen.
        Bg_Change_Activity activity = Robolectric.buildActivity(Bg_Change_Activity.class,
                new Intent(app, Bg_Change_Activity.class)).setup().get();
        Device.run(500);
        return activity;
    }

    /**
     * Opens the sheet with the change button and looks it up by its fragment tag; a tag lookup
     * gives null when no such fragment is attached.
     */
    static BackgroundSheet sheet(Bg_Change_Activity activity) throws Exception {
        activity.changeBgButton.performClick();
        Device.run(500);
        return (BackgroundSheet) activity.getSupportFragmentManager().findFragmentByTag("background_bottomed");
    }

    @Test
    public void cutOutGetsAPickedCroppedBackgroundAndIsSaved() throws Exception {
        // old.png is dated a minute back and new.png gets the current time, so the default order
        // lists new.png first and the ascending date sort must bring old.png to the top.
        Device.picture("Pictures/Backs/old.png", 400, 300).setLastModified(System.currentTimeMillis() - 60_000);
        Device.picture("Pictures/Backs/new.png", 300, 400);
        // A transparent 300x200 cut-out with yellow only in the clipped 60x60 square, 3600 pixels,
        // so any yellow later found can only come from the cut-out.
        Bitmap cutOut = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cutOut);
        canvas.clipRect(120, 70, 180, 130);
        canvas.drawColor(Color.YELLOW);
        AppState.resultBitmap = cutOut;
        Bg_Change_Activity activity = start();
        assertTrue(count(Device.screen(activity, "bgchange_start"), Color.YELLOW) > 2000);

        // the sheet closes and reopens (without Fast_Bg_Remove_Activity's colour list); the gallery, oldest first
        sheet(activity).getDialog().findViewById(R.id.close_background_sheet).performClick();
        Device.run(300);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("background_bottomed"));
        BackgroundSheet sheet = sheet(activity);
        assertEquals(View.GONE, sheet.colorRecyclerView.getVisibility());
        sheet.getDialog().findViewById(R.id.background_gallery_option).performClick();
        Device.run(500);
        assertTrue(activity.images.get(0).path.endsWith("new.png"));
        activity.findViewById(R.id.short_button).performClick();
        Device.run(300);
        activity.shortSheetDialog.findViewById(R.id.date_ascending).performClick();
        // The new order is read only after settle has been given the activity's loading dialog.
        settle(activity.loadingDialog);
        assertFalse(activity.shortSheetDialog.isShowing());
        assertTrue(activity.images.get(0).path.endsWith("old.png"));
        // Position 0 is now old.png, the 400x300 picture; picking it leaves the sheet open, so it
        // is dismissed by hand before the screenshot.
        activity.imagesRecyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        Device.run(500);
        ((BackgroundSheet) activity.getSupportFragmentManager().findFragmentByTag("background_bottomed")).dismiss();
        Device.run(300);
        Bitmap screen = Device.screen(activity, "bgchange_picked");
        assertTrue(count(screen, BLUE) > 10000 && count(screen, RED) > 2000);

        // crop: turned a quarter and applied whole
        activity.findViewById(R.id.select_crop_option).performClick();
        Device.run(800);
        CropFragment crop = (CropFragment) activity.getSupportFragmentManager().findFragmentById(R.id.crop_frame);
        waitFor(() -> crop.cropImageView.getImageBitmap() != null);
        crop.getView().findViewById(R.id.ROTATE_PLUS_90D).performClick();
        // The turn is waited for by width: the crop image must report 200 wide, and the applied
        // background and saved file are then both expected at 200x300.
        waitFor(() -> crop.cropImageView.getImageBitmap() != null && crop.cropImageView.getImageBitmap().getWidth() == 200);
        crop.getView().findViewById(R.id.applay_crop_image).performClick();
        Device.run(500);
        // Applying removes the crop fragment from its frame, so a null lookup shows the crop
        // screen has closed.
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.crop_frame));
        Bitmap background = ((BitmapDrawable) activity.backgroundImageView.getDrawable()).getBitmap();
        assertEquals("200x300", background.getWidth() + "x" + background.getHeight());

        activity.nextButton.performClick();
        settle(activity.loadingDialog);
        assertEquals(Share_Image_Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(AppState.savedFile.getPath());
        assertEquals("200x300", saved.getWidth() + "x" + saved.getHeight());
        // The saved file has the background's 200x300 size with the yellow square drawn over it,
        // so both colours must be present.
        assertTrue(count(saved, Color.YELLOW) > 1000 && count(saved, BLUE) > 10000);
    }

    @Test
    public void withoutACutOutChangeAndNextStayIdle() throws Exception {
        Bg_Change_Activity activity = start();
        // With resultBitmap cleared in setUp, opening shows a toast reading "null"; the clicks
        // after it open neither the sheet nor the share screen.
        assertEquals("null", ShadowToast.getTextOfLatestToast());
        activity.changeBgButton.performClick();
        activity.nextButton.performClick();
        Device.run(500);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("background_bottomed"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
