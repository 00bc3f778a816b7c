package unnamed;

/** A page of a book's bookmarks of one type and status. */
public class BookmarkPageQuery {
    public final Book book;
    public final int pageSize;
    public final int type;
    public int status = 1;
    public int page;
    public int mode;

    public BookmarkPageQuery(Book book, int pageSize, int type) {
        this.book = book;
        this.pageSize = pageSize;
        this.type = type;
    }

    public BookmarkPageQuery next() {
        BookmarkPageQuery q = new BookmarkPageQuery(book, pageSize, type);
        q.status = status;
        q.mode = mode;
        q.page = page + 1;
        return q;
    }

    public BookmarkPageQuery nextPage() {
        return next();
    }
}
