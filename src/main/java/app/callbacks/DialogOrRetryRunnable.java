/*
 * Runnable that shows Fast_Bg_Remove_Activity's loading dialog for type 0 and dismisses it for any
 * other type.
 */
package app.callbacks;

import com.prirara.remove.bg.android.activity.Fast_Bg_Remove_Activity;

public final class DialogOrRetryRunnable implements Runnable {

    public final int type;
    public final Fast_Bg_Remove_Activity activity;

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                // The null check lets a show request run before the dialog exists without
                // throwing.
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.show();
                    return;
                }
                return;
            default:
                activity.dismissLoadingDialog();
                return;
        }
    }

    public DialogOrRetryRunnable(Fast_Bg_Remove_Activity fast_bg_remove_activity, int i) {
        this.type = i;
        this.activity = fast_bg_remove_activity;
    }
}
