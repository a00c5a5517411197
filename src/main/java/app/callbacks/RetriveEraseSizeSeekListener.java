/*
 * Maps the brush-size bar to the brush: progress 0..150 becomes brushSize 20..170 and a circle
 * radius of half that, so progress 30 gives size 50 and radius 25.
 */
package app.callbacks;

import android.widget.SeekBar;

import com.prirara.remove.bg.android.activity.Retrive_Image_Activity;

public class RetriveEraseSizeSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final Retrive_Image_Activity activity;

    public RetriveEraseSizeSeekListener(Retrive_Image_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        activity.brushSize = progress + 20.0f;
        activity.brushView.radius = activity.brushSize / 2.0f;
        // invalidate makes the brush view redraw with the new radius.
        activity.brushView.invalidate();
        // The label shows the raw progress, not brushSize.
        activity.brushSizeText.setText(String.valueOf(progress));
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {


    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
