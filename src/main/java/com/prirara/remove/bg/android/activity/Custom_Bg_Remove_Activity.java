/*
 * Runs the manual background-removal editor: it scales the incoming cropped image to fit the
 * screen and keeps a working mask bitmap that the view displays. The user can erase, restore,
 * lasso-cut or flood-fill regions of that mask, and the final cut-out is exported at the original
 * resolution. Each edit is one index across four parallel history lists (path, width, type,
 * points). redrawStrokes rebuilds the mask from editedBitmap plus every listed stroke, so undo and
 * redo only move entries between the stroke and redo lists and then redraw. An image-segmentation
 * pass runs on the scaled image at start-up and again from the crop button. Interstitial ads gate
 * the next button and every fifth tool click, and the result goes through the static resultBitmap
 * into AppState and on to Auto_Bg_Remove_Activity.
 */
package com.prirara.remove.bg.android.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.mlsdk.MLAnalyzerFactory;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentation;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationAnalyzer;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationSetting;
import com.prirara.remove.bg.android.Custome_Eraser.BrushView;
import com.prirara.remove.bg.android.Custome_Eraser.TouchImageView;
import com.prirara.remove.bg.android.R;

import app.callbacks.AnalyzerStopTask;
import app.callbacks.AutoThresholdSeekListener;
import app.callbacks.BrushSizeSeekListener;
import app.callbacks.BrushTouchListener;
import app.callbacks.ClickActionListener;
import app.callbacks.DialogClickListener;
import app.callbacks.DialogDismissClickListener;
import app.callbacks.EraseOffsetSeekListener;
import app.callbacks.LassoOffsetSeekListener;
import app.callbacks.SegmentationResultHandler;
import app.callbacks.SegmentationStopCallback;
import app.callbacks.SharedPrefsActivity;
import app.callbacks.WindowUtil;

import state.AppState;
import touch.ImageTouchListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Vector;

/**
 * The ad status and unit ids (getAdmobStatus, getAdmobInterstitial, getAdmobBanner) come from
 * SharedPrefsActivity. This class is the click listener for every toolbar button.
 */
public class Custom_Bg_Remove_Activity extends SharedPrefsActivity implements View.OnClickListener {


    /**
     * Full-resolution input taken from AppState.croppedBitmap. After onCreate it is read again
     * only by prepareResultBitmap, and only when the working copy was scaled down.
     */
    public Bitmap originalBitmap;
    /**
     * Base layer that redrawStrokes starts from: the scaled image plus every stroke that
     * commitStroke has baked in after dropping it from history.
     */
    public Bitmap editedBitmap;
    /**
     * Working-size source image. Restore strokes sample it through a shader, a repeated auto fill
     * copies pixels back from it, and segmentation runs on it.
     */
    public Bitmap scaledBitmap;
    public TouchImageView imageView;
    /**
     * Canvas bound to maskBitmap. Every mask edit goes through it, and since the image view shows
     * maskBitmap, an invalidate is enough to display a change.
     */
    public Canvas maskCallback;
    /**
     * Bitmap the image view displays. It has the size of scaledBitmap and holds the current
     * cut-out, plus the tinted overlay while in restore mode.
     */
    public Bitmap maskBitmap;

    public Point screenSize;
    public Dialog loadingDialog;
    /**
     * True when onCreate scaled the input down. It makes prepareResultBitmap stretch the mask over
     * originalBitmap instead of copying the mask.
     */
    public boolean isResized;
    public float toolbarHeight;
    public int screenWidth;
    public int screenHeight;
    public boolean pointInBounds;
    /**
     * Brush diameter in pixels. The size label shows it minus 20, and setBrushPosition uses half
     * of it as the radius, so 70 gives a label of 50 and a radius of 35.
     */
    public float eraseSize = 70;

    public Bitmap foregroundBitmap;
    /**
     * Static, so the last prepared cut-out outlives this activity instance; saveAndOpenResult also
     * hands it to AppState.
     */
    public static Bitmap resultBitmap;
    /**
     * Current tool: 1 erase, 2 restore, 4 auto fill, 7 lasso, and 5 after auto crop or after
     * leaving restore for zoom. commitStroke maps it to the stored stroke type.
     */
    public int editMode = 1;
    /**
     * Undo, redo, fit, saving and the preview's result step run only while this is 0.
     */
    public int lockState=0;
    /**
     * Gate for committing an auto-fill result. runAutoFill clears it when the seed pixel is
     * already transparent, and startAutoCrop, setAutoMode, undo and redo clear it too.
     */
    public boolean fillValid;
    /**
     * Vertical distance handed to brushView as its offset. The erase and lasso offset labels both
     * show this one value.
     */
    public int eraseOffset=150;
    /**
     * Largest per-channel difference, on the 0 to 255 scale, that isSimilarColor accepts. It
     * starts at 25, matching the threshold seekbar's initial progress.
     */
    public int autoThreshold=25;
    public ImageView eraseButton;
    /**
     * Parallel to strokePaths: the stroke width at the same index.
     */
    public Vector<Integer> strokeWidths = new Vector<>();

    public BrushView brushView;
    public Button nextButton;
    public ImageView zoomButton,windowBackgroundButton,bgImageView;
    public ImageView  restoreButton;
    public ImageView  autoButton;
    public ImageView undoButton, redoButton;
    public ImageView fitButton;
    public float lastX = 0, lastY = 0;
    /**
     * Parallel to strokePaths: the stroke type at the same index, 1 erase, 2 restore, 6 pixel
     * list, 7 lasso.
     */
    public Vector<Integer> strokeTypes = new Vector<>();
    /**
     * Path of the stroke in progress; commitStroke stores it and swaps in a new empty Path.
     */
    public Path currentPath;
    public boolean panMode = false;
    public LinearLayout eraseLayout ,lassoLayout, autoThresholdLayout;
    public SeekBar eraseOffsetSeekBar = null;
    /**
     * Undo history. strokePaths, strokeWidths, strokeTypes and strokePoints stay the same length,
     * with index i describing one stroke, and the four redo lists mirror that layout.
     */
    public final ArrayList<Path> strokePaths = new ArrayList<>();
    public Vector<Integer> redoWidths = new Vector<>();
    public Vector<Integer> redoTypes = new Vector<>();
    public final ArrayList<Path> redoPaths = new ArrayList<>();
    /**
     * Chooses the blur radius (10 instead of 1) for erase and restore strokes. It is read at every
     * redraw, so toggling it changes how all kept strokes render.
     */
    public boolean softErase = false;
    /**
     * Pixels changed by the stroke in progress, collected by the auto fill. They are stored with
     * the stroke and replaced with a new list by commitStroke.
     */
    public Vector<Point> currentPoints;
    public ImageView eraseTypeButton;
    public final ArrayList<Vector<Point>> strokePoints = new ArrayList<>();
    public SeekBar autoThresholdSeekBar = null;
    public ImageView resetButton,aiCropButton;
    public TextView eraseOffsetText, autoThresholdText;
    public ImageView lassoButton;
    public TextView lassoOffsetText,eraseSizeText;
    public SeekBar eraseSizeSeekBar = null;
    public InterstitialAd interstitialAd;
    public AdView bannerAdView;
    public int defaultBrushSize = 20;
    public int strokeWidth;
    /**
     * Number of strokes kept undoable before the oldest is baked into editedBitmap.
     */
    public int historyLimit = 10;
    /**
     * Seed pixel for runAutoFill, in maskBitmap coordinates.
     */
    public int seedX, seedY;
    public final ArrayList<Vector<Point>> redoPoints = new ArrayList<>();
    /**
     * When set, runAutoFill first reverts the last stroke if it is an auto-fill stroke, so a
     * repeated fill replaces that stroke rather than adding to it.
     */
    public boolean fillPending;
    /**
     * Counts tool clicks. Once it reaches 4, the next tool click shows an interstitial if one is
     * loaded and resets the count.
     */
    public int adCounter=0;
    public boolean strokeStarted;
    /**
     * Either 1 or 2, selecting which of two backdrop drawables sits behind the image.
     */
    public int backgroundIndex=1;
    public int moveCount;

