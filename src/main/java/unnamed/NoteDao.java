package unnamed;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/** The authors of a book (author and book_author tables), in their order. */
public class NoteDao extends BaseDao {
    public NoteDao() {
        super("book_author");
    }

    /** Each author as a key whose title is the author's name; empty when there is none. */
    public final List<AuthorTitleKey> getNotes(long bookId) {
        List<AuthorTitleKey> result = new ArrayList<AuthorTitleKey>();
        Cursor c = rawQuery("SELECT author.name, author.sort_key FROM book_author INNER JOIN author"
                + " ON author.author_id=book_author.author_id WHERE book_author.book_id=?"
                + " ORDER BY book_author.author_index", new String[]{String.valueOf(bookId)});
        if (c == null) return result;
        do {
            result.add(new AuthorTitleKey(c.getString(0), c.getString(1)));
        } while (c.moveToNext());
        c.close();
        return result;
    }

    /** Stores the book's authors in their order; an author stored before keeps its row. */
    public final void addAuthors(long bookId, List<AuthorTitleKey> authors) {
        for (int i = 0; i < authors.size(); i++) {
            String[] author = {authors.get(i).title, authors.get(i).author};
            database.execSQL("INSERT OR IGNORE INTO author(name, sort_key) VALUES (?, ?)", author);
            database.execSQL("INSERT OR IGNORE INTO book_author(author_id, book_id, author_index) SELECT author_id, ?, ?"
                    + " FROM author WHERE name=? AND sort_key=?", new Object[]{bookId, i, author[0], author[1]});
        }
    }
}
