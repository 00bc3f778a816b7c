/*
 * Carries one bookmark between three forms: a row of the bookmark table read through a Cursor, a
 * reader Bookmark object, and Gson JSON whose exposed keys differ from the column names, such as
 * created_time against the creation_time column. The int type decides which positions are filled:
 * 0 and 1 use the single location, 2 uses startLocation and endLocation, and time fields come from
 * a Bookmark only for type 2. generateBookmark and generateBookmarkServerId turn the entry back
 * into a Bookmark, substituting -1 for each missing id, time and counter and mapping the style
 * name to a numeric style id.
 */
package tiki.vn.ebook.entity;

import android.database.Cursor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

import tiki.vn.ebook.webservice.response.BookmarkLocation;

import unnamed.Bookmark;
import unnamed.BookmarkTimeField;
import unnamed.StringHelper;
import unnamed.Version;

public class BookmarkDTO extends BaseDTO {
    public String bookmarkId;
    public String bookId;
    /**
     * Column names of the bookmark table, used as the keys the Cursor constructor reads; server_id
     * is the only column read when present and skipped otherwise.
     */
    public static final String BOOKMARK_ID = "bookmark_id";
    public static final String BOOK_ID = "book_id";
    public static final String SERVER_ID = "server_id";
    public String bookmarkText;
    public static final String BOOKMARK_TEXT = "bookmark_text";
    @Expose
    @SerializedName("created_time")
    public String createTime;
    /**
     * The column name differs from the JSON key created_time; the Cursor constructor reads this
     * column, Gson uses the key.
     */
    public static final String CREATE_TIME = "creation_time";
    @Expose
    @SerializedName("modified_time")
    public String modifyTime;
    public static final String MODIFY_TIME = "modification_time";
    public static final String TABLE_NAME = "bookmark";
    @Expose
    @SerializedName("type")
    public int type;

    public static final String ACCESS_TIME = "access_time";
    public static final String ACCESS_COUNTER = "access_counter";

    /**
     * Private and read-only from outside; set only by the Cursor constructor, or from a type 2
     * Bookmark, and null otherwise.
     */
    private String accessTime;
    private String accessCounter;
    private String modelId;
    public static final String MODEL_ID = "model_id";
    public static final String TYPE = "type";
    @Expose
    @SerializedName("start_location")
    public BookmarkLocation startLocation;
    /**
     * These start_* columns feed both location for types 0 and 1 and startLocation for type 2, so
     * a single point and the start of a range share the same columns.
     */
    public static final String START_PARAGRAPH_INDEX = "paragraph";
    public static final String START_WORD_INDEX = "word";
    public static final String START_CHAR_INDEX = "char";

    @Expose
    @SerializedName("end_location")
    public BookmarkLocation endLocation;
    public static final String END_PARAGRAPH_INDEX = "end_paragraph";
    public static final String END_WORD_INDEX = "end_word";
    public static final String END_CHAR_INDEX = "end_character";

    /**
     * Filled only for types 0 and 1; generateBookmark dereferences it for those types without a
     * null check.
     */
    @Expose
    @SerializedName("location")
    public BookmarkLocation location;
    /**
     * The constructors here leave this null, so it is set only by Gson; generateBookmark maps its
     * name to the numeric style id.
     */
    @Expose
    @SerializedName("style")
    public HighlightingStyle highlightStyle;
    @Expose
    @SerializedName("status")
    public int status;
    public static final String STATUS = "status";
    public int modified;
    public static final String MODIFIED = "modified";
    /**
     * Server-side id under the JSON key id, separate from the local bookmarkId.
     */
    @Expose
    @SerializedName("id")
    public String serverId;
    public static final String STYLE_ID = "style_id";
    /**
     * Decimal string of the int style id; both generate methods overwrite it with "0" for types 0
     * and 1.
     */
    public String styleId;

    public String getBookmarkId() {
        return bookmarkId;
    }

    public String getBookId() {
        return bookId;
    }

