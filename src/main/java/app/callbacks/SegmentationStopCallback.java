/*
 * Handles completion and failure of segmentation tasks for four background-removal screens; each
 * constructor fixes type and stores the activity and its analyzer. onComplete casts the target to
 * the auto screen whatever type is, dismisses its loading dialog and stops the analyzer. onFailure
 * branches on type: the custom and fast screens log, toast, dismiss their loading dialog and stop.
 * The default branch casts the target to the retrieve screen and closes its progress dialog
 * instead.
 */
package app.callbacks;

import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.widget.Toast;

import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentation;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationAnalyzer;
import com.prirara.remove.bg.android.activity.Auto_Bg_Remove_Activity;
import com.prirara.remove.bg.android.activity.Custom_Bg_Remove_Activity;
import com.prirara.remove.bg.android.activity.Fast_Bg_Remove_Activity;
import com.prirara.remove.bg.android.activity.Retrive_Image_Activity;

import java.io.IOException;
import java.util.Objects;

public final class SegmentationStopCallback implements OnCompleteListener<MLImageSegmentation>, OnFailureListener {

    @Override
    public void onComplete(Task<MLImageSegmentation> result) {
        // The cast ignores type, so only an instance built with the Auto_Bg_Remove_Activity
        // constructor passes it without a ClassCastException.
        Auto_Bg_Remove_Activity activity = (Auto_Bg_Remove_Activity) this.target;
        MLImageSegmentationAnalyzer analyzer = this.analyzer;
        GradientDrawable placeholderDrawable = Auto_Bg_Remove_Activity.selectedGradient;
        activity.dismissLoadingDialog();
        // The loading dialog is dismissed before stopping, and a failing stop is shown as a toast instead of
        // leaving the callback.
        try {
            analyzer.stop();
        } catch (IOException e) {
            Toast.makeText(activity, "error : " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(Exception exception) {
        // Cases 1 and 2 return after stopping; type 3 reaches default, which casts the target to
        // Retrive_Image_Activity.
        switch (type) {
            case 1:
                Custom_Bg_Remove_Activity customActivity = (Custom_Bg_Remove_Activity) this.target;
                MLImageSegmentationAnalyzer customAnalyzer = this.analyzer;
                Bitmap customBitmap = Custom_Bg_Remove_Activity.resultBitmap;

                // A null activity throws NullPointerException before anything is logged or shown.
                Objects.requireNonNull(customActivity);
                // The message is both logged and shown, so it reaches logcat even if the toast is
                // missed.
                Log.d("Bg_Remove_Activity", "onFailure: " + exception.getMessage());
                Toast.makeText(customActivity, "error : " + exception.getMessage(), Toast.LENGTH_SHORT).show();
                customActivity.dismissLoadingDialog();
                // As in onComplete, a failing stop only produces a second toast.
                try {
                    customAnalyzer.stop();
                } catch (IOException e) {
                    Toast.makeText(customActivity, "error : " + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                return;

            case 2:
                Fast_Bg_Remove_Activity fastActivity = (Fast_Bg_Remove_Activity) this.target;
                MLImageSegmentationAnalyzer fastAnalyzer = this.analyzer;
                int index = Fast_Bg_Remove_Activity.initialIndex;

                Objects.requireNonNull(fastActivity);
                // Logs under its own tag, while the other two branches share "Bg_Remove_Activity".
                Log.d("Fast_Bg_Remove_Activity", "onFailure: " + exception.getMessage());
                Toast.makeText(fastActivity, "error : " + exception.getMessage(), Toast.LENGTH_SHORT).show();
                fastActivity.dismissLoadingDialog();
                try {
                    fastAnalyzer.stop();
                } catch (IOException e) {
                    Toast.makeText(fastActivity, "error : " + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                return;

            // Reached by type 3 and by any value that has no case of its own.
            default:
                Retrive_Image_Activity retriveActivity = (Retrive_Image_Activity) this.target;
                MLImageSegmentationAnalyzer retriveAnalyzer = this.analyzer;
                Bitmap retriveBitmap = Retrive_Image_Activity.resultBitmap;

                Objects.requireNonNull(retriveActivity);
                Log.d("Bg_Remove_Activity", "onFailure: " + exception.getMessage());
                Toast.makeText(retriveActivity, "error : " + exception.getMessage(), Toast.LENGTH_SHORT).show();
                // This screen closes a progress dialog rather than a loading dialog.
                retriveActivity.dismissProgressDialog();
                try {
                    retriveAnalyzer.stop();
                } catch (IOException e) {
                    Toast.makeText(retriveActivity, "error : " + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
        }
    }

    // Case selector, the target activity and its analyzer
    public final Object target;
    /**
     * The analyzer that is stopped by whichever callback runs.
     */
    public final MLImageSegmentationAnalyzer analyzer;
    /**
     * 0 auto, 1 custom, 2 fast, 3 retrieve; onFailure reads it, but onComplete does not.
     */
    public final int type;

    public SegmentationStopCallback(Auto_Bg_Remove_Activity activity, MLImageSegmentationAnalyzer analyzer) {
        this.type = 0;
        this.target = activity;
        this.analyzer = analyzer;
    }

    public SegmentationStopCallback(Custom_Bg_Remove_Activity activity, MLImageSegmentationAnalyzer analyzer) {
        this.type = 1;
        this.target = activity;
        this.analyzer = analyzer;
    }

    public SegmentationStopCallback(Fast_Bg_Remove_Activity activity, MLImageSegmentationAnalyzer analyzer) {
        this.type = 2;
        this.target = activity;
        this.analyzer = analyzer;
    }

    public SegmentationStopCallback(Retrive_Image_Activity activity, MLImageSegmentationAnalyzer analyzer) {
        this.type = 3;
        this.target = activity;
        this.analyzer = analyzer;
    }
}
