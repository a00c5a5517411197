/*
 * Applies an image segmentation result to one of three editing activities. Each branch stores the
 * returned foreground and scans the mask for bytes equal to 1. It shows a toast when the
 * foreground is null or no such byte exists. The custom and retrieve branches then make the
 * foreground their working bitmap, redraw, switch tool mode 2 to 5 and enter pan mode. The fast
 * branch instead loads a default background and a line overlay from resources, fits both to the
 * foreground's size and puts all three bitmaps into their views.
 */
package app.callbacks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.Log;
import android.widget.Toast;

import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentation;
import com.prirara.remove.bg.android.R;
import com.prirara.remove.bg.android.activity.Custom_Bg_Remove_Activity;
import com.prirara.remove.bg.android.activity.Fast_Bg_Remove_Activity;
import com.prirara.remove.bg.android.activity.Retrive_Image_Activity;

import app.rating.BackgroundSheet;
import app.ui.BgColorAdapter;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Receives a segmentation result; kind, fixed by the constructor, selects the branch, and obj must
 * be an MLImageSegmentation. Kind 3, the background sheet's colour listener, has no branch.
 */
public final class SegmentationResultHandler implements OnSuccessListener<MLImageSegmentation>, BgColorAdapter.BgColorListener{
    public final int kind;
    /**
     * Stored as Object and cast in each branch; the constructors keep its type and kind in step.
     */
    public final Object target;

