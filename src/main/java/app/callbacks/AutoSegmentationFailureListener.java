/*
 * Handles a failed automatic segmentation task for the auto background-removal screen. It shows
 * the exception message in a short toast, dismisses the activity's loading dialog, and then stops
 * the analyzer it was built with. A failure while stopping is reported as a second toast, so an
 * IOException from stop never leaves the callback.
 */
package app.callbacks;

import android.graphics.drawable.GradientDrawable;
import android.widget.Toast;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationAnalyzer;
import com.prirara.remove.bg.android.activity.Auto_Bg_Remove_Activity;

import java.io.IOException;
import java.util.Objects;

/**
 * Failure path for automatic segmentation: reports the error, dismisses the loading dialog, then
 * stops the analyzer.
 */
public final class AutoSegmentationFailureListener implements OnFailureListener {
    public final Auto_Bg_Remove_Activity activity;
    public final MLImageSegmentationAnalyzer analyzer;

    public AutoSegmentationFailureListener(Auto_Bg_Remove_Activity activity, MLImageSegmentationAnalyzer analyzer) {
        this.activity = activity;
        this.analyzer = analyzer;
    }

    @Override
    public final void onFailure(Exception e) {
        Auto_Bg_Remove_Activity act = this.activity;
        MLImageSegmentationAnalyzer seg = this.analyzer;
        GradientDrawable placeholder = Auto_Bg_Remove_Activity.selectedGradient;

        // A null activity throws NullPointerException here, before any toast is shown or any
        // dialog is touched.
        Objects.requireNonNull(act);
        Toast.makeText(act, "error : " + e.getMessage(), Toast.LENGTH_SHORT).show();
        act.dismissLoadingDialog();
        try {
            seg.stop();
        } catch (IOException ex) {
            Toast.makeText(act, "error : " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
