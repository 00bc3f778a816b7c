package unnamed;

/** Listener of the library: book events and build status. */
public interface ChangeListener {
    void onBookUpdated(BookEventType type, Book book);

    void onLibraryEvent(ReaderEvent event);
}