    /**
     * The Handler is bound to the calling thread's looper and runs loadInterstitialAd after 10 seconds.
     */
    public static void scheduleAdReload(Custom_Bg_Remove_Activity activity) {
        new Handler().postDelayed(activity::loadInterstitialAd, 10_000);
    }

    /**
     * Loads an interstitial only when the ad status is "1" and an interstitial unit id is set. A
     * failed load clears the field and schedules another attempt 10 seconds later, so loading
     * keeps retrying while those checks pass. A successful load is kept in interstitialAd for the
     * next button and tool clicks.
     */
    public final void loadInterstitialAd() {
        if (getAdmobStatus().equals("1") && getAdmobInterstitial() != null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(this, getAdmobInterstitial(), adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Log.d("Bg_Remove_Activity", loadAdError.getMessage());
                    interstitialAd = null;
                    scheduleAdReload(Custom_Bg_Remove_Activity.this);
                }

                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    interstitialAd = ad;
                    Log.d("Bg_Remove_Activity", "onAdLoaded");
                }
            });
        }
    }

    /**
     * Starts asynchronous segmentation with exact mode on and returns at once, without waiting for
     * the task. The success result goes to SegmentationResultHandler, and the analyzer instance is
     * handed to both the failure and the completion callbacks.
     */
    public final void runImageSegmentation() {
        MLImageSegmentationSetting setting = new MLImageSegmentationSetting.Factory()
                .setExact(true)
                .setAnalyzerType(0)
                .setScene(0)
                .create();
        MLImageSegmentationAnalyzer analyzer = MLAnalyzerFactory.getInstance().getImageSegmentationAnalyzer(setting);
        MLFrame frame = new MLFrame.Creator().setBitmap(scaledBitmap).create();
        Task<MLImageSegmentation> task = analyzer.asyncAnalyseFrame(frame);
        task.addOnSuccessListener(new SegmentationResultHandler(this));
        task.addOnFailureListener(new SegmentationStopCallback(Custom_Bg_Remove_Activity.this, analyzer));
        task.addOnCompleteListener(new AnalyzerStopTask(this, analyzer));
    }

    /**
     * Rebuilds maskBitmap from scratch: it clears the mask, draws editedBitmap, then replays each
     * history stroke in order, so the mask depends only on the base layer and the lists. With
     * updateView false it also reapplies the restore-mode overlay and invalidates the view. With
     * true it leaves a plain mask and skips the invalidate, which the save and preview paths need
     * before building the result.
     */
    public void redrawStrokes(boolean updateView) {
        // Clearing first keeps leftover content, such as the restore tint, from showing through
        // transparent parts of editedBitmap.
        maskCallback.drawColor(0, PorterDuff.Mode.CLEAR);
        maskCallback.drawBitmap(editedBitmap, 0, 0, null);

        for (int i = 0; i < strokePaths.size(); i++) {
            int brushSize = strokeWidths.get(i);
            int fillType = strokeTypes.get(i);
            Paint brushPaint = new Paint();
            // Only the erase and restore branches below use brushPaint, so the blur choice affects
            // those two stroke types alone.
            if (softErase) {
                BlurMaskFilter blurMask = new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL);
                brushPaint.setMaskFilter(blurMask);
            } else {
                BlurMaskFilter blurMask = new BlurMaskFilter(1, BlurMaskFilter.Blur.NORMAL);
                brushPaint.setMaskFilter(blurMask);
            }
            // Type 1 erase: a transparent colour drawn in SRC mode replaces the stroke's pixels
            // instead of blending with them, which cuts them out of the mask.
            if (fillType == 1) {
                brushPaint.setColor(Color.TRANSPARENT);
                brushPaint.setStyle(Paint.Style.STROKE);
                brushPaint.setAntiAlias(true);
                brushPaint.setStrokeJoin(Paint.Join.ROUND);
                brushPaint.setStrokeCap(Paint.Cap.ROUND);
                PorterDuffXfermode xfer = new PorterDuffXfermode(PorterDuff.Mode.SRC);
                brushPaint.setXfermode(xfer);
                brushPaint.setStrokeWidth(brushSize);
                maskCallback.drawPath(strokePaths.get(i), brushPaint);
            }
            else if (fillType == 2) {
                brushPaint.setStrokeWidth(brushSize);
                brushPaint.setStyle(Paint.Style.STROKE);
                brushPaint.setAntiAlias(true);
                brushPaint.setStrokeJoin(Paint.Join.ROUND);
                brushPaint.setStrokeCap(Paint.Cap.ROUND);
                BitmapShader bitShader = new BitmapShader(scaledBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                brushPaint.setColor(Color.WHITE);
                brushPaint.setShader(bitShader);
                maskCallback.drawPath(strokePaths.get(i), brushPaint);
            } else if (fillType == 7) {
                Bitmap alphaBitmap = maskBitmap.copy(maskBitmap.getConfig(), true);
                Canvas alphaCallback = new Canvas(alphaBitmap);
                alphaCallback.drawBitmap(maskBitmap, 0, 0, null);
                // tempCallback targets the same maskBitmap as maskCallback, so the lasso result
                // feeds straight into the strokes replayed after it.
                Canvas tempCallback = new Canvas(maskBitmap);
                tempCallback.drawColor(0, PorterDuff.Mode.CLEAR);
                Paint mPaint = new Paint();
                mPaint.setAntiAlias(true);
                tempCallback.drawPath(strokePaths.get(i), mPaint);
                mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                tempCallback.drawBitmap(alphaBitmap, 0, 0, mPaint);
            } else if (fillType == 6) {
                Vector<Point> points = strokePoints.get(i);
                for (int j = 0; j < points.size(); j++) {
                    Point point = points.get(j);
                    maskBitmap.setPixel(point.x, point.y, Color.TRANSPARENT);
                }
            }
        }

        if (!updateView) {
            // In restore mode, removed areas are shown as the source image under a translucent
            // tint. A snapshot of the mask is drawn back over scaledBitmap plus the tint, so kept
            // pixels look normal and removed ones show tinted.
            if (editMode == 2) {
                // The copy is needed because maskCallback is about to overwrite maskBitmap itself.
                Bitmap maskCopy = maskBitmap.copy(maskBitmap.getConfig(), false);
                maskCallback.drawBitmap(scaledBitmap, 0, 0, null);
                maskCallback.drawColor(Color.parseColor("#80FD436C"));
                maskCallback.drawBitmap(maskCopy, 0, 0, null);
            }
            imageView.invalidate();
        }
    }

    /**
     * Pushes the stroke in progress onto history. A full history is first shrunk using the same
     * drawing rules redrawStrokes uses. With the default limit of 10, committing an eleventh
     * stroke bakes stroke 0, leaves 9 entries and appends the new one to make 10. Baked strokes
     * can no longer be undone.
     */
    public final void commitStroke() {
        // once the history is full, the oldest stroke is baked into editedBitmap and dropped
        if (strokePaths.size() >= historyLimit) {
            Canvas historyCanvas = new Canvas(editedBitmap);
            int index = 0;

            int historyBrushSize = strokeWidths.get(index);
            int historyFillType = strokeTypes.get(index);
            // softErase is read now, so a baked stroke keeps the blur setting in force at commit
            // time even if the toggle changes later.
            Paint historyPaint = new Paint();
            if (softErase) {
                BlurMaskFilter historyBlurMask = new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL);
                historyPaint.setMaskFilter(historyBlurMask);
            } else {
                BlurMaskFilter historyBlurMask = new BlurMaskFilter(1, BlurMaskFilter.Blur.NORMAL);
                historyPaint.setMaskFilter(historyBlurMask);
            }
            if (historyFillType == 1) {
                historyPaint.setColor(Color.TRANSPARENT);
                historyPaint.setStyle(Paint.Style.STROKE);
                historyPaint.setAntiAlias(true);
                historyPaint.setStrokeJoin(Paint.Join.ROUND);
                historyPaint.setStrokeCap(Paint.Cap.ROUND);
                PorterDuffXfermode historyXfer = new PorterDuffXfermode(PorterDuff.Mode.SRC);
                historyPaint.setXfermode(historyXfer);
                historyPaint.setStrokeWidth(historyBrushSize);
                historyCanvas.drawPath(strokePaths.get(index), historyPaint);
            } else if (historyFillType == 2) {
                historyPaint.setStrokeWidth(historyBrushSize);
                historyPaint.setStyle(Paint.Style.STROKE);
                historyPaint.setAntiAlias(true);
                historyPaint.setStrokeJoin(Paint.Join.ROUND);
                historyPaint.setStrokeCap(Paint.Cap.ROUND);
                BitmapShader historyShader = new BitmapShader(scaledBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                historyPaint.setColor(Color.WHITE);
                historyPaint.setShader(historyShader);
                historyCanvas.drawPath(strokePaths.get(index), historyPaint);
            } else if (historyFillType == 7) {
                Bitmap historyBitmap = editedBitmap.copy(editedBitmap.getConfig(), true);
                Canvas historyBitmapCanvas = new Canvas(historyBitmap);
                historyBitmapCanvas.drawBitmap(editedBitmap, 0, 0, null);
                Canvas historyEditedCanvas = new Canvas(editedBitmap);
                historyEditedCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                Paint historyEditedPaint = new Paint();
                historyEditedPaint.setAntiAlias(true);
                historyEditedCanvas.drawPath(strokePaths.get(index), historyEditedPaint);
                historyEditedPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                historyEditedCanvas.drawBitmap(historyBitmap, 0, 0, historyEditedPaint);

            } else if (historyFillType == 6) {
                Vector<Point> historyPoints = strokePoints.get(index);
                for (int j = 0; j < historyPoints.size(); j++) {
                    Point historyPoint = historyPoints.get(j);
                    editedBitmap.setPixel(historyPoint.x, historyPoint.y, Color.TRANSPARENT);
                }
            }

            // All four lists lose index 0 together, keeping the entries aligned by index.
            strokePoints.remove(index);
            strokePaths.remove(index);
            strokeTypes.remove(index);
            strokeWidths.remove(index);

        }
        if (strokePaths.size() == 0) {
            undoButton.setEnabled(true);
            redoButton.setEnabled(false);

        }
        // Mode-to-type mapping: erase gives 1, restore 2, auto fill (mode 3 or 4) 6, and lasso 7.
        if (editMode == 1) {
            strokeTypes.add(1);
        } else if (editMode == 2) {
            strokeTypes.add(2);
        } else if (editMode == 4 || editMode == 3) {
            strokeTypes.add(6);
        } else if (editMode == 7) {
            strokeTypes.add(7);
        }
        strokeWidths.add(strokeWidth);
        strokePaths.add(currentPath);
        // New objects replace the stored ones so that later drawing cannot change a stroke already
        // in history.
        currentPath = new Path();
        strokePoints.add(currentPoints);
        currentPoints = new Vector<>();

    }
    /**
     * Runs a flood fill from (seedX, seedY) on maskBitmap. First it shows the dialog, blocks
     * touches and disables the threshold seekbar. The work is then posted 100 ms later on a
     * Handler of the calling thread, which gives the dialog time to draw before the pixel loop
     * occupies that thread.
     */
    public final void runAutoFill() {
        showLoadingDialog();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        autoThresholdSeekBar.setEnabled(false);
        Handler fillHandler = new Handler();
        Runnable fillRunnable = new Runnable() {
            public void run() {
                // A pending repeat first copies scaledBitmap's pixels back at every point of the
                // last auto-fill stroke and drops that stroke, so the new fill starts from the
                // mask as it was before that stroke.
                if (fillPending) {
                    int index = strokePaths.size() - 1;
                    int fillType = strokeTypes.get(index);
                    if (fillType == 6) {

                        Vector<Point> points = strokePoints.get(index);
                        for (int j = 0; j < points.size(); j++) {
                            Point point = points.get(j);
                            maskBitmap.setPixel(point.x, point.y, scaledBitmap.getPixel(point.x, point.y));
                        }
                        strokePoints.remove(index);
                        strokePaths.remove(index);
                        strokeTypes.remove(index);
                        strokeWidths.remove(index);
                    }
                }
                Bitmap fillBitmap = maskBitmap;
                Point nextPixel = new Point(seedX, seedY);
                // The seed colour is the reference for the whole fill. Every candidate is compared
                // with it rather than with its neighbour, so the filled region cannot drift
                // gradually in colour.
                int maskCol = maskBitmap.getPixel(seedX, seedY);
                // A value of 0 can never match in isSimilarColor, so filling from a transparent
                // seed would clear nothing.
                if (maskCol == 0) {
                    // pixel is already empty
                    fillValid = false;
                } else {
                    LinkedList<Point> queue = new LinkedList<>();
                    queue.add(nextPixel);
                    // Scanline fill: each queued point walks west, then a second cursor walks east
                    // from x+1, clearing matching pixels in the row and queueing matching pixels
                    // directly above and below. Cleared pixels become 0, which isSimilarColor
                    // rejects. For example, a seed at (5,5) with columns 3 to 8 matching on that
                    // row clears 5, 4 and 3 going west and 6, 7 and 8 going east.
                    while (queue.size() > 0) {
                        Point n = queue.poll();
                        if (n == null) {
                            continue;
                        }
                        // A point can be queued more than once; this check skips points already
                        // cleared by an earlier row walk.
                        int pixel = fillBitmap.getPixel(n.x, n.y);
                        if (isSimilarColor(pixel, maskCol)) {
                            Point eastPoint = new Point(n.x + 1, n.y);
                            while (n.x >= 0 && isSimilarColor(fillBitmap.getPixel(n.x, n.y), maskCol)) {
                                fillBitmap.setPixel(n.x, n.y, Color.TRANSPARENT);
                                // Each cleared pixel is recorded so the stroke can later be
                                // replayed or reverted as a type 6 entry.
                                currentPoints.add(new Point(n.x, n.y));
                                if (n.y > 0 && isSimilarColor(fillBitmap.getPixel(n.x, n.y - 1), maskCol)) {
                                    queue.add(new Point(n.x, n.y - 1));
                                }
                                if (n.y < fillBitmap.getHeight() - 1 && isSimilarColor(fillBitmap.getPixel(n.x, n.y + 1), maskCol)) {
                                    queue.add(new Point(n.x, n.y + 1));
                                }
                                n.x--;
                            }
                            while (eastPoint.x < fillBitmap.getWidth() && isSimilarColor(fillBitmap.getPixel(eastPoint.x, eastPoint.y), maskCol)) {
                                fillBitmap.setPixel(eastPoint.x, eastPoint.y, Color.TRANSPARENT);
                                currentPoints.add(new Point(eastPoint.x, eastPoint.y));
                                if (eastPoint.y > 0 && isSimilarColor(fillBitmap.getPixel(eastPoint.x, eastPoint.y - 1), maskCol)) {
                                    queue.add(new Point(eastPoint.x, eastPoint.y - 1));
                                }
                                if (eastPoint.y < fillBitmap.getHeight() - 1 && isSimilarColor(fillBitmap.getPixel(eastPoint.x, eastPoint.y + 1), maskCol)) {
                                    queue.add(new Point(eastPoint.x, eastPoint.y + 1));
                                }
                                eastPoint.x++;
                            }
                        }
                    }
                }
                // Only a fill with fillValid set becomes a history stroke. Committing also empties
                // the redo lists, since those entries no longer follow the new history.
                if (fillValid) {
                    commitStroke();
                    clearRedoHistory();
                    undoButton.setEnabled(true);
                    redoButton.setEnabled(false);
                }


                // The dialog, seekbar and touch flag are restored after a further 100 ms delay
                // rather than inline.
                new Handler().postDelayed(new DismissLoadingRunnable(), 100);
            }

            class DismissLoadingRunnable implements Runnable {
                public void run() {
                    dismissLoadingDialog();
                    autoThresholdSeekBar.setEnabled(true);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        };
        fillHandler.postDelayed(fillRunnable, 100);
    }

    /**
     * Resets all six tool icons to the normal colour and hides the three option panels, then
     * highlights the chosen tool and shows its panel. Tool 7 shows the lasso panel, 1 and 2 share
     * the erase panel, and 4 shows the threshold panel; 5 (zoom) and -1 (crop) have no panel. Any
     * other id leaves everything unselected.
     */
    public void updateToolHighlight(int toolId) {
        int defaultColor = getResources().getColor(R.color.icon_color);
        lassoButton.setColorFilter(defaultColor);
        eraseButton.setColorFilter(defaultColor);
        autoButton.setColorFilter(defaultColor);
        restoreButton.setColorFilter(defaultColor);
        zoomButton.setColorFilter(defaultColor);
        aiCropButton.setColorFilter(defaultColor);
        if (eraseLayout.getVisibility() == View.VISIBLE) {
            eraseLayout.setVisibility(View.GONE);
        }
        if (autoThresholdLayout.getVisibility() == View.VISIBLE) {
            autoThresholdLayout.setVisibility(View.GONE);
        }

        if (lassoLayout.getVisibility() == View.VISIBLE) {
            lassoLayout.setVisibility(View.GONE);
        }
        int selectedColor = getResources().getColor(R.color.selected_icon_color);

        if (toolId == 7) {
            lassoButton.setColorFilter(selectedColor);
            if (lassoLayout.getVisibility()==View.GONE) {
                lassoLayout.setVisibility(View.VISIBLE);
            }
        }else if (toolId == 1) {
            eraseButton.setColorFilter(selectedColor);
            if (eraseLayout.getVisibility() == View.GONE) {
                eraseLayout.setVisibility(View.VISIBLE);
            }
        } else if (toolId == 4) {
            autoButton.setColorFilter(selectedColor);
            if (autoThresholdLayout.getVisibility()==View.GONE) {
                autoThresholdLayout.setVisibility(View.VISIBLE);
            }
        } else if (toolId == 2) {
            restoreButton.setColorFilter(selectedColor);
            if (eraseLayout.getVisibility() == View.GONE) {
                eraseLayout.setVisibility(View.VISIBLE);
            }
        } else if (toolId == 5) {
            zoomButton.setColorFilter(selectedColor);
        } else if (toolId == -1) {
            aiCropButton.setColorFilter(selectedColor);
        }

    }

    /**
     * Compares two colours channel by channel against autoThreshold, ignoring alpha. A value of
     * exactly 0 on either side never matches, so the fill loops treat cleared pixels as walls.
     * With a threshold of 25, (200,100,50) and (220,90,70) differ by 20, 10 and 20 and match;
     * raising the red to 230 makes the red difference 30, so they no longer match.
     */
    public boolean isSimilarColor(int color1, int color2) {
        if (color1 == 0 || color2 == 0) {
            return false;
        }
        if (color1 == color2) {
            return true;
        }

        int r1 = Color.red(color1);
        int g1 = Color.green(color1);
        int b1 = Color.blue(color1);
        int r2 = Color.red(color2);
        int g2 = Color.green(color2);
        int b2 = Color.blue(color2);
        return Math.abs(r1 - r2) <= autoThreshold && Math.abs(g1 - g2) <= autoThreshold && Math.abs(b1 - b2) <= autoThreshold;
    }

    /**
     * Both getters pass through the image view's current transform and zoom level.
     */
    public PointF getImageTransform() {
        return imageView.getTransform();
    }

    public float getImageZoom() {
        return imageView.getCurrentZoom();
    }


    /**
     * The null check covers calls made when onCreate skipped building the dialog.
     */
    public final void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Builds resultBitmap from the current maskBitmap; unscaled input just copies the mask. Scaled
     * input is cut at full size in two steps. First, a white opaque layer is punched out with
     * DST_OUT wherever the stretched mask is opaque, leaving white only where the mask was
     * removed. That layer then punches the same areas out of a copy of originalBitmap.
     */
    public final void prepareResultBitmap() {
        if (isResized) {
            Bitmap resizedBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), originalBitmap.getConfig());
            Canvas resizedCanvas = new Canvas(resizedBitmap);
            Paint paint = new Paint();
            if (softErase) {
                paint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL));
            } else {
                paint.setMaskFilter(new BlurMaskFilter(1, BlurMaskFilter.Blur.NORMAL));
            }
            paint.setColor(Color.argb(255, 255, 255, 255));
            // These rects stretch the whole mask over the whole original; for example, a 1466×2200
            // mask covers a 2000×3000 original. The proportional scaling in onCreate keeps both
            // aspect ratios equal, up to rounding.
            Rect srcRect = new Rect(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());
            Rect destRect = new Rect(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
            resizedCanvas.drawColor(paint.getColor());
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            resizedCanvas.drawBitmap(maskBitmap, srcRect, destRect, paint);

            resultBitmap = null;
            resultBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), originalBitmap.getConfig());
            Canvas resultCanvas = new Canvas(resultBitmap);
            resultCanvas.drawBitmap(originalBitmap, 0, 0, null);
            Paint resultPaint = new Paint();
            resultPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            resultCanvas.drawBitmap(resizedBitmap, 0, 0, resultPaint);
        } else {
            resultBitmap = null;
            resultBitmap = maskBitmap.copy(maskBitmap.getConfig(), true);
        }
    }

    /**
     * Restarts from the untouched scaled image: history is cleared, the mask is repainted with
     * scaledBitmap and editedBitmap is replaced by a fresh copy. Undo and redo are disabled, and
     * segmentation runs again. The dialog shown here stays up until dismissLoadingDialog runs.
     */
    public final void startAutoCrop() {
        editMode = 5;
        showLoadingDialog();
        clearHistory();
        maskCallback.drawBitmap(scaledBitmap, 0, 0, null);

        if (editedBitmap != null) {
            // Recycling frees the old pixel buffer at once; the field is reassigned two lines
            // later.
            editedBitmap.recycle();
            editedBitmap = null;
        }

        editedBitmap = scaledBitmap.copy(scaledBitmap.getConfig(), true);

        imageView.invalidate();
        undoButton.setEnabled(false);
        redoButton.setEnabled(false);
        fillValid = false;
        runImageSegmentation();
    }

    /**
     * Switches to auto fill. fillValid is cleared only when coming from another mode, so
     * reselecting auto keeps its value. When leaving restore, editMode is changed before the
     * redraw so that the redraw drops the tinted overlay. The brush view uses mode 2 and panning
     * is turned off.
     */
    public final void setAutoMode() {
        updateProgressLabels();
        if (editMode != 4) {
            fillValid = false;
        }

        if (editMode == 2) {
            editMode = 4;
            redrawStrokes(false);
        }
        brushView.setMode(2);
        editMode = 4;
        updateToolHighlight(4);
        imageView.setPan(false);
        panMode = false;
        brushView.invalidate();
        redrawStrokes(false);
    }

    /**
     * Follows the same pattern as the other tool setters. When leaving restore, editMode changes
     * before the redraw; then panning is disabled, mode 1 is set and highlighted, the brush view
     * switches to mode 1, and the mask is redrawn.
     */
    public final void setEraseMode() {
        if (editMode == 2) {
            editMode = 1;
            if (strokePaths.size() > 0) {
                redrawStrokes(false);
            }
        }
        updateProgressLabels();
        imageView.setPan(false);
        panMode = false;
        editMode = 1;
        updateToolHighlight(1);
        brushView.setMode(1);
        brushView.invalidate();
        redrawStrokes(false);
    }

    /**
     * Lasso uses brush view mode 3 and editMode 7; the final redraw rebuilds the mask without the
     * restore overlay.
     */
    public final void setLassoMode() {
        if (editMode == 2) {
            editMode = 7;
            redrawStrokes(false);
        }
        updateProgressLabels();
        imageView.setPan(false);
        panMode = false;
        editMode = 7;
        updateToolHighlight(7);
        brushView.setMode(3);
        brushView.invalidate();
        redrawStrokes(false);
    }

    /**
     * When coming from another mode, paints the restore overlay at once, then redraws with
     * editMode 2, which rebuilds the same overlay from the history. Restore shares brush view mode
     * 1 and the erase panel with erase.
     */
    public final void setRestoreMode() {
        updateProgressLabels();
        if (editMode != 2 && scaledBitmap != null) {
            Bitmap maskCopy = maskBitmap.copy(maskBitmap.getConfig(), false);
            maskCallback.drawBitmap(scaledBitmap, 0, 0, null);
            maskCallback.drawColor(Color.parseColor("#80FD436C"));
            maskCallback.drawBitmap(maskCopy, 0, 0, null);
        }
        imageView.setPan(false);
        panMode = false;
        editMode = 2;
        updateToolHighlight(2);
        brushView.setMode(1);
        brushView.invalidate();
        redrawStrokes(false);
    }

    /**
     * Turns on panning and brush view mode 0. editMode changes only when leaving restore (to 5,
     * dropping the overlay), so zooming from erase keeps editMode 1 while panMode is true.
     */
    public final void setZoomMode() {

        if (editMode == 2) {
            editMode = 5;
            redrawStrokes(false);
        }
        imageView.setPan(true);
        panMode = true;
        updateToolHighlight(5);
        brushView.setMode(0);
        brushView.invalidate();
    }

    /**
     * Replaces every pixel in the bitmap that is similar to sourceColor, whether or not it touches
     * the others, and records each one in currentPoints.
     */
    public void fillSimilarColors(Bitmap bitmap, int sourceColor, int targetColor) {
        // Every pixel goes through getPixel, and each match through setPixel, so cost grows with
        // width times height; a 1080×1920 bitmap means about two million reads.
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int pixelColor = bitmap.getPixel(x, y);
                if (isSimilarColor(pixelColor, sourceColor)) {
                    bitmap.setPixel(x, y, targetColor);
                    currentPoints.add(new Point(x, y));
                }
            }
        }
        imageView.invalidate();
    }

    /**
     * Empties the history and redo lists and disables both buttons. Strokes already baked into
     * editedBitmap stay.
     */
    public void clearHistory() {
        undoButton.setEnabled(false);
        redoButton.setEnabled(false);
        strokePoints.clear();
        redoPoints.clear();
        strokePaths.clear();
        strokeWidths.clear();
        strokeTypes.clear();
        redoPaths.clear();
        redoWidths.clear();
        redoTypes.clear();
    }

   /**
    * Used after a new stroke is committed, because redo entries were recorded against the older
    * history.
    */
   public void clearRedoHistory() {

        redoButton.setEnabled(false);

        redoPoints.clear();
        redoPaths.clear();
        redoWidths.clear();
        redoTypes.clear();
    }

    /**
     * Prepares the result and opens Auto_Bg_Remove_Activity with it. In restore mode the mask is
     * first rebuilt without the overlay so the tint cannot reach the result, then the overlay is
     * painted back for the screen. A null result shows a toast instead. The loading dialog shown
     * here is closed by onRestart when the user returns.
     */
    public final void saveAndOpenResult() {
        if (lockState == 0) {
            if (editMode == 2) {
                redrawStrokes(true);
                prepareResultBitmap();
                Bitmap maskCopy = maskBitmap.copy(maskBitmap.getConfig(), false);
                maskCallback.drawBitmap(scaledBitmap, 0, 0, null);
                maskCallback.drawColor(Color.parseColor("#80FD436C"));
                maskCallback.drawBitmap(maskCopy, 0, 0, null);
            } else {
                prepareResultBitmap();
            }

            // AppState receives the same bitmap reference as the static field.
            AppState.resultBitmap = resultBitmap;
            if (resultBitmap != null) {
                if (loadingDialog != null) {
                    loadingDialog.show();
                }
                Intent intent = new Intent(this, Auto_Bg_Remove_Activity.class);
                intent.putExtra("activity_from", "Custom_Bg_Remove_Activity");
                startActivity(intent);
            } else {
                Toast.makeText(this, "couldn't get image please try again", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public final void showLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    /**
     * Places the brush indicator at (x, y) with the current offset and a radius of half eraseSize.
     */
    public void setBrushPosition(float x, float y) {
        brushView.offset = (float) eraseOffset;
        brushView.centerX = x;
        brushView.centerY = y;
        brushView.radius = eraseSize / 2;
        brushView.invalidate();
    }

    /**
     * Shifts the indicator by the change in offset: going from 150 to 200 moves centerY down by
     * 50.
     */
    public void adjustBrushOffset() {
        float offsetDelta = ((float) eraseOffset) - brushView.offset;
        brushView.centerY += offsetDelta;

        brushView.offset = (float) eraseOffset;
        brushView.invalidate();
    }

    /**
     * The size label shows eraseSize minus 20, the same value onCreate uses for the size seekbar's
     * progress; both offset labels show eraseOffset.
     */
    public final void updateProgressLabels() {
        eraseSizeText.setText(String.valueOf((int) (eraseSize - 20)));
        eraseOffsetText.setText(String.valueOf(eraseOffset));
        lassoOffsetText.setText(String.valueOf(eraseOffset));
    }

    /**
     * super is not called, so back only opens a bottom confirmation dialog. Its done button is
     * handled by ClickActionListener and its cancel button by DialogDismissClickListener.
     */
    @Override
    public void onBackPressed() {
        Dialog warningDialog = new Dialog(this);
        warningDialog.setContentView(R.layout.dialog_reset);
        warningDialog.setCancelable(true);
        TextView cancelButton = warningDialog.findViewById(R.id.cancel_button);
        TextView doneButton = warningDialog.findViewById(R.id.done_button);
        cancelButton.setOnClickListener(new DialogDismissClickListener(warningDialog, 1));
        doneButton.setOnClickListener(new ClickActionListener(this, warningDialog));
        warningDialog.show();
        // Window settings are applied after show(): the dialog sits at the bottom, full width,
        // with a transparent background and the dialog animation.
        Window window = warningDialog.getWindow();
        WindowManager.LayoutParams params = WindowUtil.setBackgroundAndGetParams(Color.TRANSPARENT, window);
        params.windowAnimations = R.style.My_Image_Dialog;
        window.getAttributes().gravity = Gravity.BOTTOM;
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }



    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onClick(View v) {
        int id = v.getId();
      if (id == R.id.back_button) {
            onBackPressed();
        }
      else if (id == R.id.reset_button) {
            // Reset asks for confirmation with the same layout as back; its done button goes to
            // DialogClickListener.
            final Dialog warningDialog = new Dialog(this);
            warningDialog.setContentView(R.layout.dialog_reset);
            warningDialog.setCancelable(true);
            TextView cancelButton = warningDialog.findViewById(R.id.cancel_button);
            TextView doneButton = warningDialog.findViewById(R.id.done_button);
            cancelButton.setOnClickListener(new DialogDismissClickListener(warningDialog, 2));
            doneButton.setOnClickListener(new DialogClickListener(this, warningDialog));
            warningDialog.show();
            Window window = warningDialog.getWindow();
            WindowManager.LayoutParams params = WindowUtil.setBackgroundAndGetParams(Color.TRANSPARENT, window);
            params.windowAnimations = R.style.My_Image_Dialog;
            window.getAttributes().gravity = Gravity.BOTTOM;
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
      else if (id == R.id.undo_button) {
            if (lockState == 0) {
                fillValid = false;
                // Undo moves the last entry of each of the four lists onto the redo lists and
                // redraws. The undo button is disabled when the last entry leaves.
                int strokeCount = strokePaths.size();
                if (strokeCount != 0) {
                    if (strokeCount == 1) {
                        undoButton.setEnabled(false);
                    }
                    redoPoints.add(strokePoints.remove(strokeCount - 1));
                    redoPaths.add(strokePaths.remove(strokeCount - 1));
                    redoTypes.add(strokeTypes.remove(strokeCount - 1));
                    redoWidths.add(strokeWidths.remove(strokeCount - 1));

                    if (!redoButton.isEnabled()) {
                        redoButton.setEnabled(true);
                    }
                    redrawStrokes(false);
                }
            }

        } else if (id == R.id.redo_button) {
            if (lockState == 0) {
                // Redo mirrors undo: the last redo entry goes back onto history, redo is disabled
                // once its lists empty, and undo is enabled again.
                fillValid = false;
                int pathCount = redoPaths.size();
                if (pathCount != 0) {
                    if (pathCount == 1) {
                        redoButton.setEnabled(false);
                    }
                    strokePoints.add(redoPoints.remove(pathCount - 1));
                    strokePaths.add(redoPaths.remove(pathCount - 1));
                    strokeTypes.add(redoTypes.remove(pathCount - 1));
                    strokeWidths.add(redoWidths.remove(pathCount - 1));

                    if (!undoButton.isEnabled()) {
                        undoButton.setEnabled(true);
                    }

                    redrawStrokes(false);
                }
            }
        } else if (id == R.id.fit_button) {
            if (lockState == 0) {
                imageView.fitToScreen();
            }
        }else if (id == R.id.next_button) {
            // A loaded interstitial is shown first and saving waits for it. Dismissal and failure
            // both clear the field, save the result and schedule a new load, since a shown
            // interstitial cannot be shown again. Without a loaded ad the result is saved at once.
            if (interstitialAd != null) {
                interstitialAd.show(this);
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        interstitialAd = null;
                        saveAndOpenResult();
                        scheduleAdReload(Custom_Bg_Remove_Activity.this);
                        Log.d("TAG", "The ad was dismissed.");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        interstitialAd = null;
                        saveAndOpenResult();
                        scheduleAdReload(Custom_Bg_Remove_Activity.this);
                        Log.d("TAG", "The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        Log.d("TAG", "The ad was shown.");
                    }
                });
            } else {
                saveAndOpenResult();
            }
        } else if (id == R.id.crop_bg_with_artificial_intelligence) {
            // If the counter is at 4 and an ad is loaded, the counter resets to 0 and crop starts
            // after the ad. If it is at 4 with no ad, it stays at 4, so the next tool click tries
            // again. Otherwise it increments and crop starts at once; from 0, four clicks raise it
            // to 4 and the fifth shows the ad.
            if (adCounter == 4){
                if (interstitialAd != null) {
                    adCounter = 0;
                    interstitialAd.show(this);
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            interstitialAd = null;
                            startAutoCrop();
                            scheduleAdReload(Custom_Bg_Remove_Activity.this);
                            Log.d("TAG", "The ad was dismissed.");
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            interstitialAd = null;
                            startAutoCrop();
                            scheduleAdReload(Custom_Bg_Remove_Activity.this);
                            Log.d("TAG", "The ad failed to show.");
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            Log.d("TAG", "The ad was shown.");
                        }
                    });
                } else {
                    startAutoCrop();
                }
            }else {
                adCounter += 1;
                startAutoCrop();
            }

        } else if (id == R.id.erase_button) {
            // Same ad gating as the crop button, ending in erase mode.
            if (adCounter == 4){
                if (interstitialAd != null) {
                    adCounter = 0;
                    interstitialAd.show(this);
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            interstitialAd = null;
                            setEraseMode();
                            scheduleAdReload(Custom_Bg_Remove_Activity.this);
                            Log.d("TAG", "The ad was dismissed.");
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            interstitialAd = null;
                            setEraseMode();
                            scheduleAdReload(Custom_Bg_Remove_Activity.this);
                            Log.d("TAG", "The ad failed to show.");
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            Log.d("TAG", "The ad was shown.");
                        }
                    });
                } else {
                    setEraseMode();
                }
            }else {
                adCounter += 1;
                setEraseMode();
            }


        } else if (id == R.id.auto_button) {
            // Same ad gating, ending in auto-fill mode.
            if (adCounter == 4){
                if (interstitialAd != null) {
                    adCounter = 0;
                    interstitialAd.show(this);
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            interstitialAd = null;
                            setAutoMode();
                            scheduleAdReload(Custom_Bg_Remove_Activity.this);
                            Log.d("TAG", "The ad was dismissed.");
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            interstitialAd = null;
                            setAutoMode();
                            scheduleAdReload(Custom_Bg_Remove_Activity.this);
                            Log.d("TAG", "The ad failed to show.");
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            Log.d("TAG", "The ad was shown.");
                        }
                    });
                } else {
                    setAutoMode();
                }
            }else {
                adCounter += 1;
                setAutoMode();
            }

        } else if (id == R.id.lasso_button) {
            // Same ad gating, ending in lasso mode.
            if (adCounter == 4){
                if (interstitialAd != null) {
                    adCounter = 0;
                    interstitialAd.show(this);
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            interstitialAd = null;
                            setLassoMode();
                            scheduleAdReload(Custom_Bg_Remove_Activity.this);
                            Log.d("TAG", "The ad was dismissed.");
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            interstitialAd = null;
                            setLassoMode();
                            scheduleAdReload(Custom_Bg_Remove_Activity.this);
                            Log.d("TAG", "The ad failed to show.");
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            Log.d("TAG", "The ad was shown.");
                        }
                    });
                } else {
                    setLassoMode();
                }
            }else {
                adCounter += 1;
                setLassoMode();
            }

        } else if (id == R.id.restore_button) {
            // Same ad gating, ending in restore mode.
            if (adCounter == 4){
                if (interstitialAd != null) {
                    adCounter = 0;
                    interstitialAd.show(this);
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            interstitialAd = null;
                            setRestoreMode();
                            scheduleAdReload(Custom_Bg_Remove_Activity.this);
                            Log.d("TAG", "The ad was dismissed.");
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            interstitialAd = null;
                            setRestoreMode();
                            scheduleAdReload(Custom_Bg_Remove_Activity.this);
                            Log.d("TAG", "The ad failed to show.");
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            Log.d("TAG", "The ad was shown.");
                        }
                    });
                } else {
                    setRestoreMode();
                }
            }else {
                adCounter += 1;
                setRestoreMode();
            }


        } else if (id == R.id.zoom_button) {
            // Same ad gating, ending in zoom mode.
            if (adCounter == 4){
                if (interstitialAd != null) {
                    adCounter = 0;
                    interstitialAd.show(this);
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            interstitialAd = null;
                            setZoomMode();
                            scheduleAdReload(Custom_Bg_Remove_Activity.this);
                            Log.d("TAG", "The ad was dismissed.");
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            interstitialAd = null;
                            setZoomMode();
                            scheduleAdReload(Custom_Bg_Remove_Activity.this);
                            Log.d("TAG", "The ad failed to show.");
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            Log.d("TAG", "The ad was shown.");
                        }
                    });
                } else {
                    setZoomMode();
                }
            }else {
                adCounter += 1;
                setZoomMode();
            }

        } else if (id == R.id.erase_type_button) {
            // Only flips the flag and the icon colour; nothing is redrawn here, so the new blur
            // shows from the next redraw.
            if (softErase){
                softErase = false;
                eraseTypeButton.setColorFilter(getResources().getColor(R.color.icon_color));
        }else {
                softErase = true;
                eraseTypeButton.setColorFilter(getResources().getColor(R.color.selected_icon_color));
            }

        }
      else if (id == R.id.change_window_background){
           // Toggles between backdrop 1 and 2, swapping the drawable and the button icon; any
           // other value leaves both unchanged.
           if (backgroundIndex == 1){
               backgroundIndex = 2;
               bgImageView.setImageResource(R.drawable.bg2);
               windowBackgroundButton.setImageResource(R.drawable.white_bg_icon);
           }else if (backgroundIndex == 2){
               backgroundIndex = 1;
               bgImageView.setImageResource(R.drawable.bg1);
               windowBackgroundButton.setImageResource(R.drawable.black_bg_icon);
           }
      }

        else if (id == R.id.check_only_foreground) {

            // Builds the result as saving does, but only while lockState is 0; otherwise the
            // preview shows whatever the static resultBitmap last held.
            if (lockState == 0) {
                if (editMode == 2) {
                    redrawStrokes(true);
                    prepareResultBitmap();

                    Bitmap maskCopy = maskBitmap.copy(maskBitmap.getConfig(), false);
                    maskCallback.drawBitmap(scaledBitmap, 0, 0, null);
                    maskCallback.drawColor(Color.parseColor("#80FD436C"));
                    maskCallback.drawBitmap(maskCopy, 0, 0, null);

                } else {

                    prepareResultBitmap();
                }
            }

            // Full-screen dialog previewing the cut-out, with ImageTouchListener on the image and
            // a card that closes it.
            Dialog bottomDialog = new Dialog(this, R.style.Full_Dialog_Theme);


            bottomDialog.setContentView(R.layout.dialog_only_forground_image);
            bottomDialog.setCancelable(true);
            ImageView foregroundImageView = bottomDialog.findViewById(R.id.foreground_image);
            foregroundImageView.setOnTouchListener(new ImageTouchListener());

            if (resultBitmap != null) {
                Glide.with(this).load(resultBitmap).into(foregroundImageView);
            }
            CardView closeDialogButton = bottomDialog.findViewById(R.id.close_dialog);
            closeDialogButton.setOnClickListener(new DialogDismissClickListener(bottomDialog, 3));
            Window bottomDialogWindow = bottomDialog.getWindow();
            WindowManager.LayoutParams layoutParams = WindowUtil.setBackgroundAndGetParams(Color.TRANSPARENT, bottomDialogWindow);
            layoutParams.windowAnimations = R.style.My_Image_Dialog;
            bottomDialogWindow.getAttributes().gravity = Gravity.BOTTOM;
            bottomDialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            bottomDialog.show();
        }
    }


    /**
     * Sets up the editor only when AppState.croppedBitmap is set; otherwise just the layout is
     * shown and fields such as maskCallback stay null. Setup runs in order: dialog shown, views
     * and listeners bound, input scaled, then editedBitmap and maskBitmap built from the scaled
     * image. After that the history is cleared and the seekbars set, then segmentation and ad
     * loads start.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_bg_remove_2);

        if (AppState.croppedBitmap != null){
            originalBitmap = AppState.croppedBitmap;

            Log.d("Bg_Remove_Activity", "onCreate: ");
            currentPath = new Path();
            currentPoints = new Vector<>();
            // The loading dialog cannot be cancelled by back or an outside tap; it stays up until
            // dismissLoadingDialog or a lifecycle hook closes it.
            loadingDialog = new Dialog(this);
            loadingDialog.setContentView(R.layout.dialog_round_loding);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            Window dialogWindow = loadingDialog.getWindow();
            WindowManager.LayoutParams params = WindowUtil.setBackgroundAndGetParams(Color.TRANSPARENT, dialogWindow);
            params.windowAnimations = R.style.Loding_Dialog;
            dialogWindow.getAttributes().gravity = Gravity.CENTER;
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            showLoadingDialog();
        eraseLayout = findViewById(R.id.erase_layout);
        imageView = findViewById(R.id.drawingImageView);
        brushView = findViewById(R.id.brushView);
        fitButton = findViewById(R.id.fit_button);
        resetButton = findViewById(R.id.reset_button);
        nextButton = findViewById(R.id.next_button);
        undoButton = findViewById(R.id.undo_button);
        redoButton = findViewById(R.id.redo_button);
        lassoButton = findViewById(R.id.lasso_button);
        eraseButton = findViewById(R.id.erase_button);
        restoreButton = findViewById(R.id.restore_button);
        autoButton = findViewById(R.id.auto_button);
        zoomButton = findViewById(R.id.zoom_button);

        autoThresholdLayout = findViewById(R.id.auto_threshold_layout);
        lassoLayout = findViewById(R.id.lasso_layout);
            eraseTypeButton = findViewById(R.id.erase_type_button);
            ImageView back_button = findViewById(R.id.back_button);
            windowBackgroundButton = findViewById(R.id.change_window_background);
            bgImageView = findViewById(R.id.bg_image_container);
            aiCropButton = findViewById(R.id.crop_bg_with_artificial_intelligence);
        CardView checkOnlyForeground = findViewById(R.id.check_only_foreground);



            back_button.setOnClickListener(this);
            resetButton.setOnClickListener(this);
            undoButton.setOnClickListener(this);
            redoButton.setOnClickListener(this);
            fitButton.setOnClickListener(this);
            nextButton.setOnClickListener(this);
            aiCropButton.setOnClickListener(this);
            eraseButton.setOnClickListener(this);
            autoButton.setOnClickListener(this);
            lassoButton.setOnClickListener(this);
            restoreButton.setOnClickListener(this);
            zoomButton.setOnClickListener(this);
            windowBackgroundButton.setOnClickListener(this);
            checkOnlyForeground.setOnClickListener(this);
            eraseTypeButton.setOnClickListener(this);

        Display symbolicDisplay = getWindowManager().getDefaultDisplay();
        screenSize = new Point();
        symbolicDisplay.getSize(screenSize);
        // Density is cast to int before multiplying, so 2.75 counts as 2 and the height becomes
        // 132 rather than 181.5.
        toolbarHeight = 66 * ((int) getResources().getDisplayMetrics().density);
        Rect frameRect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frameRect);

        screenWidth = screenSize.x;
        screenHeight = screenSize.y;
        isResized = false;

        if (scaledBitmap != null) {
            scaledBitmap.recycle();
            scaledBitmap = null;
        }

        if (maskBitmap != null) {
            maskBitmap.recycle();
            maskBitmap = null;
        }

        maskCallback = null;

        float originalWidth = originalBitmap.getWidth();
        float originalHeight = originalBitmap.getHeight();


        // Determine new dimensions
        float newWidth, newHeight;

        // Fits one side to the screen: landscape input takes the screen width, anything else the
        // screen height, and the other side follows the aspect ratio. For example, 2000×3000 on a
        // 1080×2200 screen gives 1466.67×2200.
        if (originalWidth > originalHeight) {
            // Image is wider than tall
            newWidth = screenWidth;
            newHeight = newWidth * originalHeight / originalWidth;
        } else {
            // Image is taller than wide or square
            newHeight = screenHeight;
            newWidth = newHeight * originalWidth / originalHeight;
        }

        // Scale down only when the screen-fitted size does not exceed the original
        Bitmap resizedBitmap;
        // That example shrinks the image and sets isResized. An 800×600 image on a 1080-wide
        // screen would need 1080 wide, so it is kept unchanged.
        if (!(newWidth > originalWidth) && !(newHeight > originalHeight)) {
            // Resize the bitmap
            resizedBitmap = Bitmap.createBitmap((int) newWidth, (int) newHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(resizedBitmap);
            // The scale comes from the width. The translation centres the image vertically, and
            // here it comes to about 0 because newHeight follows the same ratio: 2200 − 3000 ×
            // 0.7333 ≈ 0.
            float scale = newWidth / originalWidth;
            Matrix matrix = new Matrix();
            matrix.postTranslate(0, (newHeight - originalHeight * scale) / 2);
            // preScale is applied before the translation, so the image is scaled about the origin
            // and then shifted.
            matrix.preScale(scale, scale);
            Paint paint = new Paint();
            paint.setFilterBitmap(true);
            canvas.drawBitmap(originalBitmap, matrix, paint);
            isResized = true;
        } else {
            // Keep the bitmap as it is
            resizedBitmap = originalBitmap;
        }

        scaledBitmap = resizedBitmap;
        Log.d("Bg_Remove_Activity", "resizedBitmap: "+scaledBitmap.getWidth()+" : "+scaledBitmap.getHeight());
         // editedBitmap must be a mutable copy because commitStroke draws into it; ARGB_8888 keeps
         // the alpha needed for removed pixels.
         editedBitmap = scaledBitmap.copy(Bitmap.Config.ARGB_8888,true);
        Log.d("Bg_Remove_Activity", "lastEiditedBitmap: "+editedBitmap.getWidth()+" : "+editedBitmap.getHeight());
        // maskBitmap starts as a drawn copy of editedBitmap and is what the view shows;
        // clearHistory then starts the edit lists empty.
        maskBitmap = Bitmap.createBitmap(editedBitmap.getWidth(), editedBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Log.d("Bg_Remove_Activity", "bitmapMaster: "+maskBitmap.getWidth() + " : " + maskBitmap.getHeight());
        maskCallback = new Canvas(maskBitmap);
        maskCallback.drawBitmap(editedBitmap, 0, 0, null);
        imageView.setImageBitmap(maskBitmap);
        clearHistory();
        // The brush indicator starts at the screen centre.
        setBrushPosition((int) (screenSize.x / 2), (int) (screenSize.y / 2));
        imageView.setOnTouchListener(new BrushTouchListener(this));

        eraseSizeText = (TextView) findViewById(R.id.erase_size_progress);
        eraseSizeSeekBar = (SeekBar) findViewById(R.id.erase_size_seekbar);
        // Progress is eraseSize minus 20, so the default of 70 starts the bar at 50 out of 150.
        int maxBrushSize = 150;
        eraseSizeSeekBar.setMax(maxBrushSize);
        eraseSizeSeekBar.setProgress((int) (eraseSize - 20));
        eraseSizeText.setText(String.valueOf((int) (eraseSize - 20)));
        eraseSizeSeekBar.setOnSeekBarChangeListener(new BrushSizeSeekListener(this));

        eraseOffsetText = (TextView) findViewById(R.id.erase_offset_progress);
        eraseOffsetSeekBar = (SeekBar) findViewById(R.id.erase_offset_seekbar);
        int maxEraseOffset = 350;
        eraseOffsetSeekBar.setMax(maxEraseOffset);
        eraseOffsetSeekBar.setProgress(eraseOffset);
        eraseOffsetText.setText(String.valueOf(eraseOffset));
        eraseOffsetSeekBar.setOnSeekBarChangeListener(new EraseOffsetSeekListener(this));



        autoThresholdText = (TextView) findViewById(R.id.auto_threshold_progress);
        autoThresholdSeekBar = (SeekBar) findViewById(R.id.auto_threshold_seekbar);

        // The threshold bar runs from 0 to 50 and starts at 25, the same as autoThreshold, so the
        // label and isSimilarColor agree before any change.
        int maxAutoThreshold = 50;
        autoThresholdSeekBar.setMax(maxAutoThreshold);
        autoThresholdSeekBar.setProgress(25);
        autoThresholdText.setText(String.valueOf(25));
        autoThresholdSeekBar.setOnSeekBarChangeListener(new AutoThresholdSeekListener(this));




        // The lasso offset bar reads and labels the shared eraseOffset, just like the erase offset
        // bar.
        lassoOffsetText = (TextView) findViewById(R.id.lasso_offset_progress);
        SeekBar lassoOffsetSeekBar = (SeekBar) findViewById(R.id.lasso_offset_seekbar);
        int maxLassoOffset = 350;
        lassoOffsetSeekBar.setMax(maxLassoOffset);
        lassoOffsetSeekBar.setProgress(eraseOffset);
        lassoOffsetText.setText(String.valueOf(eraseOffset));
        lassoOffsetSeekBar.setOnSeekBarChangeListener(new LassoOffsetSeekListener(this));



        // Segmentation runs on scaledBitmap, so the foreground it returns has the mask's size.
        runImageSegmentation();
            loadInterstitialAd();

        // A banner is added only when the ad status is "1" and a banner unit id exists. Its
        // adaptive size uses the screen width in dp; for example, 1080 px at density 2.75 gives
        // 392.
        if (getAdmobStatus().equals("1")){
            if (getAdmobBanner() != null){
                FrameLayout adContainerView = findViewById(R.id.ad_view_container);
                bannerAdView = new AdView(this);
                bannerAdView.setAdUnitId(getAdmobBanner());
                adContainerView.addView(bannerAdView);
                AdRequest adRequest = new AdRequest.Builder().build();
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (displayMetrics.widthPixels / displayMetrics.density));
                bannerAdView.setAdSize(adSize);
                bannerAdView.loadAd(adRequest);
            }
        }
    }
    }


    /**
     * Dismisses the loading dialog before the window goes away, since a dialog still showing at
     * destroy leaks its window, and destroys the banner.
     */
    @Override
    public void onDestroy() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        super.onDestroy();

    }

    /**
     * The banner is paused here and resumed in onResume, following the activity lifecycle.
     */
    @Override
    public void onPause() {
        if (bannerAdView != null) {
            bannerAdView.pause();
        }
        super.onPause();
    }

    /**
     * On coming back, for example from the result screen opened by saveAndOpenResult, this closes
     * the loading dialog that was left showing.
     */
    @Override
    public void onRestart() {
        super.onRestart();

        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerAdView != null) {
            bannerAdView.resume();
        }
    }
}
