/*
 * Holds one row of the file table, filled either from a database cursor, from a name, parent and
 * id, or through fromFile from a FileSource. fromFile sets only path, bookFilePath and fileSize,
 * and leaves id at -1.
 */
package unnamed;

import android.database.Cursor;

/** A row of the file table: name under the parent row; size -1 when unknown. */
public class BookFileInfo {
    public long id = -1;
    public String fileId;
    public String name;
    public String parentId;
    public BookFileInfo parent;
    public long size = -1;
    public String path;
    /** From fromFile: the file's name, its size, and "1" once chosen for the library. */
    public String bookFilePath;
    public long fileSize = -1;
    public String isSelected;

    public BookFileInfo() {
    }

    public BookFileInfo(String name, BookFileInfo parent, long id) {
        this.name = name;
        this.parent = parent;
        this.id = id;
        this.fileId = String.valueOf(id);
        // A row with no parent gets a null parentId; otherwise parentId is the parent's id as
        // text.
        this.parentId = parent == null ? null : String.valueOf(parent.id);
    }

    public BookFileInfo(Cursor cursor) {
        id = cursor.getLong(cursor.getColumnIndex("file_id"));
        fileId = String.valueOf(id);
        name = cursor.getString(cursor.getColumnIndex("name"));
        parentId = cursor.getString(cursor.getColumnIndex("parent_id"));
        int s = cursor.getColumnIndex("size");
        String sizeText = cursor.getString(s);
        // A null or empty size column stays -1 rather than 0; a size text of "2048" gives 2048.
        size = sizeText == null || sizeText.length() == 0 ? -1 : cursor.getLong(s);
    }

    public static BookFileInfo fromFile(FileSource source) {
        BookFileInfo info = new BookFileInfo();
        info.path = source.getPath();
        info.bookFilePath = source.fileName;
        info.fileSize = source.exists() ? source.size() : -1;
        return info;
    }
}
