package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The options store, config.db: one row per (group, name) option. The Application opens it
 * before the library; clearAppData closes it, deletes the file and opens a new one.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {
    private static DatabaseHelper instance;

    public DatabaseHelper(Context context) {
        super(context, "config.db", null, 1);
        instance = this;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE options (groupName TEXT NOT NULL, name TEXT NOT NULL, value TEXT, PRIMARY KEY (groupName, name))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static synchronized SQLiteDatabase database() {
        if (instance == null) throw new IllegalStateException("the Application opens the options store first");
        return instance.getWritableDatabase();
    }

    /** The stored value of an option, or null when it was never set. */
    static String getValue(String group, String name) {
        Cursor c = database().rawQuery("SELECT value FROM options WHERE groupName = ? AND name = ?", new String[]{group, name});
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    static void setValue(String group, String name, String value) {
        ContentValues values = new ContentValues();
        values.put("groupName", group);
        values.put("name", name);
        values.put("value", value);
        database().insertWithOnConflict("options", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
