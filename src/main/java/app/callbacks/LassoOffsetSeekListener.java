/*
 * Feeds the lasso panel's seek bar into Custom_Bg_Remove_Activity's shared eraseOffset, the same
 * field EraseOffsetSeekListener writes, so whichever of the two bars moved last sets the brush
 * offset.
 */
package app.callbacks;

import android.widget.SeekBar;

import com.prirara.remove.bg.android.activity.Custom_Bg_Remove_Activity;

public class LassoOffsetSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final Custom_Bg_Remove_Activity activity;

    public LassoOffsetSeekListener(Custom_Bg_Remove_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int p, boolean z) {
        // The offset is applied on every change, not only on release, and shown in
        // lassoOffsetText.
        this.activity.eraseOffset = p;
        this.activity.adjustBrushOffset();
        this.activity.lassoOffsetText.setText(String.valueOf(p));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Nothing is needed on release, because each change was already applied during the drag.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
