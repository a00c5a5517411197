/*
 * Shows a picked image in a crop view, lets the user choose an aspect ratio from a horizontal icon
 * list, flip or rotate the image, and then stores the cropped bitmap in the shared AppState and
 * opens Custom_Bg_Remove_Activity. The image comes from intent extras, either as a drawable
 * resource ID or as a path string. When the stored ad status string equals "1", it loads an
 * interstitial and an adaptive banner sized to the screen width. The banner is paused, resumed and
 * destroyed with the activity. Ratio taps come back from CropRatioAdapter through onRatioSelected,
 * and button taps go through onClick.
 */
package com.prirara.remove.bg.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prirara.remove.bg.android.R;
import com.prirara.remove.bg.android.crop_imageview.cropimageview.CropImageView;

import app.callbacks.LogHelper;
import app.callbacks.SharedPrefsActivity;
import app.callbacks.StackTraceBuilder;
import app.callbacks.WindowUtil;
import app.ui.CropRatioAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.listeners.CropRatioListener;

import state.AppState;

public class Crop_Image_Activity extends SharedPrefsActivity implements CropRatioListener, View.OnClickListener {

    public com.prirara.remove.bg.android.crop_imageview.cropimageview.CropImageView cropImageView;
    /**
     * Order matters: the adapter's position for each icon is matched in onRatioSelected, so index
     * 0 is free, 1 square, 2 is 4:5, 3 is 5:4, 4 is 9:16, 5 is 16:9, 6 is 3:4 and 7 is 4:3;
     * reordering icons here without changing that mapping pairs icons with the wrong ratio.
     */
    public int[] ratioIcons = new int[]{R.drawable.ratio_free, R.drawable.ratio_1_1, R.drawable.ratio_4_5, R.drawable.ratio_5_4, R.drawable.ratio_9_16, R.drawable.ratio_16_9, R.drawable.ratio_3_4, R.drawable.ratio_4_3};
    /**
     * Set by onAdLoaded and reset to null when a load fails, so it holds the latest successfully
     * loaded ad or null.
     */
    public InterstitialAd interstitialAd;
    /**
     * Points at this activity once onCreate runs and is handed to the adapter so it can report
     * ratio picks.
     */
    public CropRatioListener listener;
    /**
     * Non-cancelable loading dialog shown while moving to the next screen; onRestart and onDestroy
     * dismiss it.
     */
    public Dialog loadingDialog;
    public AdView bannerAd;


    /**
     * Does nothing unless the status string equals "1" and an interstitial unit ID exists; the
     * result arrives later through the callback, not as a return value.
     */
    public final void loadInterstitialAd() {
        if (getAdmobStatus().equals("1")) {
            if (getAdmobInterstitial() != null) {
                AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
                AdRequest adRequest = adRequestBuilder.build();
                InterstitialAd.load(this, getAdmobInterstitial(), adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        Log.d("Crop_Fragment", adError.getMessage());
                        interstitialAd = null;
                        // Each failure schedules another attempt 15000 ms (15 s) later, with no
                        // limit on the number of retries.
                        new Handler().postDelayed(Crop_Image_Activity.this::loadInterstitialAd, 15000);
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        Log.d("Crop_Fragment", "onAdLoaded");
                    }
                });
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen flags are set before setContentView so the layout is created without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_crop_image);

        loadInterstitialAd();

