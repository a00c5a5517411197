/*
 * Home screen that lists the user's saved results from the media store in a two-row horizontal
 * grid. It drives a side drawer, a sliding premium panel and the rate and exit dialogs, and keeps
 * an interstitial ad loaded. onCreate applies the stored theme before super.onCreate, wires the
 * views and starts the first ad load, then puts the promo image save and the creations list behind
 * the storage permission. onRequestPermissionsResult repeats that gated step after a grant, and
 * onRestart refills the list and closes dialogs left open. Its public fields are state shared with
 * the ad callbacks and click listeners, and failed ad loads retry every ten seconds through
 * scheduleAdReload.
 */
package com.prirara.remove.bg.android.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.prirara.remove.bg.android.R;
import com.prirara.remove.bg.android.other.AutoScrollRecyclerView;

import app.callbacks.LogHelper;
import app.callbacks.WindowUtil;
import app.callbacks.MainActivityClickListener;
import app.callbacks.LightModeSwitchListener;
import app.callbacks.SharedPrefsActivity;
import app.callbacks.StackTraceBuilder;

import app.ui.CompressedImageAdapter;
import app.ui.PremiumItemAdapter;

import app.rating.RateAppDialog;

import app.listeners.EditedImageListener;
import state.AppState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Inherits getAdmobStatus and getAdmobInterstitial, which loadInterstitialAd uses, from
 * SharedPrefsActivity. It is also its own click listener for the drawer and card views, and the
 * EditedImageListener handed to the creations adapter.
 */
public class MainActivity extends SharedPrefsActivity implements View.OnClickListener, EditedImageListener {

    /**
     * Non-cancelable spinner shown before leaving for another screen. onRestart and onDestroy
     * dismiss it, and the ad callbacks also show it.
     */
    public Dialog loadingDialog;
    public DrawerLayout drawerLayout;
    public RecyclerView recyclerView;
    public LinearLayout noImageLayout;
    /**
     * Holds the "mode" preferences file; null until onCreate assigns it.
     */
    public SharedPreferences preferences;
    /**
     * True for the light theme. Read from light_mode with a default of true, and used for the
     * switch's starting state.
     */
    public boolean lightMode;
    public SwitchCompat lightModeSwitch;
    public FrameLayout premiumCard;
    /**
     * Fourteen drawables fed to both the home carousel and the exit-dialog carousel through
     * PremiumItemAdapter.
     */
    public int[] imageIds;
    /**
     * Paths of saved results. Within this class the list is only cleared and refilled by
     * loadCreationPaths, never reassigned.
     */
    public ArrayList<String> imagePaths = new ArrayList<>();
    public Dialog exitDialog, selectTypeDialog;
    public CompressedImageAdapter creationsAdapter;
    /**
     * Supplies the sort order for the creations query and the path lookup called in
     * savePromoImage.
     */
    public AppState mediaHelper = new AppState();
    /**
     * Set to this activity in onCreate and passed to CompressedImageAdapter, so it has to be
     * assigned before initCreationsRecycler runs.
     */
    public EditedImageListener clickListener;
    /**
     * Latest loaded interstitial, or null. loadInterstitialAd sets it, and the ad callbacks reset
     * it once the ad has been used or failed to show.
     */
    public InterstitialAd interstitialAd;
    public int previousSelectedCategoryIndex = 0;



    /**
     * Runs before the activity has a usable Context, so only plain values are set here; views and
     * resources wait for onCreate.
     */
    public MainActivity() {
        preferences = null;
        imageIds = new int[]{R.drawable.image_1, R.drawable.image_2, R.drawable.image_3, R.drawable.image_4, R.drawable.image_5, R.drawable.image_6, R.drawable.image_7, R.drawable.image_8, R.drawable.image_9, R.drawable.image_10, R.drawable.image_11, R.drawable.image_12, R.drawable.image_13, R.drawable.image_14};
    }

