/*
 * One Runnable class covering three jobs, chosen by constructor. The save-task kinds toast an
 * IOException over the task's activity. Kind 2 is the worker step of BackgroundTask: it calls
 * doInBackground with the stored argument, then posts the outcome to the main looper. That way the
 * follow-up runs on the main thread whichever thread executed this runnable. Each constructor
 * fixes kind to the type it accepts, which keeps the casts in run consistent.
 */
package app.callbacks;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.prirara.remove.bg.android.activity.Auto_Bg_Remove_Activity;
import com.prirara.remove.bg.android.activity.Bg_Change_Activity;

import app.tasks.BackgroundTask;

import java.io.IOException;
import java.util.Objects;

/**
 * Kinds 0 and 1 toast an IOException over a save task's activity. Kind 2 runs a BackgroundTask's
 * doInBackground on whichever thread executes this runnable.
 */
public final class TaskErrorRunnable implements Runnable {
    public final int kind;
    /**
     * Holds the IOException for kinds 0 and 1, and for kind 2 the argument to doInBackground,
     * which may be null.
     */
    public final Object payload;
    public final Object target;

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                Auto_Bg_Remove_Activity.SaveImageTask autoSaveTask = (Auto_Bg_Remove_Activity.SaveImageTask) this.target;
                // A null exception message shows as "error : null".
                Toast.makeText(autoSaveTask.activity, "error : " + ((IOException) this.payload).getMessage(), Toast.LENGTH_SHORT).show();
                return;
            case 1:
                Bg_Change_Activity.SaveImageTask saveImageTask = (Bg_Change_Activity.SaveImageTask) this.target;
                Toast.makeText(saveImageTask.activity, "error : " + ((IOException) this.payload).getMessage(), Toast.LENGTH_SHORT).show();
                return;
            default:
                BackgroundTask job = (BackgroundTask) this.target;
                Object obj = this.payload;
                // A null job throws NullPointerException here, outside the try, so it is not
                // posted to ErrorRunnable.
                Objects.requireNonNull(job);
                try {
                    Object result = job.doInBackground(obj);
                    // A result, including null, is posted as ErrorNotifyRunnable kind 3, which
                    // calls onPostExecute. Any Exception is posted to ErrorRunnable kind 1 instead;
                    // Error subclasses are not caught.
                    new Handler(Looper.getMainLooper()).post(new ErrorNotifyRunnable(job, result));
                    return;
                } catch (Exception e) {
                    // The stack trace goes to standard error, in addition to the failure being
                    // posted to the main thread.
                    e.printStackTrace();
                    new Handler(Looper.getMainLooper()).post(new ErrorRunnable(job, e));
                    return;
                }
        }
    }

    public TaskErrorRunnable(Auto_Bg_Remove_Activity.SaveImageTask autoSaveTask, IOException iOException) {
        this.kind = 0;
        this.target = autoSaveTask;
        this.payload = iOException;
    }

    public TaskErrorRunnable(Bg_Change_Activity.SaveImageTask saveImageTask, IOException iOException) {
        this.kind = 1;
        this.target = saveImageTask;
        this.payload = iOException;
    }

    public TaskErrorRunnable(BackgroundTask job, Object obj) {
        this.kind = 2;
        this.target = job;
        this.payload = obj;
    }
}
