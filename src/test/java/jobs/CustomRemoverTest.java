/*
 * Exercises the hand-editing cut-out screen on pictures handed to it through
 * AppState.croppedBitmap. It covers brush erase and restore with undo and redo, colour-based auto
 * erase with its threshold bar, the lasso, panning and pinch zoom. It also covers reset, the AI
 * cut, the backdrop toggle, the foreground preview, the back dialogs and a picture with no figure
 * in it. The helpers build touch events in window coordinates around the image view's centre and
 * drag seek bars to set tool sizes and offsets. They test screen pixels against the disc's reds,
 * while maskBitmap and AppState.resultBitmap show what was kept.
 */
package jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prirara.remove.bg.android.R;
import com.prirara.remove.bg.android.activity.Auto_Bg_Remove_Activity;
import com.prirara.remove.bg.android.activity.Custom_Bg_Remove_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import state.AppState;
import support.Device;

/** Custom_Bg_Remove_Activity, as Crop_Image_Activity opens it with AppState.croppedBitmap. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomRemoverTest {
    /**
     * The disc's red; the restored mask and the result are compared with it exactly.
     */
    static final int DISC = Color.rgb(150, 20, 20);

    static Custom_Bg_Remove_Activity open(Bitmap picture) throws Exception {
        // Set before the build, since the activity's originalBitmap is this very object.
        AppState.croppedBitmap = picture;
        Custom_Bg_Remove_Activity a = Robolectric.buildActivity(Custom_Bg_Remove_Activity.class, new Intent()).setup().get();
        Device.run(300);
        return a;
    }

    static Bitmap figure() throws Exception {
        Device.storage();
        return BitmapFactory.decodeFile(Device.picture("fig.png", 600, 900).getPath());
    }

    /** The image view's centre in window coordinates (the image's centre while it is fitted). */
    static float[] centre(Activity a) throws Exception {
        Device.run(100);
        View v = a.findViewById(R.id.drawingImageView);
        int[] at = new int[2];
        // getLocationInWindow gives the view's top-left in the coordinates that dispatchTouchEvent
        // and the screenshots use, so adding half the size gives the centre.
        v.getLocationInWindow(at);
        return new float[]{at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f};
    }

    static void touch(Activity a, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Going through the activity lets the window route the event to whichever view lies under
        // (x, y).
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** A finger put down and lifted at (x, y), then the screen's work run. */
    static void tap(Activity a, float x, float y) throws Exception {
        touch(a, MotionEvent.ACTION_DOWN, x, y);
        touch(a, MotionEvent.ACTION_UP, x, y);
        Device.run(400);
    }

    /** A short finger stroke from (x, y) to the right by dx. */
    static void stroke(Activity a, float x, float y, float dx) throws Exception {
        touch(a, MotionEvent.ACTION_DOWN, x, y);
        // Four moves split dx evenly, so a dx of 1 makes a nearly still stroke that marks one
        // brush-sized spot.
        for (int i = 1; i <= 4; i++) touch(a, MotionEvent.ACTION_MOVE, x + dx * i / 4, y);
        touch(a, MotionEvent.ACTION_UP, x + dx, y);
        Device.run(400);
    }

    /** Drags the bar's thumb to progress and returns the value its label then shows. */
    static int drag(Activity a, int bar, int label, int progress) throws Exception {
        Device.run(100);
        SeekBar b = a.findViewById(bar);
        // The thumb's x is the left padding plus the track width times progress over max; for a
        // 500-pixel bar with 20 padding each side, max 100 and progress 30, x is 20 + 460 * 0.3 =
        // 158.
        float x = b.getPaddingLeft() + (b.getWidth() - b.getPaddingLeft() - b.getPaddingRight()) * progress / (float) b.getMax();
        long t = SystemClock.uptimeMillis();
        // Down, move and up land on one point, so the bar jumps there and its label is updated
        // before it is read.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            b.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, b.getHeight() / 2f, 0));
        }
        return Integer.parseInt(((TextView) a.findViewById(label)).getText().toString());
    }

    /** A red disc with a lighter red centre (35 apart in red) on light blue, 600x900. */
    static Bitmap twoReds() {
        Bitmap picture = Bitmap.createBitmap(600, 900, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(200, 220, 255));
        Paint paint = new Paint();
        paint.setColor(DISC);
        new Canvas(picture).drawCircle(300, 450, 200, paint);
        paint.setColor(Color.rgb(185, 20, 20));
        new Canvas(picture).drawCircle(300, 450, 80, paint);
        return picture;
    }

    static boolean disc(Bitmap screen, float x, float y) {
        int c = screen.getPixel((int) x, (int) y);
        // Red from 135 to 200 with green under 40 accepts both the 150 and 185 reds, while the
        // light blue backdrop (red 200, green 220) fails.
        return Color.red(c) > 135 && Color.red(c) < 200 && Color.green(c) < 40;
    }

    static int alpha(Bitmap b, int x, int y) {
        return Color.alpha(b.getPixel(x, y));
    }

    @Test
    public void removesTheBackgroundByHandAndHandsTheResultOn() throws Exception {
        Custom_Bg_Remove_Activity a = open(figure());
        float[] c = centre(a);
        Bitmap screen = Device.screen(a, "custom_open");
        assertFalse("loading dialog closed", ShadowDialog.getLatestDialog().isShowing());
        assertTrue(disc(screen, c[0], c[1]));
        assertNotEquals("the light blue background is cut away", Color.rgb(200, 220, 255), screen.getPixel((int) c[0], 66));
        // The test reads (156, 235) as the mask pixel under the view's centre and (156, 20) as a
        // backdrop pixel near the top, already cleared by the cut on opening.
        assertEquals(0, alpha(a.maskBitmap, 156, 20));

        a.findViewById(R.id.erase_button).performClick();
        // The brush diameter is the label value plus 20, and the offset is how far above the
        // finger the brush acts, so the stroke starts that far below the centre.
        int size = drag(a, R.id.erase_size_seekbar, R.id.erase_size_progress, 30) + 20;
        int offset = drag(a, R.id.erase_offset_seekbar, R.id.erase_offset_progress, 100);
        c = centre(a);
        stroke(a, c[0], c[1] + offset, 1);
        screen = Device.screen(a, "custom_erased");
        assertFalse("erased under the brush", disc(screen, c[0] + 2, c[1]));
        // Points 7 pixels inside and outside the brush edge leave a margin each side; only the
        // outer one keeps the disc.
        assertFalse(disc(screen, c[0] + size / 2f - 7, c[1]));
        assertTrue("kept outside the brush circle", disc(screen, c[0] + size / 2f + 7, c[1]));
        assertEquals(0, alpha(a.maskBitmap, 156, 235));

        a.findViewById(R.id.undo_button).performClick();
        assertEquals(255, alpha(a.maskBitmap, 156, 235));
        a.findViewById(R.id.redo_button).performClick();
        assertEquals(0, alpha(a.maskBitmap, 156, 235));

        a.findViewById(R.id.restore_button).performClick();
        stroke(a, c[0], c[1] + offset, 1);
        // The restored pixel is read after switching back to erase and must equal DISC, so the
        // mask holds the picture's colours, not alpha alone.
        a.findViewById(R.id.erase_button).performClick();
        assertEquals("restore paints the picture back", DISC, a.maskBitmap.getPixel(156, 235));

        stroke(a, c[0], c[1] + offset, 1);
        a.findViewById(R.id.next_button).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Auto_Bg_Remove_Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("Custom_Bg_Remove_Activity", next.getStringExtra("activity_from"));
        Bitmap result = AppState.resultBitmap;
        // The result has the picture's 600-pixel width; (300, 450) is its centre, erased by the
        // last stroke, and (300, 340), 110 above, still shows the disc.
        assertEquals(600, result.getWidth());
        assertEquals(0, alpha(result, 20, 20));
        assertEquals("no rim of the old background", 0, alpha(result, 0, 450));
        assertEquals(0, alpha(result, 300, 450));
        assertEquals(DISC, result.getPixel(300, 340));
    }

    @Test
    public void autoEraseClearsTheTappedColourAndTheThresholdBarRedoesIt() throws Exception {
        Custom_Bg_Remove_Activity a = open(twoReds());
        a.findViewById(R.id.auto_button).performClick();
        float[] c = centre(a);
        // the cross-hair and the tap act 66dp above the finger
        touch(a, MotionEvent.ACTION_DOWN, c[0], c[1] - 60 + 66);
        // The cross-hair shows at c[1] - 60; red above 200, which neither disc red reaches, proves
        // the pixel is the hair.
        int hair = Device.screen(a, "custom_auto").getPixel((int) c[0] + 9, (int) (c[1] - 60));
        assertTrue(Color.red(hair) > 200 && Color.green(hair) < 80);
        touch(a, MotionEvent.ACTION_UP, c[0], c[1] - 60 + 66);
        Device.run(400);
        // The tap hits the outer ring, 70 mask pixels above the centre; the lighter centre, 35 red
        // away, is outside the default threshold.
        assertEquals("the tapped ring is cleared", 0, alpha(a.maskBitmap, 156, 235 - 70));
        assertEquals("the other red stays", 255, alpha(a.maskBitmap, 156, 235));
        // At 50, more than the 35 gap, the fill is redone and takes the lighter centre too.
        assertEquals(50, drag(a, R.id.auto_threshold_seekbar, R.id.auto_threshold_progress, 50));
        Device.run(400);
        assertEquals(0, alpha(a.maskBitmap, 156, 235));
        assertEquals("one fill, redone in place", 1, a.strokePaths.size());
        a.findViewById(R.id.undo_button).performClick();
        assertEquals(255, alpha(a.maskBitmap, 156, 235 - 70));
    }

    @Test
    public void lassoKeepsTheInsideAndErasingFollowsZoomAndPan() throws Exception {
        Custom_Bg_Remove_Activity a = open(figure());
        a.findViewById(R.id.lasso_button).performClick();
        int offset = drag(a, R.id.lasso_offset_seekbar, R.id.lasso_offset_progress, 120);
        float[] c = centre(a);
        // A 40x40 square round the centre, ending one pixel below its start so the path closes;
        // every point is shifted down by the lasso offset.
        float[][] square = {{-20, -20}, {20, -20}, {20, 20}, {-20, 20}, {-20, -19}};
        touch(a, MotionEvent.ACTION_DOWN, c[0] - 20, c[1] - 20 + offset);
        for (float[] p : square) touch(a, MotionEvent.ACTION_MOVE, c[0] + p[0], c[1] + p[1] + offset);
        touch(a, MotionEvent.ACTION_UP, c[0] - 20, c[1] - 19 + offset);
        Bitmap screen = Device.screen(a, "custom_lasso");
        assertTrue(disc(screen, c[0] + 10, c[1] + 10));
        assertFalse("outside the path is cleared", disc(screen, c[0] + 30, c[1] + 30));
        a.findViewById(R.id.undo_button).performClick();

        float zoom = a.getImageZoom();
        a.findViewById(R.id.zoom_button).performClick();
        stroke(a, c[0], c[1], 30);
        assertTrue("one finger moves the image", disc(Device.screen(a, null), c[0] + 75, c[1]));
        touch(a, MotionEvent.ACTION_DOWN, c[0] - 20, c[1]);
        // Pointer 1 goes down with index 1 in the action's pointer-index bits (0x100); the fingers
        // then spread from 20 to 60 either side, 40 apart growing to 120, three times as far,
        // hence 3x zoom.
        for (int i = 0; i <= 4; i++) pinch(a, i == 0 ? MotionEvent.ACTION_POINTER_DOWN | 0x100 : MotionEvent.ACTION_MOVE, c, 20 + 10 * i);
        pinch(a, MotionEvent.ACTION_POINTER_UP | 0x100, c, 60);
        touch(a, MotionEvent.ACTION_UP, c[0] - 60, c[1]);
        assertEquals("two fingers zoom", 3 * zoom, a.getImageZoom(), 0.01);

        a.findViewById(R.id.erase_button).performClick();
        int size = drag(a, R.id.erase_size_seekbar, R.id.erase_size_progress, 10) + 20;
        c = centre(a);
        assertTrue(disc(Device.screen(a, null), c[0] - 28, c[1] - 40));
        // The stroke lands eraseOffset below the shown point so the brush acts on it at the new
        // zoom and pan.
        stroke(a, c[0] - 30, c[1] - 40 + a.eraseOffset, 1);
        screen = Device.screen(a, "custom_zoomed_erase");
        assertFalse("erased where the brush shows", disc(screen, c[0] - 28, c[1] - 40));
        assertTrue(disc(screen, c[0] - 30 + size / 2f + 6, c[1] - 40));
        a.findViewById(R.id.fit_button).performClick();
        Device.run(100);
        // Fit brings the zoom back to at most the fitted value, with 1% leeway.
        assertTrue(a.getImageZoom() < zoom * 1.01);
    }

    static void pinch(Activity a, int action, float[] c, float half) {
        MotionEvent.PointerProperties[] pp = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] pc = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        pp[1].id = 1;
        pp[0].id = 0;
        pc[0].x = c[0] - half;
        pc[1].x = c[0] + half;
        pc[0].y = pc[1].y = c[1];
        long t = SystemClock.uptimeMillis();
        // Two pointers, then zero meta and button states, precision 1 on both axes, and zero
        // device, edge flags, source and flags.
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void resetBackdropPreviewAndBackGoThroughTheirDialogs() throws Exception {
        Custom_Bg_Remove_Activity a = open(figure());
        a.findViewById(R.id.reset_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.done_button).performClick();
        assertEquals("reset shows the original", 255, alpha(a.maskBitmap, 156, 20));
        a.findViewById(R.id.crop_bg_with_artificial_intelligence).performClick();
        Device.run(300);
        assertEquals("AI cuts it out again", 0, alpha(a.maskBitmap, 156, 20));

        float[] c = centre(a);
        int bg1 = Device.screen(a, null).getPixel((int) c[0], 70);
        // One click changes the pixel above the image; a second gives bg1 back, so the backdrop
        // toggles between two looks.
        a.findViewById(R.id.change_window_background).performClick();
        assertNotEquals(bg1, Device.screen(a, "custom_bg2").getPixel((int) c[0], 70));
        a.findViewById(R.id.change_window_background).performClick();
        assertEquals(bg1, Device.screen(a, null).getPixel((int) c[0], 70));

        a.findViewById(R.id.check_only_foreground).performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        Device.run(2000);
        Bitmap shown = ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.foreground_image)).getDrawable()).getBitmap();
        assertEquals(0, alpha(shown, 5, 5));
        assertEquals(255, alpha(shown, shown.getWidth() / 2, shown.getHeight() / 2));
        preview.findViewById(R.id.close_dialog).performClick();

        // Back opens a dialog whose cancel keeps the activity; the back button's dialog with done
        // finishes it.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button).performClick();
        assertFalse(a.isFinishing());
        a.findViewById(R.id.back_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.done_button).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void aPictureWithoutAFigureStaysWhole() throws Exception {
        Bitmap plain = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        plain.eraseColor(Color.rgb(200, 220, 255));
        Custom_Bg_Remove_Activity a = open(plain);
        assertEquals("no human detected", ShadowToast.getTextOfLatestToast());
        assertEquals(255, alpha(a.maskBitmap, 100, 150));

        a.findViewById(R.id.auto_button).performClick();
        float[] c = centre(a);
        int w = a.maskBitmap.getWidth(), y = a.maskBitmap.getHeight() / 2;
        // maskBitmap's width times the zoom gives screen pixels; e.g. for w = 200 and zoom 2 the
        // tap lands 201 pixels right of the centre.
        float past = c[0] + (w / 2f + 0.5f) * a.getImageZoom(); // maps to x == width
        // Auto acts 66 above the finger, so the finger goes 66 below the target.
        tap(a, past, c[1] + 66);
        assertEquals("a tap just past the edge does nothing", 255, alpha(a.maskBitmap, w - 1, y));
        tap(a, c[0], c[1] + 66);
        // Alphas are never negative, so a sum of 0 means both edge pixels are clear: the fill over
        // the uniform row reaches both sides.
        assertEquals("auto erase clears up to both sides", 0, alpha(a.maskBitmap, 0, y) + alpha(a.maskBitmap, w - 1, y));
    }
}