        // Same gate as the interstitial; if it fails, bannerAd stays null, which onResume, onPause
        // and onDestroy check before touching it.
        if (getAdmobStatus().equals("1")) {
            if (getAdmobBanner() != null) {
                FrameLayout adContainerView = findViewById(R.id.ad_view_container);
                bannerAd = new AdView(this);
                bannerAd.setAdUnitId(getAdmobBanner());
                adContainerView.addView(bannerAd);
                AdRequest.Builder builder = new AdRequest.Builder();
                AdRequest adRequest = builder.build();
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                float density = displayMetrics.density;
                int bannerAdWidthPixels = displayMetrics.widthPixels;
                // Converts screen width from pixels to dp, as the adaptive banner size expects;
                // e.g. 1080 px at density 2.75 gives about 392.7, cast to 392.
                float adWidth = bannerAdWidthPixels / density;
                AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) adWidth);
                bannerAd.setAdSize(adSize);
                bannerAd.loadAd(adRequest);
            }
        }

        listener = this;

        loadingDialog = new Dialog(this);
        loadingDialog.setContentView(R.layout.dialog_round_loding);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        Window loadingDialogWindow = loadingDialog.getWindow();

        // The returned layout params receive the loading dialog's animation style; the dialog then
        // spans full width, wraps its content height and sits centered.
        WindowUtil.setBackgroundAndGetParams(0, loadingDialogWindow).windowAnimations = R.style.Loding_Dialog;
        WindowManager.LayoutParams lp = loadingDialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        loadingDialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        cropImageView = findViewById(R.id.cropImageView);
        // Quality 100 is the highest JPEG/WebP compression quality the crop view can be given.
        cropImageView.setCompressQuality(100);
        try {
            // Starts in free mode, matching position 0 of the ratio list; any exception is logged
            // rather than thrown.
            cropImageView.setCropMode(CropImageView.CropMode.FREE);
        } catch (Exception e) {
            LogHelper.logException(e, StackTraceBuilder.printAndStart(e, "onClick: "), "Crop_Fragment");
        }

        // The intent must carry extras with an "image_type" string: "demo_image" reads
        // "image_path" as an int resource ID, "image" reads it as a String. Any other type leaves
        // the crop view without an image.
        if (getIntent().getExtras().getString("image_type").equals("demo_image")) {
            int mImagePath = getIntent().getExtras().getInt("image_path");
            Glide.with(this).load(mImagePath).into(cropImageView);
        } else if (getIntent().getExtras().getString("image_type").equals("image")) {
            String mImagePath = getIntent().getExtras().getString("image_path");
            Glide.with(this).load(mImagePath).into(cropImageView);
        }
        ImageView back_button = findViewById(R.id.back_button);
        Button next_button = findViewById(R.id.next_button);
        LinearLayout ROTATE_PLUS_90D = findViewById(R.id.ROTATE_PLUS_90D);
        LinearLayout FLIP_HORIZONTAL = findViewById(R.id.FLIP_HORIZONTAL);
        LinearLayout FLIP_VERTICAL = findViewById(R.id.FLIP_VERTICAL);
        LinearLayout ROTATE_MINUS_90D = findViewById(R.id.ROTATE_MINUS_90D);

        back_button.setOnClickListener(this);
        next_button.setOnClickListener(this);
        ROTATE_PLUS_90D.setOnClickListener(this);
        FLIP_HORIZONTAL.setOnClickListener(this);
        FLIP_VERTICAL.setOnClickListener(this);
        ROTATE_MINUS_90D.setOnClickListener(this);

        RecyclerView rvHorizontal = findViewById(R.id.scale_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        rvHorizontal.setLayoutManager(layoutManager);
        // The adapter gets the icons and the listener; a tap on item i calls onRatioSelected(i).
        CropRatioAdapter itemAdapter = new CropRatioAdapter(this, listener, ratioIcons);
        rvHorizontal.setAdapter(itemAdapter);
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before the activity is torn down so its window does not outlive
        // the activity.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerAd != null) {
            bannerAd.resume();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Returning to this screen after the next one was started hides the loading dialog that
        // was left showing.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        // The banner is paused before super.onPause, the reverse of onResume, which resumes it
        // after super.onResume.
        if (bannerAd != null) {
            bannerAd.pause();
        }
        super.onPause();
    }

    @Override
    public void onRatioSelected(int ratioPosition) {
        if (ratioPosition == 0) { // Free
            try {
                cropImageView.setCropMode(CropImageView.CropMode.FREE);
            } catch (Exception e) {
                LogHelper.logException(e, StackTraceBuilder.printAndStart(e, "onClick: "), "Crop_Fragment");
            }
        } else if (ratioPosition == 1) { // 1 : 1
            try {
                cropImageView.setCropMode(CropImageView.CropMode.SQUARE);
            } catch (Exception e) {
                LogHelper.logException(e, StackTraceBuilder.printAndStart(e, "onClick: "), "Crop_Fragment");
            }
        } else if (ratioPosition == 2) { // 4 : 5
            try {
                cropImageView.setCustomRatio(4, 5);
            } catch (Exception e) {
                LogHelper.logException(e, StackTraceBuilder.printAndStart(e, "onClick: "), "Crop_Fragment");
            }
        } else if (ratioPosition == 3) { // 5 : 4
            try {
                cropImageView.setCustomRatio(5, 4);
            } catch (Exception e) {
                LogHelper.logException(e, StackTraceBuilder.printAndStart(e, "onClick: "), "Crop_Fragment");
            }
        } else if (ratioPosition == 4) { // 9 : 16
            try {
                cropImageView.setCustomRatio(9, 16);
            } catch (Exception e) {
                LogHelper.logException(e, StackTraceBuilder.printAndStart(e, "onClick: "), "Crop_Fragment");
            }
        } else if (ratioPosition == 5) { // 16 : 9
            try {
                cropImageView.setCustomRatio(16, 9);
            } catch (Exception e) {
                LogHelper.logException(e, StackTraceBuilder.printAndStart(e, "onClick: "), "Crop_Fragment");
            }
        } else if (ratioPosition == 6) { // 3 : 4
            try {
                cropImageView.setCustomRatio(3, 4);
            } catch (Exception e) {
                LogHelper.logException(e, StackTraceBuilder.printAndStart(e, "onClick: "), "Crop_Fragment");
            }
        } else if (ratioPosition == 7) { // 4 : 3
            try {
                cropImageView.setCustomRatio(4, 3);
            } catch (Exception e) {
                LogHelper.logException(e, StackTraceBuilder.printAndStart(e, "onClick: "), "Crop_Fragment");
            }
        }
    }

    /**
     * Mirrors a bitmap: mflip_image 1 scales y by -1 (vertical flip), 0 scales x by -1 (horizontal
     * flip), and any other value returns the same bitmap object untouched. The flipped result is a
     * new bitmap of the same width and height, drawn with filtering.
     */
    public final Bitmap flipBitmap(Bitmap bitmp, int mflip_image) {
        // create new matrix object
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        if (mflip_image == 1) {
            // flip bitmap vertically
            matrix.preScale(1.0f, -1.0f);
        } else if (mflip_image == 0) {
            // flip bitmap horizontally
            matrix.preScale(-1.0f, 1.0f);
        } else {
            return bitmp;
        }
        // return reversed bitmap
        return Bitmap.createBitmap(bitmp, 0, 0, bitmp.getWidth(), bitmp.getHeight(), matrix, true);
    }

    @Override
    public void onClick(View v) {
        // Flips swap in a mirrored copy of the view's current bitmap, while rotations are handed
        // to the crop view in 90-degree steps.
        if (v.getId() == R.id.FLIP_HORIZONTAL) {
            Bitmap mImage_bitmap = cropImageView.getImageBitmap();
            Bitmap mTransformedBitmap = flipBitmap(mImage_bitmap, 0);
            cropImageView.setImageBitmap(mTransformedBitmap);
        } else if (v.getId() == R.id.FLIP_VERTICAL) {
            Bitmap mImage_bitmap = cropImageView.getImageBitmap();
            Bitmap mTransformedBitmap = flipBitmap(mImage_bitmap, 1);
            cropImageView.setImageBitmap(mTransformedBitmap);
        } else if (v.getId() == R.id.ROTATE_PLUS_90D) {
            cropImageView.rotate(90);
        } else if (v.getId() == R.id.ROTATE_MINUS_90D) {
            cropImageView.rotate(-90);
        } else if (v.getId() == R.id.back_button) {
            onBackPressed();
        } else if (v.getId() == R.id.next_button) {
            try {
                // The cropped bitmap is written to the shared AppState field first. Only if it is
                // non-null are the dialog shown, the next screen started and this one finished, so
                // Back from there does not return here.
                if ((AppState.croppedBitmap = cropImageView.getCroppedBitmap()) != null) {
                    if (Crop_Image_Activity.this.loadingDialog != null) {
                        Crop_Image_Activity.this.loadingDialog.show();
                    }
                    startActivity(new Intent(this, Custom_Bg_Remove_Activity.class));
                    finish();
                }
                // Runs even when the crop was null and calls getCroppedBitmap twice more; any
                // exception here falls to the catch below and is only logged.
                Log.d("Crop_Fragment", "getCroppedBitmap: " + cropImageView.getCroppedBitmap().getWidth() + " : " + cropImageView.getCroppedBitmap().getHeight());
            } catch (Exception e) {
                LogHelper.logException(e, StackTraceBuilder.printAndStart(e, "onClick: "), "Crop_Fragment");
            }
        } else {
            v.getId();
        }
    }
}
