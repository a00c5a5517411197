package app.callbacks;

import android.util.Log;

public final class LogUtil {
    /**
     * Appends str, logs the whole builder under tag str2, and returns i + i2. The caller's builder
     * keeps the appended text.
     */
    public static int appendAndLog(StringBuilder sb, String str, String str2, int i, int i2) {
        sb.append(str);
        Log.d(str2, sb.toString());
        return i + i2;
    }
}
