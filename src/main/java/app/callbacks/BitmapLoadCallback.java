package app.callbacks;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.prirara.remove.bg.android.R;
import com.prirara.remove.bg.android.activity.Retrive_Image_Activity;

import java.util.Objects;
import java.util.Vector;

/**
 * Finishes activity setup once the image load delivers a bitmap: progress dialog, view binding,
 * fitting the image to the screen and creating the editing bitmaps.
 */
public class BitmapLoadCallback extends z2.c_2 {

    public final Retrive_Image_Activity activity;

    public BitmapLoadCallback(Retrive_Image_Activity activity, int width, int height) {
        super(width, height);
        this.activity = activity;
    }

    @Override
    public void h(Drawable placeholder) {
    }

    @Override
    public void a(Object resource, a3.b_2 transition) {

        // Unchecked cast: the load must deliver a Bitmap or this throws ClassCastException.
        activity.originalBitmap = (Bitmap) resource;

        Log.d("Bg_Remove_Activity", "onCreate: ");

        activity.currentPath = new Path();
        activity.currentStrokePoints = new Vector<>();

        activity.progressDialog = new Dialog(activity);
        activity.progressDialog.setContentView(R.layout.dialog_round_loding);
        activity.progressDialog.setCancelable(false);
        activity.progressDialog.setCanceledOnTouchOutside(false);

        Window window = activity.progressDialog.getWindow();
        DialogWindowHelper.prepare(0, window).windowAnimations = R.style.Loding_Dialog;
        // 17 is Gravity.CENTER; -1 and -2 below are MATCH_PARENT width and WRAP_CONTENT height.
        window.getAttributes().gravity = 17;
        window.setLayout(-1, -2);

        activity.showProgressDialog();


        activity.panelCanvas = activity.findViewById(R.id.erase_layout);
        activity.previewView = activity.findViewById(R.id.drawingImageView);
        activity.brushView = activity.findViewById(R.id.brushView);

        //bottom_tools
        activity.zoomOutButton = activity.findViewById(R.id.fit_button);
        activity.zoomResetButton = activity.findViewById(R.id.reset_button);
        activity.doneButton = activity.findViewById(R.id.next_button);
        activity.undoButton = activity.findViewById(R.id.undo_button);
        activity.redoButton = activity.findViewById(R.id.redo_button);
        activity.toleranceTool = activity.findViewById(R.id.lasso_button);
        activity.penEraseTool = activity.findViewById(R.id.erase_button);
        activity.penRestoreTool = activity.findViewById(R.id.restore_button);
        activity.autoToolButton = activity.findViewById(R.id.auto_button);
        activity.zoomToggleButton = activity.findViewById(R.id.zoom_button);

        activity.autoThresholdPanel = activity.findViewById(R.id.auto_threshold_layout);
        activity.lassoToolPanel = activity.findViewById(R.id.lasso_layout);
        activity.eraseTypeImageView = activity.findViewById(R.id.erase_type_button);

        ImageView backBtn = activity.findViewById(R.id.back_button);
        activity.showOriginalButton = activity.findViewById(R.id.change_window_background);
        activity.bgImageContainer = activity.findViewById(R.id.bg_image_container);
        activity.showPreviewButton = activity.findViewById(R.id.crop_bg_with_artificial_intelligence);
        CardView magicWandSelectToggle = activity.findViewById(R.id.check_only_foreground);

        // Every control routes to the activity's own onClick, which must handle each of these ids.
        backBtn.setOnClickListener(activity);
        activity.zoomResetButton.setOnClickListener(activity);
        activity.undoButton.setOnClickListener(activity);
        activity.redoButton.setOnClickListener(activity);
        activity.zoomOutButton.setOnClickListener(activity);
        activity.doneButton.setOnClickListener(activity);
        activity.showPreviewButton.setOnClickListener(activity);
        activity.penEraseTool.setOnClickListener(activity);
        activity.autoToolButton.setOnClickListener(activity);
        activity.toleranceTool.setOnClickListener(activity);
        activity.penRestoreTool.setOnClickListener(activity);
        activity.zoomToggleButton.setOnClickListener(activity);
        activity.showOriginalButton.setOnClickListener(activity);
        magicWandSelectToggle.setOnClickListener(activity);
        activity.eraseTypeImageView.setOnClickListener(activity);

        // lastTouchPoint holds the display size here; it also gives the initial brush position
        // below.
        activity.getWindowManager().getDefaultDisplay().getSize(activity.lastTouchPoint = new Point());

        float getDensity = activity.getResources().getDisplayMetrics().density;

        // Density is truncated before multiplying, so 2.75 gives 2 * 66 = 132.
        activity.zoomLevel = (int) getDensity * 66;

        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(new Rect());
        activity.requestWidth = activity.lastTouchPoint.x;
        activity.requestHeight = activity.lastTouchPoint.y;

        // Step 1: Clean up existing bitmaps to free memory
        activity.hasOriginalVisibleBackground = false;
        // Fields are nulled after recycle so nothing later draws a recycled bitmap.
        if (activity.erasedBitmap != null) {
            activity.erasedBitmap.recycle();
            activity.erasedBitmap = null;
        }
        if (activity.editedBitmap != null) {
            activity.editedBitmap.recycle();
            activity.editedBitmap = null;
        }
        activity.maskCanvas = null;

        // Step 2: Calculate resized dimensions while maintaining aspect ratio
        float newWidth, newHeight;
        float originalWidth = activity.originalBitmap.getWidth();
        float originalHeight = activity.originalBitmap.getHeight();

        // Landscape fits the screen width; portrait and square fit the screen height. A 4000x3000
        // image on a 1080-wide screen becomes 1080x810.
        if (originalWidth > originalHeight) {
            // Landscape image
            newWidth = activity.requestWidth;
            newHeight = newWidth * originalHeight / originalWidth;
        } else {
            // Portrait image
            newHeight = activity.requestHeight;
            newWidth = newHeight * originalWidth / originalHeight;
        }

        // Step 3: Scale the bitmap down to the screen, or keep it if it is smaller
        if (newWidth > activity.originalBitmap.getWidth() || newHeight > activity.originalBitmap.getHeight()) {
            // No upscaling: the original is used at full size and hasOriginalVisibleBackground
            // stays false.
            activity.erasedBitmap = activity.originalBitmap;
        } else {
            Bitmap scaledBitmap = Bitmap.createBitmap((int) newWidth, (int) newHeight, Bitmap.Config.ARGB_8888);
            Canvas scaledCanvas = new Canvas(scaledBitmap);

            // The ratio comes from the width only. newHeight was derived with the same ratio, so
            // yTranslation works out to about zero in both branches.
            float scaleRatio = newWidth / activity.originalBitmap.getWidth();
            Matrix matrix = new Matrix();
            float yTranslation = (newHeight - (activity.originalBitmap.getHeight() * scaleRatio)) / 2.0f;
            // postTranslate then preScale means points are scaled first, then translated.
            matrix.postTranslate(0.0f, yTranslation);
            matrix.preScale(scaleRatio, scaleRatio);
            Paint paint = new Paint();
            paint.setFilterBitmap(true);
            scaledCanvas.drawBitmap(activity.originalBitmap, matrix, paint);

            activity.erasedBitmap = scaledBitmap;
            activity.hasOriginalVisibleBackground = true;
        }

        Log.d("Bg_Remove_Activity", "resizedBitmap: " + activity.erasedBitmap.getWidth() + " : " + activity.erasedBitmap.getHeight());

        // Step 4: Copy the resized bitmap into a mutable maskBitmap
        activity.maskBitmap = activity.erasedBitmap.copy(Bitmap.Config.ARGB_8888, true);

        Log.d("Bg_Remove_Activity", "lastEiditedBitmap: " + activity.maskBitmap.getWidth() + " : " + activity.maskBitmap.getHeight());

        // Step 5: Create editedBitmap master
        activity.editedBitmap = Bitmap.createBitmap(
                activity.maskBitmap.getWidth(),
                activity.maskBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);

        Log.d("Bg_Remove_Activity", "bitmapMaster: " + activity.editedBitmap.getWidth() + " : " + activity.editedBitmap.getHeight());

        // Step 6: Create canvas and draw maskBitmap onto it
        activity.maskCanvas = new Canvas(activity.editedBitmap);
        // editedBitmap matches maskBitmap's size, so it is drawn at 0,0 unscaled. Later drawing on
        // maskCanvas lands in the bitmap previewView shows.
        activity.maskCanvas.drawBitmap(activity.maskBitmap, 0, 0, null);

        activity.previewView.setImageBitmap(activity.editedBitmap);

        activity.clearAllStrokes();

        // The brush starts at screen centre, e.g. 540,1170 on a 1080x2340 display.
        activity.updateBrushPosition(activity.lastTouchPoint.x / 2, activity.lastTouchPoint.y / 2);

        activity.previewView.setOnTouchListener(new BrushTouchListener(activity));

        activity.brushSizeText = (TextView) activity.findViewById(R.id.erase_size_progress);
        activity.brushSizeSeekBar = (SeekBar) activity.findViewById(R.id.erase_size_seekbar);
        // Progress 0–150 maps to brushSize 20–170. The offset of 20 must match
        // RetriveEraseSizeSeekListener.
        activity.brushSizeSeekBar.setMax(150);
        activity.brushSizeSeekBar.setProgress((int) (activity.brushSize - 20));
        // Labels are set by hand because setProgress runs before the listener is attached, so the
        // listener is not notified.
        activity.brushSizeText.setText(String.valueOf((int) (activity.brushSize - 20)));
        activity.brushSizeSeekBar.setOnSeekBarChangeListener(new RetriveEraseSizeSeekListener(activity));

        activity.strokeSizeText = (TextView) activity.findViewById(R.id.erase_offset_progress);
        activity.lassoOffsetSeekBar = (SeekBar) activity.findViewById(R.id.erase_offset_seekbar);
        // The offset and lasso bars both range 0–350 and start from sliderValue.
        activity.lassoOffsetSeekBar.setMax(350);
        activity.lassoOffsetSeekBar.setProgress(activity.sliderValue);
        activity.strokeSizeText.setText(String.valueOf(activity.sliderValue));
        activity.lassoOffsetSeekBar.setOnSeekBarChangeListener(new RetriveOffsetSeekListener(activity));

        activity.hardnessText = (TextView) activity.findViewById(R.id.auto_threshold_progress);
        activity.thresholdSeekBar = (SeekBar) activity.findViewById(R.id.auto_threshold_seekbar);
        // Threshold ranges 0–50 and starts at 25.
        activity.thresholdSeekBar.setMax(50);
        activity.thresholdSeekBar.setProgress(25);
        activity.hardnessText.setText(String.valueOf(25));
        activity.thresholdSeekBar.setOnSeekBarChangeListener(new RetriveThresholdSeekListener(activity));

        activity.opacityText = (TextView) activity.findViewById(R.id.lasso_offset_progress);
        SeekBar alphaThresholdSeekBar = (SeekBar) activity.findViewById(R.id.lasso_offset_seekbar);
        alphaThresholdSeekBar.setMax(350);
        alphaThresholdSeekBar.setProgress(activity.sliderValue);
        activity.opacityText.setText(String.valueOf(activity.sliderValue));
        alphaThresholdSeekBar.setOnSeekBarChangeListener(new RetriveLassoSeekListener(activity));

        activity.run_segmantation();

        activity.loadInterstitialAd();

        if (activity.getAdmobStatus().equals("1") && activity.getAdmobBanner() != null) {
            FrameLayout bannerContainer = activity.findViewById(R.id.ad_view_container);

            // Initialize and configure the AdView
            activity.adView = new h3.f_2(activity);
            activity.adView.setAdUnitId(activity.getAdmobBanner());
            bannerContainer.addView(activity.adView);

            // Load the ad
            Objects.requireNonNull(activity);
            h3.c_2.a_2 astBuilder = new h3.c_2.a_2();
            h3.c_2 builder = new h3.c_2(astBuilder);

            DisplayMetrics displayMetrics = com.huawei.updatesdk.a.a.d.h.f_2.a(activity.getWindowManager().getDefaultDisplay());
            // Banner width in dp: 1080 px at density 2.75 gives 392.
            int adWidth = (int) (displayMetrics.widthPixels / displayMetrics.density);
            h3.d_2 adSize = h3.d_2.a(activity, adWidth);

            activity.adView.setAdSize(adSize);
            activity.adView.b(builder);
        }

    }
}
