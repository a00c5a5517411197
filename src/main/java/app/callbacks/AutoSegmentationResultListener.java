/*
 * Receives a successful segmentation result for the auto background-removal screen. It stores the
 * foreground and original bitmaps on the activity, then decides from the mask whether a person was
 * found before applying the result. The same object can also act as a palette listener, seeding
 * the activity's color picker with a color taken from an image palette.
 */
package app.callbacks;

import android.graphics.drawable.GradientDrawable;
import android.widget.Toast;

import androidx.palette.graphics.Palette;

import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentation;
import com.prirara.remove.bg.android.activity.Auto_Bg_Remove_Activity;

import java.util.ArrayList;
import java.util.Objects;

import app.ui.ColorAdapter;
import app.ui.GradientColorAdapter;

public final class AutoSegmentationResultListener implements Palette.PaletteAsyncListener, GradientColorAdapter.GradientListener, ColorAdapter.ColorListener, OnSuccessListener<MLImageSegmentation> {
    public final Auto_Bg_Remove_Activity activity;

    public AutoSegmentationResultListener(Auto_Bg_Remove_Activity activity, int i) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(MLImageSegmentation segmentationResult) {
        Auto_Bg_Remove_Activity act = this.activity;
        GradientDrawable placeholder = Auto_Bg_Remove_Activity.selectedGradient;
        Objects.requireNonNull(act);

        act.foregroundBitmap = segmentationResult.getForeground();
        act.originalBitmap = segmentationResult.getOriginal();
        // Each byte in this mask that equals 1 is counted as a human pixel by the loop below.
        byte[] mask = segmentationResult.getMasks();

        // Only the count of matching bytes matters; for example, a mask {0,1,1,0} collects two
        // entries and takes the applySegmentation branch.
        ArrayList<Byte> humanPixels = new ArrayList<>();
        if (act.foregroundBitmap != null) {
            for (byte val : mask) {
                if (val == 1) humanPixels.add(val);
            }
            if (humanPixels.size() > 0) {
                act.applySegmentation();
            } else {
                Toast.makeText(act, "no human detected", Toast.LENGTH_SHORT).show();
                act.foregroundBitmap = act.originalBitmap;
                act.dismissLoadingDialog();
                act.applySegmentation();
            }
        } else {
            Toast.makeText(act, "no foreground detected", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onGenerated(Palette swatches) {
        Auto_Bg_Remove_Activity act = this.activity;
        GradientDrawable placeholder = Auto_Bg_Remove_Activity.selectedGradient;
        Objects.requireNonNull(act);

        // A null palette leaves the picker's initial color unchanged.
        if (swatches != null) {
            Palette.Swatch vibrant = swatches.getVibrantSwatch();
            Palette.Swatch vibrantDark = swatches.getDarkVibrantSwatch();
            Palette.Swatch darkMuted = swatches.getDarkMutedSwatch();
            Palette.Swatch muted = swatches.getMutedSwatch();
            Palette.Swatch lightVibrant = swatches.getLightVibrantSwatch();
            Palette.Swatch lightMuted = swatches.getLightMutedSwatch();

            // The first swatch present, in this order, sets the initial color; for example, a
            // palette with only muted and dark muted swatches uses muted, and one with no swatches
            // sets nothing.
            if (lightVibrant != null) {
                act.colorPicker.setInitialColor(lightVibrant.getRgb());
            } else if (muted != null) {
                act.colorPicker.setInitialColor(muted.getRgb());
            } else if (vibrant != null) {
                act.colorPicker.setInitialColor(vibrant.getRgb());
            } else if (vibrantDark != null) {
                act.colorPicker.setInitialColor(vibrantDark.getRgb());
            } else if (lightMuted != null) {
                act.colorPicker.setInitialColor(lightMuted.getRgb());
            } else if (darkMuted != null) {
                act.colorPicker.setInitialColor(darkMuted.getRgb());
            }
        }
    }
}
