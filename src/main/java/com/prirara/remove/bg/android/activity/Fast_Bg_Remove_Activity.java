/*
 * Runs background removal on one photo and lets the user compose it over a new background.
 * onCreate shows a blocking loading dialog, decodes the file named by the "image_path" extra,
 * narrows it to 1200 pixels wide when needed, and hands it to the HMS ML Kit image segmentation
 * analyzer, whose success, failure and completion listeners receive this activity. In the same
 * pass it scans MediaStore image buckets into a folder list and a four-column grid of the first
 * folder's images. Picking a grid image makes it the background, scaled to cover originalBitmap
 * and drawn under lineView and the foreground. Cropping and saving pass bitmaps and the saved file
 * through static AppState fields.
 */
package com.prirara.remove.bg.android.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.mlsdk.MLAnalyzerFactory;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentation;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationAnalyzer;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationSetting;

import com.prirara.remove.bg.android.R;
import com.prirara.remove.bg.android.other.ImageHelper;

import app.callbacks.AnalyzerStopTask;
import app.callbacks.BackgroundErrorLogger;
import app.callbacks.CursorUtil;
import app.callbacks.DialogOrRetryRunnable;
import app.callbacks.ErrorNotifyRunnable;
import app.callbacks.ErrorToastRunnable;
import app.callbacks.ListUtil;
import app.callbacks.LogHelper;
import app.callbacks.RadioCheckListener;
import app.callbacks.SegmentationResultHandler;
import app.callbacks.SegmentationStopCallback;
import app.callbacks.StackTraceBuilder;
import app.callbacks.ToastRunnable;
import app.callbacks.UiUpdateRunnable;
import app.callbacks.ErrorRunnable;
import app.callbacks.WindowUtil;

import app.rating.BackgroundSheet;
import app.compare.CropFragment;
import app.ui.FolderAdapter;
import app.ui.ImageAdapter;

import touch.ForegroundTouchListener;

import app.tasks.BackgroundTask;

import app.listeners.FolderListener;
import app.listeners.ImageListener;

import app.model.FolderItem;
import app.model.ImageItem;

import state.AppState;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;

public class Fast_Bg_Remove_Activity extends AppCompatActivity implements View.OnClickListener, FolderListener, ImageListener, CropFragment.CropCallback {

