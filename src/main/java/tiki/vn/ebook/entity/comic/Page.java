/*
 * Mutable record of one comic page: an image path, an id, a story id and a bookmark value.
 */
package tiki.vn.ebook.entity.comic;

public class Page {

    /**
     * Defaults mark an unset page: an empty path, -1 for both ids and 0 for the bookmark.
     */
    private String path = "";
    private int _id = -1;
    private int pageStoryId = -1;
    private int pageBookmark = 0;

    public Page(){
    }

    public Page(int id) {
        this._id = id;
    }

    /**
     * The argument order puts the bookmark before the story id, and _id stays -1.
     */
    public Page(String path, int pageBookmark, int pageStoryId) {
        this.path = path;
        this.pageStoryId = pageStoryId;
        this.pageBookmark = pageBookmark;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getPageStoryId() {
        return pageStoryId;
    }

    public void setPageStoryId(int pageStoryId) {
        this.pageStoryId = pageStoryId;
    }

    public int getPageBookmark() {
        return pageBookmark;
    }

    public void setPageBookmark(int pageBookmark) {
        this.pageBookmark = pageBookmark;
    }
}
