/*
 * Drives colour tolerance from the threshold bar, updating only the label while dragging and doing
 * the costly work once the finger is lifted.
 */
package app.callbacks;

import android.graphics.Color;
import android.widget.SeekBar;

import com.prirara.remove.bg.android.activity.Retrive_Image_Activity;

public class RetriveThresholdSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final Retrive_Image_Activity activity;

    public RetriveThresholdSeekListener(Retrive_Image_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        activity.toleranceText.setText(String.valueOf(progress));
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Re-apply fill/magic wand when threshold changes
        if (activity.currentTool == 3 || activity.currentTool == 4) {
            // Tolerance is taken only on release and only for tools 3 and 4, so other tools move
            // the label without changing colorTolerance.
            activity.colorTolerance = seekBar.getProgress();
            // Nothing reruns until a fill seed is pending.
            if (activity.fillPending) {
                if (activity.currentTool == 4) {
                    activity.fillEnabled = true;
                    activity.floodFillAtSeed();
                } else if (activity.currentTool == 3) {
                    // seedX and seedY must lie inside editedBitmap, since getPixel throws for
                    // points outside it; every pixel matching the seed colour is passed to
                    // replaceColor to become transparent.
                    activity.replaceColor(activity.editedBitmap, activity.editedBitmap.getPixel(activity.seedX, activity.seedY), Color.TRANSPARENT);
                }
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {


    }
}
