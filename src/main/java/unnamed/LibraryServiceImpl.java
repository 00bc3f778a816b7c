/*
 * Serves a book library over a Binder stub, turning JSON strings from clients into library objects
 * and library results back into JSON through BookSerializer. setWatchedFolders builds a
 * BookLibrary and attaches one BookFileObserver per folder, so file changes trigger rescans. It
 * forwards library and book events as broadcasts through the owning LibraryService, and only then
 * publishes the library to the volatile field that every other method reads. Most other methods
 * parse their argument, make one library or DAO call and serialize its result, so each method's
 * effect is set by the call in its body. Calls can arrive on several binder threads, which is why
 * the swap is synchronized and the field volatile.
 */
package unnamed;

import android.content.Intent;
import android.os.FileObserver;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import tiki.vn.ebook.android.api.TextPosition;
import tiki.vn.ebook.entity.BookDTO;
import tiki.vn.ebook.entity.BookmarkDTO;
import tiki.vn.ebook.entity.HighlightingStyle;
import tiki.vn.ebook.entity.TextModelDTO;
import tiki.vn.ebook.libraryservice.LibraryService;

/**
 * Library API implementation that exchanges books, bookmarks and styles as JSON strings.
 */
public final class LibraryServiceImpl extends LibraryApi.Stub {
    /**
     * The owning service, used only to send the broadcasts for library and book events.
     */
    final LibraryService service;

    /**
     * Passing true forces a build, so library is set once construction ends. watchers is already
     * initialized here, because field initializers run before the constructor body wherever they
     * are declared.
     */
    public LibraryServiceImpl(LibraryService libraryService) {
        service = libraryService;
        setWatchedFolders(Collections.singletonList(
                BookFileNames.getInstance().getBooksDirectory()), true);
    }

    /**
     * Replaced as a whole by setWatchedFolders. Being volatile, readers on other threads see the
     * fully built replacement, and during a rebuild they keep using the previous library.
     */
    private volatile BookLibrary library;
    /**
     * Observers feeding the current library; replaced together with it.
     */
    private final List<FileObserver> watchers =
            new LinkedList<FileObserver>();

    /**
     * With isAllowed false the call acts only when no library exists yet, so an existing library
     * and its watchers stay. Otherwise the old observers are stopped before the list is cleared,
     * since once cleared they could no longer be reached to stop them.
     */
    @Override
    public final synchronized void setWatchedFolders(final List<String> paths,
            final boolean isAllowed) {
        if (isAllowed || library == null) {
            stopWatchers();
            watchers.clear();
            final BookLibrary newLibrary = new BookLibrary();
            for (final String f : paths) {
                // Each observer rescans into newLibrary rather than the published one, so changes
                // seen during the build reach the library that will replace it.
                final FileObserver w = new BookFileObserver(f, newLibrary);
                w.startWatching();
                watchers.add(w);
            }
            // report book/build events
            newLibrary.addListener(new ChangeListener() {
                @Override
                public void onLibraryEvent(final ReaderEvent event) {
                    // Library-wide events travel with only their name under the build-event
                    // action.
                    final Intent intent = new Intent(
                            "tkreader.library-service.build-event");
                    intent.putExtra("type", event.toString());
                    service.sendBroadcast(intent);
                }

                @Override
                public void onBookUpdated(final BookEventType eventType,
                        final Book book) {
                    // Book updates carry the update type plus the whole book serialized as JSON.
                    final Intent intent = new Intent(
                            "tkreader.library-service.book-event");
                    intent.putExtra("type", eventType.toString());
                    intent.putExtra("book", BookSerializer.toJson(book));
                    service.sendBroadcast(intent);
                }
            });
            // the books already on storage, before any client asks
            newLibrary.build(paths);
            // Published only after build returns, so no reader sees a half-built library.
            library = newLibrary;
        }
    }

    /**
     * Stops the current observers but leaves them in the list; setWatchedFolders clears it
     * afterward.
     */
    public final void stopWatchers() {
        for (final FileObserver w : watchers) {
            w.stopWatching();
        }
    }

    @Override
    public String getLibraryJson() {
        return library.getStatus().toString();
    }

    @Override
    public final int getBookCount() {
        // Counts the entries of the library's file-to-book map.
        return library.booksByFile.size();
    }

    @Override
    public List<String> queryBooks(final String queryDTOJson) {
        final Note query = BookSerializer.parseQuery(queryDTOJson);
        final List<Book> result = library.getBooks(query);
        return BookSerializer.toJsonList(result);
    }

