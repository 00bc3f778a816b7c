/*
 * Converts books and bookmarks to and from JSON text with org.json, and highlight styles with
 * Gson. Writing wraps a JSONException as IllegalArgumentException, while reading prints it and
 * returns null. The alias methods all delegate to these pairs. The keys written by serialize and
 * serializeBookmark must match the keys read back, or fields are lost. The list helpers map each
 * element, and the query parsers build paging requests from small JSON objects.
 */
package unnamed;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import tiki.vn.ebook.entity.HighlightingStyle;

/** Books as JSON text, as they travel in intents. */
public final class BookSerializer {

    public static String serialize(Book book) {
        // A null book gives null text rather than an exception.
        if (book == null) return null;
        try {
            JSONObject o = new JSONObject();
            o.put("id", book.id);
            // For a book with no file, JSONObject.put with null removes the key, so deserialize
            // sees no path and makes no FileSource.
            o.put("path", book.bookFile == null ? null : book.bookFile.getPath());
            o.put("title", book.title);
            o.put("encoding", book.encoding);
            o.put("language", book.language);
            o.put("serverId", book.serverId);
            o.put("fileURL", book.fileURL);
            o.put("coverURL", book.coverURL);
            o.put("fileId", book.fileId);
            o.put("status", book.status);
            o.put("type", book.type);
            o.put("parentId", book.parentId);
            o.put("sortOrder", book.sortOrder);
            o.put("hidden", book.hidden);
            // progress is a float, widened to double for the JSON number and narrowed back in
            // deserialize.
            o.put("progress", (double) book.progress);
            o.put("isRead", book.isRead);
            JSONArray authors = new JSONArray();
            // Each author becomes an object whose name comes from title and whose sortKey comes
            // from author.
            for (AuthorTitleKey author : book.authors) authors.put(new JSONObject().put("name", author.title).put("sortKey", author.author));
            o.put("authors", authors);
            return o.toString();
        } catch (JSONException e) {
            // A JSONException here, such as a NaN progress that put(double) rejects, is rethrown
            // unchecked.
            throw new IllegalArgumentException(e);
        }
    }

    public static String serializeBook(Book book) {
        return serialize(book);
    }

    public static String toJson(Book book) {
        return serialize(book);
    }

    /** Null for null or text that is not a serialized book. */
    public static Book deserialize(String json) {
        if (json == null) return null;
        try {
            JSONObject o = new JSONObject(json);
            String path = o.optString("path", null);
            // id is required, so a missing id throws JSONException and the method returns null.
            Book book = new Book(o.getLong("id"), path == null ? null : new FileSource(path),
                    o.optString("title", null), o.optString("encoding", null), o.optString("language", null));
            // serverId falls back to an empty string, while the other text fields fall back to
            // null.
            book.serverId = o.optString("serverId", "");
            book.fileURL = o.optString("fileURL", null);
            book.coverURL = o.optString("coverURL", null);
            book.fileId = o.optString("fileId", null);
            book.status = o.optInt("status");
            // A missing type means Book.EBOOK, and a missing status, sortOrder or hidden reads as
            // 0.
            book.type = o.optInt("type", Book.EBOOK);
            book.parentId = o.optString("parentId", null);
            book.sortOrder = o.optInt("sortOrder");
            book.hidden = o.optInt("hidden");
            book.progress = (float) o.optDouble("progress", 0);
            book.isRead = o.optBoolean("isRead");
            JSONArray authors = o.optJSONArray("authors");
            // A missing authors array adds no authors.
            for (int i = 0; authors != null && i < authors.length(); i++) {
                JSONObject author = authors.getJSONObject(i);
                // Each author entry must have a name; sortKey may be missing.
                book.authors.add(new AuthorTitleKey(author.getString("name"), author.optString("sortKey", null)));
            }
            return book;
        } catch (JSONException e) {
            // Any parse error becomes null, so callers must check the result.
            e.printStackTrace();
            return null;
        }
    }

    public static Book deserializeBook(String json) {
        return deserialize(json);
    }

    public static Book parseBook(String json) {
        return deserialize(json);
    }

