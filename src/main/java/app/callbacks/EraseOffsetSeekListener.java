package app.callbacks;

import android.widget.SeekBar;

import com.prirara.remove.bg.android.activity.Custom_Bg_Remove_Activity;

public class EraseOffsetSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final Custom_Bg_Remove_Activity activity;

    public EraseOffsetSeekListener(Custom_Bg_Remove_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int p, boolean z) {
        // Writes the same eraseOffset as LassoOffsetSeekListener, so whichever bar moved last wins.
        // Only eraseOffsetText shows it here.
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
