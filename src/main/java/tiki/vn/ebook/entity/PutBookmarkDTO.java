/*
 * Builds the Gson-serializable form of a reader Bookmark, copying ids, text, times, type,
 * positions and style much like BookmarkDTO's Bookmark constructor. It differs in three ways: a
 * Bookmark id of -1 becomes a null bookmarkId, a null text stays null, and status is not carried
 * at all. When Gson honours @Expose, only the annotated fields reach the JSON, so local ids, text,
 * access data, modified and styleId stay out.
 */
package tiki.vn.ebook.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import tiki.vn.ebook.webservice.response.BookmarkLocation;

import unnamed.Bookmark;
import unnamed.BookmarkTimeField;
import unnamed.Version;

public class PutBookmarkDTO extends BaseDTO {
    public String bookmarkId;

    public String bookId;

    public String bookmarkText;

    @Expose
    @SerializedName("created_time")
    public String createTime;

    @Expose
    @SerializedName("modified_time")
    public String modifyTime;

    public String accessTime;

    public String accessCounter;

    public String modelId;

    @Expose
    @SerializedName("type")
    public int type;

    @Expose
    @SerializedName("start_location")
    public BookmarkLocation startLocation;

    @Expose
    @SerializedName("end_location")
    public BookmarkLocation endLocation;

    @Expose
    @SerializedName("location")
    public BookmarkLocation location;

    public int modified;

    @Expose
    @SerializedName("id")
    public String serverId;

    @Expose
    @SerializedName("style")
    public HighlightingStyle highlightStyle;
    public String styleId;

    public PutBookmarkDTO(Bookmark bookmark) {
        // -1 marks a Bookmark without a local id; it becomes null here, never the string "-1".
        this.bookmarkId = bookmark.id == -1 ? null : String.valueOf(bookmark.id);
        this.bookId = String.valueOf(bookmark.bookId);
        this.bookmarkText = bookmark.text;
        // Times are copied only for type 2, as the decimal string of each getTime() value; for
        // types 0 and 1 all four fields stay null.
        if (bookmark.type == 2) {
            this.createTime = String.valueOf(bookmark.getTime(BookmarkTimeField.CREATION).getTime());
            this.modifyTime = String.valueOf(bookmark.getTime(BookmarkTimeField.MODIFICATION).getTime());
            this.accessTime = String.valueOf(bookmark.getTime(BookmarkTimeField.ACCESS).getTime());
            this.accessCounter = String.valueOf(bookmark.accessCounter);
        }
        this.modelId = bookmark.modelId;
        this.type = bookmark.type;
        // Types 0 and 1 fill only location and type 2 fills startLocation and endLocation, leaving
        // the others null; Gson omits null fields unless serializeNulls is set.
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
                // With an endVersion, its major, minor and patch numbers give the end paragraph,
                // word and char; without one only the end paragraph is known, and word and char
                // become -1.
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
        this.modified = bookmark.modified;
        this.serverId = bookmark.serverId;
        // Stores the int style id as text, so 3 becomes "3"; this field has no @Expose and stays
        // out of the JSON.
        this.styleId = String.valueOf(bookmark.styleId);
        if (highlightStyle != null)
            this.highlightStyle.id = bookmark.styleId;
    }

    public String getStyleId() {
        return styleId;
    }
}
