/*
 * Opens book.db and brings its schema to version 5, then keeps the open handle in one shared
 * instance that getInstance creates on its first call. The constructor reads the stored user
 * version. Below 5, it runs the creation step or the upgrade steps inside one transaction, writes
 * version 5 and compacts the file. At version 5 or above it only opens the file. The schema links
 * books to files, authors, series, tags, labels, bookmarks, reading state and highlighting styles,
 * and holds search history and keywords.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mikiapp.R;

import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

public final class BookDatabaseHelper {
	public static BookDatabaseHelper instance;

	public SQLiteDatabase database;

	private BookDatabaseHelper(Context context) {
		database = context.openOrCreateDatabase("book.db", 0, null);
		// getVersion reads SQLite's user_version, which is 0 for a file that was just created.
		final int version = this.database.getVersion();
		if (version < 5) {
			database.beginTransaction();
			// A new database takes case 0 alone. An older one runs the step for its stored version
			// and falls through every later step before the version is set to 5.
			switch (version) {
			case 0:
				// Creates book with the type, parent_id, sort_order, hidden and progress columns
				// already present; cases 3 and 4 add these same columns to older databases.
				// `exists` is quoted because EXISTS is an SQL keyword. The reference to file is
				// accepted although file is created later, since SQLite does not check a
				// referenced table when a table is created.
				database
						.execSQL("CREATE TABLE IF NOT EXISTS book("
								+ "book_id INTEGER PRIMARY KEY,"
								+ "server_id INTEGER ,"
								+ "status INTEGER DEFAULT 0, "
								+ "modified INTEGER DEFAULT 0,"
								+ "encoding TEXT,"
								+ "language TEXT,"
								+ "title TEXT NOT NULL,"
								+ "file_url TEXT,"
								+ "cover_url TEXT,"
								+ "file_id INTEGER UNIQUE NOT NULL REFERENCES file(file_id),"
								+ "update_time INTEGER NOT NULL DEFAULT -1,`exists` INTEGER DEFAULT 1, is_read INTEGER,"
								+ "type INTEGER DEFAULT 1,"
								+ "parent_id TEXT,"
								+ "sort_order INTEGER,"
								+ "hidden INTEGER DEFAULT 0,"
								+ "progress REAL DEFAULT 0"
								+ ")");

				this.database
						.execSQL("CREATE TABLE IF NOT EXISTS search_history("
								+ "search_data TEXT PRIMARY KEY,"
								+ "last_time TEXT NOT NULL,"
								+ "total_time INTEGER NOT NULL)");
				
				this.database
				.execSQL("CREATE TABLE IF NOT EXISTS search_keyword("
						+ "id TEXT PRIMARY KEY,"
						+ "search_data TEXT NOT NULL,"
						+ "last_time TEXT NOT NULL)");
				
				this.database
						.execSQL("CREATE TABLE IF NOT EXISTS author(author_id INTEGER PRIMARY KEY,"
								+ "name TEXT NOT NULL,"
								+ "sort_key TEXT NOT NULL,"
								+ "CONSTRAINT Authors_Unique UNIQUE (name,sort_key)" + ")");
				this.database
						.execSQL("CREATE TABLE IF NOT EXISTS book_author("
								+ "author_id INTEGER NOT NULL REFERENCES author(author_id),"
								+ "book_id INTEGER NOT NULL REFERENCES book(book_id),"
								+ "author_index INTEGER NOT NULL,"
								+ "CONSTRAINT BookAuthor_Unique0 UNIQUE (author_id,book_id),"
								+ "CONSTRAINT BookAuthor_Unique1 UNIQUE (book_id,author_index)" + ")");
				this.database.execSQL("CREATE TABLE IF NOT EXISTS serie("
						+ "series_id INTEGER PRIMARY KEY,"
						+ "name TEXT UNIQUE NOT NULL" + ")");
				this.database
						.execSQL("CREATE TABLE IF NOT EXISTS book_serie("
								+ "series_id INTEGER NOT NULL REFERENCES serie(series_id),"
								+ "book_id INTEGER NOT NULL UNIQUE REFERENCES book(book_id),"
								+ "book_index TEXT" + ")");

				this.database.execSQL("CREATE TABLE IF NOT EXISTS tag("
						+ "tag_id INTEGER PRIMARY KEY,"
						+ "name TEXT NOT NULL,"
						+ "parent_id INTEGER REFERENCES tag(tag_id),"
						+ "CONSTRAINT Tags_Unique UNIQUE (name,parent_id)" + ")");
				this.database.execSQL("CREATE TABLE IF NOT EXISTS book_tag("
						+ "tag_id INTEGER NOT NULL REFERENCES tag(tag_id),"
						+ "book_id INTEGER NOT NULL REFERENCES book(book_id),"
						+ "CONSTRAINT BookTag_Unique UNIQUE (tag_id,book_id)" + ")");
				this.database.execSQL("CREATE TABLE IF NOT EXISTS book_model("
						+ "book_id INTEGER PRIMARY KEY,"
						+ "toc_tree TEXT NOT NULL,"
						+ "text_model TEXT NOT NULL,"
						+ "text_model_blob BLOB NOT NULL" + ")");

				this.database.execSQL("CREATE INDEX BookAuthor_BookIndex ON book_author(book_id)");
				this.database.execSQL("CREATE INDEX BookTag_BookIndex ON book_tag(book_id)");
				this.database.execSQL("CREATE INDEX BookSeries_BookIndex ON book_serie(book_id)");

				// parent_id points back into file, so entries form a tree of names. Rows with a
				// null parent_id never collide under Files_Unique, because SQLite treats NULLs as
				// distinct in a UNIQUE constraint.
				this.database.execSQL("CREATE TABLE IF NOT EXISTS file("
						+ "file_id INTEGER PRIMARY KEY,"
						+ "name TEXT ,"
						+ "parent_id INTEGER REFERENCES file(file_id),"
						+ "size INTEGER,"
						+ "CONSTRAINT Files_Unique UNIQUE (name,parent_id)" + ")");

				// book_index is an INTEGER PRIMARY KEY, so SQLite fills it in when an insert
				// leaves it out, giving rows in insertion order.
				this.database.execSQL("CREATE TABLE IF NOT EXISTS recent_book("
						+ "book_index INTEGER PRIMARY KEY,"
						+ "book_id INTEGER REFERENCES book(book_id)" + ")");

				this.database.execSQL("CREATE TABLE IF NOT EXISTS bookmark("
						+ "bookmark_id INTEGER PRIMARY KEY,"
						+ "book_id INTEGER NOT NULL REFERENCES book(book_id),"
						+ "bookmark_text TEXT ,"
						+ "creation_time INTEGER DEFAULT -1,"
						+ "status INTEGER DEFAULT 0,"
						+ "modified INTEGER DEFAULT 0,"
						+ "server_id INTEGER,"
						+ "modification_time INTEGER,"
						+ "access_time INTEGER,"
						+ "access_counter INTEGER DEFAULT -1,"
						+ "paragraph INTEGER DEFAULT -1,"
						+ "word INTEGER DEFAULT -1,"
						+ "char INTEGER DEFAULT -1,"
						+ "model_id TEXT,"
						+ "type INTEGER,"
						+ "end_paragraph INTEGER,"
						+ "end_word INTEGER,"
						+ "end_character INTEGER,"
						+ "style_id INTEGER REFERENCES highlighting_style("
						+ "style_id) DEFAULT 1" + ")");

				this.database.execSQL("CREATE TABLE IF NOT EXISTS book_state("
						+ "book_id INTEGER UNIQUE NOT NULL REFERENCES book(book_id),"
						+ "paragraph INTEGER NOT NULL,"
						+ "word INTEGER NOT NULL,"
						+ "char INTEGER NOT NULL" + ")");

				this.database.execSQL("CREATE TABLE IF NOT EXISTS visited_hyperlink("
						+ "book_id INTEGER NOT NULL REFERENCES book(book_id),"
						+ "hyperlink_id TEXT NOT NULL,"
						+ "CONSTRAINT VisitedHyperlinks_Unique UNIQUE (book_id, hyperlink_id)" + ")");

				this.database.execSQL("CREATE TABLE IF NOT EXISTS book_status("
						+ "book_id INTEGER NOT NULL REFERENCES book(book_id) PRIMARY KEY,"
						+ "access_time INTEGER NOT NULL,"
						+ "pages_full INTEGER NOT NULL,"
						+ "page_current INTEGER NOT NULL" + ")");

				this.database.execSQL("CREATE TABLE IF NOT EXISTS label("
						+ "label_id INTEGER PRIMARY KEY," + "name TEXT NOT NULL UNIQUE" + ")");
				this.database.execSQL("CREATE TABLE IF NOT EXISTS book_label("
						+ "label_id INTEGER NOT NULL REFERENCES label(label_id),"
						+ "book_id INTEGER NOT NULL REFERENCES book(book_id)," + "CONSTRAINT BookLabel_Unique UNIQUE (label_id,book_id)" + ")");

				this.database.execSQL("CREATE TABLE IF NOT EXISTS book_uid("
						+ "book_id INTEGER NOT NULL UNIQUE REFERENCES book(book_id)," + "type TEXT NOT NULL,"
						+ "uid TEXT NOT NULL," + "CONSTRAINT BookUid_Unique UNIQUE (book_id,type,uid)" + ")");

				this.database.execSQL("CREATE TABLE IF NOT EXISTS highlighting_style("
						+ "style_id INTEGER PRIMARY KEY," + "name TEXT NOT NULL,"
						+ "bg_color INTEGER NOT NULL" + ")");
				// The colours come from the application context's resources, not from the Context
				// passed in, and are written into bg_color as integers.
				Context appContext = CustomAndroidApplication.getAppContext();
				// INSERT OR REPLACE lets these seed rows overwrite any rows that already hold ids
				// 1 to 3.
				final String insertStyleString = "INSERT OR REPLACE INTO highlighting_style ("
						+ "style_id, name, bg_color" + ")";
				this.database.execSQL(insertStyleString + " VALUES (1, 'green',"
						+ appContext.getResources().getColor(R.color.highlight_style1) + ")");
				this.database.execSQL(insertStyleString + " VALUES (2, 'red',"
						+ appContext.getResources().getColor(R.color.highlight_style2) + ")");
				this.database.execSQL(insertStyleString + " VALUES (3, 'yellow',"
						+ appContext.getResources().getColor(R.color.highlight_style3) + ")");

				final String insertFileString = "INSERT OR REPLACE INTO file"
						+ " (" + "file_id, name" + ")";
				// Seeds a file entry with id 1 and no parent; its name goes in as a bound argument
				// rather than being concatenated into the SQL.
				this.database.execSQL(insertFileString + " VALUES ( '1', ?)",
						new Object[] { BookFileNames.getRootName() });
				// This break keeps a new database out of cases 1 to 4, whose ALTER TABLE
				// statements would fail on columns that case 0 already created.
				break;

			case 1:
				StorageUtils.clearDownloadDir();
				this.database.execSQL("DROP TABLE IF EXISTS book_model");
				this.database.execSQL("CREATE TABLE IF NOT EXISTS book_model("
						+ "book_id INTEGER PRIMARY KEY" + ")");
			case 2:
				// Case 1 also falls into this step, so a database upgraded from version 1 or 2
				// ends with no book_model table, while a new one keeps the table from case 0.
				this.database.execSQL("DROP TABLE IF EXISTS book_model");
			case 3:
				// SQLite's ADD COLUMN has no IF NOT EXISTS form, so each ALTER here depends on the
				// version check to run it only once. Example: a database at version 3 runs these
				// three statements, then the case 4 statements, then gets version 5.
				this.database.execSQL("ALTER TABLE book ADD COLUMN type INTEGER DEFAULT 1");
				this.database.execSQL("ALTER TABLE book ADD COLUMN parent_id TEXT");
				this.database.execSQL("ALTER TABLE book ADD COLUMN sort_order INTEGER");
			case 4:
				this.database.execSQL("CREATE TABLE IF NOT EXISTS search_history("
										+ "search_data TEXT PRIMARY KEY,"
										+ "last_time TEXT NOT NULL,"
										+ "total_time INTEGER NOT NULL)");
						
				this.database
				.execSQL("CREATE TABLE IF NOT EXISTS search_keyword("
						+ "id TEXT PRIMARY KEY,"
						+ "search_data TEXT NOT NULL,"
						+ "last_time TEXT NOT NULL)");
				
				this.database.execSQL("ALTER TABLE book ADD COLUMN hidden INTEGER DEFAULT 0");
				this.database.execSQL("ALTER TABLE book ADD COLUMN progress REAL DEFAULT 0");
				break;
			// Only a negative version reaches this case, since 0 to 4 each have their own; it runs
			// no step and still gets version 5 written.
			default:
				break;
			}

			// The version is written inside the same transaction, so endTransaction commits the
			// schema steps and version 5 together.
			database.setTransactionSuccessful();
			this.database.setVersion(5);
			this.database.endTransaction();
			// VACUUM runs after endTransaction because SQLite refuses VACUUM inside an open
			// transaction.
			this.database.execSQL("VACUUM");
		}
	}

	/**
	 * The first call builds the helper, which runs any creation or upgrade. Later calls return the
	 * same instance and ignore their Context argument.
	 */
	public static BookDatabaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new BookDatabaseHelper(context);
		}
		return instance;
	}
}
