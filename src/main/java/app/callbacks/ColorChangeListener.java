/*
 * Colour-picker callback that applies the chosen colour as the background of the activity it was
 * built for. Auto_Bg_Remove_Activity gets a solid, rounded gradient. The other two get a colour
 * filter on their background view, and a flag is set.
 */
package app.callbacks;

import android.graphics.drawable.GradientDrawable;

import com.skydoves.colorpickerview.listeners.ColorListener;

import com.prirara.remove.bg.android.activity.Auto_Bg_Remove_Activity;
import com.prirara.remove.bg.android.activity.Bg_Change_Activity;
import com.prirara.remove.bg.android.activity.Fast_Bg_Remove_Activity;

import java.util.Objects;

/**
 * The constructor fixes kind, which picks the activity that receives colour c. Every call applies
 * c immediately, whether fromUser is true or false.
 */
public final class ColorChangeListener implements ColorListener {
    public final int kind;
    public final Object activity;

    @Override
    public final void onColorSelected(int c, boolean fromUser) {
        switch (kind) {
            case 0:
                Auto_Bg_Remove_Activity auto_bg_remove_activity = (Auto_Bg_Remove_Activity) activity;
                GradientDrawable gradientDrawable = Auto_Bg_Remove_Activity.selectedGradient;
                Objects.requireNonNull(auto_bg_remove_activity);
                // Both stops are c, so the gradient is one solid colour; it keeps the activity's
                // current gradientOrientation and gets 8 px rounded corners.
                int[] iArr = {c, c};
                GradientDrawable gradientDrawable2 = new GradientDrawable(Auto_Bg_Remove_Activity.gradientOrientation, iArr);
                gradientDrawable2.setCornerRadius(8.0f);
                auto_bg_remove_activity.setGradientBackground(gradientDrawable2);
                return;
            case 1:
                Bg_Change_Activity bg_change_activity = (Bg_Change_Activity) activity;
                bg_change_activity.hasForeground = true;
                // An int colour filter on an ImageView uses SRC_ATOP, tinting the image's visible
                // pixels with c.
                bg_change_activity.backgroundImageView.setColorFilter(c);
                return;
            // Default covers kind 2; as in case 1, a flag is set before tinting.
            default:
                Fast_Bg_Remove_Activity fast_bg_remove_activity = (Fast_Bg_Remove_Activity) activity;
                fast_bg_remove_activity.forebgRemove = true;
                fast_bg_remove_activity.backgroundView.setColorFilter(c);
        }
    }

    /**
     * Each constructor's parameter type fixes kind, so the cast in onColorSelected matches.
     */
    public ColorChangeListener(Auto_Bg_Remove_Activity activity) {
        this.kind = 0;
        this.activity = activity;
    }

    public ColorChangeListener(Bg_Change_Activity activity) {
        this.kind = 1;
        this.activity = activity;
    }

    public ColorChangeListener(Fast_Bg_Remove_Activity activity) {
        this.kind = 2;
        this.activity = activity;
    }
}
