/*
 * Carries a typed target and payload through two Object fields, so one Runnable class can be
 * posted to a Handler for four different outcomes. Each constructor fixes the kind, which keeps
 * the casts in run matched to the stored types. The save-task kinds reach the activity through the
 * task and touch dialogs and toasts, so they need the main thread. Kind 3 is the last step of the
 * BackgroundTask flow: TaskErrorRunnable posts it to the main looper carrying the doInBackground
 * result.
 */
package app.callbacks;

import android.app.Dialog;
import android.widget.Toast;

import com.prirara.remove.bg.android.activity.Auto_Bg_Remove_Activity;
import com.prirara.remove.bg.android.activity.Bg_Change_Activity;
import com.prirara.remove.bg.android.activity.Fast_Bg_Remove_Activity;

import app.tasks.BackgroundTask;

/**
 * Kinds 0 to 2 close a save task's loading dialog and toast the exception message. Kind 3 hands a
 * finished BackgroundTask result to onPostExecute.
 */
public final class ErrorNotifyRunnable implements Runnable {
    /**
     * Set only by the constructors: 0 for the auto-remove save task, 1 for the background-change
     * save task, 2 for the fast-remove save task, and 3 for a BackgroundTask.
     */
    public final int kind;
    /**
     * Holds the Exception for kinds 0 to 2, and the result object for kind 3, which may be null.
     */
    public final Object payload;
    public final Object target;

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                Auto_Bg_Remove_Activity.SaveImageTask autoSaveTask = (Auto_Bg_Remove_Activity.SaveImageTask) this.target;
                Exception exc = (Exception) this.payload;
                // Closing the loading dialog is left to the activity's own method. Kind 1 below
                // does the same work inline.
                autoSaveTask.activity.dismissLoadingDialog();
                // If the exception has no message, concatenation shows "error : null".
                Toast.makeText(autoSaveTask.activity, "error : " + exc.getMessage(), Toast.LENGTH_SHORT).show();
                return;
            case 1:
                Bg_Change_Activity.SaveImageTask saveImageTask = (Bg_Change_Activity.SaveImageTask) this.target;
                Exception exc2 = (Exception) this.payload;
                Bg_Change_Activity bg_Change_Activity = saveImageTask.activity;
                Dialog dialog = bg_Change_Activity.loadingDialog;
                // The null and isShowing checks leave alone a dialog that was never created or is
                // already closed.
                if (dialog != null && dialog.isShowing()) {
                    bg_Change_Activity.loadingDialog.dismiss();
                }
                Toast.makeText(saveImageTask.activity, "error : " + exc2.getMessage(), Toast.LENGTH_SHORT).show();
                return;
            case 2:
                Fast_Bg_Remove_Activity.SaveImageTask saveImageTask2 = (Fast_Bg_Remove_Activity.SaveImageTask) this.target;
                Exception exc3 = (Exception) this.payload;
                Fast_Bg_Remove_Activity fast_Bg_Remove_Activity = saveImageTask2.activity;
                int index = Fast_Bg_Remove_Activity.initialIndex;
                fast_Bg_Remove_Activity.dismissLoadingDialog();
                Toast.makeText(saveImageTask2.activity, "error : " + exc3.getMessage(), Toast.LENGTH_SHORT).show();
                return;
            default:
                ((BackgroundTask) this.target).onPostExecute(this.payload);
                return;
        }
    }

    public ErrorNotifyRunnable(Auto_Bg_Remove_Activity.SaveImageTask autoSaveTask, Exception exc) {
        this.kind = 0;
        this.target = autoSaveTask;
        this.payload = exc;
    }

    public ErrorNotifyRunnable(Bg_Change_Activity.SaveImageTask saveImageTask, Exception exc) {
        this.kind = 1;
        this.target = saveImageTask;
        this.payload = exc;
    }

    public ErrorNotifyRunnable(Fast_Bg_Remove_Activity.SaveImageTask saveImageTask, Exception exc) {
        this.kind = 2;
        this.target = saveImageTask;
        this.payload = exc;
    }

    /**
     * Built by TaskErrorRunnable after doInBackground returns normally.
     */
    public ErrorNotifyRunnable(BackgroundTask job, Object obj) {
        this.kind = 3;
        this.target = job;
        this.payload = obj;
    }
}