    /**
     * Tag used for every Log.d call and for LogHelper exception logging in this activity and its
     * inner tasks.
     */
    private static final String TAG = "Fast_Bg_Remove_Activity";
    public ImageView foregroundView, backgroundView, changeBgView, folderArrow;
    public RelativeLayout imageContainer;
    public BackgroundSheet backgroundSheet;
    /**
     * Supplies the MediaStore sortOrder string used by both gallery queries and by the sort sheet,
     * plus the resize, path lookup and panel expand or collapse helpers.
     */
    public AppState imageUtils = new AppState();
    public Dialog loadingDialog;
    public TextView folderNameTextView;
    public Button nextButton;
    public RecyclerView recyclerView, imagesRecyclerView;
    public static final int initialIndex = 0;
    /**
     * originalBitmap sets the size every picked background is scaled to, and Next saves it
     * unchanged when no background was applied. pickedBitmap holds the last decoded gallery image,
     * and lineBitmap is the overlay stretched to whichever background is shown.
     */
    public Bitmap originalBitmap, pickedBitmap, lineBitmap;
    public ImageView lineView;
    public LinearLayout full_image_container_layout;
    /**
     * Becomes true only in onImageSelected after a background is applied, and nothing here sets it
     * back to false, so later saves keep rendering the whole container.
     */
    public boolean forebgRemove = false;
    public FolderAdapter folderAdapter;
    public ImageAdapter imageAdapter;
    /**
     * Both lists are final and given to the adapters by reference, so they are refilled in place
     * with clear and add and the adapter is notified, never replaced.
     */
    public final ArrayList<FolderItem> listOfFolders = new ArrayList<>();
    public final ArrayList<ImageItem> listOfImages = new ArrayList<>();
    public com.google.android.material.bottomsheet.BottomSheetDialog shortBottomSheet;
    public LinearLayout folderLayout;
    /**
     * Bucket ids already turned into folders. The scan checks it with contains before adding a
     * folder, so each bucket appears once however many images it holds.
     */
    public ArrayList<Long> longImageFolder = new ArrayList<>();
    /**
     * Both point at this activity and are handed to the adapters so taps come back to
     * onImageSelected and onFolderSelected.
     */
    public ImageListener imageListener;
    public FolderListener folderListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is requested before setContentView so the layout is inflated without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_fast_bg_remove);
        imageListener = this;
        folderListener = this;

        // The dialog cannot be cancelled by back or by an outside touch, so it stays up until code
        // dismisses it, here through dismissLoadingDialog.
        loadingDialog = new Dialog(Fast_Bg_Remove_Activity.this);
        loadingDialog.setContentView(R.layout.dialog_round_loding);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        Window window = loadingDialog.getWindow();
        // WindowUtil returns the dialog window's layout params, and the entry animation style is
        // set on that same object.
        WindowManager.LayoutParams wlp = WindowUtil.setBackgroundAndGetParams(0, window);
        wlp.windowAnimations = R.style.Loding_Dialog;
        window.getAttributes().gravity = Gravity.CENTER;
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (loadingDialog != null) {
            loadingDialog.show();
        }

        foregroundView = findViewById(R.id.foreground_imageview);
        // Touches on the foreground go to ForegroundTouchListener, which is given this activity.
        foregroundView.setOnTouchListener(new ForegroundTouchListener(this));
        backgroundView = findViewById(R.id.background_image);
        lineView = findViewById(R.id.line_image);
        ImageView backImageView = findViewById(R.id.back_button);
        nextButton = findViewById(R.id.next_button);
        changeBgView = findViewById(R.id.change_bg);
        imageContainer = findViewById(R.id.image_container);
        folderNameTextView = findViewById(R.id.current_folder_name);
        folderLayout = findViewById(R.id.folder_layout);
        recyclerView = findViewById(R.id.folder_recyclerview);
        imagesRecyclerView = findViewById(R.id.images_recyclerview);

        LinearLayout select_folder = findViewById(R.id.select_folder);
        ImageView closeOptionIcon = findViewById(R.id.close_select_bg_button);
        folderArrow = findViewById(R.id.down_up_arow);
        ImageView short_button = findViewById(R.id.short_button);
        full_image_container_layout = findViewById(R.id.full_image_container_layout);
        ImageView select_crop_option = findViewById(R.id.select_crop_option);

        // Only these five views are wired to onClick in this method.
        backImageView.setOnClickListener(this);
        select_folder.setOnClickListener(this);
        closeOptionIcon.setOnClickListener(this);
        short_button.setOnClickListener(this);
        select_crop_option.setOnClickListener(this);


        // Both lists are cleared first so that running the scan again cannot add the same folders
        // twice.
        listOfFolders.clear();
        longImageFolder.clear();
        // One row per image with its id, bucket id and bucket name, in sortOrder. Folders are
        // listed in the order their first image appears, and that image becomes the thumbnail.
        // With rows (bucket 7, id 11), (bucket 3, id 12), (bucket 7, id 13), the folders are 7
        // with image 11, then 3 with image 12. The try-with-resources closes the cursor.
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{android.provider.MediaStore.Images.Media._ID, android.provider.MediaStore.Images.Media.BUCKET_ID, android.provider.MediaStore.Images.Media.BUCKET_DISPLAY_NAME}, null, null, imageUtils.sortOrder)) {
            if (cursor != null && cursor.moveToFirst()) {

                do {
                    Long aLong = CursorUtil.getLongColumn(cursor, android.provider.MediaStore.Images.Media.BUCKET_ID);
                    if (!longImageFolder.contains(aLong)) {
                        FolderItem aitem = ListUtil.addToListAndCreate(longImageFolder, aLong);
                        aitem.id = aLong;
                        aitem.name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                        // A second query runs for each new bucket, so the scan costs one extra
                        // query per folder.
                        aitem.imageCount = getImageCountInBucket(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID)));
                        // The thumbnail is built from this row's _ID as a content uri and then
                        // turned into a file path by getRealPath.
                        Uri contentUri1 = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)));
                        aitem.thumbnail = imageUtils.getRealPath(contentUri1, Fast_Bg_Remove_Activity.this);
                        listOfFolders.add(aitem);
                    }

                } while (cursor.moveToNext());

                // moveToFirst succeeded, so the first row always made a folder and index 0 exists.
                // That folder's images are loaded before the grid adapter is built around
                // listOfImages.
                loadImagesOfFolder(String.valueOf(listOfFolders.get(0).id));


                imageAdapter = new ImageAdapter(this, listOfImages, imageListener);
                // Four columns, vertical scrolling, not reversed.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4, RecyclerView.VERTICAL, false);
                imagesRecyclerView.setLayoutManager(gridLayoutManager);
                imagesRecyclerView.setAdapter(imageAdapter);

                for (int i = 0; i < listOfFolders.size(); i++) {
                    Log.d(TAG, "loadListOfFolders: " + " Folder Name = " + listOfFolders.get(i).name + "   Folder Id = " + listOfFolders.get(i).id + "   Folder Image Count = " + listOfFolders.get(i).imageCount + "  Thumbnail Image = " + listOfFolders.get(i).thumbnail);
                }
                // The header starts with the first folder's name, which is also the folder whose
                // images were just loaded.
                if (listOfFolders.get(0).name != null) {
                    folderNameTextView.setText(listOfFolders.get(0).name);
                }
            }
        }
        // The folder adapter is created even when the query returned no rows, so the list is
        // simply empty.
        folderAdapter = new FolderAdapter(this, listOfFolders, folderListener);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setAdapter(folderAdapter);
        recyclerView.setLayoutManager(manager);

        Bundle bundle = getIntent().getExtras();
        // The path from the extra is decoded at full size. Any resizing happens only after the
        // width check below.
        String imagePath = bundle.getString("image_path");
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        // When the file cannot be decoded, no segmentation is started and the loading dialog
        // closes.
        if (bitmap != null) {
            Log.d(TAG, " main_bitmap getWidth : " + bitmap.getWidth() + " main_bitmap getHeight : " + bitmap.getHeight());
            // Only the width is checked. A 3000x2000 image goes through resizeBitmap with 1200,
            // while a 1000x4000 one is segmented at its decoded size.
            if (bitmap.getWidth() > 1200) {
                Bitmap resized_main_bitmap = imageUtils.resizeBitmap(bitmap, 1200, false);
                // ImageHelper.prepareBitmap gets the original file path along with the bitmap, and
                // its result is what gets segmented.
                Bitmap main_bitmap = ImageHelper.prepareBitmap(imagePath, resized_main_bitmap);
                segmentImage(main_bitmap);
                Log.d(TAG, "if resized_main_bitmap getWidth : " + resized_main_bitmap.getWidth() + " resized_main_bitmap getHeight : " + resized_main_bitmap.getHeight());
            } else {
                Bitmap main_bitmap = ImageHelper.prepareBitmap(imagePath, bitmap);
                segmentImage(main_bitmap);
                Log.d(TAG, "else resized_main_bitmap getWidth : " + bitmap.getWidth() + " resized_main_bitmap getHeight : " + bitmap.getHeight());
            }
        } else {
            // Nothing else would close the blocking dialog on this path.
            dismissLoadingDialog();
        }
    }

    /**
     * Shows the unsegmented input at once, then starts segmentation. The method returns before any
     * result exists, and the outcome is handled only by the three listener classes attached below.
     */
    public final void segmentImage(Bitmap main_bitmap) {
        foregroundView.setImageBitmap(main_bitmap);
        // Exact mode is on; the analyzer type and scene are both passed as 0.
        MLImageSegmentationSetting setting =
                new MLImageSegmentationSetting.Factory()
                        .setExact(true)
                        .setAnalyzerType(0)
                        .setScene(0)
                        .create();

        // A new analyzer is created on every call. The failure and completion listeners get a
        // reference to it, and the success handler does not.
        final MLImageSegmentationAnalyzer analyzer = MLAnalyzerFactory.getInstance().getImageSegmentationAnalyzer(setting);

        MLFrame frame = new MLFrame.Creator().setBitmap(main_bitmap).create();
        // asyncAnalyseFrame returns a pending Task, and the listeners run when the analysis
        // finishes.
        Task<MLImageSegmentation> task = analyzer.asyncAnalyseFrame(frame);
        task.addOnSuccessListener(new SegmentationResultHandler(this));
        task.addOnFailureListener(new SegmentationStopCallback(this, analyzer));
        task.addOnCompleteListener(new AnalyzerStopTask(this, analyzer));
    }

    /**
     * Counts the images whose BUCKET_ID equals the given string. A null cursor or a query with no
     * rows gives 0, otherwise the result is the cursor's row count. The projection is null, so
     * every column is fetched only to count rows.
     */
    public final int getImageCountInBucket(String bucketId) {
        Cursor cursor = getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null,
                android.provider.MediaStore.Images.Media.BUCKET_ID + "=?",
                new String[]{bucketId},
                null
        );

        int count = 0;

        if (cursor != null) {
            try {
                // getCount is read only when there is a first row, which leaves count at 0 for an
                // empty bucket.
                if (cursor.moveToFirst()) {
                    count = cursor.getCount();
                }
            } finally {
                cursor.close();
            }
        }

        return count;
    }

    /**
     * Replaces listOfImages with the file paths of the given bucket's images in sortOrder. It does
     * not notify the adapter, so callers that change the folder later must do that themselves.
     */
    public final void loadImagesOfFolder(String folderId) {
        // The list is cleared before querying. If the query throws, the list keeps only the rows
        // read before the failure.
        listOfImages.clear();

        String[] projection = new String[]{
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_MODIFIED
        };
        String selection = MediaStore.Images.Media.BUCKET_ID + "=?";
        String[] selectionArgs = new String[]{
                folderId
        };

        try {
            Cursor cursor = getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    selection,
                    selectionArgs,
                    imageUtils.sortOrder
            );
            if (cursor != null) {
                // The cursor starts before the first row, so moveToNext alone visits every row,
                // including the first.
                while (cursor.moveToNext()) {
                    // Each item gets only the DATA path.
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    ImageItem imageItem = new ImageItem();
                    imageItem.path = path;
                    listOfImages.add(imageItem);
                    Log.d(TAG, "getImage: " + path);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            StringBuilder message = StackTraceBuilder.printAndStart(e, "SetImageData: ");
            LogHelper.logException(e, message, TAG);
        }
    }

    /**
     * Sets the static AppState.savedFile to the file path behind a MediaStore uri. The uri's
     * rows must have a DATA column, or getColumnIndexOrThrow throws IllegalArgumentException.
     */
    public void resolveFilePath(Uri uri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = getContentResolver().query(uri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // Only the first row is read, and its path becomes the static savedFile that
            // SaveImageTask.onPostExecute checks.
            cursor.moveToFirst();
            Log.d(TAG, "getRealPathFromURI: " + cursor.getString(column_index));
            AppState.savedFile = new File(cursor.getString(column_index));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Null-safe close of the loading dialog, used when the input photo cannot be decoded.
     */
    public final void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        // Each case is chosen by comparing the clicked view's id with the layout ids below.
        int id = view.getId();
        if (id == R.id.back_button) {
            onBackPressed();
        } else if (id == R.id.next_button) {
            // This bitmap is what gets saved unless forebgRemove swaps it for a rendering of the
            // container.
            Bitmap bitmap = originalBitmap;
            // forebgRemove is set once a background image or colour was applied. In that case
            // the whole container (background, line overlay and foreground) is rendered at
            // screen size and saved. Otherwise originalBitmap is saved as it is.
            if (forebgRemove) {
                RelativeLayout mRLayout = imageContainer;
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                // This replaces the container's layout params with WRAP_CONTENT. onRestart later
                // restores an explicit size from originalBitmap.
                mRLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                // Measuring and laying out at the display's pixel size gives the container a
                // concrete size before it is drawn into a bitmap.
                mRLayout.measure(dm.widthPixels, dm.heightPixels);
                mRLayout.layout(0, 0, dm.widthPixels, dm.heightPixels);
                mRLayout.buildDrawingCache();
                // The output bitmap takes the measured size, and draw paints the container's
                // children onto it.
                Bitmap mRLayoutBitmap = Bitmap.createBitmap(mRLayout.getMeasuredWidth(), mRLayout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(mRLayoutBitmap);
                mRLayout.draw(canvas);
                bitmap = mRLayoutBitmap;
            }
            // This millisecond timestamp becomes the saved image's name in both branches of
            // SaveImageTask.doInBackground.
            long time = Calendar.getInstance().getTimeInMillis();
            new Fast_Bg_Remove_Activity.SaveImageTask(this, time, bitmap).execute();

        } else if (id == R.id.change_bg) {
            // A new sheet is created and shown each time, with the same fragment tag.
            backgroundSheet = new BackgroundSheet();
            backgroundSheet.show(getSupportFragmentManager(), "background_bottomed");
        } else if (id == R.id.select_folder) {
            // Toggles the folder panel. The arrow icon points up while the panel is open and down
            // while it is closed.
            if (folderLayout.getVisibility() == View.GONE) {
                imageUtils.expandView(folderLayout, this);
                folderLayout.setVisibility(View.VISIBLE);
                folderArrow.setImageResource(R.drawable.ic_baseline_arrow_drop_up_24);
            } else if (folderLayout.getVisibility() == View.VISIBLE) {
                imageUtils.collapseFolderView(folderLayout, this);
                folderLayout.setVisibility(View.GONE);
                folderArrow.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }
        } else if (id == R.id.close_select_bg_button) {
            onBackPressed();
        } else if (id == R.id.short_button) {
            // Bottom sheet for choosing the gallery sort order.
            shortBottomSheet = new com.google.android.material.bottomsheet.BottomSheetDialog(this, R.style.BottomSheetDialog_ShortImage);
            shortBottomSheet.setContentView(R.layout.dialog_short_image_bottomsheet);
            shortBottomSheet.setCancelable(true);
            shortBottomSheet.setCanceledOnTouchOutside(true);

            RadioGroup radioGroup = shortBottomSheet.findViewById(R.id.radio_short_image_group);
            RadioButton size_desending = shortBottomSheet.findViewById(R.id.size_desending);
            RadioButton size_ascending = shortBottomSheet.findViewById(R.id.size_ascending);
            RadioButton date_desending = shortBottomSheet.findViewById(R.id.date_desending);
            RadioButton date_ascending = shortBottomSheet.findViewById(R.id.date_ascending);

            // Pre-checks the radio button that matches the current sortOrder exactly. Any other
            // sortOrder string leaves no button checked.
            switch (imageUtils.sortOrder) {
                case "_size DESC":
                    if (size_desending != null)
                        size_desending.setChecked(true);
                    break;

                case "_size ASC":
                    if (size_ascending != null)
                        size_ascending.setChecked(true);
                    break;

                case "date_added DESC":
                    if (date_desending != null)
                        date_desending.setChecked(true);
                    break;

                case "date_added ASC":
                    if (date_ascending != null)
                        date_ascending.setChecked(true);
                    break;
            }

            if (radioGroup != null) {
                // RadioCheckListener receives this activity and handles changes to the chosen
                // order.
                radioGroup.setOnCheckedChangeListener(new RadioCheckListener(this));
            }
            shortBottomSheet.show();
        } else if (id == R.id.select_crop_option) {
            // Cropping needs a picked background. It reaches the crop screen through the static
            // AppState.cropBitmap, not as an argument.
            if (pickedBitmap != null) {
                AppState.cropBitmap = pickedBitmap;
                CropFragment.CropFragmentImpl cropFragment = new CropFragment.CropFragmentImpl();
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                // The crop fragment goes into crop_frame and onto the back stack, so a later back
                // press, including the one in onCropped, pops it.
                transaction.replace(R.id.crop_frame, cropFragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes things in a fixed order: the folder panel first, then the full image
        // container, which also reopens the background sheet. Only when neither is visible does it
        // fall through to the dispatcher.
        if (folderLayout.getVisibility() == View.VISIBLE) {
            imageUtils.collapseFolderView(folderLayout, this);
            folderLayout.setVisibility(View.GONE);
            folderArrow.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
        } else if (full_image_container_layout.getVisibility() == View.VISIBLE) {
            imageUtils.collapseView(full_image_container_layout, this);
            full_image_container_layout.setVisibility(View.GONE);
            backgroundSheet = new BackgroundSheet();
            backgroundSheet.show(getSupportFragmentManager(), "background_bottomed");
        } else {
            // The dispatcher pops a fragment from the back stack when there is one, such as the
            // crop screen, and otherwise finishes the activity.
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onFolderSelected(String bucket_Id, String bucketName) {

        // Closes the folder panel if it is open, so picking a folder also hides the list.
        if (folderLayout.getVisibility() == View.VISIBLE) {
            imageUtils.collapseFolderView(folderLayout, this);
            folderLayout.setVisibility(View.GONE);
            folderArrow.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
        }
        // listOfImages is refilled in place, so the adapter holding it only needs the full notify
        // below.
        loadImagesOfFolder(bucket_Id);
        imageAdapter.notifyDataSetChanged();
        folderNameTextView.setText(bucketName);

    }

    /**
     * Sets the container back to originalBitmap's exact size, because saving left it with
     * WRAP_CONTENT params and a screen-sized layout.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        // The container is sized only once a foreground exists. Before that the layout keeps its
        // current params.
        if (originalBitmap != null) {
            ViewGroup.LayoutParams mParams = imageContainer.getLayoutParams();
            mParams.height = originalBitmap.getHeight();
            mParams.width = originalBitmap.getWidth();
            imageContainer.setLayoutParams(mParams);
        }
    }

    @Override
    public void onImageSelected(String imagePath) {
        Log.d(TAG, "On_Click_Image: " + imagePath);
        // Opening the picked image first hides the full image container if it is showing.
        if (full_image_container_layout.getVisibility() == View.VISIBLE) {
            imageUtils.collapseView(full_image_container_layout, this);
            full_image_container_layout.setVisibility(View.GONE);
        }

        try {
            File f = new File(imagePath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // Decoded as ARGB_8888. The stream is closed by try-with-resources before any scaling.
            try (FileInputStream in = new FileInputStream(f)) {
                pickedBitmap = BitmapFactory.decodeStream(in, null, options);
            }

            // Nothing is applied unless the picked image decoded and originalBitmap is set. If
            // either is missing, the views keep their previous images.
            if (pickedBitmap != null && originalBitmap != null) {
                // A background that already matches originalBitmap's width and height is used
                // without scaling.
                if (pickedBitmap.getWidth() != originalBitmap.getWidth() || pickedBitmap.getHeight() != originalBitmap.getHeight()) {

                    // Scale the background so it covers the foreground size, centred
                    Bitmap source = pickedBitmap;
                    int desiredWidth = originalBitmap.getWidth();
                    int desiredHeight = originalBitmap.getHeight();

                    int sourceWidth = source.getWidth();
                    int sourceHeight = source.getHeight();

                    // Scaling by the larger ratio fills both sides, and the overflow is centred
                    // and clipped. For a 1000x800 foreground and a 500x500 image, the scales are
                    // 2.0 and 1.6, so the image becomes 1000x1000 at y = -100, and 100 pixels are
                    // lost at the top and at the bottom.
                    float widthScale = (float) desiredWidth / sourceWidth;
                    float heightScale = (float) desiredHeight / sourceHeight;
                    float scale = Math.max(widthScale, heightScale);

                    float scaledWidth = sourceWidth * scale;
                    float scaledHeight = sourceHeight * scale;

                    float x = (desiredWidth - scaledWidth) / 2f;
                    float y = (desiredHeight - scaledHeight) / 2f;

                    RectF targetRect = new RectF(x, y, x + scaledWidth, y + scaledHeight);

                    // The destination uses the source's config and exactly the foreground size, so
                    // anything drawn outside it is cut off.
                    Bitmap dest = Bitmap.createBitmap(desiredWidth, desiredHeight, source.getConfig());
                    Canvas canvas = new Canvas(dest);
                    canvas.drawBitmap(source, null, targetRect, null);

                    pickedBitmap = dest;
                }
                // lineBitmap must already be set before a background is applied. Here it is only
                // resized to match the background, never created.
                if (lineBitmap.getWidth() != pickedBitmap.getWidth() || lineBitmap.getHeight() != pickedBitmap.getHeight()) {
                    // The overlay is stretched to the background's size without filtering and
                    // without keeping its aspect ratio.
                    lineBitmap = Bitmap.createScaledBitmap(lineBitmap, pickedBitmap.getWidth(), pickedBitmap.getHeight(), false);
                }
                lineView.setImageBitmap(lineBitmap);
                // Removes any colour filter on the background view so the picked image shows with
                // its own colours.
                backgroundView.setColorFilter(null);

                backgroundView.setImageBitmap(pickedBitmap);
                foregroundView.setImageBitmap(originalBitmap);
                // From now on Next renders the whole container instead of saving originalBitmap
                // alone.
                forebgRemove = true;
            }
        } catch (Exception e) {
            StringBuilder message = StackTraceBuilder.printAndStart(e, "On_Click_Image: ");
            LogHelper.logException(e, message, TAG);
        }

        // The background sheet is reopened whether the image decoded, was skipped or threw.
        backgroundSheet = new BackgroundSheet();
        backgroundSheet.show(getSupportFragmentManager(), "background_bottomed");
    }

    @Override
    public void onCropped(Bitmap bitmap) {
        // Pops the crop fragment before the result is applied. If the folder panel or full image
        // container is open, back closes that instead.
        onBackPressed();
        Log.d(TAG, "getWidth : " + bitmap.getWidth() + " getHeight " + bitmap.getHeight());
        Bitmap foreground;
        // originalBitmap is resized using the crop's shorter side, for example 600 for a 900x600
        // crop and 700 for a 700x1000 crop.
        if (bitmap.getWidth() > bitmap.getHeight()) {
            foreground = imageUtils.resizeBitmap(originalBitmap, bitmap.getHeight(), false);
        } else {
            foreground = imageUtils.resizeBitmap(originalBitmap, bitmap.getWidth(), false);
        }
        // The overlay is stretched to the exact crop size so it lines up with the new background.
        if (lineBitmap.getWidth() != bitmap.getWidth() || lineBitmap.getHeight() != bitmap.getHeight()) {
            lineBitmap = Bitmap.createScaledBitmap(lineBitmap, bitmap.getWidth(), bitmap.getHeight(), false);
        }
        foregroundView.setImageBitmap(foreground);
        // The cropped image is shown but not stored in pickedBitmap, and forebgRemove is left as
        // it was.
        backgroundView.setImageBitmap(bitmap);
        lineView.setImageBitmap(lineBitmap);
    }

    /**
     * Writes one bitmap as a PNG named by the timestamp into a Pictures subfolder named by the
     * save_folder string, then opens the share screen. It uses the outer activity's getString,
     * sendBroadcast and resolveFilePath directly.
     */
    public class SaveImageTask extends BackgroundTask {

        public Fast_Bg_Remove_Activity activity;
        public long timeMillis;
        public Bitmap bitmap;

        public SaveImageTask(Fast_Bg_Remove_Activity activity, long timeMillis, Bitmap bitmap) {
            this.activity = activity;
            this.timeMillis = timeMillis;
            this.bitmap = bitmap;
        }

        @Override
        public Object doInBackground(Object object) throws Exception {
            // The incoming object is passed through unchanged as the task's result.
            String result = (String) object;

            // From Android Q onward the file goes through a MediaStore insert with a relative
            // path. Older versions write straight to a fixed directory on the file system.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    ContentResolver resolver = activity.getContentResolver();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, timeMillis);
                    contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
                    contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + getString(R.string.save_folder));
                    // insert creates the row and returns its uri, which both resolveFilePath and
                    // openOutputStream use.
                    Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    // After this call, AppState.savedFile points at the new MediaStore entry.
                    // onPostExecute opens the share screen only when it is non-null.
                    resolveFilePath(imageUri);

                    try (OutputStream fos = resolver.openOutputStream(imageUri)) {
                        if (bitmap != null) {
                            // PNG is lossless, so the quality value of 100 has no effect. Only a
                            // successful compress posts the success toast.
                            boolean b = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            fos.flush();
                            fos.close();
                            if (b) {
                                // Each outcome posts ToastRunnable with its own code, so the UI
                                // thread shows the right message for it.
                                activity.runOnUiThread(new ToastRunnable(this, 0));
                            }
                        }
                    }
                } catch (IOException e) {
                    // Nothing was saved, so no share screen opens for this file.
                    AppState.savedFile = null;
                    Log.d(TAG, "doInBackground: " + e.getMessage());
                    activity.runOnUiThread(new ErrorRunnable(this, e));
                }
            } else {
                try {
                    // The directory path is built from the save_folder string under the fixed
                    // Pictures path.
                    String dir = "/storage/emulated/0/Pictures/" + getString(R.string.save_folder) + "/";
                    File folder = new File(dir);
                    if (!folder.exists()) {
                        // mkdir creates only the last folder of the path. ToastRunnable gets one
                        // code when it succeeds and another when it fails.
                        boolean wasCreated = folder.mkdir();
                        if (wasCreated) {
                            activity.runOnUiThread(new ToastRunnable(this, 1));
                        } else {
                            activity.runOnUiThread(new ToastRunnable(this, 2));
                        }
                    }

                    String fileName = timeMillis + ".png";
                    // savedFile is set before the write starts. The IOException handler below
                    // clears it if the write fails.
                    AppState.savedFile = new File(dir, fileName);
                    try (OutputStream fos = new FileOutputStream(AppState.savedFile)) {
                        if (bitmap != null) {
                            boolean b = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            fos.flush();
                            fos.close();
                            if (b) {
                                // The media scanner broadcast makes the new file visible to
                                // gallery apps on these older versions.
                                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(AppState.savedFile)));
                                activity.runOnUiThread(new ToastRunnable(this, 3));
                            }
                        }
                    }

                } catch (IOException e) {
                    // Nothing was saved, so no share screen opens for this file.
                    AppState.savedFile = null;
                    Log.d(TAG, "doInBackground: " + e.getMessage());
                    activity.runOnUiThread(new ErrorToastRunnable(this, e));
                }
            }
            return result;

        }

        @Override
        public void onError(Exception e) {
            activity.runOnUiThread(new ErrorNotifyRunnable(this, e));
        }

        @Override
        public void onPostExecute(Object object) {
            String result = (String) object;
            // Posts DialogOrRetryRunnable with code 1, the counterpart of the code 0 posted in
            // onPreExecute.
            activity.runOnUiThread(new DialogOrRetryRunnable(Fast_Bg_Remove_Activity.this, 1));

            // The share screen opens only when savedFile is non-null. An IOException in either
            // save branch sets it to null.
            if (AppState.savedFile != null) {
                Intent intent = new Intent(Fast_Bg_Remove_Activity.this, Share_Image_Activity.class);
                startActivity(intent);
            }
        }

        @Override
        public void onPreExecute() {
            activity.runOnUiThread(new DialogOrRetryRunnable(Fast_Bg_Remove_Activity.this, 0));
        }
    }

    /**
     * Repeats the folder scan from onCreate inside a background task but sets up no adapters. It
     * scans into its own lists; onPostExecute, on the UI thread, hands them to the screen's lists
     * that the adapters show and loads the first folder's images.
     */
    public class LoadFoldersTask extends BackgroundTask {
        /**
         * The task's own lists hide the activity fields with the same names, so doInBackground
         * never touches the lists the adapters show.
         */
        public Fast_Bg_Remove_Activity activity;
        public final ArrayList<FolderItem> listOfFolders = new ArrayList<>();
        public final ArrayList<Long> longImageFolder = new ArrayList<>();

        public LoadFoldersTask(Fast_Bg_Remove_Activity activity) {
            this.activity = activity;
        }

        @Override
        public Object doInBackground(Object object) throws Exception {
            String result = (String) object;
            listOfFolders.clear();
            longImageFolder.clear();
            // Same query and grouping as onCreate, so folder order and thumbnails follow sortOrder
            // in the same way.
            try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{android.provider.MediaStore.Images.Media._ID, android.provider.MediaStore.Images.Media.BUCKET_ID, android.provider.MediaStore.Images.Media.BUCKET_DISPLAY_NAME}, null, null, imageUtils.sortOrder)) {
                if (cursor != null && cursor.moveToFirst()) {

                    do {
                        Long aLong = CursorUtil.getLongColumn(cursor, android.provider.MediaStore.Images.Media.BUCKET_ID);
                        if (!longImageFolder.contains(aLong)) {
                            FolderItem aitem = ListUtil.addToListAndCreate(longImageFolder, aLong);
                            aitem.id = aLong;
                            aitem.name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                            // getImageCountInBucket and imageUtils belong to the outer activity
                            // and are called from the background thread here.
                            aitem.imageCount = getImageCountInBucket(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID)));
                            Uri contentUri1 = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)));
                            aitem.thumbnail = imageUtils.getRealPath(contentUri1, Fast_Bg_Remove_Activity.this);
                            listOfFolders.add(aitem);
                        }

                    } while (cursor.moveToNext());

                    for (int i = 0; i < listOfFolders.size(); i++) {
                        Log.d(TAG, "loadListOfFolders: " + " Folder Name = " + listOfFolders.get(i).name + "   Folder Id = " + listOfFolders.get(i).id + "   Folder Image Count = " + listOfFolders.get(i).imageCount + "  Thumbnail Image = " + listOfFolders.get(i).thumbnail);
                    }
                }
            }
            return result;
        }

        @Override
        public void onError(Exception e) {
            // Scan failures go to BackgroundErrorLogger with code 1 on the UI thread.
            activity.runOnUiThread(new BackgroundErrorLogger(e, 1));
        }

        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void onPostExecute(Object object) {
            String result = (String) object;
            // The activity's lists are refilled in place, because the adapters hold those same
            // objects.
            activity.listOfFolders.clear();
            activity.listOfFolders.addAll(listOfFolders);
            activity.longImageFolder.clear();
            activity.longImageFolder.addAll(longImageFolder);
            // The empty check protects the index 0 read when the gallery has no images.
            if (!listOfFolders.isEmpty()) loadImagesOfFolder(String.valueOf(listOfFolders.get(0).id));
            // UiUpdateRunnable with code 1 is posted after the lists are copied, and then the
            // loading dialog closes.
            activity.runOnUiThread(new UiUpdateRunnable(this, 1));
            loadingDialog.dismiss();
        }

        @Override
        public void onPreExecute() {
            // Posts UiUpdateRunnable with code 0 and shows the blocking loading dialog before the
            // scan starts.
            activity.runOnUiThread(new UiUpdateRunnable(this, 0));
            loadingDialog.show();
        }
    }

    /**
     * These empty bodies satisfy the listener interfaces; this screen has no camera or demo
     * tiles.
     */
    @Override
    public void openCamera(String imagePath) {
    }

    /**
     * Position-based clicks are ignored on this screen.
     */
    @Override
    public void onImageClick(int position) {
    }
}
