/*
 * Lets the user pick one device image by folder. The constructor binds views and adapters to the
 * folders and images lists, then starts FolderLoadTask, which builds the folder list in the
 * background and, when it finishes, fills both lists from the first folder. Picking a folder
 * refills images for that bucket, and picking an image closes the caller's dialog and decodes the
 * file with Glide. The adapters hold these list objects, so every reload clears and refills them
 * in place. sortOrder.sortOrder orders both the folder scan and the image query.
 */
package app.rating;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.prirara.remove.bg.android.R;
import com.prirara.remove.bg.android.activity.Auto_Bg_Remove_Activity;
import com.prirara.remove.bg.android.activity.BitmapTarget;

import app.callbacks.BackgroundErrorLogger;
import app.callbacks.CursorUtil;
import app.callbacks.ListUtil;
import app.callbacks.LogHelper;
import app.callbacks.LogUtil;
import app.callbacks.RadioCheckListener;
import app.callbacks.StackTraceBuilder;

import app.ui.FolderAdapter;
import app.ui.ImageAdapter;

import app.model.FolderItem;
import app.model.ImageItem;

import state.AppState;

import app.tasks.BackgroundTask;

import app.listeners.FolderListener;
import app.listeners.ImageListener;

import java.util.ArrayList;

/**
 * Image picker. A folder panel lists MediaStore image buckets, the grid shows the images of the
 * chosen bucket, and a bottom sheet changes the sort order held in sortOrder.sortOrder.
 */
public class ImageFolderDialog implements View.OnClickListener, FolderListener, ImageListener {

    /**
     * Both lists are handed to the adapters in the constructor, so they are only changed in place,
     * and each change needs a notifyDataSetChanged call.
     */
    public final ArrayList<FolderItem> folders = new ArrayList<>();
    public final ArrayList<ImageItem> images = new ArrayList<>();
    public Activity activity;
    public ImageAdapter imageAdapter;
    public FolderAdapter folderAdapter;
    public FolderCallback callback;
    /**
     * Kept so the loader's pre-execute step can dismiss an open sort sheet; it stays null until
     * the sort button is first pressed.
     */
    public BottomSheetDialog bottomSheet;
    public Dialog dialog, progressDialog;
    /**
     * Filled only by FolderLoadTask.onPostExecute, which copies the task's own list in.
     */
    public ArrayList<Long> bucketIds = new ArrayList<>();
    public AppState sortOrder = new AppState();
    public ImageView arrowIcon;
    public RecyclerView folderRecycler, imageRecycler;
    public LinearLayout folderPanel;
    public TextView titleView;
    public ImageListener imageListener;
    public FolderListener folderListener;

    public ImageFolderDialog(Activity act, Dialog dlg, FolderCallback cb) {
        activity = act;
        dialog = dlg;
        callback = cb;
        // Both listener fields point back at this instance, so the adapters report taps to this
        // object.
        imageListener = this;
        folderListener = this;

        // The dialog's views: its close, folder and sort buttons come back to onClick.
        titleView = dlg.findViewById(R.id.current_folder_name);
        arrowIcon = dlg.findViewById(R.id.down_up_arow);
        folderPanel = dlg.findViewById(R.id.folder_layout);
        folderRecycler = dlg.findViewById(R.id.folder_recyclerview);
        imageRecycler = dlg.findViewById(R.id.images_recyclerview);
        dlg.findViewById(R.id.close_select_bg_button).setOnClickListener(this);
        dlg.findViewById(R.id.select_folder).setOnClickListener(this);
        dlg.findViewById(R.id.short_button).setOnClickListener(this);
        folderAdapter = new FolderAdapter(act, folders, folderListener);
        folderRecycler.setLayoutManager(new LinearLayoutManager(act));
        folderRecycler.setAdapter(folderAdapter);
        imageAdapter = new ImageAdapter(act, images, imageListener);
        // Images show four to a row.
        imageRecycler.setLayoutManager(new GridLayoutManager(act, 4));
        imageRecycler.setAdapter(imageAdapter);

        // The progress dialog is built before execute because the task shows it in onPreExecute
        // and dismisses it in onPostExecute; setCancelable(false) keeps back presses from closing
        // it.
        progressDialog = new Dialog(act);
        progressDialog.setContentView(R.layout.dialog_round_loding);
        progressDialog.setCancelable(false);
        new FolderLoadTask(act).execute();
    }

    /**
     * Counts a bucket's images by querying every column for rows with that bucket id and taking
     * the row count; a null or empty cursor gives 0. Try-with-resources closes the cursor. The
     * loader calls this once per new folder, off the UI thread.
     */
    public final int countImagesInFolder(String folderId) {
        ContentResolver resolver = activity.getContentResolver();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String selection = "bucket_id=?";
        int count = 0;
        try (Cursor cursor = resolver.query(uri, null, selection, new String[]{folderId}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getCount();
            }
        }
        return count;
    }