    public static String serializeBookmark(Bookmark bookmark) {
        if (bookmark == null) return null;
        try {
            JSONObject o = new JSONObject();
            o.put("id", bookmark.id);
            o.put("bookId", bookmark.bookId);
            o.put("text", bookmark.text);
            o.put("modelId", bookmark.modelId);
            o.put("paragraph", bookmark.paragraphIndex);
            o.put("word", bookmark.wordIndex);
            o.put("char", bookmark.charIndex);
            o.put("endParagraph", bookmark.endParagraphIndex);
            o.put("endWord", bookmark.endWordIndex);
            o.put("endChar", bookmark.endCharIndex);
            o.put("type", bookmark.type);
            o.put("styleId", bookmark.styleId);
            o.put("status", bookmark.status);
            // modified is the bookmark's int flag; its change time is written under modifiedTime
            // below.
            o.put("modified", bookmark.modified);
            o.put("serverId", bookmark.serverId);
            o.put("accessCounter", bookmark.accessCounter);
            // Positions and bookmarks may have no stored times; those keys are left out.
            putTime(o, "created", bookmark.getTime(BookmarkTimeField.CREATION));
            putTime(o, "modifiedTime", bookmark.getTime(BookmarkTimeField.MODIFICATION));
            putTime(o, "accessed", bookmark.getTime(BookmarkTimeField.ACCESS));
            return o.toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static void putTime(JSONObject o, String key, java.util.Date date) throws JSONException {
        // Times are stored as epoch milliseconds.
        if (date != null) o.put(key, date.getTime());
    }

    private static java.util.Date time(JSONObject o, String key) throws JSONException {
        // A missing key gives null, and Bookmark.getTime then falls back to the creation time for
        // modification and access.
        return o.has(key) ? new java.util.Date(o.getLong(key)) : null;
    }

    /** Null for null or text that is not a serialized bookmark. */
    public static Bookmark deserializeBookmark(String json) {
        if (json == null) return null;
        try {
            JSONObject o = new JSONObject(json);
            // id, bookId and every position, type, style, status and modified field are required.
            // text, modelId, serverId and the times are optional, and accessCounter defaults to 0.
            return new Bookmark(o.getLong("id"), o.getLong("bookId"), o.optString("text", null),
                    time(o, "created"), time(o, "modifiedTime"), time(o, "accessed"), o.optInt("accessCounter"), o.optString("modelId", null),
                    o.getInt("paragraph"), o.getInt("word"), o.getInt("char"), o.getInt("endParagraph"),
                    o.getInt("endWord"), o.getInt("endChar"), o.getInt("type"), o.getInt("styleId"),
                    o.getInt("status"), o.getInt("modified"), o.optString("serverId", null));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String toJson(Bookmark bookmark) {
        return serializeBookmark(bookmark);
    }

    public static Bookmark parseBookmark(String json) {
        return deserializeBookmark(json);
    }

    public static String toJson(HighlightingStyle style) {
        // A null style gives null text instead of Gson's output for null.
        return style == null ? null : new Gson().toJson(style);
    }

    public static HighlightingStyle parseStyle(String json) {
        return new Gson().fromJson(json, HighlightingStyle.class);
    }

    public static List<String> toJsonList(List<Book> books) {
        // Order and size are kept, and a null element yields a null entry.
        List<String> list = new ArrayList<String>(books.size());
        for (Book book : books) list.add(serialize(book));
        return list;
    }

    public static List<String> toBookmarkJsonList(List<Bookmark> bookmarks) {
        List<String> list = new ArrayList<String>(bookmarks.size());
        for (Bookmark bookmark : bookmarks) list.add(serializeBookmark(bookmark));
        return list;
    }

    public static List<String> toStyleJsonList(List<HighlightingStyle> styles) {
        List<String> list = new ArrayList<String>(styles.size());
        for (HighlightingStyle style : styles) list.add(toJson(style));
        return list;
    }

    /** A page of books: {"pageSize":..,"pageIndex":..}; every book matches. */
    public static Note parseQuery(String json) {
        try {
            JSONObject o = new JSONObject(json);
            // Without pageSize every book fits on one page (Integer.MAX_VALUE), and pageIndex
            // defaults to 0.
            return new Note(new NoFilter(), o.optInt("pageSize", Integer.MAX_VALUE), o.optInt("pageIndex"));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** A page of a book's bookmarks: {"book":{..},"pageSize":..,"type":..,"status":..,"page":..}. */
    public static BookmarkPageQuery parseBookmarkQuery(String json) {
        try {
            JSONObject o = new JSONObject(json);
            JSONObject book = o.optJSONObject("book");
            // The nested book goes back through deserialize as text, and a missing book gives a
            // null book. pageSize defaults to 100 and status to 1.
            BookmarkPageQuery query = new BookmarkPageQuery(book == null ? null : deserialize(book.toString()),
                    o.optInt("pageSize", 100), o.optInt("status", 1));
            // When absent, type defaults to 1 and page to 0.
            query.type = o.optInt("type", 1);
            query.page = o.optInt("page");
            return query;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
