/*
 * Toasts an IOException's message over the activity of one of three save-task types. Each
 * constructor records which type it received in kind, so run can cast target back to that type;
 * the default branch serves kind 2. It only shows a toast and leaves loading dialogs alone.
 * Because it builds a Toast, it must run on a Looper thread, normally the main one.
 */
package app.callbacks;

import android.widget.Toast;

import com.prirara.remove.bg.android.activity.Auto_Bg_Remove_Activity;
import com.prirara.remove.bg.android.activity.Bg_Change_Activity;
import com.prirara.remove.bg.android.activity.Fast_Bg_Remove_Activity;

import java.io.IOException;

public final class ErrorToastRunnable implements Runnable {
    /**
     * Only its message is used, and a null message shows as "error : null".
     */
    public final IOException error;
    public final int kind;
    /**
     * Typed as Object so one field can hold any of the three task classes. The matching cast in
     * run depends on kind.
     */
    public final Object target;

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                Auto_Bg_Remove_Activity.SaveImageTask autoSaveTask = (Auto_Bg_Remove_Activity.SaveImageTask) this.target;
                Toast.makeText(autoSaveTask.activity, "error : " + this.error.getMessage(), Toast.LENGTH_SHORT).show();
                return;
            case 1:
                Bg_Change_Activity.SaveImageTask saveImageTask = (Bg_Change_Activity.SaveImageTask) this.target;
                Toast.makeText(saveImageTask.activity, "error : " + this.error.getMessage(), Toast.LENGTH_SHORT).show();
                return;
            default:
                Fast_Bg_Remove_Activity.SaveImageTask saveImageTask2 = (Fast_Bg_Remove_Activity.SaveImageTask) this.target;
                Toast.makeText(saveImageTask2.activity, "error : " + this.error.getMessage(), Toast.LENGTH_SHORT).show();
                return;
        }
    }

    public ErrorToastRunnable(Auto_Bg_Remove_Activity.SaveImageTask autoSaveTask, IOException iOException) {
        this.kind = 0;
        this.target = autoSaveTask;
        this.error = iOException;
    }

    public ErrorToastRunnable(Bg_Change_Activity.SaveImageTask saveImageTask, IOException iOException) {
        this.kind = 1;
        this.target = saveImageTask;
        this.error = iOException;
    }

    /**
     * Kind 2 is handled by the default branch in run.
     */
    public ErrorToastRunnable(Fast_Bg_Remove_Activity.SaveImageTask saveImageTask, IOException iOException) {
        this.kind = 2;
        this.target = saveImageTask;
        this.error = iOException;
    }
}
