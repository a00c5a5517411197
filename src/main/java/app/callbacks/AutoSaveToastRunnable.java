/*
 * Shows one short toast over a save task's activity, with the text chosen by the kind fixed at
 * construction: 1 reports a created directory, 2 a failed directory creation, and 0 or any other
 * value a saved image. Toast.makeText needs a thread with a Looper, so post this runnable to the
 * main thread.
 */
package app.callbacks;

import android.widget.Toast;

import com.prirara.remove.bg.android.activity.Auto_Bg_Remove_Activity;

public final class AutoSaveToastRunnable implements Runnable {
    /**
     * Selects the message in run. It is set once by the constructor and never changes.
     */
    public final int kind;
    public final Auto_Bg_Remove_Activity.SaveImageTask owner;

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // Case 0 and default use the task's activity, as cases 1 and 2 do.
                Toast.makeText(this.owner.activity, "Image Saved", Toast.LENGTH_SHORT).show();
                return;
            case 1:
                Toast.makeText(this.owner.activity, "Directory Created", Toast.LENGTH_SHORT).show();
                return;
            case 2:
                Toast.makeText(this.owner.activity, "Fail to create directory", Toast.LENGTH_SHORT).show();
                return;
            default:
                Toast.makeText(this.owner.activity, "Image Saved", Toast.LENGTH_SHORT).show();
                return;
        }
    }

    public AutoSaveToastRunnable(Auto_Bg_Remove_Activity.SaveImageTask saveImageTask, int kind) {
        this.kind = kind;
        this.owner = saveImageTask;
    }
}
