/*
 * Lets the user edit a cut-out image by hand, with erase, restore, colour-fill, lasso and pan
 * tools, and builds a result bitmap for Auto_Bg_Remove_Activity. Strokes draw onto displayCanvas
 * over maskBitmap, and restoreBitmap supplies original pixels and feeds the segmentation call.
 * Each stroke is kept as one entry across four parallel lists, and undo and redo move entries
 * between those lists and matching redo lists. redrawCanvas replays the surviving entries, and
 * commitStroke bakes the oldest one into maskBitmap. An interstitial ad can sit in front of tool
 * switches, the segmentation run and the result screen, and the ad reloads after it closes or
 * fails.
 */
package com.prirara.remove.bg.android.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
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
import app.callbacks.BitmapLoadCallback;
import app.callbacks.ClickActionListener;
import app.callbacks.DialogClickListener;
import app.callbacks.DialogDismissClickListener;
import app.callbacks.SegmentationResultHandler;
import app.callbacks.SegmentationStopCallback;
import app.callbacks.SharedPrefsActivity;
import app.callbacks.WindowUtil;
import state.AppState;
import touch.ImageTouchListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Vector;

public class Retrive_Image_Activity extends SharedPrefsActivity implements View.OnClickListener {
    /**
     * Static result slot. prepareResultBitmap replaces it with a new bitmap on each call, and
     * openResultScreen copies the reference into AppState.resultBitmap before it starts the next
     * screen.
     */
    public static Bitmap resultBitmap;
    /**
     * Brush diameter in pixels. updateBrushPosition uses half of it as the cursor radius, so 70
     * gives 35, and updateSizeLabels shows it minus 20, so 70 shows as 50.
     */
    public float brushSize = 70f;
    /**
     * Chooses the branch in prepareResultBitmap: true moves the edited alpha onto the full-size
     * originalBitmap, and false just copies editedBitmap.
     */
    public boolean hasBackgroundMask = false;
    /**
     * Tool code read across the class: 1 erase, 2 restore, 3 and 4 colour fill, 5 pan/zoom, 7
     * lasso. commitStroke turns it into a stroke type, and redrawCanvas shows the restore overlay
     * only while it is 2.
     */
    public int currentTool=1;
    public int scratchValue;
    public int minBrushSize=20;
    public int lockedState=0;
    /**
     * Vertical cursor offset for brushView. updateBrushPosition copies it to brushView.offset, and
     * syncBrushToSlider moves the cursor by the change in it. Both size labels also show it.
     */
    public int sliderValue=150;
    /**
     * Largest per-channel difference, out of 0 to 255, that isSimilarColor still counts as a
     * match. The fill and replaceColor both depend on it.
     */
    public int colorTolerance=25;
    /**
     * Upper bound on undoable strokes. When the history reaches this count, commitStroke folds the
     * oldest entry into maskBitmap before it adds a new one.
     */
    public int maxStrokeCount=10;
    /**
     * Stroke width saved with each committed stroke. redrawCanvas and the eviction in commitStroke
     * use it as the paint's stroke width for erase and restore strokes.
     */
    public int currentBrushSize;
    /**
     * Start pixel for floodFillAtSeed. It must lie inside editedBitmap, because the fill reads it
     * with getPixel before any bounds check.
     */
    public int seedX, seedY;
    /**
     * Widths of the committed strokes. Index i here, in strokeTypes, strokePaths and strokePoints
     * all describe the same stroke, so every add and remove has to touch all four lists together.
     */
    public Vector<Integer> strokeSizes =new Vector<Integer>();
    public float lastTouchX=0,lastTouchY=0;
    /**
     * Stroke type per entry: 1 erase, 2 restore, 6 pixel list from a fill, 7 lasso. redrawCanvas
     * picks how to replay each entry from this value.
     */
    public Vector<Integer> strokeTypes =new Vector<Integer>();
    /**
     * Pixels the current fill or replaceColor made transparent or recoloured. commitStroke stores
     * this vector as the stroke's point list and then starts a new one.
     */
    public Vector<Point> currentStrokePoints;
    public SeekBar zoomSeekBar=null;
    public final ArrayList<Path> strokePaths =new ArrayList<Path>();
    /**
     * Redo side of the history, with the same four-list layout as the stroke lists. Undo pushes
     * entries onto it, and redo and clearRedoHistory take them off.
     */
    public Vector<Integer> redoSizes =new Vector<Integer>();
    public Vector<Integer> redoTypes =new Vector<Integer>();
    public final ArrayList<Path> redoPaths =new ArrayList<Path>();
    public final ArrayList<Vector<Point>> redoPoints =new ArrayList<Vector<Point> >();
    public LinearLayout eraserPanel,penPanel,sizePanel;
    /**
     * Picks a blur radius of 10 instead of 1 for every replayed stroke, for the eviction into
     * maskBitmap and for the result mask. Toggling it changes how existing strokes look on the
     * next redraw.
     */
    public boolean blurEnabled =false;
    public TextView brushSizeText,strokeSizeText,eraseSizeText;
    public final ArrayList<Vector<Point>> strokePoints =new ArrayList<Vector<Point> >();
    public SeekBar opacitySeekBar=null;
    public Dialog progressDialog;
    /**
     * Which of two backdrop drawables sits behind the image, flipped between 1 and 2 by the
     * change_window_background button.
     */
    public int backgroundIndex=1;
    public ImageView backgroundImage,backgroundToggleIcon;
    /**
     * fillPending decides whether a finished fill is committed as a stroke. fillEnabled makes a
     * new fill first undo a previous fill that is still the last stroke.
     */
    public boolean fillPending, fillEnabled;
    public SeekBar hardnessSeekBar =null;
    public int pendingStep,pendingOffset;
    public boolean pointInBounds;
    public boolean isSelecting;
    public TextView toleranceText;
    public InterstitialAd interstitialAd;
    public AdView adView;
    /**
     * Counts tool taps, shared by the six buttons that can show an ad. It is only reset to 0 when
     * an ad is actually shown.
     */
    public int adCounter=0;
    public ImageView paintIcon;
    public Bitmap editedBitmap;
    public BrushView brushView;
    public Canvas displayCanvas;
    public TouchImageView imageView;
    /**
     * Path of the stroke being drawn. commitStroke moves this object into strokePaths and puts a
     * new empty Path here, so later points never reach a committed stroke.
     */
    public Path currentPath;
    public boolean panEnabled = false;
    /**
     * Base layer for every redraw. redrawCanvas draws it first and then replays the strokes.
     * Strokes dropped from the history are drawn into it for good, and restoreAndSegment rebuilds
     * it from restoreBitmap.
     */
    public Bitmap maskBitmap;
    public Point startPoint;
    public Bitmap originalBitmap;
    /**
     * Screen-sized source image. It is the shader for restore strokes, the pixel source when a
     * previous fill is undone, the base for the restore overlay and the frame sent to
     * segmentation.
     */
    public Bitmap restoreBitmap;
    public Bitmap previewBitmap;
    public float toolbarHeight;
    public ImageView sizeToolIcon, zoomIcon, redoButton, undoButton;
    public Button actionButton;
    public ImageView eraserIcon, penIcon, shapeIcon, patternIcon;
    public ImageView previewIcon, blurIcon;