    /**
     * Replaces images with the file paths of one bucket's images, read from the _data column in
     * query order. It does not notify the adapter, so callers must. A failed query is logged
     * rather than thrown, leaving images with whatever rows were added before the failure.
     */
    public final void loadImages(String bucketId) {
        images.clear();
        String[] columns = {"_data", "_display_name", "date_modified"};
        String selection = "bucket_id=?";
        try {
            ContentResolver resolver = activity.getContentResolver();
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            // sortOrder.sortOrder is passed as the ORDER BY clause. The sort sheet uses the values
            // "_size DESC", "_size ASC", "date_added DESC" and "date_added ASC".
            Cursor cursor = resolver.query(uri, columns, selection, new String[]{bucketId}, sortOrder.sortOrder);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int colIndex = cursor.getColumnIndexOrThrow("_data");
                    String path = cursor.getString(colIndex);

                    ImageItem image = new ImageItem();
                    image.path = path;

                    images.add(image);
                    Log.d("Select_Image_Dialog", "getImage: " + path);
                }
            }
            if (cursor != null) {
                cursor.close();
            }

        } catch (Exception e) {
            LogHelper.logException(e, StackTraceBuilder.printAndStart(e, "SetImageData: "), "Select_Image_Dialog");
        }
    }

    /**
     * Runs when a folder row is picked. An open folder panel is collapsed and its arrow flipped
     * down, then the grid is refilled from bucketId and redrawn, and the title shows the folder
     * name. For a bucket with no images the grid becomes empty.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onFolderSelected(String bucketId, String name) {
        if (folderPanel.getVisibility() == View.VISIBLE) {
            sortOrder.collapseFolderView(folderPanel, activity);
            folderPanel.setVisibility(View.GONE);
            arrowIcon.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
        }
        loadImages(bucketId);
        imageAdapter.notifyDataSetChanged();
        titleView.setText(name);
    }

    /**
     * Dispatches the three buttons wired in the constructor by view id.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.close_select_bg_button) {
            dialog.dismiss();
        } else if (id == R.id.select_folder) {
            // The folder button toggles the panel between GONE and VISIBLE through
            // sortOrder.expandView or collapseFolderView and flips the arrow; a panel that is
            // INVISIBLE matches neither branch and is left alone.
            if (folderPanel.getVisibility() == View.GONE) {
                sortOrder.expandView(folderPanel, activity);
                folderPanel.setVisibility(View.VISIBLE);
                arrowIcon.setImageResource(R.drawable.ic_baseline_arrow_drop_up_24);
            } else if (folderPanel.getVisibility() == View.VISIBLE) {
                sortOrder.collapseFolderView(folderPanel, activity);
                folderPanel.setVisibility(View.GONE);
                arrowIcon.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }
        } else if (id == R.id.short_button) {
            // A new sort sheet is built on every press and stored in bottomSheet, replacing any
            // earlier one.
            bottomSheet = new BottomSheetDialog(activity, R.style.BottomSheetDialog_ShortImage);
            bottomSheet.setContentView(R.layout.dialog_short_image_bottomsheet);
            bottomSheet.setCancelable(true);
            bottomSheet.setCanceledOnTouchOutside(true);

            RadioGroup group = bottomSheet.findViewById(R.id.radio_short_image_group);
            RadioButton sizeDesc = bottomSheet.findViewById(R.id.size_desending);
            RadioButton sizeAsc = bottomSheet.findViewById(R.id.size_ascending);
            RadioButton dateDesc = bottomSheet.findViewById(R.id.date_desending);
            RadioButton dateAsc = bottomSheet.findViewById(R.id.date_ascending);

            // Pre-checks the radio button that matches the current order. Any other string leaves
            // all four unchecked. Switching on a String requires sortOrder to be non-null.
            switch (sortOrder.sortOrder) {
                case "_size DESC":
                    if (sizeDesc != null) {
                        sizeDesc.setChecked(true);
                    }
                    break;
                case "_size ASC":
                    if (sizeAsc != null) {
                        sizeAsc.setChecked(true);
                    }
                    break;
                case "date_added DESC":
                    if (dateDesc != null) {
                        dateDesc.setChecked(true);
                    }
                    break;
                case "date_added ASC":
                    if (dateAsc != null) {
                        dateAsc.setChecked(true);
                    }
                    break;
            }

            if (group != null) {
                group.setOnCheckedChangeListener(new RadioCheckListener(this));
            }

            bottomSheet.show();
        }
    }

    /**
     * Works only when callback is an Auto_Bg_Remove_Activity.SelectImageCallback; any other
     * FolderCallback fails the cast with ClassCastException. The holder's dialog is closed first,
     * then Glide loads imagePath as a bitmap asynchronously and delivers it to a BitmapTarget
     * built on the holder.
     */
    @Override
    public void onImageSelected(String imagePath) {
        Auto_Bg_Remove_Activity.SelectImageCallback callbackHolder = (Auto_Bg_Remove_Activity.SelectImageCallback) callback;
        if (callbackHolder.dialog.isShowing()) {
            callbackHolder.dialog.dismiss();
        }

        Glide.with(callbackHolder.activity).asBitmap().load(imagePath).into(new BitmapTarget(callbackHolder));
    }

    /**
     * Empty bodies, so these listener events do nothing in this dialog.
     */
    @Override
    public void onImageClick(int demoImageId) {
    }

    @Override
    public void openCamera(String path) {
    }

    /**
     * Has no methods; onImageSelected casts it to the activity's callback type to reach that
     * callback's dialog and activity.
     */
    public interface FolderCallback {
    }

    /**
     * Background loader for the folder list. It fills its own folders and bucketIds off the UI
     * thread; onPostExecute, on the UI thread, hands them to the outer dialog's lists, loads the
     * first folder's images, and UiTask then refreshes the adapters.
     */
    public class FolderLoadTask extends BackgroundTask {

        /**
         * Used only to post runnables to the UI thread; queries go through owner.activity instead.
         */
        public Activity activity;
        // Enclosing dialog, read by UiTask.
        public final ImageFolderDialog owner = ImageFolderDialog.this;
        // These stand for the dialog's lists of the same names while the adapters show those.
        public final ArrayList<FolderItem> folders = new ArrayList<>();
        public final ArrayList<Long> bucketIds = new ArrayList<>();

        public FolderLoadTask(Activity act) {
            this.activity = act;
        }

        @Override
        public Object doInBackground(Object value) throws Exception {
            // The cast requires value to be a String or null.
            String input = (String) value;
            // Clearing first keeps a rerun of this task from duplicating folders.
            folders.clear();
            bucketIds.clear();

            ContentResolver resolver = owner.activity.getContentResolver();
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {"_id", "bucket_id", "bucket_display_name"};

            // Scans every image row, ordered by the current sort string, to gather distinct
            // buckets.
            try (Cursor cursor = resolver.query(uri, projection, null, null, sortOrder.sortOrder)) {
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        Long bucketId = CursorUtil.getLongColumn(cursor, "bucket_id");
                        // Rows whose bucket id is already in bucketIds are skipped. The row that
                        // does build a folder supplies its name, count and thumbnail, so the order
                        // decides which image becomes the thumbnail; under date_added DESC it is
                        // the newest image met for that bucket.
                        if (!bucketIds.contains(bucketId)) {
                            FolderItem folder = ListUtil.addToListAndCreate(bucketIds, bucketId);

                            folder.id = bucketId;
                            int nameIndex = cursor.getColumnIndexOrThrow("bucket_display_name");
                            folder.name = cursor.getString(nameIndex);
                            int bucketIdIndex = cursor.getColumnIndexOrThrow("bucket_id");
                            String bucketIdStr = cursor.getString(bucketIdIndex);
                            // Each new folder costs one more query, because the count comes from
                            // countImagesInFolder and not from the rows seen here.
                            folder.imageCount = countImagesInFolder(bucketIdStr);
                            int idIndex = cursor.getColumnIndexOrThrow("_id");
                            long imageId = cursor.getLong(idIndex);
                            // Builds the content URI of this row's image from its _id and passes
                            // it to getRealPath for the thumbnail value.
                            Uri imageUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId);
                            folder.thumbnail = sortOrder.getRealPath(imageUri, owner.activity);

                            folders.add(folder);
                        }
                    } while (cursor.moveToNext());

                    // The loop has no update clause, so it advances only through appendAndLog's
                    // return value.
                    for (int i = 0; i < folders.size(); ) {

                        StringBuilder sb = new StringBuilder();
                        sb.append("loadListOfFolders:  Folder Name = ").append(folders.get(i).name);
                        sb.append("   Folder Id = ").append(folders.get(i).id);
                        sb.append("   Folder Image Count = ").append(folders.get(i).imageCount).append("  Thumbnail Image = ");

                        // Appends the thumbnail, logs the line and returns the next index.
                        i = LogUtil.appendAndLog(sb, folders.get(i).thumbnail, "Select_Image_Dialog", i, 1);

                    }

                }
            }
            // The input passes through unchanged to onPostExecute.
            return input;

        }

        /**
         * Runs after the scan and copies the task's lists into the dialog's lists in place, so the
         * adapters keep the same list objects. It then loads the first folder's images, UiTask
         * kind 1 refreshes both adapters and the title, and the progress dialog closes last. With
         * no folders, images keeps its previous contents.
         */
        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void onPostExecute(Object result) {
            String output = (String) result;
            owner.folders.clear();
            owner.folders.addAll(folders);
            owner.bucketIds.clear();
            owner.bucketIds.addAll(bucketIds);
            // The first folder fills the grid right away.
            if (!folders.isEmpty()) loadImages(String.valueOf(folders.get(0).id));
            // Called on the UI thread, runOnUiThread runs UiTask at once, so the adapters are
            // refreshed before the progress dialog is dismissed.
            activity.runOnUiThread(new UiTask(this, 1));
            progressDialog.dismiss();



        }

        /**
         * Before loading, UiTask kind 0 closes any open sort sheet, then the blocking progress
         * dialog appears.
         */
        @Override
        public void onPreExecute() {
            activity.runOnUiThread(new UiTask(this, 0));
            progressDialog.show();
        }

        /**
         * Errors from the background step are handed to BackgroundErrorLogger on the UI thread.
         */
        @Override
        public void onError(Exception e) {
            activity.runOnUiThread(new BackgroundErrorLogger(e, 3));
        }
    }


}
