/*
 * Links the brush-size seek bar to Custom_Bg_Remove_Activity's eraser size and its on-screen
 * preview.
 */
package app.callbacks;

import android.widget.SeekBar;

import com.prirara.remove.bg.android.activity.Custom_Bg_Remove_Activity;

public class BrushSizeSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final Custom_Bg_Remove_Activity activity;

    public BrushSizeSeekListener(Custom_Bg_Remove_Activity f) {
        this.activity = f;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int p, boolean z) {
        // Progress is offset by 20, so progress 30 gives size 50 and a preview radius of 25; the
        // label shows the raw progress.
        this.activity.eraseSize = p + 20.0f;
        this.activity.brushView.radius = this.activity.eraseSize / 2.0f;
        this.activity.brushView.invalidate();
        this.activity.eraseSizeText.setText(String.valueOf(p));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
