package app.callbacks;

import android.widget.Toast;

import com.prirara.remove.bg.android.activity.Fast_Bg_Remove_Activity;

/**
 * kind 1 and 2 report directory creation, kind 0 and any other value show "Image Saved", all
 * through holder.activity. Toasts need a thread with a Looper.
 */
public final class ToastRunnable implements Runnable {
    public final int kind;
    public final Fast_Bg_Remove_Activity.SaveImageTask holder;

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                Toast.makeText(this.holder.activity, "Image Saved", Toast.LENGTH_SHORT).show();
                return;
            case 1:
                Toast.makeText(this.holder.activity, "Directory Created", Toast.LENGTH_SHORT).show();
                return;
            case 2:
                Toast.makeText(this.holder.activity, "Fail to create directory", Toast.LENGTH_SHORT).show();
                return;
            default:
                Toast.makeText(this.holder.activity, "Image Saved", Toast.LENGTH_SHORT).show();
                return;
        }
    }

    public ToastRunnable(Fast_Bg_Remove_Activity.SaveImageTask saveImageTask, int i) {
        this.kind = i;
        this.holder = saveImageTask;
    }
}
