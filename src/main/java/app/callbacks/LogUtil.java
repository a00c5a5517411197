package app.callbacks;

import android.util.Log;

public final class LogUtil {
    /**
     * Appends text, logs the whole builder under tag, and returns index + step. The caller's builder
     * keeps the appended text.
     */
    public static int appendAndLog(StringBuilder sb, String text, String tag, int index, int step) {
        sb.append(text);
        Log.d(tag, sb.toString());
        return index + step;
    }
}