    @Override
    public final boolean hasBook(final String bookPathDTOJson) {
        final Note query = BookSerializer.parseQuery(bookPathDTOJson);
        return library.hasBook(query.filter);
    }

    @Override
    public List<String> getBookmarkKeys() {
        // Each key becomes title, NUL, author through KeyFormatter, keeping the library's order.
        final List<AuthorTitleKey> rawResult = library.getCategories();
        final List<String> result = new ArrayList<String>(rawResult.size());
        for (final AuthorTitleKey key : rawResult) {
            result.add(KeyFormatter.formatKey(key));
        }
        return result;
    }

    @Override
    public boolean isLibraryReady() {
        // Reads the initialized flag of the same status that getLibraryJson returns as text.
        return library.getStatus().initialized;
    }

    @Override
    public List<String> getFavoriteBooks() {
        // Ids come from the recent-book DAO. Ids with no matching book are skipped, so the list
        // can be shorter than the ids but keeps their order.
        final List<Long> ids = ((RecentBookDao) library
                .getDao(RecentBookDao.class)).getRecentBookIds();
        final List<Book> result = new ArrayList<Book>(ids.size());
        for (final Long id : ids) {
            final Book book = library.getBookById(id.longValue());
            if (book != null) {
                result.add(book);
            }
        }
        return BookSerializer.toJsonList(result);
    }

    @Override
    public String getBookJsonAt(final int index) {
        final Book book = library.getBookAt(index);
        return BookSerializer.toJson(book);
    }

    @Override
    public String getBookByUri(final String uri) {
        final Book book = library.loadBook(BookFile.fromPath(uri), Book.DEFAULT);
        return BookSerializer.toJson(book);
    }

    @Override
    public String getBookJsonById(final long id) {
        final Book book = library.getBookById(id);
        return BookSerializer.toJson(book);
    }

    @Override
    public String findBookJson(final String path1, final String path2) {
        final BookUid2 uid = new BookUid2(path1, path2);
        // cached books first, then the stored uid index
        for (final Book candidate : library.booksByFile.values()) {
            if (candidate.uids.contains(uid)) {
                return BookSerializer.toJson(candidate);
            }
        }
        final Long id = ((BookUidDao) library.getDao(BookUidDao.class))
                .findBookIdByUid(uid);
        // When neither the cached books nor the uid index knows the uid, a null book still goes to
        // toJson.
        final Book book = id != null ? library.getBookById(id.longValue()) : null;
        return BookSerializer.toJson(book);
    }

    @Override
    public List<String> getBookmarksOf(final String bookPathDTOJson) {
        final Note bookPathDTO =
                BookSerializer.parseQuery(bookPathDTOJson);
        return library.getBookNames(bookPathDTO);
    }

    @Override
    public List<String> getTitles() {
        return library.getLinkedSources();
    }

    @Override
    public List<String> getLabels() {
        // Each label's parts are joined with NUL, the same separator formatKey puts between title
        // and author.
        final List<FileKey> rawResult = library.getLabels();
        final List<String> result = new ArrayList<String>(rawResult.size());
        for (final FileKey key : rawResult) {
            result.add(key.join("\0"));
        }
        return result;
    }

    @Override
    public boolean setFavorite(final String bookDtoJson, final boolean activate) {
        final Book book = BookSerializer.parseBook(bookDtoJson);
        return library.updateBook(book, activate);
    }

    @Override
    public void setPinned(final String bookDtoJson, final boolean store) {
        final Book book = BookSerializer.parseBook(bookDtoJson);
        library.removeBook(book, store);
    }

    @Override
    public void removeBook(final String bookDtoJson) {
        final Book book = BookSerializer.parseBook(bookDtoJson);
        library.moveBookToTop(book);
    }

    @Override
    public List<String> getAuthors() {
        return library.getKeywords();
    }

    @Override
    public List<String> getCollections() {
        return library.getTitles();
    }

    @Override
    public TextPosition getPosition(final long bookDtoId) {
        // With no stored version there is no position, so null is returned. Otherwise major, minor
        // and patch fill the three TextPosition fields in that order.
        final Version result = library.getBookVersion(bookDtoId);
        return result == null
                ? null
                : new TextPosition(result.getMajor(), result.getMinor(),
                        result.getPatch());
    }

