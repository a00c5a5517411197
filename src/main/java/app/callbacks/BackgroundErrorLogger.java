/*
 * Logs a background exception's message at debug level under a tag chosen by mode: 0, 1 and 2 each
 * have their own tag, and any other value uses the Select_Image_Dialog tag.
 */
package app.callbacks;

import android.util.Log;

public final class BackgroundErrorLogger implements Runnable {
    public final int mode;
    public final Exception error;

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                // A null message prints as "null", but a null error throws NullPointerException
                // here.
                Log.d("Auto_Bg_Remove", "onBackgroundError: " + error.getMessage());
                break;
            }
            case 1: {
                Log.d("Fast_Bg_Remove_Activity", "onBackgroundError: " + error.getMessage());
                break;
            }
            case 2: {
                Log.d("Select_Image_Activity", "onBackgroundError: " + error.getMessage());
                break;
            }
            default: {
                Log.d("Select_Image_Dialog", "onBackgroundError: " + error.getMessage());
                break;
            }
        }
    }

    public BackgroundErrorLogger(Exception exc, int i) {
        // Every branch stores exc, so error holds the same value whatever i is.
        mode = i;
        if (i != 1) {
            if (i != 2) {
                error = exc;
                return;
            }
            error = exc;
            return;
        }
        error = exc;
    }
}
