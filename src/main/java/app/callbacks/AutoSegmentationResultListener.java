package app.callbacks;

import android.graphics.drawable.GradientDrawable;
import android.widget.Toast;

import com.huawei.hms.mlsdk.imgseg.MLImageSegmentation;
import com.prirara.remove.bg.android.activity.Auto_Bg_Remove_Activity;

import java.util.ArrayList;
import java.util.Objects;

import app.ui.ColorAdapter;
import app.ui.GradientColorAdapter;

public final class AutoSegmentationResultListener implements a1.b_2.d_2, GradientColorAdapter.GradientListener, ColorAdapter.ColorListener, q6.e_2 {
    public final Auto_Bg_Remove_Activity activity;

    public AutoSegmentationResultListener(Auto_Bg_Remove_Activity activity, int i) {
        this.activity = activity;
    }

    /**
     * The result must be an MLImageSegmentation, otherwise the cast throws.
     */
    @Override
    public void a(Object result) {
        Auto_Bg_Remove_Activity act = this.activity;
        MLImageSegmentation segmentationResult = (MLImageSegmentation) result;
        GradientDrawable placeholder = Auto_Bg_Remove_Activity.placeholderDrawable;
        Objects.requireNonNull(act);

        act.foregroundBitmap = segmentationResult.getForeground();
        act.originalBitmap = segmentationResult.getOriginal();
        byte[] mask = segmentationResult.getMasks();

        // Only the number of mask bytes equal to 1 matters; for example, mask {0,1,1} gives a
        // count of 2.
        ArrayList<Byte> humanPixels = new ArrayList<>();
        // With a null foreground the mask is never read; a null mask with a non-null foreground
        // throws in the loop.
        if (act.foregroundBitmap != null) {
            for (byte val : mask) {
                if (val == 1) humanPixels.add(val);
            }
            if (humanPixels.size() > 0) {
                act.applySegmentation();
            } else {
                Toast.makeText(act, "no human detected", Toast.LENGTH_SHORT).show();
                act.foregroundBitmap = act.originalBitmap;
                act.clearResults();
                act.applySegmentation();
            }
        } else {
            Toast.makeText(act, "no foreground detected", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void b(a1.b_2 swatches) {
        Auto_Bg_Remove_Activity act = this.activity;
        GradientDrawable placeholder = Auto_Bg_Remove_Activity.placeholderDrawable;
        Objects.requireNonNull(act);

        // A null swatches object leaves the picker untouched.
        if (swatches != null) {
            a1.b_2.e_2 vibrant = swatches.e();
            a1.b_2.e_2 vibrantDark = swatches.c();
            a1.b_2.e_2 darkMuted = swatches.a();
            a1.b_2.e_2 muted = swatches.g();
            a1.b_2.e_2 lightVibrant = swatches.d();
            a1.b_2.e_2 lightMuted = swatches.b();

            // The first non-null swatch wins, in the order lightVibrant, muted, vibrant,
            // vibrantDark, lightMuted, darkMuted; if all are null the colour is not set.
            if (lightVibrant != null) {
                act.colorPicker.setInitialColor(lightVibrant.d);
            } else if (muted != null) {
                act.colorPicker.setInitialColor(muted.d);
            } else if (vibrant != null) {
                act.colorPicker.setInitialColor(vibrant.d);
            } else if (vibrantDark != null) {
                act.colorPicker.setInitialColor(vibrantDark.d);
            } else if (lightMuted != null) {
                act.colorPicker.setInitialColor(lightMuted.d);
            } else if (darkMuted != null) {
                act.colorPicker.setInitialColor(darkMuted.d);
            }
        }
    }
}
