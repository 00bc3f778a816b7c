package unnamed;

import android.database.Cursor;

import java.util.Date;

/** Dates stored as milliseconds; a NULL column gives null. */
public final class CursorDates {
    public static Date getDate(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : new Date(cursor.getLong(index));
    }
}