    @Override
    public void savePosition(final long bookDtoId, final TextPosition arg1) {
        if (arg1 == null)
            return;
        // The three indices go into a BaseToken in paragraph, element, character order.
        library.saveBookData(bookDtoId, new BaseToken(arg1.paragraphIndex,
                arg1.elementIndex, arg1.charIndex));
    }

    @Override
    public boolean hasTag(final String bookDtoJson, final String tag) {
        // Tags are loaded through BookTagDao into the parsed book before the exact-string
        // membership test.
        final Book book = BookSerializer.parseBook(bookDtoJson);
        book.loadTags((BookTagDao) library.getDao(BookTagDao.class));
        return book.tags.contains(tag);
    }

    @Override
    public void addTag(final String arg1, final String arg2) {
        final Book book = BookSerializer.parseBook(arg1);
        library.setBookEncoding(book, arg2);
    }

    @Override
    public List<String> getChaptersOf(final String arg1) {
        final BookmarkPageQuery query = BookSerializer.parseBookmarkQuery(arg1);
        final List<Bookmark> bookmarks = library.getBookmarks(query);
        return BookSerializer.toBookmarkJsonList(bookmarks);
    }

    @Override
    public String addBookmark(String bookmarkDtoJSon) {
        final Bookmark bookmark = BookSerializer.parseBookmark(bookmarkDtoJSon);
        library.saveBookmark(bookmark);
        return BookSerializer.toJson(bookmark);
    }

    @Override
    public void removeBookmark(final String bookmarkDtoJSon) {
        library.deleteBookmark(BookSerializer.parseBookmark(bookmarkDtoJSon));
    }

    @Override
    public long getBookmarkIdOf(final String bookmarkDtoJSon) {
        return library.insertBookmark(BookSerializer
                .parseBookmark(bookmarkDtoJSon));
    }

    @Override
    public String getBookJsonByName(final String name) {
        return BookSerializer.toJson(library.findBook(BookFile.fromPath(name)));
    }

    @Override
    public String getHighlightStyleJson(final int styleId) {
        return BookSerializer.toJson(library.getHighlightingStyle(styleId));
    }

    @Override
    public List<String> getHighlightsJson() {
        final List<HighlightingStyle> styles = library
                .getAllHighlightingStyles();
        return BookSerializer.toStyleJsonList(styles);
    }

    @Override
    public void addHighlightStyle(final String bookmarkStyleJson) {
        final HighlightingStyle style = BookSerializer
                .parseStyle(bookmarkStyleJson);
        // The cache is updated first, then the style is persisted, then listeners are told. A
        // style whose id is already cached replaces the old one, since put overwrites.
        library.stylesById.put(style.id, style);
        ((HighlightingStyleDao) library.getDao(HighlightingStyleDao.class)).saveStyle(style);
        // No single book is affected, so the book slot of the event is null.
        library.notifyListeners(BookEventType.BookmarkStyleChanged, null);
    }

    @Override
    public List<String> getRecentSearches() {
        final List<Book> books = library.getAllBooks();
        return BookSerializer.toJsonList(books);
    }

    @Override
    public List<String> getDownloads() {
        return BookSerializer.toJsonList(library.getBookRecords());
    }

    /**
     * Converts the parsed book into a BookDTO record and returns whatever BookDao.insert returns
     * for it.
     */
    @Override
    public long saveBook(final String bookDto) {
        final Book book = BookSerializer.parseBook(bookDto);
        final BookDTO bookRecord = BookDTO.generateBookDTO(book);
        return ((BookDao) library.getDao(BookDao.class))
                .insert(bookRecord);
    }

    @Override
    public long addTextSelection(String arg1, String arg2, String arg3) {
        return library.insertBookRecord(arg1, arg2, arg3);
    }

    @Override
    public long getBookId(String bookDto) {
        return library.insertBook(BookSerializer.parseBook(bookDto));
    }

    @Override
    public String getBookJsonByBook(String bookDto) {
        // Only the id of the parsed book is used for the lookup.
        return BookSerializer.toJson(library.getBook(BookSerializer.parseBook(bookDto).id));
    }

    @Override
    public String getNoteJson(long bookId) {
        return BookSerializer.toJson(library.getBookRecord(bookId));
    }

    @Override
    public long getNoteId(String bookDto) {
        return library.saveBookRecord(BookSerializer.parseBook(bookDto));
    }

