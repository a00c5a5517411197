/*
 * Shows or hides Bg_Change_Activity's loadingDialog from a Runnable, so the call can be posted to
 * the main thread; mode 0 shows it and every other value hides it.
 */
package app.callbacks;

import android.app.Dialog;

import com.prirara.remove.bg.android.activity.Bg_Change_Activity;

public final class DialogRunnable implements Runnable {
    public final int mode;
    public final Bg_Change_Activity activity;

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                Dialog dialog = activity.loadingDialog;
                // The isShowing check makes a repeated show do nothing, and a null dialog is
                // skipped.
                if (dialog != null && !dialog.isShowing()) {
                    activity.loadingDialog.show();
                    return;
                }
                return;
            }
            default: {
                Dialog dialog = activity.loadingDialog;
                // Only a visible dialog is dismissed, so extra hide posts do nothing.
                if (dialog != null && dialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                    return;
                }
                return;
            }
        }
    }

    public DialogRunnable(Bg_Change_Activity bg_change_activity, int i) {
        mode = i;
        activity = bg_change_activity;
    }
}
