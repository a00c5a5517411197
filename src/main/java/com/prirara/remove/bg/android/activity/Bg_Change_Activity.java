/*
 * Lets the user put the cut-out bitmap from AppState.resultBitmap over a background picked from
 * the device's MediaStore folders, crop that background, and save the combined picture as a PNG.
 * onCreate scales a default background and a line overlay to the foreground's size. It then scans
 * MediaStore once to fill folders, bucketIds and images, the lists the folder and image adapters
 * read. Choosing a folder refills images in place. Choosing an image decodes it, fits it the same
 * way and sets hasForeground, which makes the next button render imageContainer instead of saving
 * the bare foreground. SaveImageTask writes the result and records it in AppState.savedFile, which
 * decides whether the share screen opens.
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.prirara.remove.bg.android.R;

import app.callbacks.BackgroundErrorLogger;
import app.callbacks.BgChangeRunnable;
import app.callbacks.CanvasUtil;
import app.callbacks.CursorUtil;
import app.callbacks.DialogRunnable;
import app.callbacks.ErrorNotifyRunnable;
import app.callbacks.ErrorToastRunnable;
import app.callbacks.LogHelper;
import app.callbacks.ListUtil;
import app.callbacks.RadioCheckListener;
import app.callbacks.StackTraceBuilder;
import app.callbacks.TaskErrorRunnable;
import app.callbacks.BgChangeSaveToastRunnable;
import app.callbacks.WindowUtil;

import app.compare.CropFragment;

import app.rating.BackgroundSheet;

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

/**
 * Acts as its own click, folder, image and crop callback, so the views wired in onCreate, both
 * adapters and the crop fragment all call back into this one instance and share its fields.
 */
public class Bg_Change_Activity extends AppCompatActivity implements View.OnClickListener, FolderListener, ImageListener, CropFragment.CropCallback {

    public static final int DEFAULT_SORT_ORDER =0;
    public ImageView foregroundImageView;
    public ImageView backgroundImageView;
    public ImageView lineImageView;
    public Button nextButton;
    /**
     * Overlay bitmap shown by lineImageView. It is rescaled whenever the background's size differs
     * from it, so the two image views keep the same dimensions.
     */
    public Bitmap lineBitmap;
    public Dialog loadingDialog;

    /**
     * backgroundBitmap is redrawn to foregroundBitmap's exact width and height before it is shown.
     * foregroundBitmap is set only in onCreate, from AppState.resultBitmap.
     */
    public Bitmap backgroundBitmap,foregroundBitmap;
    /**
     * The instance supplies sortOrder and the expand, collapse, path and resize helpers. The
     * static AppState fields resultBitmap, cropBitmap and savedFile carry bitmaps and the saved
     * file between this screen, the crop fragment and the share screen.
     */
    public AppState appState =new AppState();
    /**
     * folders and images are the exact list objects handed to FolderAdapter and ImageAdapter. They
     * are cleared and refilled in place, never reassigned, so the adapters keep seeing them and
     * only need a notify.
     */
    public final ArrayList<FolderItem> folders = new ArrayList<>();
    public final ArrayList<ImageItem> images = new ArrayList<>();
    /**
     * Bucket ids already met during a scan. Each bucket gets one FolderItem, the first time any of
     * its images appears.
     */
    public ArrayList<Long> bucketIds =new ArrayList<>();
    public FolderAdapter folderAdapter;
    public RecyclerView folderRecyclerView;
    public ImageAdapter imagesAdapter;
    public RecyclerView imagesRecyclerView;
    public TextView currentFolderName;
    public BottomSheetDialog shortSheetDialog;
    public FolderListener folderClickListener;
    public ImageListener imageClickListener;
    public LinearLayout folderLayout,fullImageContainer;
    public ImageView arrowImageView;
    public RelativeLayout imageContainer;
    public ImageView changeBgButton;
    public BackgroundSheet backgroundSheet;
    /**
     * Stays false until onImageSelected applies a gallery background. While it is false, the next
     * button saves foregroundBitmap alone rather than a render of imageContainer.
     */
    public boolean hasForeground =false;


