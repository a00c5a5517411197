/*
 * Moving the bar stores its 0..350 progress in sliderValue, lets syncBrushToSlider bring the brush
 * into line, then shows the number; the start and end of a drag do nothing.
 */
package app.callbacks;

import android.widget.SeekBar;

import com.prirara.remove.bg.android.activity.Retrive_Image_Activity;

/**
 * Same as the offset listener but updates eraseSizeText. Both bars write the shared sliderValue.
 */
public class RetriveLassoSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final Retrive_Image_Activity activity;

    public RetriveLassoSeekListener(Retrive_Image_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        activity.sliderValue = progress;
        // sliderValue is written first, so syncBrushToSlider runs only after the new value is
        // stored.
        activity.syncBrushToSlider();
        activity.eraseSizeText.setText(String.valueOf(progress));
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {


    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {


    }
}
