package app.callbacks;

import android.widget.Toast;

import com.prirara.remove.bg.android.activity.Bg_Change_Activity;

/**
 * Toast for SaveImageTask. Mode 0 and the default both show "Image Saved" on owner.activity, as
 * do the directory messages. Toast needs a Looper thread, normally the main thread.
 */
public final class BgChangeSaveToastRunnable implements Runnable {
    public final int mode;
    public final Bg_Change_Activity.SaveImageTask owner;

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                Toast.makeText(owner.activity, "Image Saved", Toast.LENGTH_SHORT).show();
                break;
            }
            case 1: {
                Toast.makeText(owner.activity, "Directory Created", Toast.LENGTH_SHORT).show();
                break;
            }
            case 2: {
                Toast.makeText(owner.activity, "Fail to create directory", Toast.LENGTH_SHORT).show();
                break;
            }
            default: {
                Toast.makeText(owner.activity, "Image Saved", Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }

    public BgChangeSaveToastRunnable(Bg_Change_Activity.SaveImageTask saveImageTask, int i) {
        mode = i;
        owner = saveImageTask;
    }
}
