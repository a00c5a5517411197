/*
 * Tints the view with a colour resource resolved through the activity; i must be a colour resource
 * id or the lookup throws.
 */
package app.callbacks;

import android.widget.ImageView;

import com.prirara.remove.bg.android.activity.Auto_Bg_Remove_Activity;

public final class ColorUtil {
    public static void setColorFilterFromResource(Auto_Bg_Remove_Activity auto_bg_remove_activity, int i, ImageView imageView) {
        imageView.setColorFilter(auto_bg_remove_activity.getResources().getColor(i));
    }
}
