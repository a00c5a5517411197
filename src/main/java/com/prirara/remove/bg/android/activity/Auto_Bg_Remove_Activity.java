package com.prirara.remove.bg.android.activity;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.mlsdk.MLAnalyzerFactory;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentation;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationAnalyzer;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationSetting;
import com.prirara.remove.bg.android.R;
import com.prirara.remove.bg.android.other.ImageHelper;
import com.skydoves.colorpickerview.ColorPickerView;

import app.callbacks.ActivityTask;
import app.callbacks.AutoSegmentationFailureListener;
import app.callbacks.AutoSegmentationResultListener;
import app.callbacks.BackgroundSeekListener;
import app.callbacks.ColorChangeListener;
import app.callbacks.ColorUtil;
import app.callbacks.ErrorNotifyRunnable;
import app.callbacks.ErrorToastRunnable;
import app.callbacks.RadioCheckListener;
import app.callbacks.SegmentationStopCallback;
import app.callbacks.TaskErrorRunnable;
import app.callbacks.AutoSaveToastRunnable;
import app.callbacks.WindowUtil;
import app.listeners.BgImageListener;
import app.model.BgCategory;
import app.rating.ImageFolderDialog;
import app.tasks.BackgroundTask;
import app.ui.BgTypeAdapter;
import app.ui.ColorAdapter;
import app.ui.GradientColorAdapter;
import state.AppState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The fast remover's result screen. The opened image is segmented (or the editors' cut-out is taken
 * as it is) and the cut-out is shown over the default background, which the user can replace by a
 * gradient, a solid or picked colour, a blur of the background, an asset image or a gallery image.
 * Save writes a PNG and opens Share_Image_Activity.
 */
public class Auto_Bg_Remove_Activity extends AppCompatActivity implements View.OnClickListener, BgImageListener {

    private static final String TAG = "Auto_Bg_Remove_Activity";
    /**
     * The direction of every gradient, kept across instances; RadioCheckListener sets it.
     */
    public static GradientDrawable.Orientation gradientOrientation = GradientDrawable.Orientation.TOP_BOTTOM;
    /**
     * The gradient last chosen in the gradient or colour list.
     */
    public static GradientDrawable selectedGradient;

