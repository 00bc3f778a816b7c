/*
 * A book record that maps between three forms: rows of the book table (the Cursor constructor and
 * the column-name constants), JSON (the Gson @SerializedName fields) and the unnamed.Book model
 * (generateBookDTO and generateBook). The constructors that take values only vary in which fields
 * they set and in their starting status. generateBookDTO and generateBook copy a shared set of
 * fields between this class and Book; bookId is a String here and is converted to and from Book's
 * numeric id.
 */
package tiki.vn.ebook.entity;

import android.database.Cursor;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import unnamed.Book;
import unnamed.StringHelper;

public class BookDTO extends BaseDTO{
    /**
     * These constants are the column names that the Cursor constructor reads, and they double as
     * keys for getColName.
     */
    public static final String TABLE_NAME = "book";
    public static final String BOOK_ID = "book_id";
    public static final String LANGUAGE = "language";
    public static final String ENCODING = "encoding";
    public static final String TITLE = "title";
    public static final String FILE_ID = "file_id";
    public static final String EXIST = "exists";
    public static final String MODIFIED = "modified";
    public static final String SERVER_ID = "server_id";
    public static final String STATUS = "status";
    public static final String FILE_URL = "file_url";
    public static final String COVER_URL = "cover_url";
    public static final String IS_READ = "is_read";
    public static final String TYPE = "type";
    public static final String PARENT_ID = "parent_id";
    public static final String SORT_ORDER = "sort_order";
    public static final String PROGRESS = "progress";
    public static final String HIDDEN = "hidden";
    public static final String UPDATE_TIME = "update_time";
    private String bookId;
    private String encoding;
    private String language;
    /**
     * Gson fills the annotated fields from these JSON keys; the fields without annotations are
     * matched by their own names.
     */
    @SerializedName("title")
    public String title;
    public String fileId;
    private String exist;
    @SerializedName("id")
    public String serverId = "";
    public int modified;
    @SerializedName("status")
    public int status;
    @SerializedName("file_url")
    public String fileURL;
    @SerializedName("cover_url")
    public String coverURL;
    public boolean isRead;
    @SerializedName("bookmarks")
    public List<BookmarkDTO> bookmarks;

    @SerializedName("type")
    public int type;

    @SerializedName("parent_id")
    public String parentId;

    @SerializedName("sort_order")
    public int sortOrder;

    public float progress;

    public int hidden;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * url is reached only through getUrl/setUrl; no cursor column, constructor or converter reads
     * or writes it.
     */
    private String url;

    public BookDTO() {

    }

    /**
     * The cursor must be positioned on a row of the book table that holds every listed column.
     */
    public BookDTO(Cursor cur) {
        this.bookId = cur.getString(cur.getColumnIndex(BOOK_ID));
        this.encoding = cur.getString(cur.getColumnIndex(ENCODING));
        this.language = cur.getString(cur.getColumnIndex(LANGUAGE));
        this.title = cur.getString(cur.getColumnIndex(TITLE));
        this.fileId = cur.getString(cur.getColumnIndex(FILE_ID));
        this.exist = cur.getString(cur.getColumnIndex(EXIST));
        this.modified = cur.getInt(cur.getColumnIndex(MODIFIED));
        this.serverId = cur.getString(cur.getColumnIndex(SERVER_ID));
        this.status = cur.getInt(cur.getColumnIndex(STATUS));
        this.fileURL = cur.getString(cur.getColumnIndex(FILE_URL));
        this.coverURL = cur.getString(cur.getColumnIndex(COVER_URL));
        // The flag is stored as an int, and only exactly 1 counts as read; 0 or 2, for example,
        // gives false.
        this.isRead = cur.getInt(cur.getColumnIndex(IS_READ)) == 1;
        this.type = cur.getInt(cur.getColumnIndex(TYPE));
        this.parentId = cur.getString(cur.getColumnIndex(PARENT_ID));
        this.sortOrder = cur.getInt(cur.getColumnIndex(SORT_ORDER));
        this.progress = cur.getFloat(cur.getColumnIndex(PROGRESS));
        this.hidden = cur.getInt(cur.getColumnIndex(HIDDEN));
    }

