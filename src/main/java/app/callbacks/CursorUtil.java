/*
 * Reads a long by column name from the cursor's current row; an unknown name throws.
 */
package app.callbacks;

import android.database.Cursor;

public final class CursorUtil {
    public static Long getLongColumn(Cursor cursor, String str) {
        return cursor.getLong(cursor.getColumnIndexOrThrow(str));
    }
}
