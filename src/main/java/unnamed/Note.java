package unnamed;

/** A paged book query: page pageIndex of pageSize books that match filter. */
public class Note {
    public BookFilter filter;
    public int pageSize;
    public int pageIndex;

    public Note(BookFilter filter, int pageSize, int pageIndex) {
        this.filter = filter;
        this.pageSize = pageSize;
        this.pageIndex = pageIndex;
    }
}