    /**
     * Posts the next load 10000 ms ahead on a Handler bound to the calling thread's looper, so it
     * has to be called from a thread that has one, such as the main thread. It is called after
     * each ad dismissal or show failure and after each failed load. Repeated load failures
     * therefore retry every ten seconds.
     */
    public static void scheduleAdReload(final MainActivity activity) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.loadInterstitialAd();
            }
        }, 10000L);
    }

    /**
     * Requests a new interstitial only when getAdmobStatus returns "1" and getAdmobInterstitial
     * gives a non-null unit id. Otherwise nothing is requested and no retry is queued. The load is
     * asynchronous, and its outcome arrives in the callback below.
     */
    public final void loadInterstitialAd() {

            if (getAdmobStatus().equals("1")) {

                if (getAdmobInterstitial() != null) {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    InterstitialAd.load(this, getAdmobInterstitial(), adRequest,
                            new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                    // A failed load clears the field and queues another attempt,
                                    // so loading keeps retrying every ten seconds until one
                                    // succeeds.
                                    Log.d("MainActivity", loadAdError.getMessage());
                                    interstitialAd = null;
                                    scheduleAdReload(MainActivity.this);
                                }

                                @Override
                                public void onAdLoaded(@NonNull InterstitialAd loadedAd) {
                                    // The loaded ad is kept for later use.
                                    MainActivity.this.interstitialAd = loadedAd;
                                    Log.d("MainActivity", "onAdLoaded");

                                }
                            });
                }
            }

    }

    /**
     * Refills imagePaths with the file path of every external image whose path contains the
     * save_folder string, in mediaHelper.sortOrder order. It returns that same list, not a new
     * one. With a folder string F the selection is DATA like %F%, so F anywhere in a path matches.
     * A null cursor leaves the list empty; an exception is logged, and whatever was collected
     * before it is returned.
     */
    public ArrayList<String> loadCreationPaths() {
        imagePaths.clear();
        final Uri collection = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        final String[] projection = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_MODIFIED};
        try {
            Cursor cursor = getContentResolver().query(collection, projection, MediaStore.Images.Media.DATA + " like ? ", new String[]{"%" + getResources().getString(R.string.save_folder) + "%"}, mediaHelper.sortOrder);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Here we are getting all remove background images from directory
                    String CreationData = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    Log.d("MainActivity", "Get_My_Creations_Data: " + CreationData);

                    imagePaths.add(CreationData);

                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            LogHelper.logException(e, StackTraceBuilder.printAndStart(e, "Get_My_Creations_Data: "), "MainActivity");
        }
        return imagePaths;
    }

    /**
     * Builds a new adapter over freshly loaded paths on each call. With HORIZONTAL orientation the
     * span count of 2 gives two rows that scroll sideways. The empty-state layout is only ever
     * shown here, never hidden; onRestart hides it once images appear.
     */
    public final void initCreationsRecycler() {
        this.creationsAdapter = new CompressedImageAdapter(this, this.clickListener, loadCreationPaths());
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(this.creationsAdapter);
        if (imagePaths.isEmpty() && noImageLayout.getVisibility() == View.GONE) {
            noImageLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a fresh exit dialog on each call, replacing the one held in the field. The cancel,
     * exit and close views each get a MainActivityClickListener with its own index: 0, 1 and 2.
     */
    public final void showExitDialog() {
        exitDialog = new Dialog(this, R.style.Full_Dialog_Theme);
        exitDialog.setContentView(R.layout.dialog_exit_app);
        exitDialog.setCancelable(true);

        TextView cancel = exitDialog.findViewById(R.id.cancel_button);
        TextView exit = exitDialog.findViewById(R.id.done_button);
        cancel.setOnClickListener(new MainActivityClickListener(this, 0));
        exit.setOnClickListener(new MainActivityClickListener(this, 1));


        CardView closeButton = exitDialog.findViewById(R.id.close_exit_card);
        closeButton.setOnClickListener(new MainActivityClickListener(this, 2));

        AutoScrollRecyclerView exitCarousel = exitDialog.findViewById(R.id.exit_autoscrollrecyclerview);
        // keep the current speed, scroll forward and start auto scrolling
        int exitSpeed = exitCarousel.scrollSpeed;
        exitCarousel.reverse = false;
        exitCarousel.scrollSpeed = exitSpeed;
        exitCarousel.autoScrollOpen = true;
        exitCarousel.applyScrollDirection();
        exitCarousel.startAutoScroll();
        exitCarousel.setLoopEnabled(true);
        exitCarousel.setCanTouch(true);
        exitCarousel.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        exitCarousel.setAdapter(new PremiumItemAdapter(this, imageIds));

        Window window = exitDialog.getWindow();
        WindowUtil.setBackgroundAndGetParams(Color.TRANSPARENT, window).windowAnimations = R.style.My_Image_Dialog;
        // Gravity is written into the window's live attributes and takes effect with the setLayout
        // call that follows.
        window.getAttributes().gravity = Gravity.BOTTOM;
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        exitDialog.show();


    }

    /**
     * Writes the promo bitmap as a PNG under Pictures/<promo_folder_name> in shared storage. From
     * Android 10 (API 29) it goes through the media store; before that it is written as a direct
     * file. Quality 100 has no effect on PNG, which is lossless. I/O errors are logged and not
     * rethrown, so callers get no failure signal.
     */
    public final void savePromoImage(Bitmap bitmap) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                ContentResolver resolver = this.getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, 1234567L);
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + this.getString(R.string.promo_folder_name));
                // insert returns the content Uri of the new entry, and the output stream below
                // writes the image bytes into it.
                Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                mediaHelper.getRealPath(imageUri, this);
                OutputStream fos = resolver.openOutputStream(imageUri);
                if (bitmap != null) {
                    boolean saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                    fos.close();
                    if (saved) {
                        Log.d("MainActivity", "Image Saved: ");
                    }
                }

            } catch (IOException e) {
                Log.d("MainActivity", "doInBackground: " + e.getMessage());
            }
        } else {
            try {
                // Before Android 10 the file is written directly on disk, which relies on the
                // storage permission checked in onCreate.
                String userHomePath = Environment.getExternalStorageDirectory().getPath();
                final String rootPath = userHomePath + "/" + Environment.DIRECTORY_PICTURES + "/" + this.getString(R.string.promo_folder_name) + "/";
                File rootDirectory = new File(rootPath);
                if (!rootDirectory.exists()) {
                    // mkdir creates only the last folder. If Pictures itself is missing or the
                    // folder can't be made, the method returns without saving.
                    boolean ifMagicFolderCreated = rootDirectory.mkdir();
                    if (!ifMagicFolderCreated) {
                        Log.d("MainActivity", "Fail to create directory: ");
                        return;
                    }
                    Log.d("MainActivity", "Directory Created: ");
                }
                // onCreate, onRequestPermissionsResult and the share action test the path
                // Pictures/Promo image/1234567.png under external storage, so this file name and the
                // promo folder must stay in step with that path.
                File file = new File(rootPath, 1234567 + ".png");
                FileOutputStream fos = new FileOutputStream(file);
                if (bitmap != null) {
                    boolean saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                    fos.close();
                    if (saved) {
                        Log.d("MainActivity", "saved :  applied height : " + bitmap.getHeight() + " applied width : " + bitmap.getWidth());
                        // The scan broadcast asks the media store to index the new file so image
                        // queries can find it.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri contentUri = Uri.fromFile(file);
                        mediaScanIntent.setData(contentUri);
                        this.sendBroadcast(mediaScanIntent);
                    }
                }
            } catch (IOException e) {
                Log.d("MainActivity", "doInBackground: " + e.getMessage());
            }
        }


    }

    /**
     * A back press closes the innermost layer first: an open drawer, then a visible premium card.
     * Otherwise the first press of the process shows the rating dialog when the rate flag is
     * false, and every other case shows the exit dialog. super.onBackPressed is never called, so
     * back never finishes the activity by itself. Example: drawer closed, card hidden, flag unset,
     * not rated: the flag is set and the rating dialog opens. The next press finds the flag set
     * and opens the exit dialog.
     */
    @Override
    public void onBackPressed() {
        // The rate flag comes from the default preferences, not from the "mode" file held in
        // preferences.
        boolean isRated = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("rate", false);
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            if (premiumCard.getVisibility() == View.VISIBLE) {
                premiumCard.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_right_to_end));
                premiumCard.setVisibility(View.GONE);
            } else {
                // rateDialogChecked is a static field of AppState, so this check happens once per
                // process, not once per activity instance.
                if (!AppState.rateDialogChecked) {
                    AppState.rateDialogChecked = true;
                    if (!isRated) {
                        new RateAppDialog().show(this);
                        return;
                    } else {
                        showExitDialog();
                    }
                } else {
                    showExitDialog();
                }
            }
        }
    }

    /**
     * Dispatches on the clicked view's id; ids with no branch are ignored. Branches that leave for
     * another screen show loadingDialog first, and onRestart dismisses it on return.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The drawer is closed first so the card slides in over the home screen. The slide
        // animation runs only if the card is hidden, so repeated taps don't replay it.
        if (id == R.id.drawer_premium) {
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            }
            if (premiumCard.getVisibility() == View.GONE) {
                premiumCard.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_left_from_end));
                premiumCard.setVisibility(View.VISIBLE);

            }

        } else if (id == R.id.drawer_more_apps) {
            if (loadingDialog != null) {
                loadingDialog.show();
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio"));
            startActivity(intent);
        } else if (id == R.id.subscription_package_1) {
            // The three subscription packages only show this toast; no purchase is started.
            Toast.makeText(this, "Premium Feature Coming Soon", Toast.LENGTH_SHORT).show();
        } else if (id == R.id.subscription_package_2) {
            Toast.makeText(this, "Premium Feature Coming Soon", Toast.LENGTH_SHORT).show();
        } else if (id == R.id.subscription_package_3) {
            Toast.makeText(this, "Premium Feature Coming Soon", Toast.LENGTH_SHORT).show();
        } else if (id == R.id.drawer_rate_app) {
            if (loadingDialog != null) {
                loadingDialog.show();
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.prirara.remove.bg.android"));
            startActivity(intent);
        } else if (id == R.id.drawer_share_app) {
            // This path under external storage must match where savePromoImage wrote the file.
            // FileProvider.getUriForFile throws IllegalArgumentException if the authority or the
            // file's location isn't configured for the provider, which ends in the catch below.
            File imagePath = new File(Environment.getExternalStorageDirectory(), "Pictures/Promo image/1234567.png");
            // A missing file, for example when permission was never granted and savePromoImage
            // never ran, ends with the "unable to share" toast.
            if (imagePath.exists()) {
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_TEXT, "AI Background Remove technology can automatically remove an image background and replace it with transparency, solid color, or any background image with just a few clicks\n\nDownload App For Free\n\n" + "https://play.google.com/store/apps/details?id=com.prirara.remove.bg.android");
                    Uri readImage = FileProvider.getUriForFile(this, "com.prirara.remove.bg.android.fileprovider", imagePath);
                    intent.putExtra(Intent.EXTRA_STREAM, readImage);
                    startActivity(Intent.createChooser(intent, "Share Image"));
                } catch (Exception e) {
                    // Hides the spinner if it is up; this branch itself never shows it.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    Toast.makeText(this, "error : " + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "unable to share", Toast.LENGTH_SHORT).show();

            }

        } else if (id == R.id.drawer_privacy_policy) {
            if (loadingDialog != null) {
                loadingDialog.show();
            }
            Intent privacy_policy = new Intent(this, Privacy_Policy_Activity.class);
            startActivity(privacy_policy);

        } else if (id == R.id.menu_on_homepage) {
            drawerLayout.openDrawer(GravityCompat.START);
        } else if (id == R.id.on_premium_card) {
            if (premiumCard.getVisibility() == View.GONE) {
                premiumCard.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_left_from_end));
                premiumCard.setVisibility(View.VISIBLE);

            }

        } else if (id == R.id.menu_close_homepage) {
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            }
        } else if (id == R.id.drawer_intro) {
            if (loadingDialog != null) {
                loadingDialog.show();
            }
            Intent intent = new Intent(this, Intro_Page_Activity.class);
            startActivity(intent);
        } else if (id == R.id.select_image) {
            // A new dialog is created on every tap, and the field keeps only the latest one.
            // onRestart dismisses it after the user returns from image selection.
            selectTypeDialog = new Dialog(this);
            selectTypeDialog.setContentView(R.layout.dialog_bg_remove_type_3);
            selectTypeDialog.setCancelable(true);
            RelativeLayout fast_remover = selectTypeDialog.findViewById(R.id.fast_background_remover);
            RelativeLayout custom_remover = selectTypeDialog.findViewById(R.id.custom_background_remover);

            // Indexes 3 and 4 give the fast and custom choices their own MainActivityClickListener
            // cases.
            fast_remover.setOnClickListener(new MainActivityClickListener(this, 3));
            custom_remover.setOnClickListener(new MainActivityClickListener(this, 4));
            // Shown before its window is adjusted; the bottom gravity and full width below take
            // effect through setLayout.
            selectTypeDialog.show();
            Window window = selectTypeDialog.getWindow();
            WindowUtil.setBackgroundAndGetParams(Color.TRANSPARENT, window).windowAnimations = R.style.My_Image_Dialog;
            window.getAttributes().gravity = Gravity.BOTTOM;
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        } else if (id == R.id.close_premium_card) {
            if (premiumCard.getVisibility() == View.VISIBLE) {
                premiumCard.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_right_to_end));
                premiumCard.setVisibility(View.GONE);
            }

        }


    }

    /**
     * Fullscreen flags and the stored light_mode choice are handled before super.onCreate and
     * setContentView. light_mode defaults to true, so a first run takes the MODE_NIGHT_NO branch.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("MainActivity", "onCreate: welcome");
        // The fullscreen flag is set before the content view is inflated, so the layout is laid
        // out without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        preferences = getSharedPreferences("mode", MODE_PRIVATE);
        if (preferences != null) {
            lightMode = preferences.getBoolean("light_mode", true);
            if (lightMode) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            }
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Assigned before initCreationsRecycler passes it to the adapter later in this method.
        clickListener = this;
        loadingDialog = new Dialog(this);
        loadingDialog.setContentView(R.layout.dialog_round_loding);
        // Neither back nor an outside tap closes it; only an explicit dismiss does, as in
        // onRestart, onDestroy or the share error path.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);

        Window window = loadingDialog.getWindow();
        WindowUtil.setBackgroundAndGetParams(Color.TRANSPARENT, window).windowAnimations = R.style.Loding_Dialog;
        window.getAttributes().gravity = Gravity.CENTER;
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        drawerLayout = findViewById(R.id.drawer_menu);
        CardView homepage = findViewById(R.id.menu_on_homepage);
        CardView closepage = findViewById(R.id.menu_close_homepage);
        recyclerView = findViewById(R.id.recyclerview);
        noImageLayout = findViewById(R.id.no_image_linear);

        CardView select_image = findViewById(R.id.select_image);

        LinearLayout premium = findViewById(R.id.drawer_premium);
        lightModeSwitch = findViewById(R.id.light_mode);
        LinearLayout moreApps = findViewById(R.id.drawer_more_apps);
        LinearLayout rateUs = findViewById(R.id.drawer_rate_app);
        LinearLayout shareApp = findViewById(R.id.drawer_share_app);
        LinearLayout privacyPolicy = findViewById(R.id.drawer_privacy_policy);
        LinearLayout intro = findViewById(R.id.drawer_intro);
        TextView appVersion = findViewById(R.id.drawer_app_version);
        appVersion.setText(String.format("App Version : %s", "1.1"));
        premium.setOnClickListener(this);
        moreApps.setOnClickListener(this);
        rateUs.setOnClickListener(this);
        shareApp.setOnClickListener(this);
        privacyPolicy.setOnClickListener(this);
        intro.setOnClickListener(this);
        homepage.setOnClickListener(this);
        closepage.setOnClickListener(this);
        select_image.setOnClickListener(this);
        CardView onCard = findViewById(R.id.on_premium_card);
        CardView closeCard = findViewById(R.id.close_premium_card);
        premiumCard = findViewById(R.id.premium_card);
        RelativeLayout package_1 = findViewById(R.id.subscription_package_1);
        RelativeLayout package_2 = findViewById(R.id.subscription_package_2);
        RelativeLayout package_3 = findViewById(R.id.subscription_package_3);
        onCard.setOnClickListener(this);
        closeCard.setOnClickListener(this);
        package_1.setOnClickListener(this);
        package_2.setOnClickListener(this);
        package_3.setOnClickListener(this);


        AutoScrollRecyclerView premiumCarousel = findViewById(R.id.autoscrollrecyclerview);
        // keep the current speed, scroll forward and start auto scrolling
        int premiumSpeed = premiumCarousel.scrollSpeed;
        premiumCarousel.reverse = false;
        premiumCarousel.scrollSpeed = premiumSpeed;
        premiumCarousel.autoScrollOpen = true;
        premiumCarousel.applyScrollDirection();
        premiumCarousel.startAutoScroll();
        premiumCarousel.setLoopEnabled(true);
        premiumCarousel.setCanTouch(true);
        premiumCarousel.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        premiumCarousel.setAdapter(new PremiumItemAdapter(this, imageIds));

        // The checked state is set before the listener is attached, so restoring it does not fire
        // LightModeSwitchListener.
        lightModeSwitch.setChecked(lightMode);
        lightModeSwitch.setOnCheckedChangeListener(new LightModeSwitchListener(this));

        // Starts the first ad load whether or not storage permission is held; later attempts chain
        // from its failure callback.
        loadInterstitialAd();
        // check permission
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            // Request code 2 is shared with both ad callbacks. Whichever caller triggered the
            // prompt, onRequestPermissionsResult runs the same promo save and list setup as the
            // granted branch below.
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
        } else if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {

            Bitmap promoBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.promo_banner);
            // Saved only when the file is missing, so the promo image is written once and
            // then reused by the share action.
            if (!new File(Environment.getExternalStorageDirectory(), "Pictures/Promo image/1234567.png").exists()) {
                savePromoImage(promoBitmap);
            }

            // Reached only with permission granted. Without it, creationsAdapter stays null until
            // onRequestPermissionsResult builds the list.
            initCreationsRecycler();

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2) {
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Need permission for show image", Toast.LENGTH_LONG).show();
            } else {
                Bitmap promoBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.promo_banner);
                if (!new File(Environment.getExternalStorageDirectory(), "Pictures/Promo image/1234567.png").exists()) {
                    savePromoImage(promoBitmap);
                }

                initCreationsRecycler();
            }
        }

    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onRestart() {

        super.onRestart();
        Log.d("MainActivity", "onRestart: ");
        // The returned list is imagePaths itself, so the result needn't be stored.
        loadCreationPaths();
        if (imagePaths.isEmpty()) {
            if (noImageLayout.getVisibility() == View.GONE) {
                noImageLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (noImageLayout.getVisibility() == View.VISIBLE) {
                noImageLayout.setVisibility(View.GONE);
            }
        }
        if (this.creationsAdapter != null) {
            this.creationsAdapter.notifyDataSetChanged();
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (selectTypeDialog != null) {
            selectTypeDialog.dismiss();
        }

    }
}