    public static void scheduleAdReload(Retrive_Image_Activity activity)
    {
        // This runs loadInterstitialAd after 10000 ms (10 s). It is called after every shown or
        // failed ad, and interstitialAd is null at each of those calls.
        new Handler().postDelayed(activity::loadInterstitialAd, 10000L);
    }

    /**
     * Loads an interstitial only when getAdmobStatus() returns "1" and an ad unit id is available.
     * A load stores the ad in interstitialAd. A failure clears it and schedules another attempt in
     * 10 s. A successful load schedules nothing further.
     */
    public final void loadInterstitialAd()
    {
        if (getAdmobStatus().equals("1"))
        {
            if (getAdmobInterstitial() != null)
            {
                AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
                AdRequest interstitialAdRequest=adRequestBuilder.build();
                InterstitialAd.load(this, getAdmobInterstitial(), interstitialAdRequest, new InterstitialAdLoadCallback()
                {
                    @Override
                    public void onAdFailedToLoad(LoadAdError interstitialAdLoadError)
                    {
                        Log.d("Bg_Remove_Activity", interstitialAdLoadError.getMessage());
                        interstitialAd = null;
                        scheduleAdReload(Retrive_Image_Activity.this);
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd loadedAd)
                    {
                        Retrive_Image_Activity.this.interstitialAd = loadedAd;
                        Log.d("Bg_Remove_Activity", "onAdLoaded");
                    }
                });

            }
        }
    }

    /**
     * Starts asynchronous HMS ML Kit image segmentation on restoreBitmap with fixed settings and
     * returns right away. The result and the analyzer are handed to the three callback objects
     * registered below, which run when the task finishes.
     */
    public final void runSegmentation()
    {
        MLImageSegmentationSetting settings = new MLImageSegmentationSetting.Factory()
                .setExact(true)
                .setAnalyzerType(0)
                .setScene(0)
                .create();
        MLImageSegmentationAnalyzer analyzer =
                MLAnalyzerFactory.getInstance().getImageSegmentationAnalyzer(settings);

        MLFrame frame = new MLFrame.Creator()
                .setBitmap(restoreBitmap)
                .create();

        // restoreBitmap is the screen-sized image, so the foreground matches editedBitmap's size.
        Task<MLImageSegmentation> task = analyzer.asyncAnalyseFrame(frame);
        // The success listener receives the segmentation result. The failure and completion
        // listeners are also given the analyzer, so they can act on it once the task ends either
        // way.
        task.addOnSuccessListener(new SegmentationResultHandler(this));
        task.addOnFailureListener(new SegmentationStopCallback(this,analyzer));
        task.addOnCompleteListener(new AnalyzerStopTask(this,analyzer));
    }

