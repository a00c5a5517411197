/*
 * Shows the image at AppState.savedFile in an ImageView and labels it with that file's path. Five
 * buttons share it through ACTION_SEND with a content URI from FileProvider, and any failure ends
 * in a toast rather than a crash. The home button shows the interstitial first when one is held in
 * interstitialAd. Every route home shows the loading dialog and starts MainActivity with
 * FLAG_ACTIVITY_CLEAR_TOP, and onRestart closes that dialog on return. Back presses pass through a
 * one-time rate prompt, and the banner's AdView follows this activity's pause, resume and destroy.
 */
package com.prirara.remove.bg.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.prirara.remove.bg.android.R;

import app.callbacks.ShareAdListener;
import app.callbacks.SharedPrefsActivity;
import app.callbacks.WindowUtil;

import app.rating.RateAppDialog;

import touch.ImageTouchListener;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import state.AppState;

/**
 * Shows the image saved at AppState.savedFile and lets it be shared either to one fixed app or
 * through a chooser. A banner and an interstitial are loaded only when the ad status is "1".
 */
public class Share_Image_Activity extends SharedPrefsActivity implements View.OnClickListener {

    // Ads
    public AdView adView;
    /**
     * Null unless a loaded ad has been stored here; this class never assigns one itself, and
     * loadAdmobAd only hands this activity to ShareAdListener. The home button reads it, and its
     * callbacks clear it.
     */
    public InterstitialAd interstitialAd;
    /**
     * Non-cancelable dialog shown just before leaving for MainActivity; onRestart and onDestroy
     * dismiss it so it is not left up on return or leaked with the window.
     */
    public Dialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_share_image);

        // Loding Dialog
        loadingDialog = new Dialog(this);
        loadingDialog.setContentView(R.layout.dialog_round_loding);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        Window window = loadingDialog.getWindow();
        // The returned layout params take the loading dialog's animation style, and the next two
        // lines center a full-width, content-height dialog.
        WindowUtil.setBackgroundAndGetParams(Color.TRANSPARENT, window).windowAnimations = R.style.Loding_Dialog;
        window.getAttributes().gravity = Gravity.CENTER;
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);


        ImageView backButton = findViewById(R.id.back_button);
        ImageView homeButton = findViewById(R.id.home_button);
        ImageView mainImageView = findViewById(R.id.main_image_view);

        // Glide decodes the saved file off the main thread and ties the request to this activity,
        // so a load still running is cleared when the activity is destroyed.
        Glide.with(this).asDrawable().load(AppState.savedFile).into(mainImageView);

        mainImageView.setOnTouchListener(new ImageTouchListener());

        ImageView whatsapp = findViewById(R.id.whatsapp_share);
        ImageView insta = findViewById(R.id.insta_share);
        ImageView fbShare = findViewById(R.id.fb_share);
        ImageView tw_share = findViewById(R.id.twitter_share);
        ImageView normal_share = findViewById(R.id.normal_share);
        TextView imageLocationTextView = findViewById(R.id.image_location);
        // File.toString gives the file's path, so the label shows that path after the colon.
        String mainTextString = String.format("Image Saved in : %s", AppState.savedFile);
        imageLocationTextView.setText(mainTextString);

        // All seven buttons share onClick, which tells them apart by view id.
        backButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        whatsapp.setOnClickListener(this);
        insta.setOnClickListener(this);
        fbShare.setOnClickListener(this);
        tw_share.setOnClickListener(this);
        normal_share.setOnClickListener(this);
        // Each loader does nothing unless the stored ad status is exactly "1" and the matching ad
        // unit id is non-null.
        loadAdmobAd();
        loadAdmobBanner();
    }

    @Override
    public void onClick(View v) {
        // An id not listed below falls through every branch and nothing happens.
        final int id = v.getId();

        if (id == R.id.back_button) {
            // Goes through this class's onBackPressed, so the rate prompt may appear instead of
            // the activity closing.
            onBackPressed();

        } else if (id == R.id.home_button) {
            // With an ad held, navigation waits for the ad callbacks below; with none, the else
            // branch navigates at once.
            if (interstitialAd != null) {
                interstitialAd.show(Share_Image_Activity.this);

                // Dismissal and failure to show both null the ad, so it is never shown a second
                // time, and then take the same route home.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        interstitialAd = null;
                        if (loadingDialog != null && !loadingDialog.isShowing()) {
                            loadingDialog.show();
                        }
                        Intent intent = new Intent(Share_Image_Activity.this, MainActivity.class);
                        // FLAG_ACTIVITY_CLEAR_TOP reuses a MainActivity already in the task and
                        // finishes every activity above it, this one included.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        Log.d("TAG", "The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        Log.d("TAG", "The ad was shown.");
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        interstitialAd = null;
                        if (loadingDialog != null && !loadingDialog.isShowing()) {
                            loadingDialog.show();
                        }
                        Intent intent = new Intent(Share_Image_Activity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                });

            } else {
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
                Intent intent = new Intent(Share_Image_Activity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }

        } else if (id == R.id.whatsapp_share) {
            try {
                String text = "AI Background Remove technology can automatically remove an image background and replace it with transparency, solid color, or any background image with just a few clicks\n\nDownload App For Free\n\nhttps://play.google.com/store/apps/details?id=com.prirara.remove.bg.android";
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_TEXT,
                        text);
                shareIntent.putExtra(
                        Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(this, "com.prirara.remove.bg.android.fileprovider", AppState.savedFile));
                Log.d("Share_Image_Activity", "onClick: " + FileProvider.getUriForFile(this, "com.prirara.remove.bg.android.fileprovider", AppState.savedFile));

                // Tying the intent to one package makes startActivity throw
                // ActivityNotFoundException when that app is not installed, which the catch
                // reports as "error : " plus the message.
                shareIntent.setPackage("com.whatsapp");
                startActivity(shareIntent);

            } catch (Exception e) {
                Toast.makeText(this, "error : " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }

        } else if (id == R.id.insta_share) {
            try {
                String text = "AI Background Remove technology can automatically remove an image background and replace it with transparency, solid color, or any background image with just a few clicks\n\nDownload App For Free\n\nhttps://play.google.com/store/apps/details?id=com.prirara.remove.bg.android";
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_TEXT,
                        text);
                shareIntent.putExtra(
                        Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(this, "com.prirara.remove.bg.android.fileprovider", AppState.savedFile));
                // Same intent as the branch above, aimed at a different fixed package; a missing
                // app again ends in the toast.
                shareIntent.setPackage("com.instagram.android");
                startActivity(shareIntent);
            } catch (Exception e) {
                Toast.makeText(this, "error : " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }

        } else if (id == R.id.fb_share) {
            try {
                String text = "AI Background Remove technology can automatically remove an image background and replace it with transparency, solid color, or any background image with just a few clicks\n\nDownload App For Free\n\nhttps://play.google.com/store/apps/details?id=com.prirara.remove.bg.android";
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_TEXT,
                        text);
                shareIntent.putExtra(
                        Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(this, "com.prirara.remove.bg.android.fileprovider", AppState.savedFile));
                shareIntent.setPackage("com.facebook.katana");
                startActivity(shareIntent);
            } catch (Exception e) {
                Toast.makeText(this, "error : " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.twitter_share) {

            try {
                String text = "AI Background Remove technology can automatically remove an image background and replace it with transparency, solid color, or any background image with just a few clicks\n\nDownload App For Free\n\nhttps://play.google.com/store/apps/details?id=com.prirara.remove.bg.android";
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_TEXT,
                        text);
                shareIntent.putExtra(
                        Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(this, "com.prirara.remove.bg.android.fileprovider", AppState.savedFile));
                shareIntent.setPackage("com.twitter.android");
                startActivity(shareIntent);
            } catch (Exception e) {
                Toast.makeText(this, "error : " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }

        } else if (id == R.id.normal_share) {

            try {
                String text = "AI Background Remove technology can automatically remove an image background and replace it with transparency, solid color, or any background image with just a few clicks\n\nDownload App For Free\n\nhttps://play.google.com/store/apps/details?id=com.prirara.remove.bg.android";
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_TEXT,
                        text);
                shareIntent.putExtra(
                        Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(this, "com.prirara.remove.bg.android.fileprovider", AppState.savedFile));
                startActivity(Intent.createChooser(shareIntent, "Share Image"));
            } catch (Exception e) {
                Toast.makeText(this, "error : " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }

        }
    }

    // Ads ------------------------------------------------------------------------------------------------------------
    @Override
    public void onDestroy() {
        // Dismissed before super.onDestroy so the dialog's window is not leaked.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // adView stays null when the banner was never created, so each lifecycle hook checks it
        // first.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            // Stops banner refreshes while the activity is not in the foreground; onResume
            // restarts them after super.onResume.
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    private void loadAdmobAd() {
        // AdMob
        if (getAdmobStatus().equals("1")) {
            if (getAdmobInterstitial() != null) {
                AdRequest adRequest = new AdRequest.Builder().build();

                // The load is asynchronous; its result goes to ShareAdListener, which receives
                // this activity.
                InterstitialAd.load(this, getAdmobInterstitial(), adRequest,
                        new ShareAdListener(this));
            }
        }
    }

    private void loadAdmobBanner() {

        if (getAdmobStatus().equals("1")) {
            if (getAdmobBanner() != null) {
                FrameLayout adContainerView = findViewById(R.id.ad_view_container);

// Create the banner view.
                adView = new AdView(this);
                // The unit id and size must both be set before loadAd; the view joins the
                // container first, with its size applied below.
                adView.setAdUnitId(getAdmobBanner());
                adContainerView.addView(adView);
                AdRequest adRequest = new AdRequest.Builder().build();

// Get the ad size with screen width.
                DisplayMetrics outMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

                float density = outMetrics.density;

                float adWidthPixels = outMetrics.widthPixels;
                // Converts the screen width from pixels to dp and truncates it: 1080 px at density
                // 2.75 gives 392.7, so 392 dp.
                int adWidth = (int) (adWidthPixels / density);
                // Anchored adaptive size: the banner spans the computed width, and its height is
                // chosen for that width in the current orientation.
                AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
                adView.setAdSize(adSize);
                adView.loadAd(adRequest);
            }
        }


    }

    //Rate Dialog ------------------------------------------------------------------------------------------------------------
    @Override
    public void onBackPressed() {

        // The "rate" flag in the default shared preferences marks a user who already rated; a
        // missing key reads as false.
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(this);
        boolean rate = preference.getBoolean("rate", false);
        // AppState.rateDialogShown is static, so the prompt is offered at most once while it stays
        // true; it is set before "rate" is checked, so a user who already rated also uses up that
        // one chance.
        if (!AppState.rateDialogShown) {
            AppState.rateDialogShown = true;
            if (!rate) {
                // While the prompt is shown, the back press is consumed and the activity stays
                // open.
                RateAppDialog rateAppDialog = new RateAppDialog();
                rateAppDialog.show(this);
            } else {
                // Hands the press to the dispatcher so registered callbacks or the default back
                // behavior run.
                getOnBackPressedDispatcher().onBackPressed();
            }
        } else {
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Coming back to this activity closes the loading dialog that was shown before it left for
        // MainActivity.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


}