    public ImageView foregroundView, backgroundView;
    public RelativeLayout imageContainer;
    /**
     * originalBitmap is the opened image, foregroundBitmap its cut-out and backgroundBitmap the
     * image shown behind it.
     */
    public Bitmap originalBitmap, foregroundBitmap, backgroundBitmap;
    /**
     * True once a background other than the default is applied; until then Save writes the cut-out
     * alone.
     */
    public boolean backgroundChanged = false;
    public int blurRadius;
    public Dialog loadingDialog;
    public ColorPickerView colorPicker;
    public GradientColorAdapter gradientColorAdapter;
    public View[] panels;
    public ImageView[] tabIcons;
    public AppState appState = new AppState();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_auto_bg_remove);

        // Shown until the cut-out is ready; the segmentation callbacks dismiss it.
        loadingDialog = new Dialog(this);
        loadingDialog.setContentView(R.layout.dialog_round_loding);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        Window window = loadingDialog.getWindow();
        WindowUtil.setBackgroundAndGetParams(0, window).windowAnimations = R.style.Loding_Dialog;
        window.getAttributes().gravity = Gravity.CENTER;
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loadingDialog.show();

        foregroundView = findViewById(R.id.foreground_imageview);
        backgroundView = findViewById(R.id.background_image);
        imageContainer = findViewById(R.id.image_container);
        colorPicker = findViewById(R.id.color_picker);
        findViewById(R.id.back_button).setOnClickListener(this);
        findViewById(R.id.next_button).setOnClickListener(this);

        panels = new View[]{findViewById(R.id.gradient_panel), findViewById(R.id.color_recyclerview), colorPicker,
                findViewById(R.id.blur_panel), findViewById(R.id.bg_type_recyclerview)};
        tabIcons = new ImageView[]{findViewById(R.id.gradient_icon), findViewById(R.id.color_icon), findViewById(R.id.picker_icon),
                findViewById(R.id.blur_icon), findViewById(R.id.image_icon)};
        int[] tabs = {R.id.gradient_tab, R.id.color_tab, R.id.picker_tab, R.id.blur_tab, R.id.image_tab, R.id.gallery_tab};
        for (int tab : tabs) {
            findViewById(tab).setOnClickListener(this);
        }
        selectPanel(0);

        // Row 0 of both lists brings the default background back.
        int[] startColors = {0xFFFFFFFF, 0xFFFF512F, 0xFF02AAB0, 0xFFDA22FF, 0xFF4776E6, 0xFFF7971E, 0xFF11998E, 0xFFEE0979, 0xFF000000};
        int[] endColors = {0xFFFFFFFF, 0xFFDD2476, 0xFF00CDAC, 0xFF9733EE, 0xFF8E54E9, 0xFFFFD200, 0xFF38EF7D, 0xFFFF6A00, 0xFF434343};
        int[] colors = {0xFFFFFFFF, 0xFF000000, 0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF3F51B5, 0xFF2196F3, 0xFF009688,
                0xFF4CAF50, 0xFFFFEB3B, 0xFFFF9800, 0xFF795548, 0xFF9E9E9E};
        gradientColorAdapter = new GradientColorAdapter(this, gradientOrientation, startColors, endColors, new AutoSegmentationResultListener(this, 2));
        RecyclerView gradientList = findViewById(R.id.gradient_recyclerview);
        gradientList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        gradientList.setAdapter(gradientColorAdapter);
        RecyclerView colorList = findViewById(R.id.color_recyclerview);
        colorList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        colorList.setAdapter(new ColorAdapter(this, colors, new AutoSegmentationResultListener(this, 3), gradientOrientation));
        RadioGroup orientationGroup = findViewById(R.id.gradient_orientation_group);
        orientationGroup.setOnCheckedChangeListener(new RadioCheckListener(this));

        // Blur radius for each position of the bar; position 0 shows the background unblurred.
        SeekBar blurBar = findViewById(R.id.blur_seekbar);
        blurBar.setOnSeekBarChangeListener(new BackgroundSeekListener(this, new int[]{0, 2, 4, 6, 8, 10, 12, 15, 18, 21, 25}));

        // Each folder under assets/backgrounds is a category of background images.
        ArrayList<BgCategory> categories = new ArrayList<>();
        ArrayList<String> folders = new ArrayList<>();
        try {
            for (String entry : getAssets().list("backgrounds")) {
                // The folder part only: Robolectric lists the files inside too ("Nature/1.png").
                String folder = entry.split("/")[0];
                if (folders.contains(folder)) {
                    continue;
                }
                folders.add(folder);
                BgCategory category = new BgCategory();
                category.title = folder;
                category.images = new ArrayList<>();
                for (String name : getAssets().list("backgrounds/" + folder)) {
                    category.images.add("backgrounds/" + folder + "/" + name);
                }
                categories.add(category);
            }
        } catch (IOException e) {
            Log.d(TAG, "backgrounds: " + e.getMessage());
        }
        RecyclerView typeList = findViewById(R.id.bg_type_recyclerview);
        typeList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        typeList.setAdapter(new BgTypeAdapter(this, categories, this));

        // The image is loaded once the screen is up, so the loading dialog shows meanwhile.
        foregroundView.post(new ActivityTask(this, 0));
    }

    /**
     * Opens the image: the editors' cut-out from AppState as it is; otherwise a demo drawable, a
     * camera file:// Uri or a file path, which is then segmented.
     */
    public final void loadImage() {
        Bundle extras = getIntent().getExtras();
        if ("Custom_Bg_Remove_Activity".equals(extras.getString("activity_from"))) {
            originalBitmap = foregroundBitmap = AppState.resultBitmap;
            applySegmentation();
            dismissLoadingDialog();
            return;
        }
        Bitmap bitmap;
        if ("demo_image".equals(extras.getString("image_type"))) {
            bitmap = BitmapFactory.decodeResource(getResources(), extras.getInt("image_path"));
        } else {
            String path = extras.getString("image_path");
            if (path.startsWith("file://")) {
                path = Uri.parse(path).getPath();
            }
            bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                bitmap = ImageHelper.prepareBitmap(path, bitmap);
            }
        }
        if (bitmap == null) {
            dismissLoadingDialog();
            Toast.makeText(this, "couldn't get image please try again", Toast.LENGTH_SHORT).show();
            return;
        }
        // Segmentation works on at most 1200 px on the longer side.
        if (Math.max(bitmap.getWidth(), bitmap.getHeight()) > 1200) {
            bitmap = appState.resizeBitmap(bitmap, 1200, true);
        }
        originalBitmap = bitmap;
        foregroundView.setImageBitmap(bitmap);

        MLImageSegmentationSetting setting = new MLImageSegmentationSetting.Factory()
                .setExact(true)
                .setAnalyzerType(0)
                .setScene(0)
                .create();
        MLImageSegmentationAnalyzer analyzer = MLAnalyzerFactory.getInstance().getImageSegmentationAnalyzer(setting);
        MLFrame frame = new MLFrame.Creator().setBitmap(bitmap).create();
        Task<MLImageSegmentation> task = analyzer.asyncAnalyseFrame(frame);
        task.addOnSuccessListener(new AutoSegmentationResultListener(this, 0));
        task.addOnFailureListener(new AutoSegmentationFailureListener(this, analyzer));
        task.addOnCompleteListener(new SegmentationStopCallback(this, analyzer));
    }

    /**
     * Shows the cut-out over the default background and seeds the colour picker from its palette.
     * The container takes the cut-out's shape at the largest size its area allows.
     */
    public final void applySegmentation() {
        View area = (View) imageContainer.getParent();
        float scale = Math.min((float) (area.getWidth() - area.getPaddingLeft() - area.getPaddingRight()) / foregroundBitmap.getWidth(),
                (float) (area.getHeight() - area.getPaddingTop() - area.getPaddingBottom()) / foregroundBitmap.getHeight());
        ViewGroup.LayoutParams params = imageContainer.getLayoutParams();
        params.width = Math.round(foregroundBitmap.getWidth() * scale);
        params.height = Math.round(foregroundBitmap.getHeight() * scale);
        imageContainer.setLayoutParams(params);

        backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg1);
        resetBackground();
        backgroundView.setColorFilter(null);
        backgroundView.setImageBitmap(backgroundBitmap);
        foregroundView.setImageBitmap(foregroundBitmap);
        backgroundChanged = false;
        Palette.from(foregroundBitmap).generate(new AutoSegmentationResultListener(this, 1));
    }

    /**
     * Clears what an earlier background left as the view's own drawable (the plain bitmap of blur
     * position 0), so a new background image shows alone.
     */
    public final void resetBackground() {
        backgroundView.setBackground(null);
    }

    /**
     * Shows a gradient or flat colour as the background: a copy, so the list's swatch keeps its own
     * drawable.
     */
    public final void setGradientBackground(GradientDrawable gradient) {
        resetBackground();
        backgroundView.setColorFilter(null);
        backgroundView.setImageDrawable(gradient.getConstantState().newDrawable().mutate());
        backgroundChanged = true;
    }

    /**
     * Redraws the gradient swatches, and a gradient shown as the background, in the new direction.
     */
    public final void applyGradientOrientation(GradientDrawable.Orientation orientation) {
        gradientColorAdapter.notifyDataSetChanged();
        if (backgroundView.getDrawable() instanceof GradientDrawable) {
            ((GradientDrawable) backgroundView.getDrawable()).setOrientation(orientation);
        }
    }

    public final void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Shows one of the background panels and tints its tab. Hidden panels stay laid out, so the
     * colour picker has its size before it is first shown.
     */
    public final void selectPanel(int index) {
        for (int i = 0; i < panels.length; i++) {
            panels[i].setVisibility(i == index ? View.VISIBLE : View.INVISIBLE);
            ColorUtil.setColorFilterFromResource(this, i == index ? R.color.selected_icon_color : R.color.icon_color, tabIcons[i]);
        }
    }

    @Override
    public void onBackgroundSelected(String path) {
        Glide.with(this).asBitmap().load("file:///android_asset/" + path).into(new BitmapTarget(new SelectImageCallback(this, null)));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back_button) {
            onBackPressed();
        } else if (id == R.id.next_button) {
            if (foregroundBitmap == null) {
                return;
            }
            Bitmap bitmap = foregroundBitmap;
            // With a background applied, the shown composition is drawn at the cut-out's own size.
            if (backgroundChanged) {
                bitmap = Bitmap.createBitmap(foregroundBitmap.getWidth(), foregroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.scale((float) bitmap.getWidth() / imageContainer.getWidth(), (float) bitmap.getHeight() / imageContainer.getHeight());
                imageContainer.draw(canvas);
            }
            new SaveImageTask(this, Calendar.getInstance().getTimeInMillis(), bitmap).execute();
        } else if (id == R.id.gradient_tab) {
            selectPanel(0);
        } else if (id == R.id.color_tab) {
            selectPanel(1);
        } else if (id == R.id.picker_tab) {
            // Listening starts here, so the picker's own first selection and the palette seed do
            // not replace the default background.
            colorPicker.setColorListener(new ColorChangeListener(this));
            selectPanel(2);
        } else if (id == R.id.blur_tab) {
            selectPanel(3);
        } else if (id == R.id.image_tab) {
            selectPanel(4);
        } else if (id == R.id.gallery_tab) {
            Dialog dialog = new Dialog(this, R.style.Full_Dialog_Theme);
            dialog.setContentView(R.layout.dialog_image_folder);
            new ImageFolderDialog(this, dialog, new SelectImageCallback(this, dialog));
            dialog.show();
        }
    }

    @Override
    public void onDestroy() {
        dismissLoadingDialog();
        super.onDestroy();
    }

    /**
     * The picked image's way to BitmapTarget, which places it behind the cut-out; dialog is the
     * image-folder dialog it was picked in (null for an asset background).
     */
    public static class SelectImageCallback implements ImageFolderDialog.FolderCallback {
        public final Auto_Bg_Remove_Activity activity;
        public final Dialog dialog;

        public SelectImageCallback(Auto_Bg_Remove_Activity activity, Dialog dialog) {
            this.activity = activity;
            this.dialog = dialog;
        }
    }

    /**
     * Saves the bitmap as a PNG named after timeMillis: from API 29 through MediaStore into
     * Pictures/<save_folder>, below that to the fixed external path. Share_Image_Activity then
     * opens AppState.savedFile.
     */
    public class SaveImageTask extends BackgroundTask<String, Long, String> {
        public Auto_Bg_Remove_Activity activity;
        public long timeMillis;
        public Bitmap bitmap;

        public SaveImageTask(Auto_Bg_Remove_Activity activity, long timeMillis, Bitmap bitmap) {
            this.activity = activity;
            this.timeMillis = timeMillis;
            this.bitmap = bitmap;
        }

        @Override
        public String doInBackground(String input) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    ContentResolver resolver = activity.getContentResolver();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, timeMillis);
                    contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
                    contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/" + getString(R.string.save_folder));
                    Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    AppState.savedFile = new File(appState.getRealPath(imageUri, activity));
                    try (OutputStream fos = resolver.openOutputStream(imageUri)) {
                        if (bitmap != null) {
                            boolean b = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            fos.flush();
                            fos.close();
                            if (b) {
                                activity.runOnUiThread(new AutoSaveToastRunnable(this, 0));
                            }
                        }
                    }
                } catch (IOException e) {
                    // Nothing was saved, so no share screen opens for this file.
                    AppState.savedFile = null;
                    Log.d(TAG, "doInBackground: " + e.getMessage());
                    activity.runOnUiThread(new ErrorToastRunnable(this, e));
                }
            } else {
                try {
                    String path = "/storage/emulated/0/Pictures/" + getString(R.string.save_folder) + "/";
                    File dir = new File(path);
                    if (!dir.exists()) {
                        if (dir.mkdir()) {
                            activity.runOnUiThread(new AutoSaveToastRunnable(this, 1));
                        } else {
                            activity.runOnUiThread(new AutoSaveToastRunnable(this, 2));
                        }
                    }
                    AppState.savedFile = new File(path, timeMillis + ".png");
                    try (OutputStream out = new FileOutputStream(AppState.savedFile)) {
                        if (bitmap != null) {
                            boolean b = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                            out.flush();
                            out.close();
                            if (b) {
                                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(AppState.savedFile)));
                                activity.runOnUiThread(new AutoSaveToastRunnable(this, 3));
                            }
                        }
                    }
                } catch (IOException e) {
                    // Nothing was saved, so no share screen opens for this file.
                    AppState.savedFile = null;
                    Log.d(TAG, "doInBackground: " + e.getMessage());
                    activity.runOnUiThread(new TaskErrorRunnable(this, e));
                }
            }
            return input;
        }

        @Override
        public void onPreExecute() {
            activity.runOnUiThread(new ActivityTask(activity, 1));
        }

        @Override
        public void onError(Exception e) {
            activity.runOnUiThread(new ErrorNotifyRunnable(this, e));
        }

        @Override
        public void onPostExecute(String output) {
            activity.runOnUiThread(new ActivityTask(activity, 2));
            if (AppState.savedFile != null) {
                startActivity(new Intent(Auto_Bg_Remove_Activity.this, Share_Image_Activity.class));
            }
        }
    }
}
