/*
 * Gives the window a solid background of colour i and returns its current layout attributes.
 */
package app.callbacks;

import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

public final class WindowUtil {
    public static WindowManager.LayoutParams setBackgroundAndGetParams(int i, Window window) {
        window.setBackgroundDrawable(new ColorDrawable(i));
        return window.getAttributes();
    }
}