    public String getBookmarkText() {
        return bookmarkText;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public String getAccessTime() {
        return accessTime;
    }

    public String getAccessCounter() {
        return accessCounter;
    }

    public String getModelId() {
        return modelId;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public int getModified() {
        return modified;
    }

    public String getServerId() {
        return serverId;
    }

    public String getStyleId() {
        return styleId;
    }

    /**
     * Reads the cursor's current row, so the caller must have moved the cursor onto a row first.
     * Every column other than server_id is looked up without checking for a missing index, so the
     * code relies on the query selecting all of them.
     */
    public BookmarkDTO(Cursor c) {
        this.bookmarkId = c.getString(c.getColumnIndex(BOOKMARK_ID));
        this.bookId = c.getString(c.getColumnIndex(BOOK_ID));
        // getColumnIndex returns -1 when the query lacks the column; serverId then stays null.
        int idxServerId = c.getColumnIndex(SERVER_ID);
        if (idxServerId >= 0) {
            this.serverId = c.getString(idxServerId);
        }
        this.bookmarkText = c.getString(c.getColumnIndex(BOOKMARK_TEXT));
        this.createTime = c.getString(c.getColumnIndex(CREATE_TIME));
        this.modifyTime = c.getString(c.getColumnIndex(MODIFY_TIME));
        this.accessTime = c.getString(c.getColumnIndex(ACCESS_TIME));
        this.accessCounter = c.getString(c.getColumnIndex(ACCESS_COUNTER));
        this.modelId = c.getString(c.getColumnIndex(MODEL_ID));
        this.type = c.getInt(c.getColumnIndex(TYPE));
        // Types 0 and 1 read the start columns into location; type 2 reads the start and end
        // columns into a range; any other type leaves all three locations null.
        switch (this.type) {
            case 0:
            case 1:
                this.location = new BookmarkLocation();
                this.location.paragraphIndex = c.getInt(c.getColumnIndex(START_PARAGRAPH_INDEX));
                this.location.wordIndex = c.getInt(c.getColumnIndex(START_WORD_INDEX));
                this.location.charIndex = c.getInt(c.getColumnIndex(START_CHAR_INDEX));
                break;
            case 2:
                this.startLocation = new BookmarkLocation();
                this.startLocation.paragraphIndex = c.getInt(c.getColumnIndex(START_PARAGRAPH_INDEX));
                this.startLocation.wordIndex = c.getInt(c.getColumnIndex(START_WORD_INDEX));
                this.startLocation.charIndex = c.getInt(c.getColumnIndex(START_CHAR_INDEX));
                this.endLocation = new BookmarkLocation();
                this.endLocation.paragraphIndex = c.getInt(c.getColumnIndex(END_PARAGRAPH_INDEX));
                this.endLocation.wordIndex = c.getInt(c.getColumnIndex(END_WORD_INDEX));
                this.endLocation.charIndex = c.getInt(c.getColumnIndex(END_CHAR_INDEX));
                break;
        }

    }

    /**
     * Builds the entry from a reader Bookmark. bookmarkText is the bookmark's text, as
     * PutBookmarkDTO copies it; "" when it has none.
     */
    public BookmarkDTO(Bookmark bookmark) {
        this.bookmarkId = String.valueOf(bookmark.id == -1 ? null : bookmark.id);
        this.bookId = String.valueOf(bookmark.bookId);
        this.bookmarkText = bookmark.text == null ? "" : bookmark.text;
        // Times are copied only for type 2, each as the decimal string of its getTime() value; for
        // types 0 and 1 the four fields stay null, and generateBookmark turns that into Date(-1)
        // and a counter of -1.
        if (bookmark.type == 2) {
            this.createTime = String.valueOf(bookmark.getTime(BookmarkTimeField.CREATION).getTime());
            this.modifyTime = String.valueOf(bookmark.getTime(BookmarkTimeField.MODIFICATION).getTime());
            this.accessTime = String.valueOf(bookmark.getTime(BookmarkTimeField.ACCESS).getTime());
            this.accessCounter = String.valueOf(bookmark.accessCounter);
        }
        this.modelId = bookmark.modelId;
        this.type = bookmark.type;
        switch (this.type) {
            case 0:
            case 1:
                this.location = new BookmarkLocation();
                this.location.paragraphIndex = bookmark.paragraphIndex;
                this.location.wordIndex = bookmark.wordIndex;
                this.location.charIndex = bookmark.charIndex;
                break;
            case 2:
                this.startLocation = new BookmarkLocation();
                this.startLocation.paragraphIndex = bookmark.paragraphIndex;
                this.startLocation.wordIndex = bookmark.wordIndex;
                this.startLocation.charIndex = bookmark.charIndex;
                this.endLocation = new BookmarkLocation();
                // With an endVersion, its major, minor and patch numbers become the end paragraph,
                // word and char, so version 12.3.7 gives end (12, 3, 7); without one only the end
                // paragraph is known, and word and char are set to -1.
                Version endVersion = bookmark.endVersion;
                if (endVersion != null) {
                    this.endLocation.paragraphIndex = endVersion.getMajor();
                    this.endLocation.wordIndex = endVersion.getMinor();
                    this.endLocation.charIndex = endVersion.getPatch();
                } else {
                    endLocation.paragraphIndex = bookmark.endParagraphIndex;
                    endLocation.wordIndex = -1;
                    endLocation.charIndex = -1;
                }
        }
        this.status = bookmark.status;
        this.modified = bookmark.modified;
        this.serverId = bookmark.serverId;
        // Stores the int style id as text, so style id 2 becomes "2".
        this.styleId = String.valueOf(bookmark.styleId);
        if (highlightStyle != null)
            this.highlightStyle.id = bookmark.styleId;
    }

    /**
     * Leaves every field at its default; whoever fills it must set type and the matching location
     * before generateBookmark is called.
     */
    public BookmarkDTO() {
    }

    /**
     * Passes TABLE_NAME and the given column name to StringHelper.join with "." as the separator,
     * giving a table-qualified column name.
     */
    public static String getColName(String name) {
        return StringHelper.join(".", new String[]{
                TABLE_NAME, name}
        );
    }

    /**
     * Rebuilds a reader Bookmark. For types 0 and 1 location must be non-null, and for type 2 both
     * startLocation and endLocation, since they are dereferenced unchecked. As a side effect,
     * types 0 and 1 reset styleId to "0". A null id, time or counter string becomes "-1" before
     * parsing, while any non-numeric string makes Long.valueOf or Integer.valueOf throw
     * NumberFormatException.
     */
    public Bookmark generateBookmark() {
        // -1 marks an absent index: the end values for types 0 and 1, and every value for other
        // types.
        int paragraphIndex = -1;
        int wordIndex = -1;
        int charIndex = -1;
        int endParagraphIndex = -1;
        int endWordIndex = -1;
        int endCharIndex = -1;
        switch (type) {
            case 0:
            case 1:
                this.styleId = "0";
                paragraphIndex = this.location.paragraphIndex;
                wordIndex = this.location.wordIndex;
                charIndex = this.location.charIndex;
                break;
            case 2:
                paragraphIndex = this.startLocation.paragraphIndex;
                wordIndex = this.startLocation.wordIndex;
                charIndex = this.startLocation.charIndex;
                endParagraphIndex = this.endLocation.paragraphIndex;
                endWordIndex = this.endLocation.wordIndex;
                endCharIndex = this.endLocation.charIndex;
                break;
        }
        // Names match case-insensitively: green gives 1, red 2, yellow 3, and any other name, or
        // no highlightStyle, gives 0. An empty name falls back to the localized default from
        // getName, which maps to 0 unless it spells one of these words.
        int styleID = 0;
        if (highlightStyle != null) {
            String s = highlightStyle.getName();
            if (s.equalsIgnoreCase("green"))
                styleID = 1;
            else if (s.equalsIgnoreCase("red"))
                styleID = 2;
            else if (s.equalsIgnoreCase("yellow"))
                styleID = 3;
        }

        // A null bookmarkText becomes the literal "text" here, and a null createTime becomes new
        // Date(-1), one millisecond before the epoch.
        Bookmark bookmark = new Bookmark(Long.valueOf(bookmarkId == null ? "-1" : bookmarkId),
                Long.valueOf(bookId == null ? "-1" : bookId),
                bookmarkText == null ? "text" : bookmarkText,
                new Date(Long.valueOf(createTime == null ? "-1" : createTime)),
                new Date(Long.valueOf(modifyTime == null ? "-1" : modifyTime)),
                new Date(Long.valueOf(accessTime == null ? "-1" : accessTime)),
                Integer.valueOf(accessCounter == null ? "-1" : accessCounter),
                modelId,
                paragraphIndex,
                wordIndex,
                charIndex,
                endParagraphIndex,
                endWordIndex,
                endCharIndex,
                type,
                styleID,
                status,
                modified,
                serverId
        );
        return bookmark;
    }

    /**
     * Performs the same conversion as generateBookmark, with the same preconditions and styleId
     * side effect, except that bookmarkText is passed through unchanged, so a null text stays
     * null.
     */
    public Bookmark generateBookmarkServerId() {
        int paragraphIndex = -1;
        int wordIndex = -1;
        int charIndex = -1;
        int endParagraphIndex = -1;
        int endWordIndex = -1;
        int endCharIndex = -1;
        switch (type) {
            case 0:
            case 1:
                this.styleId = "0";
                paragraphIndex = this.location.paragraphIndex;
                wordIndex = this.location.wordIndex;
                charIndex = this.location.charIndex;
                break;
            case 2:
                paragraphIndex = this.startLocation.paragraphIndex;
                wordIndex = this.startLocation.wordIndex;
                charIndex = this.startLocation.charIndex;
                endParagraphIndex = this.endLocation.paragraphIndex;
                endWordIndex = this.endLocation.wordIndex;
                endCharIndex = this.endLocation.charIndex;
                break;
        }
        int styleID = 0;
        if (highlightStyle != null) {
            String s = highlightStyle.getName();
            if (s.equalsIgnoreCase("green"))
                styleID = 1;
            else if (s.equalsIgnoreCase("red"))
                styleID = 2;
            else if (s.equalsIgnoreCase("yellow"))
                styleID = 3;
        }

        Bookmark bookmark = new Bookmark(Long.valueOf(bookmarkId == null ? "-1" : bookmarkId),
                Long.valueOf(bookId == null ? "-1" : bookId),
                bookmarkText,
                new Date(Long.valueOf(createTime == null ? "-1" : createTime)),
                new Date(Long.valueOf(modifyTime == null ? "-1" : modifyTime)),
                new Date(Long.valueOf(accessTime == null ? "-1" : accessTime)),
                Integer.valueOf(accessCounter == null ? "-1" : accessCounter),
                modelId,
                paragraphIndex,
                wordIndex,
                charIndex,
                endParagraphIndex,
                endWordIndex,
                endCharIndex,
                type,
                styleID,
                status,
                modified,
                serverId
        );
        return bookmark;
    }
}
