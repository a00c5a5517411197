/*
 * Keeps sliderValue in step with the offset bar: each change stores the 0..350 progress, lets
 * syncBrushToSlider move the brush to match, and updates strokeSizeText, while touch start and
 * stop are ignored.
 */
package app.callbacks;

import android.widget.SeekBar;

import com.prirara.remove.bg.android.activity.Retrive_Image_Activity;

public class RetriveOffsetSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final Retrive_Image_Activity activity;

    public RetriveOffsetSeekListener(Retrive_Image_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        activity.sliderValue = progress;
        activity.syncBrushToSlider();
        activity.strokeSizeText.setText(String.valueOf(progress));
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {


    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {


    }
}
