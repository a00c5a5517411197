/*
 * Runnable that performs one of three actions on an Auto_Bg_Remove_Activity, chosen once by kind.
 * It reads the activity's fields when run() executes, not when the task is built.
 */
package app.callbacks;

import com.prirara.remove.bg.android.activity.Auto_Bg_Remove_Activity;

/**
 * kind 0 loads the image only if none is loaded yet; 1 shows the loading dialog if it exists; any
 * other value dismisses it.
 */
public final class ActivityTask implements Runnable {
    public final int kind;
    public final Auto_Bg_Remove_Activity activity;

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // Because originalBitmap is checked first, running this again after the image is
                // loaded does nothing.
                if (this.activity.originalBitmap == null) {
                    this.activity.loadImage();
                    return;
                } else {
                    return;
                }
            case 1:
                if (this.activity.loadingDialog != null) {
                    this.activity.loadingDialog.show();
                    return;
                }
                return;
            default:
                this.activity.dismissLoadingDialog();
                return;
        }
    }

    public ActivityTask(Auto_Bg_Remove_Activity auto_bg_remove_activity, int i) {
        this.kind = i;
        // Both branches store the same activity, so i only matters in run().
        switch (i) {
            default:
                this.activity = auto_bg_remove_activity;
                return;
            case 1:
                this.activity = auto_bg_remove_activity;
                return;
        }
    }
}
