package app.callbacks;

import android.widget.Toast;

import com.prirara.remove.bg.android.activity.Fast_Bg_Remove_Activity;

import java.io.IOException;

import app.tasks.BackgroundTask;

/**
 * The constructor fixes kind and the types of target and error. kind 0 toasts the IOException
 * message on the save task's outer activity; kind 1 passes the exception to the task's onError.
 */
public final class ErrorRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object error;

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                Fast_Bg_Remove_Activity.SaveImageTask task = (Fast_Bg_Remove_Activity.SaveImageTask) this.target;
                IOException iOException = (IOException) error;
                Toast.makeText(task.activity, "error : " + iOException.getMessage(), Toast.LENGTH_SHORT).show();
                return;
            default:
                ((BackgroundTask) this.target).onError((Exception) error);
                return;
        }
    }

    public ErrorRunnable(Fast_Bg_Remove_Activity.SaveImageTask saveImageTask, IOException iOException) {
        this.kind = 0;
        this.target = saveImageTask;
        this.error = iOException;
    }

    public ErrorRunnable(BackgroundTask callback, Exception exc) {
        this.kind = 1;
        this.target = callback;
        this.error = exc;
    }
}
