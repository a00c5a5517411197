/*
 * Receives an asynchronously generated Palette and seeds a ColorPickerView's starting color from
 * it. Both switch branches do the same work. Each reads the six standard swatches and passes the
 * RGB of the first non-null one to setInitialColor, in this order: light muted, muted, vibrant,
 * light vibrant, dark muted, dark vibrant. A null palette, or one with no swatches, leaves the
 * picker untouched. The kind only picks the branch, and 0 behaves the same as every other value.
 */
package app.callbacks;

import com.prirara.remove.bg.android.activity.Bg_Change_Activity;
import com.prirara.remove.bg.android.activity.Fast_Bg_Remove_Activity;
import com.skydoves.colorpickerview.ColorPickerView;

import androidx.palette.graphics.Palette;

public final class ColorPickerCallback implements Palette.PaletteAsyncListener {
    public final int kind;
    /**
     * Picker whose starting color is written. This listener never reads it back.
     */
    public final ColorPickerView picker;

    @Override
    public final void onGenerated(Palette result) {
        // Kind 0 and the default branch have identical bodies, so any kind value gives the same
        // result.
        switch (this.kind) {
            case 0: {
                ColorPickerView colorPickerView = this.picker;
                int sortOrder = Bg_Change_Activity.DEFAULT_SORT_ORDER;
                // The palette may arrive null. In that case nothing is set and the method just
                // returns.
                if (result != null) {
                    // Each getter returns null when the image yields no swatch of that profile, so
                    // all six are null-checked before use.
                    Palette.Swatch vibrant = result.getVibrantSwatch();
                    Palette.Swatch lightVibrant = result.getLightVibrantSwatch();
                    Palette.Swatch darkVibrant = result.getDarkVibrantSwatch();
                    Palette.Swatch muted = result.getMutedSwatch();
                    Palette.Swatch lightMuted = result.getLightMutedSwatch();
                    Palette.Swatch darkMuted = result.getDarkMutedSwatch();
                    // Use the first swatch available, in order of preference
                    if (lightMuted != null) {
                        colorPickerView.setInitialColor(lightMuted.getRgb());
                    } else if (muted != null) {
                        colorPickerView.setInitialColor(muted.getRgb());
                    } else if (vibrant != null) {
                        colorPickerView.setInitialColor(vibrant.getRgb());
                    } else if (lightVibrant != null) {
                        colorPickerView.setInitialColor(lightVibrant.getRgb());
                    } else if (darkMuted != null) {
                        colorPickerView.setInitialColor(darkMuted.getRgb());
                    } else if (darkVibrant != null) {
                        colorPickerView.setInitialColor(darkVibrant.getRgb());
                    }
                    // If all six swatches are null, no branch fires and the picker keeps whatever
                    // initial color it already had.
                    return;
                }
                return;
            }
            default: {
                ColorPickerView colorPickerView = this.picker;
                int index = Fast_Bg_Remove_Activity.initialIndex;
                if (result != null) {
                    Palette.Swatch vibrant = result.getVibrantSwatch();
                    Palette.Swatch lightVibrant = result.getLightVibrantSwatch();
                    Palette.Swatch darkVibrant = result.getDarkVibrantSwatch();
                    Palette.Swatch muted = result.getMutedSwatch();
                    Palette.Swatch lightMuted = result.getLightMutedSwatch();
                    Palette.Swatch darkMuted = result.getDarkMutedSwatch();
                    // This uses the same preference order as the kind 0 branch. For example, a
                    // palette holding only vibrant and dark muted swatches sets the vibrant color,
                    // because vibrant is checked before dark muted.
                    if (lightMuted != null) {
                        colorPickerView.setInitialColor(lightMuted.getRgb());
                    } else if (muted != null) {
                        colorPickerView.setInitialColor(muted.getRgb());
                    } else if (vibrant != null) {
                        colorPickerView.setInitialColor(vibrant.getRgb());
                    } else if (lightVibrant != null) {
                        colorPickerView.setInitialColor(lightVibrant.getRgb());
                    } else if (darkMuted != null) {
                        colorPickerView.setInitialColor(darkMuted.getRgb());
                    } else if (darkVibrant != null) {
                        colorPickerView.setInitialColor(darkVibrant.getRgb());
                    }
                    return;
                }
                return;
            }
        }
    }

    public ColorPickerCallback(ColorPickerView colorPickerView, int kind) {
        this.kind = kind;
        this.picker = colorPickerView;
    }
}