    /**
     * Books built from just local file details start with status 1.
     */
    public BookDTO (String encoding, String language, String title, String fileId) {
        this.encoding = encoding;
        this.language = language;
        this.title = title;
        this.fileId = fileId;
        this.status = 1;
    }
    /**
     * Books that come with server and URL details start with status 0, like the other constructor
     * that takes a server id.
     */
    public BookDTO (String encoding, String language, String title, String fileId, String fileURL, String serverId, String coverURL) {
        this.encoding = encoding;
        this.language = language;
        this.title = title;
        this.fileId = fileId;
        this.status = 0;
        this.coverURL = coverURL;
        this.fileURL = fileURL;
        this.serverId = serverId;
    }

    public BookDTO (String encoding, String language, String title, String fileId, String fileURL, String serverId, String coverURL, int type, String parentId, int sortOrder) {
        this.encoding = encoding;
        this.language = language;
        this.title = title;
        this.fileId = fileId;
        this.status = 0;
        this.fileURL = fileURL;
        this.serverId = serverId;
        this.coverURL = coverURL;
        this.type = type;
        this.parentId = parentId;
        this.sortOrder = sortOrder;
    }
    /**
     * Same status 1 as the four-argument constructor, plus the type, parent and sort-order fields.
     */
    public BookDTO (String encoding, String language, String title, String fileId, int type, String parentId, int sortOrder) {
        this.encoding = encoding;
        this.language = language;
        this.title = title;
        this.fileId = fileId;
        this.status = 1;
        this.type = type;
        this.parentId = parentId;
        this.sortOrder = sortOrder;
    }

    public String getBookId() {
        return bookId;
    }

    public String getEncoding() {
        return encoding;
    }

    public String getLanguage() {
        return language;
    }

    public String getTitle() {
        return title;
    }

    public String getFileId() {
        return fileId;
    }

    public String getExist() {
        return exist;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setExist(String exist) {
        this.exist = exist;
    }

    /**
     * Qualifies a column with the table name by joining the two parts with "." through
     * StringHelper.
     */
    public static String getColName(String colName) {
        return StringHelper.join(".", new String[] {TABLE_NAME, colName});
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public int getModified() {
        return modified;
    }

    public void setModified(int modified) {
        this.modified = modified;
    }

    /**
     * Returns null for null input. Only the fields assigned below are carried over; isRead, exist,
     * bookmarks and url keep their defaults.
     */
    public static BookDTO generateBookDTO(Book book) {
        if (book == null) return null;
        BookDTO bookDTO = new BookDTO();
        bookDTO.setLanguage(book.language);
        bookDTO.setTitle(book.getTitle());
        bookDTO.setFileId(book.fileId);
        bookDTO.serverId = book.serverId;
        bookDTO.status = book.status;
        bookDTO.modified = book.modified;
        bookDTO.fileURL = book.fileURL;
        // Book's numeric id is turned into the String bookId here; generateBook parses it back.
        bookDTO.bookId = String.valueOf(book.id);
        bookDTO.coverURL = book.coverURL;
        bookDTO.type = book.type;
        bookDTO.parentId = book.parentId;
        bookDTO.sortOrder = book.sortOrder;
        bookDTO.hidden = book.hidden;
        bookDTO.progress = book.progress;
        return bookDTO;
    }

    /**
     * Returns null for null input. This is the reverse of generateBookDTO, copying the same shared
     * fields back onto a new Book.
     */
    public static Book generateBook(BookDTO bookDTO) {
        if (bookDTO == null) return null;
        Book book = new Book();
        book.setEncoding(bookDTO.getEncoding());
        book.setLanguage(bookDTO.getLanguage());
        book.setTitle(bookDTO.getTitle());
        book.fileId = bookDTO.fileId;
        book.serverId = bookDTO.serverId;
        book.status = bookDTO.status;
        book.modified = bookDTO.modified;
        book.fileURL = bookDTO.fileURL;
        book.coverURL = bookDTO.coverURL;
        book.type = bookDTO.type;
        book.parentId = bookDTO.parentId;
        book.sortOrder = bookDTO.sortOrder;
        book.hidden = bookDTO.hidden;
        book.progress = bookDTO.progress;
        // A null or empty bookId leaves book.id at Book's default. A value such as "42" becomes
        // 42, while a non-numeric value makes Long.valueOf throw NumberFormatException.
        if (bookDTO.getBookId() != null && !bookDTO.getBookId().isEmpty())
            book.id = Long.valueOf(bookDTO.getBookId());
        return book;
    }
}