    @Override
    public void onSuccess(MLImageSegmentation obj){
        switch (kind) {
            case 0:
                Custom_Bg_Remove_Activity customActivity = (Custom_Bg_Remove_Activity) target;
                MLImageSegmentation mLImageSegmentation = (MLImageSegmentation) obj;
                Bitmap resultBitmap = Custom_Bg_Remove_Activity.resultBitmap;
                Objects.requireNonNull(customActivity);
                // The result replaces foregroundBitmap before the null check, so a null foreground
                // also clears the previous one.
                customActivity.foregroundBitmap = mLImageSegmentation.getForeground();
                byte[] masks = mLImageSegmentation.getMasks();
                // The list only collects mask bytes equal to 1, and its size serves as a yes/no
                // test. E.g. masks {0, 1, 1, 0} give size 2, so editing proceeds; all zeros lead
                // to the "no human detected" toast.
                ArrayList arrayList = new ArrayList();
                if (customActivity.foregroundBitmap != null) {

                    for (byte b : masks) {
                        if (b == (byte) 1) {
                            // Logs once per matching byte, so a large mask can log many lines.
                            Log.d("Bg_Remove_Activity", "addSelectedBackground: " + ((int) b));
                            arrayList.add(b);
                        }
                    }
                    if (arrayList.size() > 0) {
                        // editedBitmap now refers to the same bitmap object as foregroundBitmap,
                        // so drawing into one shows in the other.
                        customActivity.editedBitmap = customActivity.foregroundBitmap;
                        customActivity.redrawStrokes(false);
                        int i = customActivity.editMode;

                        // Mode 2 becomes mode 5 and the image is redrawn again, so redrawStrokes
                        // runs once or twice here.
                        if (i == 2) {
                            customActivity.editMode = 5;
                            customActivity.redrawStrokes(false);
                        }
                        // Leaves the view in pan mode with no tool highlighted and the brush
                        // overlay in mode 0, then repaints the overlay.
                        customActivity.imageView.setPan(true);
                        customActivity.panMode = true;
                        customActivity.updateToolHighlight(-1);
                        customActivity.brushView.setMode(0);
                        customActivity.brushView.invalidate();
                    } else {
                        Toast.makeText(customActivity, "no human detected", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A null foreground ends the branch with this toast and no view changes.
                    Toast.makeText(customActivity, "no foreground detected", Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                Fast_Bg_Remove_Activity fastActivity = (Fast_Bg_Remove_Activity) target;
                MLImageSegmentation mLImageSegmentations = (MLImageSegmentation) obj;
                int i2 = Fast_Bg_Remove_Activity.initialIndex;
                Objects.requireNonNull(fastActivity);
                // This branch keeps the foreground in originalBitmap, replacing any earlier one
                // even when the result is null.
                fastActivity.originalBitmap = mLImageSegmentations.getForeground();
                byte[] masks2 = mLImageSegmentations.getMasks();
                ArrayList arrayList2 = new ArrayList();
                if (fastActivity.originalBitmap != null) {

                    for (byte b : masks2) {
                        if (b == (byte) 1) {
                            Log.d("Fast_Bg_Remove_Activity", "addSelectedBackground: " + ((int) b));
                            arrayList2.add(b);
                        }
                    }
                    // The fast views get their bitmaps and handlers only when at least one mask
                    // byte is 1.
                    if (arrayList2.size() > 0) {
                        if (fastActivity.originalBitmap != null) {
                            // The default background and line overlay are decoded again from
                            // resources on every result, discarding earlier ones.
                            fastActivity.pickedBitmap = BitmapFactory.decodeResource(fastActivity.getResources(), R.drawable.bg1);
                            fastActivity.lineBitmap = BitmapFactory.decodeResource(fastActivity.getResources(), R.drawable.line_box);
                            Log.d("Fast_Bg_Remove_Activity", "foreground_bitmap: " + fastActivity.originalBitmap.getWidth() + " : " + fastActivity.originalBitmap.getHeight());
                            // Cover-scales the background to the foreground's size, cropping the
                            // overflow evenly. E.g. a 300x400 foreground and a 600x600 background
                            // give max(0.5, 0.667) = 0.667, so it is drawn at 400x400 at offset
                            // (-50, 0), with 50 px cut from left and right.
                            if (fastActivity.pickedBitmap.getWidth() != fastActivity.originalBitmap.getWidth() ||
                                    fastActivity.pickedBitmap.getHeight() != fastActivity.originalBitmap.getHeight()) {
                                Bitmap bitmap = fastActivity.pickedBitmap;
                                int width = fastActivity.originalBitmap.getWidth();
                                int height = fastActivity.originalBitmap.getHeight();
                                int width2 = bitmap.getWidth();
                                int height2 = bitmap.getHeight();
                                float f = width;
                                float f2 = width2;
                                float f3 = height;
                                float f4 = height2;
                                float f5 = Math.max(f / f2, f3 / f4);
                                float f6 = f2 * f5;
                                float f7 = f5 * f4;
                                float f8 = (f - f6) / 2.0f;
                                float f9 = (f3 - f7) / 2.0f;
                                RectF rectF = new RectF(f8, f9, f6 + f8, f7 + f9);
                                // Decoded resources are immutable by default, so the scaled copy
                                // is drawn into a new bitmap with the same config.
                                Bitmap createBitmap = Bitmap.createBitmap(width, height, bitmap.getConfig());
                                new Canvas(createBitmap).drawBitmap(bitmap, null, rectF, null);
                                fastActivity.pickedBitmap = createBitmap;
                            }

                            // The overlay is stretched rather than cropped to the background's
                            // size, which by now equals the foreground's; filter false means no
                            // smoothing.
                            if (fastActivity.lineBitmap.getWidth() != fastActivity.pickedBitmap.getWidth() ||
                                    fastActivity.lineBitmap.getHeight() != fastActivity.pickedBitmap.getHeight()) {
                                fastActivity.lineBitmap = Bitmap.createScaledBitmap(fastActivity.lineBitmap, fastActivity.pickedBitmap.getWidth(),
                                        fastActivity.pickedBitmap.getHeight(), false);
                            }
                            // The views are filled only after every bitmap is sized; the
                            // change-background and next views get their click handlers here.
                            fastActivity.foregroundView.setImageBitmap(fastActivity.originalBitmap);
                            // Clears any earlier colour filter so the new background shows
                            // untinted.
                            fastActivity.backgroundView.setColorFilter(null);
                            fastActivity.backgroundView.setImageBitmap(fastActivity.pickedBitmap);
                            fastActivity.lineView.setImageBitmap(fastActivity.lineBitmap);
                            fastActivity.changeBgView.setOnClickListener(fastActivity);
                            fastActivity.nextButton.setOnClickListener(fastActivity);
                        } else {
                            Toast.makeText(fastActivity, "null", Toast.LENGTH_SHORT).show();
                        }
                        Log.d("Fast_Bg_Remove_Activity", "else foreground getWidth : " + fastActivity.originalBitmap.getWidth() +
                                " foreground getHeight : " + fastActivity.originalBitmap.getHeight());
                    } else {
                        Toast.makeText(fastActivity, "no human detected", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(fastActivity, "no foreground detected", Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                Retrive_Image_Activity retriveActivity = (Retrive_Image_Activity) target;
                MLImageSegmentation mLImageSegmentation2 = (MLImageSegmentation) obj;
                Bitmap resultBitmap2 = Retrive_Image_Activity.resultBitmap;
                Objects.requireNonNull(retriveActivity);
                // This branch stores the foreground in previewBitmap and then shares it as
                // maskBitmap.
                retriveActivity.previewBitmap = mLImageSegmentation2.getForeground();

                byte[] masks3 = mLImageSegmentation2.getMasks();
                ArrayList arrayList3 = new ArrayList();
                if (retriveActivity.previewBitmap != null) {
                    for (byte b2 : masks3) {
                        if (b2 == (byte) 1) {
                            Log.d("Bg_Remove_Activity", "addSelectedBackground: " + ((int) b2));
                            arrayList3.add(b2);
                        }
                    }
                    if (arrayList3.size() > 0) {
                        retriveActivity.maskBitmap = retriveActivity.previewBitmap;
                        retriveActivity.redrawCanvas(false);
                        int tool = retriveActivity.currentTool;
                        // As in the custom branch, tool 2 is switched to 5 and the canvas is
                        // redrawn a second time.
                        if (tool == 2) {
                            retriveActivity.currentTool = 5;
                            retriveActivity.redrawCanvas(false);
                        }
                        // Ends in pan mode with no tool selected and brush mode 0.
                        retriveActivity.imageView.setPan(true);
                        retriveActivity.panEnabled = true;
                        retriveActivity.updateToolSelection(-1);
                        retriveActivity.brushView.setMode(0);
                        retriveActivity.brushView.invalidate();
                        // Returning here skips the toast below; since this is the last case,
                        // return and break act the same.
                        return;
                    }
                    Toast.makeText(retriveActivity, "no human detected", Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(retriveActivity, "no foreground detected", Toast.LENGTH_SHORT).show();
                break;
        }

    }

    /**
     * One constructor per target type; each fixes kind, so the casts in onSuccess match.
     */
    public SegmentationResultHandler(Custom_Bg_Remove_Activity customActivity){
        kind = 0;
        target = customActivity;
    }

    public SegmentationResultHandler(Fast_Bg_Remove_Activity fastActivity){
        kind = 1;
        target = fastActivity;
    }

    public SegmentationResultHandler(Retrive_Image_Activity retriveActivity){
        kind = 2;
        target = retriveActivity;
    }

    public SegmentationResultHandler(BackgroundSheet sheet) {
        kind = 3;
        target = sheet;
    }
}
