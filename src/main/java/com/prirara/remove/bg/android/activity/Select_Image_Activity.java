/*
 * Lets the user pick a gallery image, grouped by its media-store bucket, or take a new photo, and
 * then opens either the crop screen or the automatic background-removal screen, as chosen by the
 * "bg_remove_type" extra. onCreate scans every image row once, keeps one folder per bucket id, and
 * fills the image grid with the first folder's images. Choosing a folder refills the same images
 * list and notifies its adapter. openCamera stores the target file in cameraImageFile before
 * starting the camera with request code 1888, and onActivityResult reads that file back.
 * LoadFoldersTask repeats the folder scan as a background task and copies its results into the
 * activity's lists.
 */
package com.prirara.remove.bg.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.prirara.remove.bg.android.R;

import app.callbacks.BackgroundErrorLogger;
import app.callbacks.CursorUtil;
import app.callbacks.ListUtil;
import app.callbacks.LogHelper;
import app.callbacks.LogUtil;
import app.callbacks.SelectImageRunnable;
import app.callbacks.SharedPrefsActivity;
import app.callbacks.RadioCheckListener;
import app.callbacks.StackTraceBuilder;
import app.callbacks.WindowUtil;

import app.ui.FolderAdapter;
import app.ui.ImageAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

import app.listeners.FolderListener;
import app.listeners.ImageListener;

import app.model.FolderItem;
import app.model.ImageItem;

import state.AppState;

import app.tasks.BackgroundTask;

/**
 * Serves as the click listener for its own buttons and as the folder and image callback for both
 * adapters, so every user choice comes back to a method of this class.
 */
public class Select_Image_Activity extends SharedPrefsActivity implements View.OnClickListener, ImageListener, FolderListener {
    /**
     * Its sortOrder is the ORDER BY clause for the folder scan and for each folder's image query,
     * and the sort sheet uses it to decide which radio button starts checked.
     */
    public AppState queryHelper = new AppState();
    public ImageAdapter imageAdapter;
    public ImageView folderArrowView;
    public TextView currentFolderName;
    public RecyclerView folderRecyclerView;
    public FolderAdapter folderAdapter;
    /**
     * Cleared and refilled in place, never reassigned, so the list reference given to
     * FolderAdapter stays the one being updated.
     */
    public final ArrayList<FolderItem> folders = new ArrayList<>();
    /**
     * Same in-place rule as folders; onFolderSelected refills it and then calls
     * notifyDataSetChanged on imageAdapter.
     */
    public final ArrayList<ImageItem> images = new ArrayList<>();
    /**
     * Bucket ids already turned into folders during a scan; contains is a linear search, so the
     * scan costs rows times folders.
     */
    public ArrayList<Long> bucketIds = new ArrayList<>();
    public RecyclerView imagesRecyclerView;
    public BottomSheetDialog sortBottomSheet;

    /**
     * Both dialogs use the same non-cancelable layout. progressDialog is shown just before another
     * screen starts and is dismissed in onRestart and onDestroy. loadingDialog is shown and
     * dismissed by LoadFoldersTask.
     */
    public Dialog progressDialog, loadingDialog;
    /**
     * Expected to be "custom_background_remover" or "fast_background_remover"; for any other value
     * the click and camera-result handlers launch nothing.
     */
    public String backgroundRemoveType;

    public AdView adView;

    /**
     * Used both as the index of the first folder and as the starting count of zero.
     */
    public static final int DEFAULT_MODE = 0;


    public LinearLayout folderLayout;
    /**
     * Set by openCamera before the camera starts, and read in onActivityResult after the camera
     * returns.
     */
    public File cameraImageFile;
    /**
     * Both listener fields point at this activity and are what the adapters receive.
     */
    public FolderListener folderClickListener;
    public ImageListener imageListener;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // FLAG_FULLSCREEN is passed as both value and mask,
        // so only that flag is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_select_image);

        Log.d("Select_Image_Activity", "onCreate: " + "Hello_to_Selectimage_Activity");

        folderClickListener = this;
        imageListener = this;