    /**
     * Rebuilds the view from history: clears displayCanvas, draws maskBitmap, then replays every
     * stored stroke in list order, so later strokes act on the result of earlier ones. Passing
     * true replays without the restore overlay and without invalidating the view, which callers
     * use to get untinted pixels before they build the result.
     */
    public void redrawCanvas(boolean isForCropBG)
    {
        displayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        displayCanvas.drawBitmap(maskBitmap, 0, 0, null);
        for (int eraseNo=0;eraseNo<strokePaths.size();eraseNo++)
        {
            int erase_size= strokeSizes.get(eraseNo);
            int erase_type= strokeTypes.get(eraseNo);
            Paint paint1=new Paint();
            // The blur flag is read again on each redraw, so toggling it changes how all stored
            // strokes look, not only new ones.
            if (blurEnabled)
            {
                BlurMaskFilter filter1 = new BlurMaskFilter(10f, BlurMaskFilter.Blur.NORMAL);
                paint1.setMaskFilter(filter1);
            }
            else
            {
                BlurMaskFilter filter1 = new BlurMaskFilter(1f, BlurMaskFilter.Blur.NORMAL);
                paint1.setMaskFilter(filter1);
            }
            // Erase stroke: a transparent colour with SRC mode replaces the pixels under the
            // stroke with transparency instead of blending nothing over them. Round joins and caps
            // give the stroke rounded ends.
            if (erase_type == 1)
            {
                paint1.setColor(Color.TRANSPARENT);
                paint1.setStyle(Paint.Style.STROKE);
                paint1.setAntiAlias(true);
                paint1.setStrokeJoin(Paint.Join.ROUND);
                paint1.setStrokeCap(Paint.Cap.ROUND);
                paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                paint1.setStrokeWidth(erase_size);
                displayCanvas.drawPath(strokePaths.get(eraseNo),paint1);
            }
            else if (erase_type == 2)
            {
                paint1.setStrokeWidth(erase_size);
                paint1.setStyle(Paint.Style.STROKE);
                paint1.setAntiAlias(true);
                paint1.setStrokeJoin(Paint.Join.ROUND);
                paint1.setStrokeCap(Paint.Cap.ROUND);
                Shader shader = new BitmapShader(restoreBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                paint1.setColor(Color.WHITE);
                paint1.setShader(shader);
                displayCanvas.drawPath(strokePaths.get(eraseNo),paint1);
            }
            else if (erase_type == 7)
            {
                Bitmap out1 = editedBitmap.copy(editedBitmap.getConfig(), true);
                Canvas mCanvas1 = new Canvas(out1);
                mCanvas1.drawBitmap(editedBitmap, 0, 0 , null);
                Canvas mCanvas = new Canvas(editedBitmap);
                mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                Paint paint2 = new Paint();
                paint2.setAntiAlias(true);
                mCanvas.drawPath(strokePaths.get(eraseNo), paint2);
                paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                mCanvas.drawBitmap(out1, 0, 0, paint2);
            }
            else if (erase_type == 6)
            {
                Vector<Point> tempPoint2=strokePoints.get(eraseNo);

                for (int i=0;i<tempPoint2.size();i++)
                {
                    Point p1=tempPoint2.get(i);
                    editedBitmap.setPixel(p1.x, p1.y, Color.TRANSPARENT);
                }
            }
        }
        // Restore view overlay: the source image, a translucent tint, then a copy of editedBitmap
        // on top, so areas removed from the edit show as tinted original.
        if(!isForCropBG)
        {
            if (currentTool==2)
            {
                Bitmap out1 = editedBitmap.copy(editedBitmap.getConfig(), false);
                displayCanvas.drawBitmap(restoreBitmap, 0,0, null);
                displayCanvas.drawColor(Color.parseColor("#80FD436C"));
                displayCanvas.drawBitmap(out1, 0,0, null);
            }
            imageView.invalidate();
        }
    }

    // once the stroke history is full, the oldest stroke is baked into the mask bitmap
    public final void commitStroke()
    {
        // The history is capped at maxStrokeCount entries. For example, with 10 strokes stored,
        // adding an 11th draws stroke 0 into maskBitmap for good and removes it. After that it can
        // no longer be undone.
        if (strokePaths.size()>=maxStrokeCount)
        {
            // The oldest stroke is drawn onto maskBitmap with the same paint rules redrawCanvas
            // uses, so the replay baseline looks unchanged after the entry leaves the history.
            Canvas maskCanvas=new Canvas(maskBitmap);
            int erase_size= strokeSizes.get(0);
            int erase_type= strokeTypes.get(0);
            Paint paint1=new Paint();
            if (blurEnabled)
            {
                BlurMaskFilter filter1 = new BlurMaskFilter(10f, BlurMaskFilter.Blur.NORMAL);
                paint1.setMaskFilter(filter1);
            }
            else
            {
                BlurMaskFilter filter1 = new BlurMaskFilter(1f, BlurMaskFilter.Blur.NORMAL);
                paint1.setMaskFilter(filter1);
            }
            if (erase_type == 1)
            {
                paint1.setColor(Color.TRANSPARENT);
                paint1.setStyle(Paint.Style.STROKE);
                paint1.setAntiAlias(true);
                paint1.setStrokeJoin(Paint.Join.ROUND);
                paint1.setStrokeCap(Paint.Cap.ROUND);
                paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                paint1.setStrokeWidth(erase_size);
                maskCanvas.drawPath(strokePaths.get(0),paint1);
            }
            else if (erase_type == 2)
            {
                paint1.setStrokeWidth(erase_size);
                paint1.setStyle(Paint.Style.STROKE);
                paint1.setAntiAlias(true);
                paint1.setStrokeJoin(Paint.Join.ROUND);
                paint1.setStrokeCap(Paint.Cap.ROUND);
                Shader shader = new BitmapShader(restoreBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                paint1.setColor(Color.WHITE);
                paint1.setShader(shader);
                maskCanvas.drawPath(strokePaths.get(0),paint1);
            }
            else if (erase_type == 7)
            {
                // Lasso eviction works like the lasso replay but on maskBitmap: copy it, clear it,
                // fill the path, then draw the copy back with SRC_IN, so only the inside of the
                // path stays in the baseline.
                Bitmap out1 = maskBitmap.copy(maskBitmap.getConfig(), true);
                Canvas mCanvas1 = new Canvas(out1);
                mCanvas1.drawBitmap(maskBitmap, 0, 0 , null);
                Canvas mCanvas = new Canvas(maskBitmap);
                mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                Paint paint2 = new Paint();
                paint2.setAntiAlias(true);
                mCanvas.drawPath(strokePaths.get(0), paint2);
                paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                mCanvas.drawBitmap(out1, 0, 0, paint2);
            }
            else if (erase_type == 6)
            {
                Vector<Point> tempPoint2=strokePoints.get(0);

                for (int i=0;i<tempPoint2.size();i++)
                {
                    Point p1=tempPoint2.get(i);
                    maskBitmap.setPixel(p1.x, p1.y, Color.TRANSPARENT);
                }
            }
            // Index 0 is removed from all four lists in one step, which keeps the parallel indexes
            // lined up for the new entry added below.
            strokePoints.remove(0);
            strokePaths.remove(0);
            strokeTypes.remove(0);
            strokeSizes.remove(0);
        }

        // Runs when the history is empty just before the first stroke is added: undo is enabled
        // and redo is disabled.
        if(strokePaths.size()==0)
        {
            undoButton.setEnabled(true);
            redoButton.setEnabled(false);
        }
        // Tools 3 and 4 both record type 6, because both produce a list of cleared pixels and no
        // path.
        if(currentTool==1)
        {
            strokeTypes.add(1);
        }
        else if(currentTool== 2)
        {
            strokeTypes.add(2);
        }
        else if (currentTool==4 || currentTool==3)
        {
            strokeTypes.add(6);
        }
        else if(currentTool==7)
        {
            strokeTypes.add(7);
        }
        // The live path and point vector are stored as they are, and new empty ones take their
        // place, so the stored entry is never changed afterwards.
        strokeSizes.add(currentBrushSize);
        strokePaths.add(currentPath);
        currentPath=new Path();
        strokePoints.add(currentStrokePoints);
        currentStrokePoints=new Vector<Point>();
    }

    public final void floodFillAtSeed() {
        // Shows the progress dialog, blocks touches on the window and disables the opacity bar,
        // then posts the fill to run 100 ms later on this thread. DismissRunnable undoes all three
        // of these steps after the fill.
        showProgressDialog();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        opacitySeekBar.setEnabled(false);
        Handler fillHandler = new Handler();
        fillHandler.postDelayed(new Runnable() {
            public void run() {
                // ---- Step 0: Remove any previous fill stroke ----
                if (fillEnabled) {
                    // The history must hold at least one stroke here. If the last entry is a fill,
                    // its pixels are copied back from restoreBitmap and the entry is dropped, so a
                    // new tap replaces the previous fill instead of stacking on it.
                    int lastIdx = strokePaths.size() - 1;
                    if (strokeTypes.get(lastIdx) == 6) {
                        Vector<Point> prevPoints = strokePoints.get(lastIdx);
                        for (int i = 0; i < prevPoints.size(); i++) {
                            Point p = prevPoints.get(i);
                            editedBitmap.setPixel(p.x, p.y, restoreBitmap.getPixel(p.x, p.y));
                        }
                        strokePoints.remove(lastIdx);
                        strokePaths.remove(lastIdx);
                        strokeTypes.remove(lastIdx);
                        strokeSizes.remove(lastIdx);
                    }
                }
                // ---- Step 1: Obtain source bitmap and seed point ----
                Bitmap srcBitmap = editedBitmap;          // bitmap to analyze
                Point seed = new Point(seedX, seedY);     // seed location
                // Every comparison below uses this seed colour and not a neighbour's colour, so
                // the match cannot drift across a gradient. A transparent seed turns off
                // fillPending, and nothing is cleared or committed.
                int targetColor = editedBitmap.getPixel(seedX, seedY);
                if (targetColor == Color.TRANSPARENT) {
                    fillPending = false;                  // nothing to fill
                } else {
                    // Scanline flood fill. Each queued point is spread left and right along its
                    // row, matching pixels are cleared, and matching pixels above and below are
                    // queued. A cleared pixel is transparent, which isSimilarColor never matches,
                    // so each pixel is cleared at most once and the loop ends.
                    LinkedList<Point> queue = new LinkedList<Point>();
                    queue.add(seed);
                    // ---- Step 2: queue-based scanline fill ----
                    while (queue.size() > 0) {
                        Point node = queue.poll();
                        if (node == null) continue;
                        int pixelColor = srcBitmap.getPixel(node.x, node.y);
                        // A point can be queued several times before it is reached, so it is
                        // tested again here and skipped when an earlier scan has already cleared
                        // it.
                        if (isSimilarColor(pixelColor, targetColor)) {
                            // The right-hand scan starts one pixel east because the left scan
                            // covers the node itself. For example, with matching pixels at x 2 to
                            // 6 and a node at x 4, the left scan clears 4, 3 and 2 and stops at 1,
                            // and the right scan clears 5 and 6 and stops at 7.
                            Point eastPoint = new Point(node.x + 1, node.y);
                            // Expand to the left
                            while (node.x >= 0 && isSimilarColor(srcBitmap.getPixel(node.x, node.y), targetColor)) {
                                srcBitmap.setPixel(node.x, node.y, Color.TRANSPARENT);
                                // Each cleared pixel is recorded so redrawCanvas can replay the
                                // fill as a type 6 stroke and a later fill can restore these
                                // pixels.
                                currentStrokePoints.add(new Point(node.x, node.y));
                                // add neighboring pixels above
                                if (node.y > 0 && isSimilarColor(srcBitmap.getPixel(node.x, node.y - 1), targetColor))
                                    queue.add(new Point(node.x, node.y - 1));
                                // add neighboring pixels below
                                if (node.y < srcBitmap.getHeight() - 1 && isSimilarColor(srcBitmap.getPixel(node.x, node.y + 1), targetColor))
                                    queue.add(new Point(node.x, node.y + 1));
                                node.x--;
                            }
                            // Expand to the right
                            while (eastPoint.x < srcBitmap.getWidth() && isSimilarColor(srcBitmap.getPixel(eastPoint.x, eastPoint.y), targetColor)) {
                                srcBitmap.setPixel(eastPoint.x, eastPoint.y, Color.TRANSPARENT);
                                currentStrokePoints.add(new Point(eastPoint.x, eastPoint.y));
                                if (eastPoint.y > 0 && isSimilarColor(srcBitmap.getPixel(eastPoint.x, eastPoint.y - 1), targetColor))
                                    queue.add(new Point(eastPoint.x, eastPoint.y - 1));
                                if (eastPoint.y < srcBitmap.getHeight() - 1 && isSimilarColor(srcBitmap.getPixel(eastPoint.x, eastPoint.y + 1), targetColor))
                                    queue.add(new Point(eastPoint.x, eastPoint.y + 1));
                                eastPoint.x++;
                            }
                        }
                    }
                }
                // Commit fill as stroke if pending
                if (fillPending) {
                    commitStroke();
                    clearRedoHistory();
                    undoButton.setEnabled(true);
                    redoButton.setEnabled(false);
                }
                Handler dismissHandler = new Handler();
                dismissHandler.postDelayed(new DismissRunnable(), 100);
            }
            // Runs 100 ms after the fill and reverses the setup steps: hides the dialog, enables
            // the opacity bar again and clears the not-touchable flag.
            public class DismissRunnable implements Runnable {
                public void run() {
                    Retrive_Image_Activity.this.dismissProgressDialog();
                    opacitySeekBar.setEnabled(true);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        }, 100);
    }
    /**
     * Resets the six listed tool icons to the default tint and hides all three option panels, then
     * highlights the icon for the given tool and shows its panel. Tools 1 and 2 share penPanel,
     * tools 5 and -1 only change an icon, and any other value leaves everything at the default.
     */
    public void updateToolSelection(int tool)
    {
        int defaultTint = getResources().getColor(R.color.icon_color);
        eraserIcon.setColorFilter(defaultTint);
        penIcon.setColorFilter(defaultTint);
        sizeToolIcon.setColorFilter(defaultTint);
        patternIcon.setColorFilter(defaultTint);
        zoomIcon.setColorFilter(defaultTint);
        previewIcon.setColorFilter(defaultTint);
        if (penPanel.getVisibility() == View.VISIBLE) penPanel.setVisibility(View.GONE);
        if (sizePanel.getVisibility() == View.VISIBLE) sizePanel.setVisibility(View.GONE);
        if (eraserPanel.getVisibility() == View.VISIBLE) eraserPanel.setVisibility(View.GONE);
        if (tool == 7)
        {
            eraserIcon.setColorFilter(getResources().getColor(R.color.selected_icon_color));
            if (eraserPanel.getVisibility() == View.GONE)
            {
                eraserPanel.setVisibility(View.VISIBLE);
            }
        }
        else if (tool == 1)
        {
            penIcon.setColorFilter(getResources().getColor(R.color.selected_icon_color));
            if (penPanel.getVisibility() == View.GONE) penPanel.setVisibility(View.VISIBLE);
        }
        else if (tool == 4)
        {
            sizeToolIcon.setColorFilter(getResources().getColor(R.color.selected_icon_color));
            if (sizePanel.getVisibility() == View.GONE) sizePanel.setVisibility(View.VISIBLE);
        }

            else if (tool == 2)
            {
            patternIcon.setColorFilter(getResources().getColor(R.color.selected_icon_color));
            if (penPanel.getVisibility() == View.GONE) penPanel.setVisibility(View.VISIBLE);
        }
        else if (tool == 5) zoomIcon.setColorFilter(getResources().getColor(R.color.selected_icon_color));
        else if (tool == -1) previewIcon.setColorFilter(getResources().getColor(R.color.selected_icon_color));
    }

    /**
     * Tolerance test for fill and replaceColor. A colour value of 0 (Color.TRANSPARENT) never
     * matches, which stops the fill at pixels it has already cleared. Alpha is otherwise ignored.
     * With tolerance 25, (100,100,100) matches (120,80,125), because every channel differs by at
     * most 25, but not (126,100,100).
     */
    public boolean isSimilarColor(int c1, int c2)
    {
        if(c1==Color.TRANSPARENT || c2==Color.TRANSPARENT)
            return false;
        if(c1==c2)
            return true;
        int r1=Math.abs(Color.red(c1)-Color.red(c2));
        int g1=Math.abs(Color.green(c1)-Color.green(c2));
        int b1=Math.abs(Color.blue(c1)-Color.blue(c2));
        return (r1<=colorTolerance && g1<=colorTolerance && b1<=colorTolerance);
    }
    public PointF getTransformOffset()
    {
        return imageView.getTransform();
    }
    public float getCurrentZoom()
    {
        return imageView.getCurrentZoom();
    }
    public final void dismissProgressDialog()
    {
        if(progressDialog!=null)
        {
            progressDialog.dismiss();
        }
    }

    /**
     * Builds resultBitmap at originalBitmap's size. With a background mask, a white canvas has
     * editedBitmap, scaled to the original's size, subtracted with DST_OUT, which leaves white
     * only where the edit is transparent. That mask is then subtracted from originalBitmap, so the
     * original's pixels keep the edit's alpha. A 500×500 edit over a 2000×2000 original maps each
     * edited pixel to a 4×4 block.
     */
    public final void prepareResultBitmap() {
        if (this.hasBackgroundMask) {
            Bitmap bgCanvasBitmap = Bitmap.createBitmap(
                    this.originalBitmap.getWidth(),
                    this.originalBitmap.getHeight(),
                    this.originalBitmap.getConfig()
            );
            Canvas canvasBg = new Canvas(bgCanvasBitmap);
            Paint paint = new Paint();
            // The mask paint carries the blur filter chosen by blurEnabled, with the same radii as
            // the stroke replay.
            if (this.blurEnabled) {
                paint.setMaskFilter(new BlurMaskFilter(10f, BlurMaskFilter.Blur.NORMAL));
            } else {
                paint.setMaskFilter(new BlurMaskFilter(1f, BlurMaskFilter.Blur.NORMAL));
            }
            paint.setColor(Color.WHITE);

            Rect editedRect = new Rect(0, 0, editedBitmap.getWidth(), editedBitmap.getHeight());
            Rect mainRect = new Rect(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());

            canvasBg.drawColor(paint.getColor());
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            canvasBg.drawBitmap(editedBitmap, editedRect, mainRect, paint);

            resultBitmap = null;
            resultBitmap = Bitmap.createBitmap(
                    originalBitmap.getWidth(),
                    originalBitmap.getHeight(),
                    originalBitmap.getConfig()
            );
            Canvas finalCanvas = new Canvas(resultBitmap);
            finalCanvas.drawBitmap(originalBitmap, 0f, 0f, null);
            Paint blendPaint = new Paint();
            blendPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            finalCanvas.drawBitmap(bgCanvasBitmap, 0f, 0f, blendPaint);
        } else {
            // Without a background mask, the result is a mutable copy of editedBitmap at its own
            // size.
            resultBitmap = null;
            resultBitmap = editedBitmap.copy(editedBitmap.getConfig(), true);
        }
    }

    /**
     * Resets the editor to the source image before automatic segmentation: clears both histories,
     * draws restoreBitmap, and replaces maskBitmap with a copy of it so later redraws start from
     * the source. The old mask is recycled first. runSegmentation is started last, and it returns
     * before the analysis is done.
     */
    public final void restoreAndSegment() {
        currentTool = 5;
        showProgressDialog();
        clearAllStrokes();
        displayCanvas.drawBitmap(restoreBitmap, 0f, 0f, null);
        if (maskBitmap != null) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
        maskBitmap = restoreBitmap.copy(restoreBitmap.getConfig(), true);
        imageView.invalidate();
        undoButton.setEnabled(false);
        redoButton.setEnabled(false);
        fillPending = false;
        runSegmentation();
    }

    /**
     * A redraw while currentTool is 2 would draw the restore overlay, so the tool is set to 4
     * before redrawing. fillPending is cleared only when switching in from another tool, so a
     * pending fill survives a repeated tap on the same button.
     */
    public final void setAutoTool() {
        updateSizeLabels();
        if (currentTool != 4) {
            fillPending = false;
        }
        if (currentTool == 2) {
            currentTool = 4;
            redrawCanvas(false);
        }
        brushView.setMode(2);
        currentTool = 4;
        updateToolSelection(4);
        imageView.setPan(false);
        panEnabled = false;
        brushView.invalidate();
        redrawCanvas(false);
    }

    /**
     * Switching away from restore first sets the tool to 1 and redraws, which removes the tinted
     * overlay. The redraw at the end runs whether or not strokes exist.
     */
    public final void setEraseTool() {
        if (currentTool == 2) {
            currentTool = 1;
            if (strokePaths.size() > 0) {
                redrawCanvas(false);
            }
        }
        updateSizeLabels();
        imageView.setPan(false);
        panEnabled = false;
        currentTool = 1;
        updateToolSelection(1);
        brushView.setMode(1);
        brushView.invalidate();
        redrawCanvas(false);
    }

    /**
     * Same order as the other tool setters: set the new code before the redraw so the restore
     * overlay is skipped. Brush mode 3 goes with the lasso.
     */
    public final void setLassoTool() {
        if (currentTool == 2) {
            currentTool = 7;
            redrawCanvas(false);
        }
        updateSizeLabels();
        imageView.setPan(false);
        panEnabled = false;
        currentTool = 7;
        updateToolSelection(7);
        brushView.setMode(3);
        brushView.invalidate();
        redrawCanvas(false);
    }

    /**
     * When coming from another tool, the tinted overlay is drawn at once, as long as restoreBitmap
     * exists. The final redraw with currentTool set to 2 then rebuilds it from history.
     */
    public final void setRestoreTool() {
        updateSizeLabels();
        if (currentTool != 2 && restoreBitmap != null) {
            Bitmap blendBitmap = editedBitmap.copy(editedBitmap.getConfig(), false);
            displayCanvas.drawBitmap(restoreBitmap, 0f, 0f, null);
            displayCanvas.drawColor(Color.parseColor("#80FD436C"));
            displayCanvas.drawBitmap(blendBitmap, 0f, 0f, null);
        }
        imageView.setPan(false);
        panEnabled = false;
        currentTool = 2;
        updateToolSelection(2);
        brushView.setMode(1);
        brushView.invalidate();
        redrawCanvas(false);
    }

    /**
     * Does nothing while lockedState is not 0. In restore mode the strokes are first replayed
     * without the tint so prepareResultBitmap reads untinted pixels, and the overlay is painted
     * back afterwards. The result goes into AppState, and the progress dialog is shown before the
     * next screen opens, while onRestart dismisses it on return. A null result only shows a toast.
     */
    public final void openResultScreen() {
        if (lockedState == 0) {
            if (currentTool == 2) {
                redrawCanvas(true);
                prepareResultBitmap();
                Bitmap blendBitmap = editedBitmap.copy(editedBitmap.getConfig(), false);
                displayCanvas.drawBitmap(restoreBitmap, 0f, 0f, null);
                displayCanvas.drawColor(Color.parseColor("#80FD436C"));
                displayCanvas.drawBitmap(blendBitmap, 0f, 0f, null);
            } else {
                prepareResultBitmap();
            }

            AppState.resultBitmap = resultBitmap;
            if (resultBitmap != null) {
                if (progressDialog != null) progressDialog.show();
                Intent intent = new Intent(Retrive_Image_Activity.this, Auto_Bg_Remove_Activity.class);
                intent.putExtra("activity_from", "Custom_Bg_Remove_Activity");
                startActivity(intent);
                return;
            }
            Toast.makeText(this, "couldn't get image please try again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Turns on panning and sets brush mode 0. currentTool only changes, to 5, when leaving the
     * restore tool. Otherwise it keeps its previous value, and redrawCanvas keeps using it.
     */
    public final void setZoomTool() {
        if (currentTool == 2) {
            currentTool = 5;
            redrawCanvas(false);
        }
        imageView.setPan(true);
        panEnabled = true;
        updateToolSelection(5);
        brushView.setMode(0);
        brushView.invalidate();
    }

    /**
     * Scans every pixel column by column and recolours each one that isSimilarColor matches to
     * originalColor, recording it in currentStrokePoints. A transparent originalColor matches
     * nothing. The cost grows with width times height getPixel calls.
     */
    public void replaceColor(Bitmap bmp,int originalColor, int newColor)
    {
        for (int i=0;i<bmp.getWidth();i++)
        {
            for (int j=0;j<bmp.getHeight();j++)
            {
                int color=bmp.getPixel(i, j);
                if(isSimilarColor(color,originalColor))
                {
                    bmp.setPixel(i, j, newColor);
                    currentStrokePoints.add(new Point(i, j));
                }
            }
        }
        imageView.invalidate();
    }

    /**
     * Empties both histories and disables both buttons. maskBitmap and the bitmaps are left as
     * they are, so what is on screen stays until the next redraw.
     */
    public void clearAllStrokes()
    {
        undoButton.setEnabled(false);
        redoButton.setEnabled(false);
        strokePoints.clear();
        redoPoints.clear();
        strokePaths.clear();
        strokeSizes.clear();
        strokeTypes.clear();
        redoPaths.clear();
        redoSizes.clear();
        redoTypes.clear();
    }

    /**
     * Called once a new stroke is committed. Redo entries belong to a state that no longer exists,
     * so they are dropped and the redo button is disabled.
     */
    public void clearRedoHistory()
    {
        redoButton.setEnabled(false);
        redoPoints.clear();
        redoPaths.clear();
        redoSizes.clear();
        redoTypes.clear();
    }
    public final void showProgressDialog()
    {
        if(progressDialog!=null)
        {
            progressDialog.show();
        }
    }
    //sets the brush view
    public void updateBrushPosition(float x,float y)
    {
        // The cursor is drawn sliderValue pixels away from the finger, and its radius is half of
        // brushSize.
        brushView.offset=sliderValue;
        brushView.centerX = x;
        brushView.centerY = y;
        brushView.radius = this.brushSize / 2;
        this.brushView.invalidate();
    }

    public void syncBrushToSlider()
    {
        //syncs touch view with slider
        int newY=sliderValue;
        // Moves the cursor by the change in the slider, not to an absolute position. With offset
        // 150 and a slider of 180, centerY moves down by 30 and the offset becomes 180.
        float diff=newY-brushView.offset;
        brushView.centerY += diff;
        brushView.offset =newY;
        brushView.invalidate();
    }

    public final void updateSizeLabels()
    {
        // The cast truncates, so a brushSize of 70.9 would show as 50.
        int brushSizeValue = (int) (this.brushSize - 20f);
        brushSizeText.setText(String.valueOf(brushSizeValue));
        strokeSizeText.setText(String.valueOf(sliderValue));
        eraseSizeText.setText(String.valueOf(sliderValue));
    }

    @Override
    public void onBackPressed() {
        // Shows a bottom-aligned confirmation dialog in place of the default back behaviour. super
        // is not called, so this activity stays until one of the dialog's listeners acts.
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_reset);
        dialog.setCancelable(true);
        TextView cancel = dialog.findViewById(R.id.cancel_button);
        TextView done = dialog.findViewById(R.id.done_button);
        cancel.setOnClickListener(new DialogDismissClickListener(dialog, 7));
        done.setOnClickListener(new DialogClickListener(this, dialog));
        dialog.show();
        Window window = dialog.getWindow();
        WindowUtil.setBackgroundAndGetParams(0, window).windowAnimations = R.style.My_Image_Dialog;
        window.getAttributes().gravity = Gravity.BOTTOM;
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    @SuppressLint({"WrongConstant", "ClickableViewAccessibility"})
    public void onClick(View view) {

        // Sends each click to its action by view id. Most editing actions do nothing while
        // lockedState is not 0.
        int id= view.getId();
        if (id == R.id.back_button)
        {
            onBackPressed();
        }
        else if(id == R.id.reset_button)
        {
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.dialog_reset);
            dialog.setCancelable(true);
            TextView cancel= dialog.findViewById(R.id.cancel_button);
            TextView done= dialog.findViewById(R.id.done_button);
            cancel.setOnClickListener(new DialogDismissClickListener(dialog, 5));
            done.setOnClickListener(new ClickActionListener(this,dialog));
            dialog.show();
            Window window = dialog.getWindow();
            WindowUtil.setBackgroundAndGetParams(0, window).windowAnimations = R.style.My_Image_Dialog;
            window.getAttributes().gravity = Gravity.BOTTOM;
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        else if(id== R.id.undo_button)
        {
            // Undo moves the last entry of each of the four stroke lists onto the redo lists, then
            // replays the rest from maskBitmap. Strokes already folded into maskBitmap cannot come
            // back, and undo is disabled as the last entry leaves.
            if(lockedState==0)
            {
                fillPending =false;
                int backCount = strokePaths.size();
                if(backCount!=0)
                {
                    if(backCount==1)
                    {
                        undoButton.setEnabled(false);
                    }
                    redoPoints.add(strokePoints.remove(backCount-1));
                    redoPaths.add(strokePaths.remove(backCount-1));
                    redoTypes.add(strokeTypes.remove(backCount-1));
                    redoSizes.add(strokeSizes.remove(backCount-1));
                    if(!redoButton.isEnabled())
                    {
                        redoButton.setEnabled(true);
                    }
                    redrawCanvas(false);
                }
            }
        }
        else if(id == R.id.redo_button)
        {
            // Redo moves the newest redo entry back onto the end of the stroke lists, the reverse
            // of undo, and disables itself when it moves the final redo entry.
            if(lockedState==0)
            {
                fillPending =false;
                int backCount = redoPaths.size();
                if(backCount!=0)
                {
                    if(backCount==1)
                    {
                        redoButton.setEnabled(false);
                    }
                    strokePoints.add(redoPoints.remove(backCount-1));
                    strokePaths.add(redoPaths.remove(backCount-1));
                    strokeTypes.add(redoTypes.remove(backCount-1));
                    strokeSizes.add(redoSizes.remove(backCount-1));
                    if(!undoButton.isEnabled())
                    {
                        undoButton.setEnabled(true);
                    }
                    redrawCanvas(false);
                }
            }
        }
        else if(id == R.id.fit_button)
        {
            if(lockedState==0)
            {
                imageView.fitToScreen();
            }
        }
        else if(id == R.id.next_button)
        {
            // When an ad is loaded, the result screen opens only from the dismissed or
            // failed-to-show callback, so it never opens behind the ad. Both paths clear
            // interstitialAd and schedule a reload.
            if (interstitialAd != null)
            {
                interstitialAd.show(this);
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback()
                {
                    @Override
                    public void onAdDismissedFullScreenContent()
                    {
                        // Called when fullscreen content is dismissed.
                        interstitialAd = null;
                        openResultScreen();
                        scheduleAdReload(Retrive_Image_Activity.this);
                        Log.d("TAG", "The ad was dismissed.");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError)
                    {
                        // Called when fullscreen content failed to show.
                        Log.d("TAG", "The ad failed to show.");
                        interstitialAd = null;
                        openResultScreen();
                        scheduleAdReload(Retrive_Image_Activity.this);
                    }

                    @Override
                    public void onAdShowedFullScreenContent()
                    {
                        // Called when fullscreen content is shown.
                        Log.d("TAG", "The ad was shown.");
                    }
                });
            }
            else
            {
                openResultScreen();
            }
        }
        else if(id == R.id.crop_bg_with_artificial_intelligence)
        {
            // Shared tap counter: taps increment it up to 4, and the next tap shows an ad if one
            // is loaded and resets it to 0. With no ad loaded it stays at 4, so every later tap
            // tries again until an ad shows. In every case the button's action still runs.
            if (adCounter == 4)
            {
                if (interstitialAd != null)
                {
                    adCounter = 0;
                    interstitialAd.show(this);
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback()
                    {
                        @Override
                        public void onAdDismissedFullScreenContent()
                        {
                            // Called when fullscreen content is dismissed.
                            interstitialAd = null;
                            restoreAndSegment();
                            scheduleAdReload(Retrive_Image_Activity.this);
                            Log.d("TAG", "The ad was dismissed.");
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError)
                        {
                            // Called when fullscreen content failed to show.
                            Log.d("TAG", "The ad failed to show.");
                            interstitialAd = null;
                            restoreAndSegment();
                            scheduleAdReload(Retrive_Image_Activity.this);

                        }

                        @Override
                        public void onAdShowedFullScreenContent()
                        {
                            // Called when fullscreen content is shown.
                            Log.d("TAG", "The ad was shown.");
                        }
                    });
                }
                else
                {
                    restoreAndSegment();
                }
            } else {
                adCounter++;
                restoreAndSegment();
            }
        }
        else if(id == R.id.erase_button)
        {
            // Same counter and ad handling as the AI button, with setEraseTool as the action after
            // the ad is dismissed or fails.
            if (adCounter == 4)
            {
                if (interstitialAd != null)
                {
                    adCounter = 0;
                    interstitialAd.show(this);
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback()
                    {
                        @Override
                        public void onAdDismissedFullScreenContent()
                        {
                            // Called when fullscreen content is dismissed.
                            interstitialAd = null;
                            setEraseTool();
                            scheduleAdReload(Retrive_Image_Activity.this);
                            Log.d("TAG", "The ad was dismissed.");

                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError)
                        {
                            // Called when fullscreen content failed to show.
                            Log.d("TAG", "The ad failed to show.");
                            interstitialAd = null;
                            setEraseTool();
                            scheduleAdReload(Retrive_Image_Activity.this);

                        }

                        @Override
                        public void onAdShowedFullScreenContent()
                        {
                            // Called when fullscreen content is shown.
                            Log.d("TAG", "The ad was shown.");
                        }
                    });
                }
                else
                {
                    setEraseTool();
                }
            } else {
                adCounter++;
                setEraseTool();
            }
        }
        else if(id == R.id.auto_button)
        {
            // Same counter and ad handling, with setAutoTool as the action.
            if (adCounter == 4)
            {
                if (interstitialAd != null)
                {
                    adCounter = 0;
                    interstitialAd.show(this);
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback()
                    {
                        @Override
                        public void onAdDismissedFullScreenContent()
                        {
                            // Called when fullscreen content is dismissed.
                            interstitialAd = null;
                            setAutoTool();
                            scheduleAdReload(Retrive_Image_Activity.this);
                            Log.d("TAG", "The ad was dismissed.");

                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError)
                        {
                            // Called when fullscreen content failed to show.
                            Log.d("TAG", "The ad failed to show.");
                            interstitialAd = null;
                            setAutoTool();
                            scheduleAdReload(Retrive_Image_Activity.this);

                        }

                        @Override
                        public void onAdShowedFullScreenContent()
                        {
                            // Called when fullscreen content is shown.
                            Log.d("TAG", "The ad was shown.");
                        }
                    });
                }
                else
                {
                    setAutoTool();
                }
            }
            else
            {
                adCounter++;
                setAutoTool();
            }
        }
        else if(id == R.id.lasso_button)
        {
            // Same counter and ad handling, with setLassoTool as the action.
            if (adCounter == 4)
            {
                if (interstitialAd != null)
                {
                    adCounter = 0;
                    interstitialAd.show(this);
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback()
                    {
                        @Override
                        public void onAdDismissedFullScreenContent()
                        {
                            // Called when fullscreen content is dismissed.
                            interstitialAd = null;
                            setLassoTool();
                            scheduleAdReload(Retrive_Image_Activity.this);
                            Log.d("TAG", "The ad was dismissed.");

                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError)
                        {
                            // Called when fullscreen content failed to show.
                            Log.d("TAG", "The ad failed to show.");
                            interstitialAd = null;
                            setLassoTool();
                            scheduleAdReload(Retrive_Image_Activity.this);

                        }

                        @Override
                        public void onAdShowedFullScreenContent()
                        {
                            // Called when fullscreen content is shown.
                            Log.d("TAG", "The ad was shown.");
                        }
                    });
                }
                else
                {
                    setLassoTool();
                }
            } else {
                adCounter++;
                setLassoTool();
            }
        }
        else if(id == R.id.restore_button)
        {
            // Same counter and ad handling, with setRestoreTool as the action.
            if (adCounter == 4)
            {
                if (interstitialAd != null) {
                    adCounter = 0;
                    interstitialAd.show(this);
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when fullscreen content is dismissed.
                            interstitialAd = null;
                            setRestoreTool();
                            scheduleAdReload(Retrive_Image_Activity.this);
                            Log.d("TAG", "The ad was dismissed.");
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Called when fullscreen content failed to show.
                            Log.d("TAG", "The ad failed to show.");
                            interstitialAd = null;
                            setRestoreTool();
                            scheduleAdReload(Retrive_Image_Activity.this);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when fullscreen content is shown.
                            Log.d("TAG", "The ad was shown.");
                        }
                    });
                }
                else
                {
                    setRestoreTool();
                }
            } else {
                adCounter++;
                setRestoreTool();
            }
        }
        else if(id == R.id.zoom_button)
        {
            // Same counter and ad handling, with setZoomTool as the action.
            if (adCounter == 4)
            {
                if (interstitialAd != null) {
                    adCounter = 0;
                    interstitialAd.show(this);
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when fullscreen content is dismissed.
                            interstitialAd = null;
                            setZoomTool();
                            scheduleAdReload(Retrive_Image_Activity.this);
                            Log.d("TAG", "The ad was dismissed.");
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Called when fullscreen content failed to show.
                            Log.d("TAG", "The ad failed to show.");
                            interstitialAd = null;
                            setZoomTool();
                            scheduleAdReload(Retrive_Image_Activity.this);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when fullscreen content is shown.
                            Log.d("TAG", "The ad was shown.");
                        }
                    });
                }
                else
                {
                    setZoomTool();
                }
            } else {
                adCounter++;
                setZoomTool();
            }
        }
        else if (id == R.id.erase_type_button)
        {
            // Flips the blur flag and its icon tint. The canvas is not redrawn here, so the change
            // shows at the next replay.
            if(blurEnabled)
            {
                blurEnabled =false;
                blurIcon.setColorFilter(getResources().getColor(R.color.icon_color));
            }
            else
            {
                blurEnabled =true;
                blurIcon.setColorFilter(getResources().getColor(R.color.selected_icon_color));
            }
        }
        else if (id == R.id.change_window_background)
        {
            if(backgroundIndex ==1)
            {
                backgroundIndex =2;
                backgroundImage.setImageResource(R.drawable.bg2);
                backgroundToggleIcon.setImageResource(R.drawable.white_bg_icon);
            }
            else if(backgroundIndex ==2)
            {
                backgroundIndex =1;
                backgroundImage.setImageResource(R.drawable.bg1);
                backgroundToggleIcon.setImageResource(R.drawable.black_bg_icon);
            }
        }
        else if(id == R.id.check_only_foreground)
        {
            // Rebuilds the result in the same way openResultScreen does, keeping the restore
            // overlay on screen. While locked, the dialog shows whatever resultBitmap held before,
            // or an empty image if it is null.
            if(lockedState==0)
            {
                if(currentTool==2)
                {
                    redrawCanvas(true);
                    prepareResultBitmap();
                    Bitmap blendBmp=editedBitmap.copy(editedBitmap.getConfig(), false);
                    displayCanvas.drawBitmap(restoreBitmap, 0,0, null);
                    displayCanvas.drawColor(Color.parseColor("#80FD436C"));
                    displayCanvas.drawBitmap(blendBmp, 0,0, null);
                }
                else
                {
                    prepareResultBitmap();
                }
            }
            // Full-screen preview dialog. Glide loads the result bitmap into an image view that
            // has its own touch listener, and the close card dismisses the dialog.
            final Dialog dialog=new Dialog(this, R.style.Full_Dialog_Theme);
            dialog.setContentView(R.layout.dialog_only_forground_image);
            dialog.setCancelable(true);
            ImageView imageView=dialog.findViewById(R.id.foreground_image);
            imageView.setOnTouchListener(new ImageTouchListener());
            if(resultBitmap!=null)
            {
                Glide.with(this).load(resultBitmap).into(imageView);
            }
            CardView doneBtn= dialog.findViewById(R.id.close_dialog);
            doneBtn.setOnClickListener(new DialogDismissClickListener(dialog, 6));
            Window window = dialog.getWindow();
            WindowUtil.setBackgroundAndGetParams(0, window).windowAnimations = R.style.My_Image_Dialog;
            window.getAttributes().gravity = Gravity.BOTTOM;
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Full screen is set before setContentView, so the layout is inflated into a window
        // without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_bg_remove_2);
        Intent intent = getIntent();

        String action = intent.getAction();
        String type = intent.getType();

        // Handles only a shared single image. Any other action goes to MainActivity, a shared item
        // without a stream URI also goes there, and a non-image type does nothing further. This
        // activity is not finished in those cases.
        if (Intent.ACTION_SEND.equals(action) && type != null)
        {
            if (type.startsWith("image/"))
            {
                Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (imageUri != null)
                {
                    String path = null;
                    Cursor cursor = null;
                    try
                    {
                        // Asks the content resolver for the file-path column of the shared URI.
                        // The cursor is closed in finally, even when the query or a read throws.
                        String[] proj = {MediaStore.Images.Media.DATA};
                        cursor = getContentResolver().query(imageUri, proj, null, null, null);
                        // No cursor, no row or no file path column leaves path null.
                        if (cursor != null && cursor.moveToFirst()) {
                            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                            if (columnIndex >= 0) path = cursor.getString(columnIndex);
                        }
                    }
                    finally
                    {
                        if (cursor != null) cursor.close();
                    }
                    Toast.makeText(this,"path : "+path,Toast.LENGTH_SHORT).show();
                    if (path != null)
                    {
                        // Glide decodes the file at that path as a bitmap and hands it to
                        // BitmapLoadCallback. When path is null, nothing is loaded.
                        Glide.with(this).asBitmap().load(path).into(new BitmapLoadCallback(this,1000,1000));
                    }
                }
                else
                {
                    Intent in1 = new Intent(this, MainActivity.class);
                    in1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(in1);
                }
            }
        }
        else
        {
            Intent in1 = new Intent(this, MainActivity.class);
            in1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(in1);
        }
    }

    @Override
    public void onDestroy()
    {
        // Dismissing here keeps the progress dialog from outliving the activity's window. The
        // banner ad is destroyed before super.onDestroy.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (adView != null)
        {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        // Pauses the banner ad before the activity pauses, and onResume resumes it after.
        if (adView != null)
        {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onRestart() {

        super.onRestart();
        // Returning from the result screen dismisses the progress dialog that openResultScreen
        // showed before it started that screen.
        if (progressDialog != null)
        {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (adView != null)
        {
            adView.resume();
        }
    }
}
