package app.callbacks;

import com.prirara.remove.bg.android.activity.Bg_Change_Activity;
import com.prirara.remove.bg.android.activity.Fast_Bg_Remove_Activity;
import com.prirara.remove.bg.android.colorpicker.ColorPickerView;

/**
 * Seeds a ColorPickerView's initial colour from a generated palette. Both kinds apply the same
 * swatch choice.
 */
public final class ColorPickerCallback implements palette.ColorPalette.OnGeneratedListener {
    public final int kind;
    public final ColorPickerView picker;

    @Override
    public final void onGenerated(palette.ColorPalette result) {
        switch (this.kind) {
            case 0: {
                ColorPickerView colorPickerView = this.picker;
                int sortOrder = Bg_Change_Activity.DEFAULT_SORT_ORDER;
                // A null palette leaves the picker's colour untouched.
                if (result != null) {
                    // For example, a palette with only vibrant and dark muted swatches yields
                    // vibrant, because vibrant comes earlier in the order below.
                    palette.ColorPalette.ColorSwatch vibrant = result.getVibrantSwatch();
                    palette.ColorPalette.ColorSwatch lightVibrant = result.getLightVibrantSwatch();
                    palette.ColorPalette.ColorSwatch darkVibrant = result.getDarkVibrantSwatch();
                    palette.ColorPalette.ColorSwatch muted = result.getMutedSwatch();
                    palette.ColorPalette.ColorSwatch lightMuted = result.getLightMutedSwatch();
                    palette.ColorPalette.ColorSwatch darkMuted = result.getDarkMutedSwatch();
                    // Use the first swatch available, in order of preference
                    if (lightMuted != null) {
                        colorPickerView.setInitialColor(lightMuted.rgb);
                    } else if (muted != null) {
                        colorPickerView.setInitialColor(muted.rgb);
                    } else if (vibrant != null) {
                        colorPickerView.setInitialColor(vibrant.rgb);
                    } else if (lightVibrant != null) {
                        colorPickerView.setInitialColor(lightVibrant.rgb);
                    } else if (darkMuted != null) {
                        colorPickerView.setInitialColor(darkMuted.rgb);
                    } else if (darkVibrant != null) {
                        colorPickerView.setInitialColor(darkVibrant.rgb);
                    }
                    // When none of the six swatches exists, setInitialColor is never called.
                    return;
                }
                return;
            }
            // Repeats case 0's selection exactly, so a change to the preference order must be made
            // in both branches.
            default: {
                ColorPickerView colorPickerView = this.picker;
                int index = Fast_Bg_Remove_Activity.initialIndex;
                if (result != null) {
                    palette.ColorPalette.ColorSwatch vibrant = result.getVibrantSwatch();
                    palette.ColorPalette.ColorSwatch lightVibrant = result.getLightVibrantSwatch();
                    palette.ColorPalette.ColorSwatch darkVibrant = result.getDarkVibrantSwatch();
                    palette.ColorPalette.ColorSwatch muted = result.getMutedSwatch();
                    palette.ColorPalette.ColorSwatch lightMuted = result.getLightMutedSwatch();
                    palette.ColorPalette.ColorSwatch darkMuted = result.getDarkMutedSwatch();
                    // Order: light muted, muted, vibrant, light vibrant, dark muted, dark vibrant.
                    if (lightMuted != null) {
                        colorPickerView.setInitialColor(lightMuted.rgb);
                    } else if (muted != null) {
                        colorPickerView.setInitialColor(muted.rgb);
                    } else if (vibrant != null) {
                        colorPickerView.setInitialColor(vibrant.rgb);
                    } else if (lightVibrant != null) {
                        colorPickerView.setInitialColor(lightVibrant.rgb);
                    } else if (darkMuted != null) {
                        colorPickerView.setInitialColor(darkMuted.rgb);
                    } else if (darkVibrant != null) {
                        colorPickerView.setInitialColor(darkVibrant.rgb);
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
