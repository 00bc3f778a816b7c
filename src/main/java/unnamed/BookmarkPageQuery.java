package unnamed;

/**
 * A page of a book's bookmarks of one status: 1 the ones in use, 2 the deleted ones still to be
 * sent (SynchronizationManager asks for both). Highlights and page bookmarks are the user's
 * bookmarks (type 2, the type asked for unless set); types 0 and 1 are reading positions.
 */
public class BookmarkPageQuery {
    public final Book book;
    public final int pageSize;
    public int type = 2;
    public int status;
    public int page;
    public int mode;

    public BookmarkPageQuery(Book book, int pageSize, int status) {
        this.book = book;
        this.pageSize = pageSize;
        this.status = status;
    }

    public BookmarkPageQuery next() {
        BookmarkPageQuery q = new BookmarkPageQuery(book, pageSize, status);
        q.type = type;
        q.mode = mode;
        q.page = page + 1;
        return q;
    }

    public BookmarkPageQuery nextPage() {
        return next();
    }
}