    /**
     * Counts the MediaStore images whose BUCKET_ID equals the given text by reading the cursor's
     * row count. A null cursor or no matching rows gives 0, and the finally block closes the
     * cursor on both return paths.
     */
    @SuppressLint("Range")
    public final int countImagesInBucket(String bucketId) {
        @SuppressLint("Recycle") Cursor imageCursor = getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null,
                MediaStore.Images.Media.BUCKET_ID + "=?",
                new String[]{bucketId},
                null
        );
        try {
            // moveToFirst returns false on an empty cursor, so a bucket with no rows falls through
            // to return 0.
            if (imageCursor != null && imageCursor.moveToFirst()) {
                return imageCursor.getCount();
            }
        } finally {
            if (imageCursor != null) {
                imageCursor.close();
            }
        }
        return 0;
    }



    /**
     * Refills images with one ImageItem per file path in the bucket, ordered by
     * appState.sortOrder. Only the DATA column is read into the items. Callers must notify
     * imagesAdapter afterwards. If an exception occurs, it is logged and images keeps the rows
     * added before it.
     */
    @SuppressLint("Range")
    public final void loadImagesOfBucket(String bucketId) {

        // Clearing keeps the same list object that ImageAdapter was built with.
        images.clear(); // Clear previous list

        String[] projection = new String[]{
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_MODIFIED
        };

        try {
            // appState.sortOrder is passed as the ORDER BY clause, for example one of the four
            // strings matched by the sort sheet in onClick.
            Cursor cursor = getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    MediaStore.Images.Media.BUCKET_ID + "=?",
                    new String[]{bucketId},
                    appState.sortOrder
            );

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String imagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));

                    ImageItem imageObject = new ImageItem();
                    imageObject.path = imagePath;
                    images.add(imageObject);

                    Log.d("Auto_Bg_Remove", "getImage: " + imagePath);
                }
            }

            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            LogHelper.logException(e, StackTraceBuilder.printAndStart(e, "SetImageData: "), "Auto_Bg_Remove");
        }
    }


    /**
     * Resolves a content Uri to its DATA path and stores it as AppState.savedFile. SaveImageTask
     * calls it right after inserting its MediaStore row, so the share screen receives a File even
     * on the MediaStore save path.
     */
    public void setFileFromUri(Uri uri) {
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = this.getContentResolver().query(uri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // Only the first row is read; a Uri for a single image yields one row.
            cursor.moveToFirst();
            StringBuilder builder = new StringBuilder();
            builder.append("getRealPathFromURI: ");
            Log.d("Auto_Bg_Remove", builder.append(cursor.getString(column_index)).toString());
            File file = new File(cursor.getString(column_index));
            AppState.savedFile=file;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Folder-list callback. It closes the folder panel if it is open, refills images for the
     * chosen bucket, then refreshes the grid and the title.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onFolderSelected(String bucketId, String folderName) {
        if (folderLayout.getVisibility()==View.VISIBLE){
            // The collapse animation is started before visibility becomes GONE, and the arrow
            // flips down to show the list is closed.
            appState.collapseFolderView(folderLayout,this);

            folderLayout.setVisibility(View.GONE);
            arrowImageView.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
        }
        loadImagesOfBucket(bucketId);
        // A full notify is needed because loadImagesOfBucket changed the shared list in place
        // without telling the adapter.
        imagesAdapter.notifyDataSetChanged();
        currentFolderName.setText(folderName);
    }



    /**
     * Closes the innermost open panel first: the folder list, then the full image picker, which
     * also reopens the background sheet. Only when both are hidden does the default handling run.
     * That default path is what pops the crop fragment that onClick put on the back stack, and
     * onCropped relies on it.
     */
    @Override
    public void onBackPressed() {
        if (folderLayout.getVisibility()==View.VISIBLE) {
            appState.collapseFolderView(folderLayout,this);
            folderLayout.setVisibility(View.GONE);
            arrowImageView.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
        }
        else if (fullImageContainer.getVisibility()==View.VISIBLE) {
            appState.collapseView(fullImageContainer,this);
            fullImageContainer.setVisibility(View.GONE);
            backgroundSheet= new BackgroundSheet();
            backgroundSheet.show(getSupportFragmentManager(),  "background_bottomed");

        }
        else {
            super.onBackPressed();
        }
    }


    /**
     * Dispatches every click registered in onCreate by view id. The back and close buttons share
     * onBackPressed's panel logic.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_button) {
            onBackPressed();
        } else if (id == R.id.next_button) {
            // With a gallery background applied, the saved image is the whole on-screen
            // composition, including any moved foreground and the line overlay. Otherwise only the
            // cut-out foreground bitmap is saved.
            Bitmap resultBitmap;
            if (hasForeground) {
                RelativeLayout relativeLayout=imageContainer;
                DisplayMetrics displayMetrics = new DisplayMetrics();
                this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                // The container gets WRAP_CONTENT params and is measured and laid out against the
                // display's pixel size. It is then drawn onto a new ARGB_8888 bitmap of its
                // measured width and height, so the saved size follows that measure pass.
                relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                relativeLayout.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
                relativeLayout.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
                relativeLayout.buildDrawingCache();
                Bitmap bitmap = Bitmap.createBitmap(relativeLayout.getMeasuredWidth(), relativeLayout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                relativeLayout.draw(canvas);
                resultBitmap=bitmap;
            }
            else {
                resultBitmap=foregroundBitmap;
            }
            Bitmap finalResultBitmap = resultBitmap;
            // The current time in milliseconds becomes the saved image's name, keeping each save
            // distinct.
            long ts = Calendar.getInstance().getTimeInMillis();
            new SaveImageTask(this, ts, finalResultBitmap).execute();
        } else if (id == R.id.change_bg) {
            backgroundSheet= new BackgroundSheet();
            backgroundSheet.show(getSupportFragmentManager(),  "background_bottomed");
        } else if (id == R.id.select_folder) {
            if (folderLayout.getVisibility()==View.GONE){
                appState.expandView(folderLayout,this);

                folderLayout.setVisibility(View.VISIBLE);
                arrowImageView.setImageResource(R.drawable.ic_baseline_arrow_drop_up_24);
            }
            else if (folderLayout.getVisibility()==View.VISIBLE){
                appState.collapseFolderView(folderLayout,this);

                folderLayout.setVisibility(View.GONE);
                arrowImageView.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }
        } else if (id == R.id.close_select_bg_button) {
            onBackPressed();
        } else if (id == R.id.short_button) {
            // A new sort sheet is built on every tap. The radio button matching appState.sortOrder
            // is pre-checked, and RadioCheckListener receives later changes.
            shortSheetDialog = new BottomSheetDialog(this,R.style.BottomSheetDialog_ShortImage);
            shortSheetDialog.setContentView(R.layout.dialog_short_image_bottomsheet);
            shortSheetDialog.setCancelable(true);
            shortSheetDialog.setCanceledOnTouchOutside(true);
            RadioGroup radioGroupDialog = shortSheetDialog.findViewById(R.id.radio_short_image_group);
            RadioButton sizeDesc=shortSheetDialog.findViewById(R.id.size_desending);
            RadioButton sizeAsc=shortSheetDialog.findViewById(R.id.size_ascending);
            RadioButton dateDesc=shortSheetDialog.findViewById(R.id.date_desending);
            RadioButton dateAsc=shortSheetDialog.findViewById(R.id.date_ascending);

            // A switch on a String compares with equals, so only these exact texts, such as
            // DATE_ADDED plus " DESC", check a button. Any other sortOrder leaves all four
            // unchecked. The null checks cover buttons the sheet layout may lack.
            switch (appState.sortOrder) {
                case MediaStore.Images.Media.DATE_ADDED + " ASC":
                    if (dateAsc!=null) {
                        dateAsc.setChecked(true);
                    }
                    break;
                case MediaStore.Images.Media.DATE_ADDED + " DESC":
                    if (dateDesc!=null) {
                        dateDesc.setChecked(true);
                    }
                    break;
                case MediaStore.Images.Media.SIZE + " DESC":
                    if (sizeDesc!=null) {
                        sizeDesc.setChecked(true);
                    }
                    break;
                case MediaStore.Images.Media.SIZE + " ASC":
                    if (sizeAsc!=null) {
                        sizeAsc.setChecked(true);
                    }
                    break;
            }
            if (radioGroupDialog!=null)
            radioGroupDialog.setOnCheckedChangeListener(new RadioCheckListener(this));
            shortSheetDialog.show();
        } else if (id == R.id.select_crop_option) {
            // Crops the current background. The bitmap is handed over through the static
            // AppState.cropBitmap, and the fragment replaces crop_frame on the back stack so back
            // returns here. With no background bitmap, the tap does nothing.
            Bitmap bitmap = backgroundBitmap;
            if (bitmap!=null) {
                AppState.cropBitmap = bitmap;

                CropFragment.CropFragmentImpl cropFragment = new CropFragment.CropFragmentImpl();
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.crop_frame, cropFragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        }
    }



    /**
     * Sets up a full-screen window, the loading dialog, the views and their click handlers. If the
     * previous step left a foreground, it loads a default background and line overlay sized to it.
     * Finally it builds the folder list and the first folder's grid from one MediaStore scan.
     */
    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_bg_change);

        folderClickListener=this;
        imageClickListener=this;

        // Loading dialog shown and dismissed by LoadFoldersTask. Back and outside touches cannot
        // cancel it.
        loadingDialog=new Dialog(this);
        loadingDialog.setContentView(R.layout.dialog_round_loding);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        Window window = loadingDialog.getWindow();
        // The returned window params receive the dialog's animation style, and the window is
        // centered and stretched to full width.
        WindowManager.LayoutParams wlp = WindowUtil.setBackgroundAndGetParams(0, window);
        wlp.windowAnimations = R.style.Loding_Dialog;
        window.getAttributes().gravity = Gravity.CENTER;
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        foregroundImageView=findViewById(R.id.foreground_imageview);
        backgroundImageView =findViewById(R.id.background_image);
        lineImageView=findViewById(R.id.line_image);
        ImageView goBackButton =findViewById(R.id.back_button);
        nextButton =findViewById(R.id.next_button);
        changeBgButton =findViewById(R.id.change_bg);

        imageContainer =findViewById(R.id.image_container);

        currentFolderName=findViewById(R.id.current_folder_name);
        folderLayout =findViewById(R.id.folder_layout);
        folderRecyclerView =findViewById(R.id.folder_recyclerview);
        imagesRecyclerView=findViewById(R.id.images_recyclerview);
        LinearLayout showFolderLayout =findViewById(R.id.select_folder);
        ImageView closeOptionIcon =findViewById(R.id.close_select_bg_button);
        arrowImageView=findViewById(R.id.down_up_arow);
        ImageView shortIcon =findViewById(R.id.short_button);
        fullImageContainer =findViewById(R.id.full_image_container_layout);
        ImageView cropIcon =findViewById(R.id.select_crop_option);

        goBackButton.setOnClickListener(this);
        showFolderLayout.setOnClickListener(this);
        closeOptionIcon.setOnClickListener(this);
        shortIcon.setOnClickListener(this);
        cropIcon.setOnClickListener(this);

        // Without a foreground from the previous screen, the background, overlay and the change_bg
        // and next click handlers are all skipped, so those two buttons stay inert.
        if (AppState.resultBitmap!=null) {

            backgroundBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.bg1);
            lineBitmap= BitmapFactory.decodeResource(getResources(), R.drawable.line_box);

            foregroundBitmap = AppState.resultBitmap;

            StringBuilder foregroundLog = new StringBuilder("foreground_bitmap: ");
            foregroundLog.append(foregroundBitmap.getWidth()).append(" : ");
            Log.d("Auto_Bg_Remove", foregroundLog.append(foregroundBitmap.getHeight()).toString());

            foregroundImageView.setImageBitmap(AppState.resultBitmap);

            ForegroundTouchListener foregroundTouchListener = new ForegroundTouchListener(this);
            foregroundImageView.setOnTouchListener(foregroundTouchListener);


           // Scales the background to cover the foreground's size and centers it, cutting off the
           // overflow. For example, a foreground of 800x600 over a 400x400 background gives xScale
           // 2 and yScale 1.5, so scale is 2. The scaled size is 800x800 and the offsets are 0 and
           // -100. The destination rect is (0,-100,800,700), so the middle 600 rows show.
           if (backgroundBitmap.getWidth() != foregroundBitmap.getWidth() ||
                    backgroundBitmap.getHeight() != foregroundBitmap.getHeight()) {

                Bitmap background2 =backgroundBitmap;

                int targetWidth = foregroundBitmap.getWidth();
                int targetHeight = foregroundBitmap.getHeight();
                int backgroundWidth = background2.getWidth();
                int backgroundHeight = background2.getHeight();

                float xScale = (float) targetWidth / (float) backgroundWidth;
                float yScale = (float) targetHeight / (float) backgroundHeight;
                // The larger of the two scales makes both sides reach the target, so no empty band
                // is left at an edge.
                float scale = Math.max(xScale, yScale);

                float scaledWidth = scale * backgroundWidth;
                float scaledHeight = scale * backgroundHeight;
                float xOffset = (targetWidth - scaledWidth) / 2;
                float yOffset = (targetHeight - scaledHeight) / 2;
                RectF dest = new RectF(xOffset, yOffset, xOffset + scaledWidth, yOffset + scaledHeight);

                // The new bitmap uses the background's config and exactly the foreground's size.
                // The whole background is drawn into dest, so anything outside the target is
                // clipped.
                Bitmap resultBitmap = Bitmap.createBitmap(targetWidth, targetHeight, background2.getConfig());
                CanvasUtil.drawBitmap(resultBitmap, background2, null, dest, null);

                backgroundBitmap =resultBitmap;

            }
            // The overlay is stretched without filtering to the background's size so the line and
            // background views line up pixel for pixel.
            if (lineBitmap.getWidth() != backgroundBitmap.getWidth() || lineBitmap.getHeight() != backgroundBitmap.getHeight()) {
                lineBitmap = Bitmap.createScaledBitmap(lineBitmap, backgroundBitmap.getWidth(),backgroundBitmap.getHeight(), false);
            }
            // Any color filter left on the background view is removed so the bitmap shows
            // unchanged.
            backgroundImageView.setColorFilter(null);
            backgroundImageView.setImageBitmap(backgroundBitmap);
            lineImageView.setImageBitmap(lineBitmap);
            changeBgButton.setOnClickListener(this);
            nextButton.setOnClickListener(this);
        } else {
            Toast.makeText(Bg_Change_Activity.this, "null", Toast.LENGTH_SHORT).show();
        }


        // The lists are cleared before the scan, and try-with-resources closes the cursor on every
        // path.
        folders.clear();
        bucketIds.clear();

        // One row per image, in appState.sortOrder. A bucket is recorded at its first row, so its
        // thumbnail is its first image in that order.
        try (Cursor cursor = getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{
                        MediaStore.Images.Media._ID,
                        MediaStore.Images.Media.BUCKET_ID,
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME
                },
                null,
                null,
                appState.sortOrder
        )) {

            if (cursor != null && cursor.moveToFirst()) {

                do {

                    Long cuBId= CursorUtil.getLongColumn(cursor, MediaStore.Images.Media.BUCKET_ID);

                    if (!bucketIds.contains(cuBId)){
                        FolderItem folderInfo= ListUtil.addToListAndCreate(bucketIds,cuBId);

                        folderInfo.id = cuBId;
                        // The folder's name comes from the row that first introduced the bucket. A
                        // second query then counts that bucket's images.
                        String folderName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));

                        folderInfo.name = folderName;

                        // Get the number of images in the folder
                        @SuppressLint("Range") int imageCount = countImagesInBucket(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID)));
                        folderInfo.imageCount = imageCount;

                        // The thumbnail path is resolved from this row's content Uri, built from
                        // the images table Uri plus its _ID.
                        Uri imageUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)));
                        String thumPath = appState.getRealPath(imageUri, this);
                        folderInfo.thumbnail = thumPath;

                        folders.add(folderInfo);

                    }

                } while (cursor.moveToNext());

                // Runs only when the scan returned rows, and the first row always adds a folder
                // because bucketIds starts empty, so get(0) has an entry. imagesAdapter is created
                // only in this branch, with a four-column vertical grid.
                loadImagesOfBucket(String.valueOf(folders.get(0).id));
                imagesAdapter = new ImageAdapter(this, images,imageClickListener);
                GridLayoutManager layoutManager = new GridLayoutManager(this, 4, LinearLayoutManager.VERTICAL, false);
                imagesRecyclerView.setLayoutManager(layoutManager);
                imagesRecyclerView.setAdapter(imagesAdapter);
                for (int i = 0; i < folders.size(); i++) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("loadListOfFolders:  Folder Name = ");
                    builder.append(folders.get(i).name);
                    builder.append("   Folder Id = ");
                    builder.append(folders.get(i).id);
                    builder.append("   Folder Image Count = ");
                    builder.append(folders.get(i).imageCount);
                    builder.append("  Thumbnail Image = ");
                    builder.append(folders.get(i).thumbnail);
                    Log.d("Auto_Bg_Remove", builder.toString());
                }
                // The title is set only when the first folder has a name.
                if (folders.get(0).name!=null) {
                    currentFolderName.setText(folders.get(0).name);
                }
            }
        }

        // The folder adapter is built whether or not any folder was found, sharing the folders
        // list filled above.
        folderAdapter = new FolderAdapter(this, folders,folderClickListener);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        folderRecyclerView.setAdapter(folderAdapter);
        folderRecyclerView.setLayoutManager(layoutManager);
    }




    /**
     * Image-grid callback. It closes the picker panel and decodes the chosen file as ARGB_8888.
     * When both bitmaps exist, it fits the image to the foreground's size as onCreate does,
     * rescales the overlay and sets hasForeground. A failed decode leaves backgroundBitmap null
     * and changes nothing on screen. Exceptions are only logged, and the background sheet is
     * reopened in every case.
     */
    @Override
    public void onImageSelected(String imageUrl) {
        StringBuilder builder = new StringBuilder();
        builder.append("On_Click_Image: ");
        Log.d("Auto_Bg_Remove", builder.append(imageUrl).toString());
        if (fullImageContainer.getVisibility()==View.VISIBLE){
            appState.collapseView(fullImageContainer,this);
            fullImageContainer.setVisibility(View.GONE);
        }
        try {
            File backgroundFile = new File(imageUrl);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap background;
            // try-with-resources closes the stream as soon as decoding ends.
            try (FileInputStream in = new FileInputStream(backgroundFile)) {
                background = BitmapFactory.decodeStream(in, null, options);
            }

            backgroundBitmap = background;

            if (backgroundBitmap != null && foregroundBitmap != null) {

                if (backgroundBitmap.getWidth() != foregroundBitmap.getWidth() ||
                        backgroundBitmap.getHeight() != foregroundBitmap.getHeight()) {

                    Bitmap background2 =backgroundBitmap;

                    int targetWidth = foregroundBitmap.getWidth();
                    int targetHeight = foregroundBitmap.getHeight();
                    int backgroundWidth = background2.getWidth();
                    int backgroundHeight = background2.getHeight();

                    float xScale = (float) targetWidth / (float) backgroundWidth;
                    float yScale = (float) targetHeight / (float) backgroundHeight;
                    float scale = Math.max(xScale, yScale);

                    float scaledWidth = scale * backgroundWidth;
                    float scaledHeight = scale * backgroundHeight;
                    float xOffset = (targetWidth - scaledWidth) / 2;
                    float yOffset = (targetHeight - scaledHeight) / 2;
                    RectF dest = new RectF(xOffset, yOffset, xOffset + scaledWidth, yOffset + scaledHeight);

                    Bitmap resultBitmap = Bitmap.createBitmap(targetWidth, targetHeight, background2.getConfig());
                    Canvas canvas = new Canvas(resultBitmap);
                    // A null source rect maps the whole background into dest, which may extend
                    // past the new bitmap's edges and so crops the overflow.
                    canvas.drawBitmap(background2, null, dest, null);

                    backgroundBitmap =resultBitmap;

                }
                // lineBitmap is non-null here because foregroundBitmap, checked above, is only
                // ever set in onCreate alongside it.
                if (lineBitmap.getWidth() != backgroundBitmap.getWidth() || lineBitmap.getHeight() != backgroundBitmap.getHeight()) {
                    lineBitmap = Bitmap.createScaledBitmap(lineBitmap, backgroundBitmap.getWidth(),backgroundBitmap.getHeight(), false);
                }
                lineImageView.setImageBitmap(lineBitmap);
                backgroundImageView.setColorFilter(null);
                backgroundImageView.setImageBitmap(backgroundBitmap);

                // Resets the foreground view to the original result bitmap, replacing any resized
                // copy set by onCropped.
                foregroundImageView.setImageBitmap(AppState.resultBitmap);

                hasForeground =true;
            }

        } catch (Exception t) {
            LogHelper.logException(t, StackTraceBuilder.printAndStart(t, "On_Click_Image: "), "Auto_Bg_Remove");
        }
        backgroundSheet= new BackgroundSheet();
        backgroundSheet.show(getSupportFragmentManager(),  "background_bottomed");
    }


    @Override
    public void openCamera(String bgPath) {

    }


    /**
     * Crop-fragment callback. It first backs out through onBackPressed, then shows the cropped
     * bitmap as the background. The overlay is rescaled to the crop's size, and the foreground is
     * resized against the crop's shorter side.
     */
    @Override
    public void onCropped(final Bitmap croppedBitmap) {
      onBackPressed();
            if (lineBitmap.getWidth() != croppedBitmap.getWidth() || lineBitmap.getHeight() != croppedBitmap.getHeight()) {
                lineBitmap = Bitmap.createScaledBitmap(lineBitmap, croppedBitmap.getWidth(),croppedBitmap.getHeight(), false);
            }
            StringBuilder builder = new StringBuilder();
            builder.append("getWidth : ");
            builder.append(croppedBitmap.getWidth());
            builder.append(" getHeight ");
            builder.append(croppedBitmap.getHeight());
            Log.d("Auto_Bg_Remove", builder.toString());
            // The shorter side of the crop is the resize target. For example, a 1200x900 crop
            // passes 900 and a 700x1000 crop passes 700, always starting from the unmodified
            // foregroundBitmap.
            Bitmap fgBitmap =croppedBitmap.getWidth()>croppedBitmap.getHeight()? appState.resizeBitmap(foregroundBitmap, croppedBitmap.getHeight(), false):
                    appState.resizeBitmap(foregroundBitmap, croppedBitmap.getWidth(), false);
            foregroundImageView.setImageBitmap(fgBitmap);
            backgroundImageView.setImageBitmap(croppedBitmap);
            lineImageView.setImageBitmap(lineBitmap);
    }

    @Override
    public void onImageClick(int color) {

    }

    /**
     * Saves one bitmap as a PNG named after the given timestamp. On Android 10 and later it goes
     * through a MediaStore insert; before that it is written as a file under the shared Pictures
     * folder. The outcome is reported through toasts posted to the UI thread and through
     * AppState.savedFile.
     */
    @SuppressLint("StaticFieldLeak")
    public class SaveImageTask extends BackgroundTask<String,Long,String> {
        public Bg_Change_Activity activity;
        public long timestamp;
        public Bitmap bitmap;

        public SaveImageTask(Bg_Change_Activity activity, long processTime, Bitmap bitmap) {
            this.activity = activity;
            this.timestamp = processTime;
            this.bitmap = bitmap;
        }

        /**
         * Returns its argument unchanged. The result is carried by AppState.savedFile instead,
         * which onPostExecute reads.
         */
        @Override
        public String doInBackground(String buffer) {
            // From Android 10 (API 29), files go through a MediaStore insert with RELATIVE_PATH
            // rather than a raw storage path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            {
                try
                {
                    ContentResolver resolver = activity.getContentResolver();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, timestamp);
                    contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
                    contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/"+getString(R.string.save_folder));
                    // The inserted row's Uri is both the target of the output stream and the
                    // source of savedFile's path.
                    Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    // savedFile is set from the new row's DATA path before any bytes are written,
                    // so the share screen can open it as a File.
                    setFileFromUri(imageUri);
                    try (OutputStream fos = resolver.openOutputStream(imageUri)) {
                        if (bitmap!= null) {
                            // PNG is lossless, so the quality value of 100 has no effect. The
                            // success toast is posted only when compress reports true.
                            boolean b = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            fos.flush();
                            fos.close();
                            if (b) {
                                activity.runOnUiThread(new BgChangeSaveToastRunnable(this, 0));
                            }
                        }
                    }
                }
                catch (IOException e) {
                    // Nothing was saved, so no share screen opens for this file.
                    AppState.savedFile = null;
                    StringBuilder builder = new StringBuilder();
                    builder.append("doInBackground: ");
                    Log.d("Auto_Bg_Remove", builder.append(e.getMessage()).toString());
                    // Failures are reported on the UI thread because this method does not run
                    // there.
                    activity.runOnUiThread(new ErrorToastRunnable(this, e));
                }
            }
            else
            {
                try
                {
                    // Before Android 10 the file is written to a fixed shared-storage path. mkdir
                    // creates only the last folder, so its parent must already exist.
                    String path = "/storage/emulated/0/Pictures/" + getString(R.string.save_folder) + "/";
                    File dir = new File(path);
                    if (!dir.exists())
                    {
                        if (dir.mkdir()) {
                            activity.runOnUiThread(new BgChangeSaveToastRunnable(this, 1));
                        }
                        else {
                            activity.runOnUiThread(new BgChangeSaveToastRunnable(this, 2));
                        }
                    }
                    String fileName = timestamp + ".png";
                    // savedFile is set before writing so onPostExecute can open the share screen
                    // with it.
                    AppState.savedFile = new File(path, fileName);
                    try (OutputStream out = new FileOutputStream(AppState.savedFile)) {
                        if (bitmap!= null) {
                            boolean b = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                            out.flush();
                            out.close();
                            if (b)
                            {
                                // The scan broadcast makes the new file appear in media listings
                                // on these older versions.
                                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(AppState.savedFile)));
                                activity.runOnUiThread(new BgChangeSaveToastRunnable(this, 3));
                            }
                        }
                    }
                }
                catch (IOException e)
                {
                    // Nothing was saved, so no share screen opens for this file.
                    AppState.savedFile = null;
                    StringBuilder builder = new StringBuilder();
                    builder.append("doInBackground: ");
                    Log.d("Auto_Bg_Remove", builder.append(e.getMessage()).toString());
                    activity.runOnUiThread(new TaskErrorRunnable(this, e));
                }
            }
            return buffer;
        }


        @Override
        public void onPreExecute() {
            // Posts DialogRunnable with 0 here and with 1 in onPostExecute, bracketing the save on
            // the UI thread.
            activity.runOnUiThread(new DialogRunnable(Bg_Change_Activity.this, 0));
        }

        @Override
        public void onError(Exception e) {
            // Errors reported by the task are passed to ErrorNotifyRunnable on the UI thread.
            activity.runOnUiThread(new ErrorNotifyRunnable(this,e));
        }

        @Override
        public void onPostExecute(String path) {
            // Opens the share screen only when savedFile is set. The intent carries no extras, so
            // that screen depends on the static AppState.savedFile.
            activity.runOnUiThread(new DialogRunnable(Bg_Change_Activity.this, 1));
            // savedFile was set by this save, or cleared when its write failed.
            if (AppState.savedFile!=null) {

                Intent intent = new Intent(Bg_Change_Activity.this, Share_Image_Activity.class);
            Bg_Change_Activity.this.startActivity(intent);
        }
        }

    }


    /**
     * Repeats the folder scan from onCreate on the task's thread into its own lists, so the
     * adapters keep reading the screen's lists while it runs; onPostExecute, on the UI thread,
     * refills those and the images of the first folder.
     */
    public class LoadFoldersTask extends BackgroundTask<String,Long,String>{
        /**
         * Task-local lists. Inside this class they shadow the activity's fields of the same names,
         * so the activity's lists must be reached through activity.
         */
        public Bg_Change_Activity activity;
        public final ArrayList<FolderItem> folders = new ArrayList<>();
        public final ArrayList<Long> bucketIds = new ArrayList<>();
        public LoadFoldersTask(Bg_Change_Activity activity){
            this.activity=activity;
        }

        @Override
        public String doInBackground(String s) {
            folders.clear();
            bucketIds.clear();
            // getContentResolver, countImagesInBucket and appState here resolve to the enclosing
            // activity.
            try (Cursor cursor = getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{
                            MediaStore.Images.Media._ID,
                            MediaStore.Images.Media.BUCKET_ID,
                            MediaStore.Images.Media.BUCKET_DISPLAY_NAME
                    },
                    null,
                    null,
                    appState.sortOrder
            )) {

                if (cursor != null && cursor.moveToFirst()) {

                    do {

                    Long cuBId= CursorUtil.getLongColumn(cursor, MediaStore.Images.Media.BUCKET_ID);

                    if (!bucketIds.contains(cuBId)){
                        FolderItem folderInfo= ListUtil.addToListAndCreate(bucketIds,cuBId);
                        folderInfo.id = cuBId;

                        String folderName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                        folderInfo.name = folderName;

                        // Get the number of images in the folder
                        @SuppressLint("Range") int imageCount = countImagesInBucket(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID)));
                        folderInfo.imageCount = imageCount;

                        // Get the path of the thumbnail image for the first image in the folder
                        Uri imageUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)));
                        // Thumbnail path of the bucket's first image in sort order, resolved
                        // through the enclosing activity.
                        String thumPath = appState.getRealPath(imageUri, Bg_Change_Activity.this);
                        folderInfo.thumbnail = thumPath;

                        folders.add(folderInfo);

                    }

                } while (cursor.moveToNext());

                // Logs each folder found, including its id, count and thumbnail path.
                for (int i = 0; i < folders.size(); i++) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("loadListOfFolders:  Folder Name = ");
                    builder.append(folders.get(i).name);
                    builder.append("   Folder Id = ");
                    builder.append(folders.get(i).id);
                    builder.append("   Folder Image Count = ");
                    builder.append(folders.get(i).imageCount);
                    builder.append("  Thumbnail Image = ");
                    builder.append(folders.get(i).thumbnail);
                    Log.d("Auto_Bg_Remove", builder.toString());
                }
                }
            }
            return s;
        }

        @Override
        public void onError(Exception e) {
            // Task errors are logged through BackgroundErrorLogger on the UI thread.
            activity.runOnUiThread(new BackgroundErrorLogger(e,0));
        }

        /**
         * Copies the scanned lists into the activity's shared lists, reloads images for the first
         * folder when there is one, then posts BgChangeRunnable with 1 and dismisses the loading
         * dialog.
         */
        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void onPostExecute(String s) {
            activity.folders.clear();
            activity.folders.addAll(folders);
            activity.bucketIds.clear();
            activity.bucketIds.addAll(bucketIds);
            // The emptiness check keeps get(0) from failing when the device has no images.
            if (!folders.isEmpty()) loadImagesOfBucket(String.valueOf(folders.get(0).id));
            activity.runOnUiThread(new BgChangeRunnable(this,1));
            loadingDialog.dismiss();
        }

        @Override
        public void onPreExecute() {
            // Posts BgChangeRunnable with 0 and shows the non-cancelable loading dialog, which
            // onPostExecute later dismisses.
            activity.runOnUiThread(new BgChangeRunnable(this,0));
            loadingDialog.show();
        }
    }
}
