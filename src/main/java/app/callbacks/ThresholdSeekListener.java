package app.callbacks;

import android.widget.SeekBar;

import com.prirara.remove.bg.android.activity.Custom_Bg_Remove_Activity;

public class ThresholdSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final Custom_Bg_Remove_Activity activity;

    public ThresholdSeekListener(Custom_Bg_Remove_Activity f) {
        this.activity = f;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int p, boolean z) {
        // Writes the same eraseOffset as SizeSeekListener, so whichever bar moved last wins. Only
        // eraseOffsetText shows it here.
        this.activity.eraseOffset = p;
        this.activity.adjustBrushOffset();
        this.activity.eraseOffsetText.setText(String.valueOf(p));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
