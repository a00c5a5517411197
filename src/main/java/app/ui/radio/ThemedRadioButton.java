/*
 * Provides a radio button that can tint itself from the Material theme. The constructor wraps the
 * context in a theme overlay and applies any buttonTint attribute. It also records the
 * useMaterialThemeColors flag, which onAttachedToWindow acts on if no tint is set by then. The
 * theme-based ColorStateList is built on first use from surface, onSurface and activated colours
 * and cached in materialTintList.
 */
package app.ui.radio;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;
import com.prirara.remove.bg.android.R;

public class ThemedRadioButton extends AppCompatRadioButton {

    /**
     * Each row's position must match its colour in getMaterialThemeColorsTintList. A negative
     * attribute means that state must be absent, so the four rows cover every combination of
     * enabled and checked.
     */
    public static final int[][] stateList = {
            {android.R.attr.state_enabled, android.R.attr.state_checked}, /* ENABLED_CHECKED */
            {android.R.attr.state_enabled, -android.R.attr.state_checked}, /* ENABLED_UNCHECKED */
            {-android.R.attr.state_enabled, android.R.attr.state_checked}, /* DISABLED_CHECKED */
            {-android.R.attr.state_enabled, -android.R.attr.state_checked} /* DISABLED_UNCHECKED */
    };

    /**
     * Built on first request and then reused, so later theme changes do not rebuild it.
     */
    public ColorStateList materialTintList;

    public boolean useMaterialThemeColors;

    public ThemedRadioButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Wrapping the context before super lets the default radio button style's theme overlay
        // reach this view.
        super(
                MaterialThemeOverlay.wrap(context, attrs, R.attr.radioButtonStyle, R.style.Widget_MaterialComponents_CompoundButton_RadioButton),
                attrs,
                R.attr.radioButtonStyle);

        // Reading attributes from getContext() uses the wrapped, themed context instead of the
        // caller's.
        context = getContext();

        TypedArray attributes =
                ThemeEnforcement.obtainStyledAttributes(
                        context,
                        attrs,
                        R.styleable.MaterialRadioButton,
                        R.attr.radioButtonStyle,
                        R.style.Widget_MaterialComponents_CompoundButton_RadioButton);

        // buttonTint is only applied when present, so the button keeps its default tint otherwise.
        if (attributes.hasValue(R.styleable.MaterialRadioButton_buttonTint)) {
            setButtonTintList(MaterialResources.getColorStateList(context, attributes, R.styleable.MaterialRadioButton_buttonTint));
        }

        // Defaults to false when the attribute is absent.
        useMaterialThemeColors = attributes.getBoolean(R.styleable.MaterialRadioButton_useMaterialThemeColors,false);

        // The TypedArray is recycled once both values are read and must not be used afterwards.
        attributes.recycle();
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        if (materialTintList == null) {
            int controlActivated = MaterialColors.getColor(this, R.attr.colorControlActivated);
            int onSurface = MaterialColors.getColor(this, R.attr.colorOnSurface);
            int surface = MaterialColors.getColor(this, R.attr.colorSurface);
            int[] colorStates = new int[stateList.length];

            // Enabled and checked uses the activated colour fully opaque over the surface; the
            // other entries blend onSurface over surface at 54 or 38 percent alpha.
            colorStates[0] = MaterialColors.layer(surface, controlActivated, 1f);
            colorStates[1] = MaterialColors.layer(surface, onSurface, 0.54f);
            colorStates[2] = MaterialColors.layer(surface, onSurface, 0.38f);
            // Both disabled states get the same 38 percent blend, so checked and unchecked look
            // alike when disabled.
            colorStates[3] = MaterialColors.layer(surface, onSurface, 0.38f);

            materialTintList = new ColorStateList(stateList, colorStates);
        }

        return materialTintList;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Applied only when no tint exists yet, so a tint set from the buttonTint attribute is not
        // replaced.
        if (useMaterialThemeColors && getButtonTintList() == null) {
            // The tint is applied at attach time, after the flag was read in the constructor.
            setUseMaterialThemeColors(true);
        }
    }

    /**
     * True applies the cached theme list. False sets the tint to null, which also removes a tint
     * that came from buttonTint.
     */
    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;

        if (useMaterialThemeColors) {
            setButtonTintList(getMaterialThemeColorsTintList());
        } else {
            setButtonTintList(null);
        }
    }
}
