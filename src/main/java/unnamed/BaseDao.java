/*
 * Wraps one SQLiteDatabase handle, taken from BookDatabaseHelper in the constructor or in init,
 * for reads and writes on the subclass's table or on a named one. Reads build their WHERE text
 * with where and their bound strings with args from the same ContentValues, and most pass the
 * cursor through first. Writes hand their values straight to SQLiteDatabase and return its row id
 * or row count. Many public methods only forward to one of these.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;
import java.util.Map;

import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

/**
 * Base of the DAOs over book.db. A read returns null when no row matches, otherwise a cursor
 * already on its first row, except where noted. Conditions given as ContentValues become
 * "k1 = ? AND k2 = ?" with the values bound as text.
 */
public abstract class BaseDao {

    protected SQLiteDatabase database;

    protected String tableName;

    public BaseDao(String tableName) {
        this.tableName = tableName;
        // DAOs are also built with plain new and never init'ed, so the handle is taken here.
        Context context = CustomAndroidApplication.getAppContext();
        // Without an existing helper and without an application context there is nothing to open
        // with, so database stays null, isOpen reports false, and the queries and writes need init
        // first.
        if (BookDatabaseHelper.instance != null || context != null) {
            database = BookDatabaseHelper.getInstance(context).database;
        }
    }

    public void init(Context context) {
        database = BookDatabaseHelper.getInstance(context).database;
    }

    public final boolean isOpen() {
        return database != null && database.isOpen();
    }

    public final boolean isDatabaseOpen() {
        return isOpen();
    }

    /**
     * A null value becomes IS NULL with no placeholder, so {title=x, lang=null} gives "title = ?
     * AND lang IS NULL"; null or empty values give null, which the callers take as no WHERE,
     * matching every row.
     */
    private static String where(ContentValues values) {
        if (values == null || values.size() == 0) return null;
        StringBuilder sb = new StringBuilder();
        for (String key : values.keySet()) {
            if (sb.length() > 0) sb.append(" AND ");
            sb.append(key).append(values.get(key) == null ? " IS NULL" : " = ?");
        }
        return sb.toString();
    }

    /**
     * Binds only the non-null values, as strings, so the count of strings matches the count of ?
     * from where; for {title=x, lang=null} this is ["x"]. Both loops walk the same ContentValues,
     * keeping each ? and its string in step.
     */
    private static String[] args(ContentValues values) {
        if (values == null) return null;
        java.util.ArrayList<String> list = new java.util.ArrayList<String>();
        for (Map.Entry<String, Object> e : values.valueSet()) {
            if (e.getValue() != null) list.add(String.valueOf(e.getValue()));
        }
        return list.toArray(new String[list.size()]);
    }

    /** Null for an empty result (which is closed), else the cursor on its first row. */
    private static Cursor first(Cursor c) {
        if (c == null) return null;
        // moveToFirst fails only on an empty result; closing the cursor here means callers never
        // have to close one they did not receive.
        if (c.moveToFirst()) return c;
        c.close();
        return null;
    }

    private Cursor select(String table, String selection, String[] selectionArgs) {
        return first(database.query(table, null, selection, selectionArgs, null, null, null));
    }

    public final Cursor queryAll() {
        return select(tableName, null, null);
    }

    public final Cursor queryByValues(ContentValues values) {
        return select(tableName, where(values), args(values));
    }

    public final Cursor queryFirst(ContentValues values) {
        return queryByValues(values);
    }

    public final Cursor getByCondition(ContentValues values) {
        return queryByValues(values);
    }

    public final Cursor queryWhere(String selection) {
        return select(tableName, selection, null);
    }

    public final Cursor queryTable(String table, ContentValues values) {
        return select(table, where(values), args(values));
    }

    public final Cursor getByCondition(String table, ContentValues values) {
        return queryTable(table, values);
    }

    /** A plain cursor, before its first row. The suffix is appended to the statement. */
    public final Cursor getByCondition(ContentValues values, List<String> columns, String suffix) {
        // With no columns the statement selects *. For example, {id=5}, [title] and "LIMIT 1" give
        // "SELECT title FROM table WHERE id = ? LIMIT 1" bound to ["5"]. The caller must move to
        // the first row and close the cursor.
        String cols = columns == null || columns.isEmpty() ? "*" : android.text.TextUtils.join(",", columns);
        String w = where(values);
        String sql = "SELECT " + cols + " FROM " + tableName + (w == null ? "" : " WHERE " + w)
                + (suffix == null ? "" : " " + suffix);
        return database.rawQuery(sql, args(values));
    }

    /** A plain cursor, before its first row, never null. */
    public final Cursor rawQuery(String sql) {
        return database.rawQuery(sql, null);
    }

    public final Cursor rawQuery(String sql, String[] selectionArgs) {
        // Unlike the one-argument form, this goes through first, so it returns null for no rows
        // and otherwise a cursor already on row 0.
        return first(database.rawQuery(sql, selectionArgs));
    }

    public final long count(ContentValues values) {
        // COUNT(*) yields one row; the moveToFirst check returns 0 when there is none, and the
        // finally block closes the cursor on every path.
        Cursor c = database.rawQuery("SELECT COUNT(*) FROM " + tableName
                + (where(values) == null ? "" : " WHERE " + where(values)), args(values));
        try {
            return c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }

    public final long insert(ContentValues values, int conflictAlgorithm) {
        return database.insertWithOnConflict(tableName, null, values, conflictAlgorithm);
    }

    public final long insertRow(ContentValues values, int conflictAlgorithm) {
        return insert(values, conflictAlgorithm);
    }

    public final long insertIntoDatabase(ContentValues values, int conflictAlgorithm) {
        return insert(values, conflictAlgorithm);
    }

    public final long insert(String table, ContentValues values) {
        return database.insert(table, null, values);
    }

    public final long insertInto(String table, ContentValues values) {
        return insert(table, values);
    }

    public final long update(ContentValues values, String whereClause, String[] whereArgs) {
        // Unlike the read and delete helpers, this takes a raw whereClause with its own args; a
        // null clause updates every row, and the int count is widened to long.
        return database.update(tableName, values, whereClause, whereArgs);
    }

    public final long updateRows(ContentValues values, String whereClause, String[] whereArgs) {
        return update(values, whereClause, whereArgs);
    }

    public final long updateByCondition(ContentValues values, String whereClause, String[] whereArgs) {
        return update(values, whereClause, whereArgs);
    }

    /** The values hold the table's primary key, so the row is replaced or added. */
    public final long updateTable(String table, ContentValues values) {
        return database.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public final int delete(ContentValues values) {
        // Null or empty values give a null clause, which deletes every row of the table and
        // returns how many were removed.
        return database.delete(tableName, where(values), args(values));
    }

    public final int deleteByValues(ContentValues values) {
        return delete(values);
    }

    public final int deleteByCondition(ContentValues values) {
        return delete(values);
    }
}
