/*
 * Appends the exception's message to sb, then debug-logs it under tag.
 */
package app.callbacks;

import android.util.Log;

public final class LogHelper {

    public static void logException(Exception e, StringBuilder sb, String tag) {
        sb.append(e.getMessage());
        Log.d(tag, sb.toString());
    }
}