        // The banner is built only when the stored status is "1" and a unit id exists; otherwise
        // adView stays null and the lifecycle methods skip it.
        if (getAdmobStatus().equals("1")) {
            if (getAdmobBanner() != null) {

                FrameLayout frameLayout = findViewById(R.id.ad_view_container);
                adView = new AdView(this);
                adView.setAdUnitId(getAdmobBanner());
                frameLayout.addView(adView);

                AdRequest adRequest = new AdRequest.Builder().build();
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // The adaptive banner takes its width in dp, so pixels are divided by density; for
                // example 1080 px at density 3.0 gives 360.
                AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (metrics.widthPixels / metrics.density));
                adView.setAdSize(adSize);
                adView.loadAd(adRequest);
            }
        }

        // The launching intent must carry extras with this key, because the click handlers call
        // equals on the value.
        backgroundRemoveType = getIntent().getExtras().getString("bg_remove_type");
        
        loadingDialog = new Dialog(this);
        loadingDialog.setContentView(R.layout.dialog_round_loding);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        Window window = loadingDialog.getWindow();
        WindowUtil.setBackgroundAndGetParams(0,window).windowAnimations = R.style.Loding_Dialog;
        window.getAttributes().gravity = 17;
        window.setLayout(-1, -2);

        // Configured exactly like loadingDialog.
        progressDialog = new Dialog(this);
        progressDialog.setContentView(R.layout.dialog_round_loding);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        Window window2 = progressDialog.getWindow();
        WindowUtil.setBackgroundAndGetParams(0,window2).windowAnimations = R.style.Loding_Dialog;
        window2.getAttributes().gravity = 17;
        window2.setLayout(-1, -2);


        currentFolderName = findViewById(R.id.current_folder_name);
        folderLayout = findViewById(R.id.folder_layout);

        folderRecyclerView = findViewById(R.id.folder_recyclerview);
        imagesRecyclerView = findViewById(R.id.images_recyclerview);

        LinearLayout selectFolderButton = findViewById(R.id.select_folder);
        ImageView back_btn = findViewById(R.id.back_button);
        folderArrowView = findViewById(R.id.down_up_arow);
        ImageView shorImage = findViewById(R.id.short_button);


        selectFolderButton.setOnClickListener(this);
        back_btn.setOnClickListener(this);
        shorImage.setOnClickListener(this);

        // Clearing first keeps a repeated scan from adding the same folders twice.
        folders.clear();
        bucketIds.clear();

        // One row per image, not per folder, in the current sort order; try-with-resources closes
        // the cursor even when a column lookup throws.
        try (Cursor folderCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "bucket_id", "bucket_display_name"}, null, null, queryHelper.sortOrder)) {

            // Without any row, no folder is built, imageAdapter stays null and the title is not
            // set.
            if (folderCursor != null && folderCursor.moveToFirst()) {
                do {

                    Long bucketId = CursorUtil.getLongColumn(folderCursor, "bucket_id");
                    // Only a bucket id not seen before starts a folder, so the folder's name and
                    // thumbnail come from its first row under sortOrder, and later rows of that
                    // bucket are skipped.
                    if (!bucketIds.contains(bucketId)) {

                        FolderItem folder = ListUtil.addToListAndCreate(bucketIds, bucketId);
                        folder.id = bucketId;
                        folder.name = folderCursor.getString(folderCursor.getColumnIndexOrThrow("bucket_display_name"));
                        // Runs a separate count query for each new folder.
                        folder.imageCount = countImagesInFolder(folderCursor.getString(folderCursor.getColumnIndexOrThrow("bucket_id")));

                        // The thumbnail is the file path resolved from this first row's content
                        // URI, built from the image's _id.
                        folder.thumbnail = queryHelper.getRealPath(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, folderCursor.getLong(folderCursor.getColumnIndexOrThrow("_id"))), this);
                        folders.add(folder);
                    }

                } while (folderCursor.moveToNext());

                // folders is non-empty here, because the first row always meets a cleared
                // bucketIds and starts a folder.
                loadImagesOfFolder(String.valueOf(folders.get(0).id));
                //my recyclerView for loading all image of folders
                imageAdapter = new ImageAdapter(this, images, imageListener);
                GridLayoutManager layoutManage = new GridLayoutManager(this, 4, LinearLayoutManager.VERTICAL, false);
                imagesRecyclerView.setLayoutManager(layoutManage);
                imagesRecyclerView.setAdapter(imageAdapter);


                // logs the details of every folder; appendAndLog yields the next index
                for (int i = 0; i < folders.size(); i = LogUtil.appendAndLog(new StringBuilder("loadListOfFolders:  Folder Name = ").append(folders.get(i).name).append("   Folder Id = ").append(folders.get(i).id).append("   Folder Image Count = ").append(folders.get(i).imageCount).append("  Thumbnail Image = "), folders.get(i).thumbnail, "Select_Image_Activity", i, 1)) {
                }
                if (folders.get(DEFAULT_MODE).name != null) {
                    currentFolderName.setText(folders.get(DEFAULT_MODE).name);
                }
            }
        }

        // Built outside the cursor block, so the folder list gets an adapter even when the scan
        // returned no rows.
        folderAdapter = new FolderAdapter(this, folders, folderClickListener);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        folderRecyclerView.setAdapter(folderAdapter);
        folderRecyclerView.setLayoutManager(linearLayoutManager);

    }

    /**
     * Returns the number of image rows whose bucket_id equals the given string, or zero when the
     * query returns null or no rows; for example, a bucket with 12 images gives 12.
     */
    public final int countImagesInFolder(String string) {
        int i = DEFAULT_MODE;
        Cursor query = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "bucket_id=?", new String[]{string}, null);
        if (query != null) {
            // Closes the cursor by hand in the same way try-with-resources would: on an exception
            // it closes, records any close failure as suppressed, and rethrows; on success it
            // closes below.
            try {
                if (query.moveToFirst()) {
                    i = query.getCount();
                }
            } catch (Throwable e) {
                try {
                    query.close();
                } catch (Throwable suppressed) {
                    e.addSuppressed(suppressed);
                }

                throw e;
            }
        }

        if (query != null) {
            query.close();
        }

        return i;
    }

    /**
     * Rebuilds images for one bucket: four placeholders first, then one entry per file path in
     * sortOrder, so a folder with 3 images yields 7 entries, with the real images at indices 4 to
     * 6.
     */
    public final void loadImagesOfFolder(String string) {
        images.clear();

        // four empty placeholder entries ahead of the folder's images
        for (int i = DEFAULT_MODE; i <= 3; ++i) {
            ImageItem image = new ImageItem();
            image.path = "";
            images.add(image);
        }

        // _data holds the file path that each ImageItem receives; the other two columns are
        // fetched but not read.
        String[] PROJECTION = new String[]{"_data", "_display_name", "date_modified"};
        String SELECTION = "bucket_id=?";

        try {
            String sortOrder = queryHelper.sortOrder;
            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, SELECTION, new String[]{string}, sortOrder);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String image_url = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                    ImageItem images_models = new ImageItem();
                    images_models.path = image_url;
                    images.add(images_models);
                    Log.d("Select_Image_Activity", "getImage: " + image_url);
                }
            }

            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            LogHelper.logException(e, StackTraceBuilder.printAndStart(e, "SetImageData: "), "Select_Image_Activity");
        }
    }


    /**
     * Closes the folder panel if it is open, then reloads images before notifying the adapter, so
     * the grid redraws with the new bucket's content.
     */
    @Override
    @SuppressLint({"NotifyDataSetChanged"})
    public void onFolderSelected(String folderId, String name) {
        if (folderLayout.getVisibility() == View.VISIBLE) {
            queryHelper.collapseFolderView(folderLayout, this);
            folderLayout.setVisibility(View.GONE);

            folderArrowView.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);


        }
        loadImagesOfFolder(folderId);
        imageAdapter.notifyDataSetChanged();

        currentFolderName.setText(name);
    }

    @Override
    public void onImageClick(int position) {

        // Receives a demo tile's drawable id rather than a path. The extras are sent with
        // "demo_image" as the type.
        if (backgroundRemoveType.equals("custom_background_remover")) {

            if (progressDialog != null) {
                progressDialog.show();
            }
            Intent intent = new Intent(Select_Image_Activity.this, Crop_Image_Activity.class);
            // The int goes under the same "image_path" key that other branches fill with a String,
            // and "demo_image" tells the receiver which kind of value to read.
            intent.putExtra("image_path", position);
            intent.putExtra("image_type", "demo_image");

            Log.d("Select_Image_Activity", "On_Click_Image: " + position);

            startActivity(intent);

        } else if (backgroundRemoveType.equals("fast_background_remover")) {

            if (progressDialog != null) {
                progressDialog.show();
            }
            Intent intent = new Intent(Select_Image_Activity.this, Auto_Bg_Remove_Activity.class);
            intent.putExtra("activity_from", "Select_Image_Activity");
            intent.putExtra("image_path", position);
            intent.putExtra("image_type", "demo_image");

            Log.d("Select_Image_Activity", "On_Click_Image: " + position);

            startActivity(intent);

        }

    }

    /**
     * Handles only request code 1888, the one openCamera starts the camera with.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 1888) {
            Uri uri = null;
            switch (resultCode) {
                // Result codes other than RESULT_OK and RESULT_CANCELED are
                // ignored.
                case Activity.RESULT_OK:

                    if (backgroundRemoveType.equals("custom_background_remover")) {

                        // The photo is passed on as a file URI string, not as a plain path, even
                        // though its image_type is "image" as in onImageSelected.
                        uri = Uri.fromFile(cameraImageFile);
                        String X = String.valueOf(uri);

                        // Shown before leaving; because it cannot be cancelled, onRestart
                        // dismisses it when the user comes back.
                        if (progressDialog != null) {
                            progressDialog.show();
                        }
                        Intent intent2 = new Intent(Select_Image_Activity.this, Crop_Image_Activity.class);
                        intent2.putExtra("image_path", X);
                        intent2.putExtra("image_type", "image");

                        Log.d("Select_Image_Activity", "On_Click_Image: " + X);

                        startActivity(intent2);

                    } else if (backgroundRemoveType.equals("fast_background_remover")) {

                        uri = Uri.fromFile(cameraImageFile);
                        String X = String.valueOf(uri);

                        if (progressDialog != null){
                            progressDialog.show();
                        }
                        Intent intent2 = new Intent(Select_Image_Activity.this, Auto_Bg_Remove_Activity.class);
                        intent2.putExtra("activity_from", "Select_Image_Activity");
                        intent2.putExtra("image_path", X);
                        intent2.putExtra("image_type", "image");

                        Log.d("Select_Image_Activity", "On_Click_Image: " + X);

                        startActivity(intent2);
                    }

                    break;
                case Activity.RESULT_CANCELED:
                    Log.d("Select_Image_Activity", "onActivityResult CANCELED : ");
                    break;
            }
        }
    }

    /**
     * The first back press only closes an open folder panel; the next one goes to the dispatcher's
     * normal back handling.
     */
    @Override
    public void onBackPressed() {
        if (folderLayout.getVisibility() == View.VISIBLE) {
            queryHelper.collapseFolderView(folderLayout, this);
            folderLayout.setVisibility(View.GONE);

            folderArrowView.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
        } else {
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Toggles the folder panel; the arrow icon is switched with it, down for closed and up for
        // open.
        if (id == R.id.select_folder) {
            if (folderLayout.getVisibility() == View.GONE) {


                queryHelper.expandView(folderLayout, this);
                folderLayout.setVisibility(View.VISIBLE);

                folderArrowView.setImageResource(R.drawable.ic_baseline_arrow_drop_up_24);


            } else if (folderLayout.getVisibility() == View.VISIBLE) {
                queryHelper.collapseFolderView(folderLayout, this);
                folderLayout.setVisibility(View.GONE);

                folderArrowView.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }

        } else if (id == R.id.back_button) {
            onBackPressed();

        } else if (id == R.id.short_button) {
            // A new sheet is built on each tap rather than reused.
            sortBottomSheet = new BottomSheetDialog(this, R.style.BottomSheetDialog_ShortImage);
            sortBottomSheet.setContentView(R.layout.dialog_short_image_bottomsheet);
            sortBottomSheet.setCancelable(true);
            sortBottomSheet.setCanceledOnTouchOutside(true);
            RadioGroup radioShortImageGroup = sortBottomSheet.findViewById(R.id.radio_short_image_group);
            RadioButton sizeDescending = sortBottomSheet.findViewById(R.id.size_desending);
            RadioButton sizeAscending = sortBottomSheet.findViewById(R.id.size_ascending);
            RadioButton dateDesending = sortBottomSheet.findViewById(R.id.date_desending);
            RadioButton dateAscending = sortBottomSheet.findViewById(R.id.date_ascending);
            // Checks the radio button matching the current sort order; any other sortOrder string
            // leaves every button unchecked.
            switch (queryHelper.sortOrder) {
                case "_size ASC":
                    if (sizeAscending != null) {
                        sizeAscending.setChecked(true);
                    }
                    break;
                case "_size DESC":
                    if (sizeDescending != null) {
                        sizeDescending.setChecked(true);
                    }
                    break;
                case "date_added ASC":
                    if (dateAscending != null) {
                        dateAscending.setChecked(true);
                    }
                    break;
                case "date_added DESC":
                    if (dateDesending != null) {
                        dateDesending.setChecked(true);
                    }
                    break;
            }

            if (radioShortImageGroup != null) {
                // Sort changes are handled by RadioCheckListener, which receives this activity.
                radioShortImageGroup.setOnCheckedChangeListener(new RadioCheckListener(this));
            }

            sortBottomSheet.show();


        }
    }


    /**
     * Repeats the folder scan from onCreate into its own folders and bucketIds, and hands its
     * input back unchanged to onPostExecute, which, on the UI thread, refills the screen's lists
     * that the adapters show and the images of the first folder.
     */
    public class LoadFoldersTask extends BackgroundTask {

        /**
         * Kept only to reach the activity's lists and runOnUiThread; the query itself uses the
         * enclosing activity's resolver and queryHelper.
         */
        public Select_Image_Activity activity;
        /**
         * The task's own lists, filled during doInBackground and copied into the activity's lists
         * in onPostExecute.
         */
        public final ArrayList<FolderItem> folders = new ArrayList<>();
        public final ArrayList<Long> bucketIds = new ArrayList<>();

        public LoadFoldersTask(Select_Image_Activity activity) {

            this.activity = activity;


        }

        @Override
        public Object doInBackground(Object o) throws Exception {

            // The input is not used by the scan; it is returned as is, so onPostExecute receives
            // the same string.
            String input = (String) o;

            folders.clear();
            bucketIds.clear();

            try (Cursor folderCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "bucket_id", "bucket_display_name"}, null, null, queryHelper.sortOrder)) {

                if (folderCursor != null && folderCursor.moveToFirst()) {
                    do {

                        Long bucketId = CursorUtil.getLongColumn(folderCursor, "bucket_id");


                        // Same dedupe rule as in onCreate: the first row of each bucket defines
                        // that folder.
                        if (!bucketIds.contains(bucketId)) {

                            FolderItem folder = ListUtil.addToListAndCreate(bucketIds, bucketId);
                            folder.id = bucketId;
                            folder.name = folderCursor.getString(folderCursor.getColumnIndexOrThrow("bucket_display_name"));
                            folder.imageCount = countImagesInFolder(folderCursor.getString(folderCursor.getColumnIndexOrThrow("bucket_id")));

                            folder.thumbnail = queryHelper.getRealPath(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, folderCursor.getLong(folderCursor.getColumnIndexOrThrow("_id"))), Select_Image_Activity.this);
                            folders.add(folder);

                        }

                    } while (folderCursor.moveToNext());

                    for (int i = 0; i < folders.size(); i = LogUtil.appendAndLog(new StringBuilder("loadListOfFolders:  Folder Name = ").append(folders.get(i).name).append("   Folder Id = ").append(folders.get(i).id).append("   Folder Image Count = ").append(folders.get(i).imageCount).append("  Thumbnail Image = "), folders.get(i).thumbnail, "Select_Image_Activity", i, 1)) {
                    }


                }
            }

            return input;
        }

        @Override
        public void onError(Exception e) {


            // The error is passed to a BackgroundErrorLogger on the UI thread; the lists are left
            // unchanged and loadingDialog is not dismissed here.
            activity.runOnUiThread(new BackgroundErrorLogger(e,2));
        }


        @SuppressLint({"NotifyDataSetChanged"})
        @Override
        public void onPostExecute(Object o) {
            String input = (String) o;
            // Copies the results into the activity's existing lists instead of replacing them, so
            // the adapters keep their list references.
            activity.folders.clear();
            activity.folders.addAll(folders);
            activity.bucketIds.clear();
            activity.bucketIds.addAll(bucketIds);
            // Unlike onCreate, this checks for an empty result before reading the first folder.
            if (!folders.isEmpty()) loadImagesOfFolder(String.valueOf(folders.get(DEFAULT_MODE).id));

            activity.runOnUiThread(new SelectImageRunnable(this,1));

            // Closes the dialog that onPreExecute showed.
            loadingDialog.dismiss();
        }

        @Override
        public void onPreExecute() {

            activity.runOnUiThread(new SelectImageRunnable(this, 0));

            loadingDialog.show();
        }
    }

    @Override
    public void onDestroy() {
        // The ad view is destroyed before the activity's own teardown.
        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();

        // A progress dialog still open from a launch is dismissed so it does not outlive the
        // activity.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        // Ad pause and resume are paired with the activity's onPause and onResume.
        if (adView != null) {
            adView.pause();
        }

        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Coming back from the crop or auto-removal screen, the progress dialog shown before
        // launch is closed; without this, the non-cancelable dialog would stay over the grid.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Receives a plain file path; the next screen is opened only if that file still exists,
     * otherwise a toast reports it.
     */
    @Override
    public void onImageSelected(String input) {

        if (backgroundRemoveType.equals("custom_background_remover")) {
            File file = new File(input);
            if (file.exists()) {

                if (progressDialog != null) {
                    progressDialog.show();
                }

                Intent intent = new Intent(Select_Image_Activity.this, Crop_Image_Activity.class);
                intent.putExtra("image_path", input);
                intent.putExtra("image_type", "image");

                Log.d("Select_Image_Activity", "On_Click_Image: " + input);

                startActivity(intent);

            } else {
                Toast.makeText(this, "Image not exist", Toast.LENGTH_SHORT).show();
            }
        } else if (backgroundRemoveType.equals("fast_background_remover")) {

            File file = new File(input);
            if (file.exists()) {

                if (progressDialog != null) {
                    progressDialog.show();
                }

                Intent intent = new Intent(Select_Image_Activity.this, Auto_Bg_Remove_Activity.class);
                intent.putExtra("activity_from", "Select_Image_Activity");
                intent.putExtra("image_path", input);
                intent.putExtra("image_type", "image");

                Log.d("Select_Image_Activity", "On_Click_Image: " + input);

                startActivity(intent);

            } else {
                Toast.makeText(this, "Image not exist", Toast.LENGTH_SHORT).show();
            }
        }


    }

    @Override
    public void openCamera(String input) {

        // The read and write URI grants let the
        // camera app write to the content URI passed below.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        // The photo folder is Pictures/<app name>/ under external storage; mkdir creates only that
        // last level, so Pictures itself must already exist.
        String directoryAppPictures = Environment.getExternalStorageDirectory() + "/Pictures/" + getString(R.string.app_name) + "/";
        File mianFolder = new File(directoryAppPictures);
        if (!mianFolder.exists()) {
            boolean resultMakeFolder = mianFolder.mkdir();
            if (resultMakeFolder) {
                Toast.makeText(this, "Directory Created", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Fail to create directory", Toast.LENGTH_SHORT).show();
                // If the folder cannot be made, the camera is not started and cameraImageFile
                // keeps its old value.
                return;
            }
        }

        // The current time in milliseconds keeps file names distinct between shots.
        File photo = new File(mianFolder, this.getResources().getString(R.string.app_name) + System.currentTimeMillis() + ".png");

        // Stored before the camera starts, because the result handler has only this field to find
        // the photo.
        cameraImageFile = photo;

        // From Android N onward, a content URI from the FileProvider authority is handed to the
        // camera; older versions get a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri photoURI = FileProvider.getUriForFile(this, "com.prirara.remove.bg.android.fileprovider", photo);
            // "output" is the key the capture intent reads as the location to write the photo.
            takePictureIntent.putExtra("output", photoURI);
        } else {
            Uri photoURI = Uri.fromFile(photo);
            takePictureIntent.putExtra("output", photoURI);
        }


        startActivityForResult(takePictureIntent, 1888);
    }


}
