/*
 * Glide target that, once the picked image is decoded, builds the whole editing screen of
 * Retrive_Image_Activity. onResourceReady stores the bitmap, shows a blocking progress dialog,
 * binds the toolbar views and routes their clicks to the activity, then fits the image to the
 * display and derives three bitmaps: restoreBitmap as the fitted source, maskBitmap as a mutable
 * copy, and editedBitmap as the canvas-backed image the view shows. It then attaches touch and the
 * four slider listeners, starts segmentation and loads ads. All state lives in activity fields, so
 * handlers that read them depend on this method having run first.
 */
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

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.prirara.remove.bg.android.R;
import com.prirara.remove.bg.android.activity.Retrive_Image_Activity;

import java.util.Objects;
import java.util.Vector;

public class BitmapLoadCallback extends CustomTarget<Bitmap> {

    public final Retrive_Image_Activity activity;

    /**
     * The width and height given here are the size Glide is asked to decode to; the callback keeps
     * only the activity.
     */
    public BitmapLoadCallback(Retrive_Image_Activity activity, int width, int height) {
        super(width, height);
        this.activity = activity;
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
    }

    /**
     * Glide calls this on the main thread with the decoded bitmap, so the view lookups and UI
     * setup below are allowed here.
     */
    @Override
    public void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap> transition) {

        activity.originalBitmap = resource;

        Log.d("Bg_Remove_Activity", "onCreate: ");

        // A fresh path and point list start each load with no stroke in progress.
        activity.currentPath = new Path();
        activity.currentStrokePoints = new Vector<>();

        activity.progressDialog = new Dialog(activity);
        activity.progressDialog.setContentView(R.layout.dialog_round_loding);
        // Neither back nor an outside touch can close the dialog, so only code can dismiss it.
        activity.progressDialog.setCancelable(false);
        activity.progressDialog.setCanceledOnTouchOutside(false);

        Window window = activity.progressDialog.getWindow();
        // The window gets its background and animation style before showProgressDialog shows the
        // dialog.
        WindowUtil.setBackgroundAndGetParams(0, window).windowAnimations = R.style.Loding_Dialog;
        window.getAttributes().gravity = 17;
        window.setLayout(-1, -2);

        activity.showProgressDialog();


        // Views are found in the activity's own layout; the fields stored here are read later by
        // the activity's click handler and the seek listeners.
        activity.penPanel = activity.findViewById(R.id.erase_layout);
        activity.imageView = activity.findViewById(R.id.drawingImageView);
        activity.brushView = activity.findViewById(R.id.brushView);

        //bottom_tools
        ImageView fitButton = activity.findViewById(R.id.fit_button);
        ImageView resetButton = activity.findViewById(R.id.reset_button);
        activity.actionButton = activity.findViewById(R.id.next_button);
        activity.undoButton = activity.findViewById(R.id.undo_button);
        activity.redoButton = activity.findViewById(R.id.redo_button);
        activity.eraserIcon = activity.findViewById(R.id.lasso_button);
        activity.penIcon = activity.findViewById(R.id.erase_button);
        activity.patternIcon = activity.findViewById(R.id.restore_button);
        activity.sizeToolIcon = activity.findViewById(R.id.auto_button);
        activity.zoomIcon = activity.findViewById(R.id.zoom_button);

        activity.sizePanel = activity.findViewById(R.id.auto_threshold_layout);
        activity.eraserPanel = activity.findViewById(R.id.lasso_layout);
        activity.blurIcon = activity.findViewById(R.id.erase_type_button);

        ImageView backBtn = activity.findViewById(R.id.back_button);
        activity.backgroundToggleIcon = activity.findViewById(R.id.change_window_background);
        activity.backgroundImage = activity.findViewById(R.id.bg_image_container);
        activity.previewIcon = activity.findViewById(R.id.crop_bg_with_artificial_intelligence);
        CardView magicWandSelectToggle = activity.findViewById(R.id.check_only_foreground);

        // Every button shares the activity as its listener, so the activity's single onClick
        // receives whichever view was tapped.
        backBtn.setOnClickListener(activity);
        resetButton.setOnClickListener(activity);
        activity.undoButton.setOnClickListener(activity);
        activity.redoButton.setOnClickListener(activity);
        fitButton.setOnClickListener(activity);
        activity.actionButton.setOnClickListener(activity);
        activity.previewIcon.setOnClickListener(activity);
        activity.penIcon.setOnClickListener(activity);
        activity.sizeToolIcon.setOnClickListener(activity);
        activity.eraserIcon.setOnClickListener(activity);
        activity.patternIcon.setOnClickListener(activity);
        activity.zoomIcon.setOnClickListener(activity);
        activity.backgroundToggleIcon.setOnClickListener(activity);
        magicWandSelectToggle.setOnClickListener(activity);
        activity.blurIcon.setOnClickListener(activity);

        // startPoint holds the display size here; it also gives the initial brush position
        // below.
        activity.getWindowManager().getDefaultDisplay().getSize(activity.startPoint = new Point());

        float density = activity.getResources().getDisplayMetrics().density;

        activity.toolbarHeight = (int) density * 66;

        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(new Rect());
        // The box the image is fitted into is the full display size in pixels, for example
        // 1080x1920.
        int requestWidth = activity.startPoint.x;
        int requestHeight = activity.startPoint.y;

        // Step 1: Clean up existing bitmaps to free memory
        activity.hasBackgroundMask = false;
        // Recycling frees the pixel memory of an earlier load before new bitmaps are allocated,
        // and nulling the fields keeps later code from touching a recycled bitmap.
        if (activity.restoreBitmap != null) {
            activity.restoreBitmap.recycle();
            activity.restoreBitmap = null;
        }
        if (activity.editedBitmap != null) {
            activity.editedBitmap.recycle();
            activity.editedBitmap = null;
        }
        activity.displayCanvas = null;

        // Step 2: Calculate resized dimensions while maintaining aspect ratio
        float newWidth, newHeight;
        // Float values keep the ratio exact in the cross-multiplied comparison below.
        float originalWidth = activity.originalBitmap.getWidth();
        float originalHeight = activity.originalBitmap.getHeight();

        // An image wider in proportion than the screen fits the screen width; any other fits the
        // screen height. A 4000x3000 image on a 1080-wide screen becomes 1080x810.
        if (originalWidth * requestHeight > originalHeight * requestWidth) {
            // Landscape image
            newWidth = requestWidth;
            // Height follows the width ratio: a 2000x1000 image on a 1080-wide screen gives 1080 *
            // 1000 / 2000 = 540.
            newHeight = newWidth * originalHeight / originalWidth;
        } else {
            // Portrait image
            newHeight = requestHeight;
            // A 1000x2000 image on 1080x1920 fails the test (1,920,000 is not above 2,160,000), so
            // it becomes 1920 high and 1920 * 1000 / 2000 = 960 wide.
            newWidth = newHeight * originalWidth / originalHeight;
        }

        // Step 3: Scale the bitmap down to the screen, or keep it if it is smaller
        if (newWidth > activity.originalBitmap.getWidth() || newHeight > activity.originalBitmap.getHeight()) {
            // No upscaling: the original is used at full size and hasBackgroundMask
            // stays false.
            activity.restoreBitmap = activity.originalBitmap;
        } else {
            // Reached only when the fitted size is no larger than the original in both axes; an
            // 800x600 image on 1080x1920 fits to 1080x810 and takes the other branch instead.
            Bitmap scaledBitmap = Bitmap.createBitmap((int) newWidth, (int) newHeight, Bitmap.Config.ARGB_8888);
            Canvas scaledCanvas = new Canvas(scaledBitmap);

            // The ratio is fitted width over original width, e.g. 1080 / 4000 = 0.27.
            float scaleRatio = newWidth / activity.originalBitmap.getWidth();
            Matrix matrix = new Matrix();
            // Both branches keep the aspect ratio, so originalHeight * scaleRatio equals newHeight
            // up to float rounding and this offset is about zero; preScale makes the scale apply
            // before the translation.
            float yTranslation = (newHeight - (activity.originalBitmap.getHeight() * scaleRatio)) / 2.0f;
            matrix.postTranslate(0.0f, yTranslation);
            matrix.preScale(scaleRatio, scaleRatio);
            Paint paint = new Paint();
            // Filtering smooths the downscaled pixels instead of sampling single source pixels.
            paint.setFilterBitmap(true);
            scaledCanvas.drawBitmap(activity.originalBitmap, matrix, paint);

            activity.restoreBitmap = scaledBitmap;
            activity.hasBackgroundMask = true;
        }

        Log.d("Bg_Remove_Activity", "resizedBitmap: " + activity.restoreBitmap.getWidth() + " : " + activity.restoreBitmap.getHeight());

        // Step 4: Copy the resized bitmap into a mutable maskBitmap
        activity.maskBitmap = activity.restoreBitmap.copy(Bitmap.Config.ARGB_8888, true);

        Log.d("Bg_Remove_Activity", "lastEiditedBitmap: " + activity.maskBitmap.getWidth() + " : " + activity.maskBitmap.getHeight());

        // Step 5: Create editedBitmap master
        activity.editedBitmap = Bitmap.createBitmap(
                activity.maskBitmap.getWidth(),
                activity.maskBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);

        Log.d("Bg_Remove_Activity", "bitmapMaster: " + activity.editedBitmap.getWidth() + " : " + activity.editedBitmap.getHeight());

        // Step 6: Create canvas and draw maskBitmap onto it
        activity.displayCanvas = new Canvas(activity.editedBitmap);
        // editedBitmap matches maskBitmap's size, so it is drawn at 0,0 unscaled. Later drawing on
        // displayCanvas lands in the bitmap imageView shows.
        activity.displayCanvas.drawBitmap(activity.maskBitmap, 0, 0, null);

        activity.imageView.setImageBitmap(activity.editedBitmap);

        activity.clearAllStrokes();

        // Half the display size puts the brush at screen centre, e.g. 540,960 on a 1080x1920
        // display.
        activity.updateBrushPosition(activity.startPoint.x / 2, activity.startPoint.y / 2);

        // Touch is attached only now, after the bitmaps and canvas for this load exist.
        activity.imageView.setOnTouchListener(new BrushTouchListener(activity));

        activity.brushSizeText = (TextView) activity.findViewById(R.id.erase_size_progress);
        SeekBar brushSizeSeekBar = activity.findViewById(R.id.erase_size_seekbar);
        // Progress 0..150 maps to brushSize 20..170 because the listener adds 20, so the starting
        // progress subtracts 20: a size of 50 shows as 30.
        brushSizeSeekBar.setMax(150);
        brushSizeSeekBar.setProgress((int) (activity.brushSize - 20));
        // Labels are set by hand because setProgress runs before the listener is attached, so no
        // callback updates them.
        activity.brushSizeText.setText(String.valueOf((int) (activity.brushSize - 20)));
        brushSizeSeekBar.setOnSeekBarChangeListener(new RetriveEraseSizeSeekListener(activity));

        activity.strokeSizeText = (TextView) activity.findViewById(R.id.erase_offset_progress);
        SeekBar eraseOffsetSeekBar = activity.findViewById(R.id.erase_offset_seekbar);
        // This bar and the lasso bar both run 0..350 and start from the shared sliderValue.
        eraseOffsetSeekBar.setMax(350);
        eraseOffsetSeekBar.setProgress(activity.sliderValue);
        activity.strokeSizeText.setText(String.valueOf(activity.sliderValue));
        eraseOffsetSeekBar.setOnSeekBarChangeListener(new RetriveOffsetSeekListener(activity));

        activity.toleranceText = activity.findViewById(R.id.auto_threshold_progress);
        activity.opacitySeekBar = activity.findViewById(R.id.auto_threshold_seekbar);
        activity.opacitySeekBar.setMax(50);
        // The threshold bar runs 0..50 and starts mid-range at 25.
        activity.opacitySeekBar.setProgress(25);
        activity.toleranceText.setText(String.valueOf(25));
        activity.opacitySeekBar.setOnSeekBarChangeListener(new RetriveThresholdSeekListener(activity));

        activity.eraseSizeText = activity.findViewById(R.id.lasso_offset_progress);
        SeekBar alphaThresholdSeekBar = (SeekBar) activity.findViewById(R.id.lasso_offset_seekbar);
        alphaThresholdSeekBar.setMax(350);
        alphaThresholdSeekBar.setProgress(activity.sliderValue);
        activity.eraseSizeText.setText(String.valueOf(activity.sliderValue));
        alphaThresholdSeekBar.setOnSeekBarChangeListener(new RetriveLassoSeekListener(activity));

        // Segmentation starts only after restoreBitmap and the views are in place.
        activity.runSegmentation();

        activity.loadInterstitialAd();

        // The banner is added only when the status is "1" and a unit id exists; calling equals on
        // getAdmobStatus() means it must not return null.
        if (activity.getAdmobStatus().equals("1") && activity.getAdmobBanner() != null) {
            FrameLayout bannerContainer = activity.findViewById(R.id.ad_view_container);

            // Initialize and configure the AdView
            activity.adView = new AdView(activity);
            activity.adView.setAdUnitId(activity.getAdmobBanner());
            bannerContainer.addView(activity.adView);

            // Load the ad
            Objects.requireNonNull(activity);
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            AdRequest adRequest = adRequestBuilder.build();

            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // Adaptive banners take a width in dp, which is pixels over density: 1080 / 2.625
            // gives 411.
            int adWidth = (int) (displayMetrics.widthPixels / displayMetrics.density);
            AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);

            // The unit id and size are both set before loadAd, which an AdView needs before
            // loading.
            activity.adView.setAdSize(adSize);
            activity.adView.loadAd(adRequest);
        }

    }
}
