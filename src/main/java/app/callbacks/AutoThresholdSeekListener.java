/*
 * Seek-bar listener for the auto-fill threshold of Custom_Bg_Remove_Activity. Dragging only
 * updates the label. On release, in edit mode 3 or 4, it stores the threshold and runs the fill
 * again.
 */
package app.callbacks;

import android.graphics.Color;
import android.widget.SeekBar;

import com.prirara.remove.bg.android.activity.Custom_Bg_Remove_Activity;

public class AutoThresholdSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final Custom_Bg_Remove_Activity activity;

    public AutoThresholdSeekListener(Custom_Bg_Remove_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int p, boolean z) {
        this.activity.autoThresholdText.setText(String.valueOf(p));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Custom_Bg_Remove_Activity f;
        // In any other mode a release is ignored and autoThreshold keeps its old value.
        if (this.activity.editMode == 3 || this.activity.editMode == 4) {
            this.activity.autoThreshold = seekBar.getProgress();
            int targetColor = Color.TRANSPARENT;
            // The threshold is stored before this check, so a later fill uses it even when none
            // runs now.
            if (!this.activity.fillValid) {
                return;
            }
            // Mode 4 sets fillPending and hands the work to runAutoFill.
            if (this.activity.editMode == 4) {
                this.activity.fillPending = true;
                this.activity.runAutoFill();
                return;
            } else if (this.activity.editMode == 3) {
                f = this.activity;
                targetColor = Color.TRANSPARENT;
            } else {
                return;
            }
            // Mode 3 calls fillSimilarColors on maskBitmap with the seed point's colour and a
            // transparent target; seedX and seedY must lie inside maskBitmap or getPixel throws.
            f.fillSimilarColors(f.maskBitmap, this.activity.maskBitmap.getPixel(this.activity.seedX, this.activity.seedY), targetColor);
        }
    }
}
