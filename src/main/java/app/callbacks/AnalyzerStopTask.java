/*
 * Completion callback for an image segmentation task. Whichever activity it was built for, it
 * closes that activity's loading or progress dialog, then stops the analyzer. If stopping throws
 * IOException, it shows the message in a toast. It runs on completion, so this cleanup happens
 * after a failure as well as a success.
 */
package app.callbacks;

import android.graphics.Bitmap;
import android.widget.Toast;

import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentation;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationAnalyzer;
import com.prirara.remove.bg.android.activity.Custom_Bg_Remove_Activity;
import com.prirara.remove.bg.android.activity.Fast_Bg_Remove_Activity;
import com.prirara.remove.bg.android.activity.Retrive_Image_Activity;

import java.io.IOException;

/**
 * One callback class serves three activities. The constructor that ran fixes kind, and kind
 * decides which activity type `activity` is cast to in onComplete().
 */
public final class AnalyzerStopTask implements OnCompleteListener<MLImageSegmentation> {
    /**
     * The analyzer that produced the task; it is stopped once the task completes.
     */
    public final MLImageSegmentationAnalyzer analyzer;

    public final int kind;
    public final Object activity;

    @Override
    public final void onComplete(Task<MLImageSegmentation> task) {
       // Every branch dismisses the dialog before trying stop(), so the dialog is closed even when
       // stop() fails.
       switch(kind){
           case 0:
               Custom_Bg_Remove_Activity customActivity = (Custom_Bg_Remove_Activity) activity;
               MLImageSegmentationAnalyzer analyzer = this.analyzer;
               Bitmap resultBitmap = Custom_Bg_Remove_Activity.resultBitmap;
               customActivity.dismissLoadingDialog();
               // Only IOException is caught; any other exception from stop() propagates out of the
               // listener.
               try{
                   analyzer.stop();
               }catch(IOException e){
                   Toast.makeText(customActivity,"error : " + e.getMessage(),Toast.LENGTH_SHORT).show();
               }
               break;
           case 1:
               Fast_Bg_Remove_Activity fastActivity = (Fast_Bg_Remove_Activity) activity;
               int initialIndex = Fast_Bg_Remove_Activity.initialIndex;
               fastActivity.dismissLoadingDialog();
               try{
                   this.analyzer.stop();
               }catch(IOException e){
                   Toast.makeText(fastActivity,"error : " + e.getMessage(),Toast.LENGTH_SHORT).show();
               }
               break;
           // Default covers kind 2, the only other value the constructors set.
           default:
               Retrive_Image_Activity retriveActivity = (Retrive_Image_Activity) activity;
               Bitmap resultBitmaps = Retrive_Image_Activity.resultBitmap;
               retriveActivity.dismissProgressDialog();
               try{
                   this.analyzer.stop();
               }catch(IOException e){
                   Toast.makeText(retriveActivity,"error : " + e.getMessage(),Toast.LENGTH_SHORT).show();
               }
               break;
       }
    }

    /**
     * Each constructor's parameter type fixes kind, so the cast in onComplete matches the stored
     * activity.
     */
    public AnalyzerStopTask(Custom_Bg_Remove_Activity activity, MLImageSegmentationAnalyzer analyzer) {
        this.kind = 0;
        this.activity = activity;
        this.analyzer = analyzer;
    }

    public AnalyzerStopTask(Fast_Bg_Remove_Activity activity, MLImageSegmentationAnalyzer analyzer) {
        this.kind = 1;
        this.activity = activity;
        this.analyzer = analyzer;
    }

    public AnalyzerStopTask(Retrive_Image_Activity activity, MLImageSegmentationAnalyzer analyzer) {
        this.kind = 2;
        this.activity = activity;
        this.analyzer = analyzer;
    }
}