    @Override
    public String getBookByFileId(String fileId) {
        return BookSerializer.toJson(library.getBookByFileId(fileId));
    }

    /**
     * Only the first bookmark the DAO finds for the book is returned; with none, null goes to
     * toJson.
     */
    @Override
    public String getBookmarkJson(long bookId) {
        BookmarkDTO bookmark = ((BookmarkDao) library
                .getDao(BookmarkDao.class)).getFirstBookmarkOfBook(bookId);
        return BookSerializer
                .toJson(bookmark == null ? null : bookmark.generateBookmark());
    }

    /**
     * Wraps the parsed bookmark in a BookmarkDTO and inserts it straight through the DAO, unlike
     * storeBookmark, which goes through library.insertBookmark.
     */
    @Override
    public long addBookmarkFromJson(String bookmarkDtoJson) {
        BookmarkDTO bookmark = new BookmarkDTO(
                BookSerializer.parseBookmark(bookmarkDtoJson));
        return ((BookmarkDao) library.getDao(BookmarkDao.class))
                .insertBookmarkDto(bookmark);
    }

    @Override
    public long storeBookmark(String bookmarkDtoJson) {
        return library.insertBookmark(BookSerializer.parseBookmark(bookmarkDtoJson));
    }

    @Override
    public String getDeletedNote(long bookId) {
        return BookSerializer.toJson(library.getBookRecord(bookId));
    }

    @Override
    public List<String> getNoteJsonList() {
        List<Book> books = library.getStoredBooks();
        return BookSerializer.toJsonList(books);
    }

    @Override
    public List<String> getBookJsonList() {
        return BookSerializer.toJsonList(library.getAllBooks());
    }

    @Override
    public List<String> getChaptersByKey(String bookDto) {
        List<Bookmark> bookmarks = library
                .getActiveBookmarks(BookSerializer.parseBookmarkQuery(bookDto));
        return BookSerializer.toBookmarkJsonList(bookmarks);
    }

    @Override
    public List<String> getPagesOf(String bookDto) {
        List<Bookmark> bookmarks = library.getBookmarksByStatus(BookSerializer
                .parseBookmarkQuery(bookDto));
        return BookSerializer.toBookmarkJsonList(bookmarks);
    }

    @Override
    public String getBookJsonByUri(String uri) {
        return BookSerializer.toJson(library.findBook(BookFile.fromPath(uri)));
    }

    @Override
    public long getBookIdOf(String bookDtoJson) {
        Bookmark bookmark = BookSerializer
                .parseBookmark(bookDtoJson);
        return library.markBookmarkDeleted(bookmark);
    }

    @Override
    public long getFileIdOf(String bookDtoJson) {
        Bookmark bookmark = BookSerializer
                .parseBookmark(bookDtoJson);
        return library.updateBookmarkRecord(bookmark);
    }

    @Override
    public String getRawKey(String bookDto) {
        return library.getFilePath(bookDto);
    }

    @Override
    public void clearCache() {
        library.releaseLibrary();
    }

    @Override
    public long getSize() {
        return library.ensureDefaultBook();
    }

    @Override
    public boolean isDownloaded(String hash) {
        return library.fileExists(hash);
    }

    /**
     * Gson maps the JSON straight onto TextModelDTO. Unknown keys are ignored, missing ones stay
     * unset, and malformed JSON throws JsonSyntaxException before anything is saved.
     */
    @Override
    public long importTextModel(String json) {
        Gson converter = new Gson();
        TextModelDTO statistical = converter.fromJson(json, TextModelDTO.class);
        return library.saveTextModel(statistical);
    }

    @Override
    public String exportTextModel(String key) {
        // A null model serializes to the JSON text "null".
        TextModelDTO result = library.loadTextModel(key);
        Gson converter = new Gson();
        return converter.toJson(result, TextModelDTO.class);
    }

    /**
     * Uses the same NUL-separated title and author format as getBookmarkKeys, for the keys the
     * library lists for one book id.
     */
    @Override
    public List<String> getPagesByChapter(long bookId) {
        List<AuthorTitleKey> rawResult = library.getChapters(bookId);
        List<String> formattedResult = new ArrayList<String>(rawResult.size());
        for (final AuthorTitleKey key : rawResult) {
            formattedResult.add(KeyFormatter.formatKey(key));
        }
        return formattedResult;
    }

    @Override
    public boolean isAvailable(String arg1) {
        return library.hasFileRecord(arg1);
    }
}
