/*
 * Keeps an in-memory cache of books, keyed both by book file and by id, in front of DAO-backed
 * tables, and routes library operations through it. The load methods look a book up in the cache,
 * then in the book table by the file's key, and fall back to reading the file; they end in
 * updateBook, which writes the book and merges it into the cache, firing Added or Updated events.
 * The removal methods drop a book from both maps, take it out of the recent-id order and delete
 * its cache, encoded and source files on disk. Listing methods such as getAllBooks rebuild Book
 * objects from rows in recent-id order rather than reading the cache. The DAO provider is created
 * on the first getDao call and torn down, together with the book.db file, by releaseLibrary.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import tiki.vn.ebook.entity.BookDTO;
import tiki.vn.ebook.entity.BookmarkDTO;
import tiki.vn.ebook.entity.HighlightingStyle;
import tiki.vn.ebook.entity.TextModelDTO;
import tiki.vn.ebook.format.plugin.PluginCollection;
import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

/**
 * Listeners and notifyListeners come from ObservableBase; this class fires Added, Updated, Removed
 * and BookmarksUpdated through them.
 */
public final class BookLibrary extends ObservableBase {

    /**
     * Set up by readerContext() and set back to null by releaseLibrary; other methods reach it
     * through readerContext() so the provider exists before any DAO is used.
     */
    private DaoProvider readerContext;
    /**
     * Volatile so that the value build writes is seen by scanPaths on another thread; until
     * status.initialized holds, scanPaths only queues paths.
     */
    private volatile ReaderEvent status;

    /**
     * Insertion-ordered, which is the order getBooks pages over. Code that iterates, or that must
     * change both maps together, locks on this map object.
     */
    public final Map<BookFile, Book> booksByFile;
    @SuppressLint("UseSparseArrays")
    public final Map<Long, Book> booksById;
    /**
     * TreeMap, so getAllHighlightingStyles returns styles in ascending id order; filled on demand
     * by loadHighlightingStyles.
     */
    public final Map<Integer, HighlightingStyle> stylesById;

    /**
     * Paths handed to scanPaths before status was initialized wait here; the first scan after
     * build processes them all and clears the list.
     */
    private final List<String> pendingPaths;

    /**
     * The same styles keyed by name for getStyleByName; if two styles share a name, the one read
     * last wins.
     */
    private final Map<String, HighlightingStyle> stylesByName;

    /**
     * Status starts at NotStarted, so scanPaths calls made before build only queue their paths.
     */
    public BookLibrary() {
        this.booksByFile = Collections.synchronizedMap(new LinkedHashMap());
        this.booksById = Collections.synchronizedMap(new HashMap());
        this.pendingPaths = Collections.synchronizedList(new LinkedList());
        this.status = ReaderEvent.NotStarted;
        this.stylesById = Collections.synchronizedMap(new TreeMap());
        this.stylesByName = Collections.synchronizedMap(new TreeMap());
    }

    /**
     * The marker byte is not used; this delegates to the no-argument constructor.
     */
    public BookLibrary(byte marker) {
        this();
    }

    /**
     * Returns the cached book for the file, else the stored row for it, else a book read from the
     * file. It returns null when the file is null, no format plugin accepts it, its source is
     * unavailable, or reading fails; index is used only when no row exists.
     */
    public final synchronized Book loadBook(BookFile bookFile, int index) {
        if (bookFile == null) return null;

        PluginCollection pluginCollection = PluginCollection.getInstance();
        if (pluginCollection.findPlugin(bookFile) == null) return null;

        // A cache hit returns before any database access.
        Book book = booksByFile.get(bookFile);
        if (book != null) return book;

        FileSource source = bookFile.getSource();
        // Only a non-null source is checked; a file with no source continues to the row lookup.
        if (source != null && !source.isAvailable()) return null;


        // The linker supplies the file key that the book row is looked up by.
        FileBookLinker linker = new FileBookLinker((FileDao) getDao(FileDao.class), bookFile);
        book = ((BookDao) getDao(BookDao.class)).findBookInfoByFileId(linker.getKey(bookFile), bookFile);


        // The provider is attached before the book is linked or written back.
        if (book != null) book.init(readerContext());

        // When a row exists and link succeeds, the stored book is used without reading the file:
        // it is written back and then cached. The second argument is a reference comparison, true
        // when the source is a different object from the file itself.
        if (book != null && linker.link(source, source != bookFile)) {
            updateBook(book, false);
            cacheBook(book, false);
            return book;
        }

        // Reached when no row was found or linking failed; the linker is released before the file
        // is read.
        linker.release();

        try {
            if (book == null) {
                // A BookException thrown by the constructor or by load() makes the method return
                // null, and nothing is cached.
                book = new Book(bookFile, index);
            } else {
                book.load();
            }
        } catch (BookException e) {
            return null;
        }

        // updateBook persists the book and caches it with forceUpdate, so an entry cached in the
        // meantime is merged rather than replaced.
        updateBook(book, false);

        return book;
    }

    /**
     * Same flow as loadBook; the only difference is that a book with no stored row is built with
     * the given title and lang.
     */
    public final synchronized Book loadBookWithMeta(BookFile bookFile, int index, String title, int lang) {
        if (bookFile == null) return null;

        PluginCollection pluginCollection = PluginCollection.getInstance();
        if (pluginCollection.findPlugin(bookFile) == null) return null;

        Book book = booksByFile.get(bookFile);
        if (book != null) return book;

        FileSource source = bookFile.getSource();
        if (source != null && !source.isAvailable()) return null;


        FileBookLinker linker = new FileBookLinker((FileDao) getDao(FileDao.class), bookFile);
        book = ((BookDao) getDao(BookDao.class)).findBookInfoByFileId(linker.getKey(bookFile), bookFile);


        if (book != null) book.init(readerContext());

        if (book != null && linker.link(source, source != bookFile)) {
            updateBook(book, false);
            cacheBook(book, false);
            return book;
        }

        linker.release();

        try {
            if (book == null) {
                book = new Book(bookFile, index, title, lang);
            } else {
                book.load();
            }
        } catch (BookException e) {
            return null;
        }

        updateBook(book, false);

        return book;
    }

    /**
     * Unlike the load methods, this caches the book but never writes it back through updateBook.
     * It returns null when no row exists, the source is unavailable, or reloading fails.
     */
    public final Book getBookById(long bookId) {
        Book book = booksById.get(bookId);
        if (book != null) return book;

        BookDao bookDao = (BookDao) getDao(BookDao.class);
        book = bookDao.findBookInfoByBookId((FileDao) getDao(FileDao.class), bookId);
        if (book == null) return null;

        book.init(readerContext());

        BookFile bookFile = book.bookFile;
        FileSource source = bookFile.getSource();
        // A book whose file has no source is cached at once, with no availability or link check.
        if (source == null) {
            cacheBook(book, false);
            return book;
        }

        if (!source.isAvailable()) return null;

        // Here the linker is built on the source, while loadBook builds it on the book file.
        FileBookLinker linker = new FileBookLinker((FileDao) getDao(FileDao.class), source);
        if (linker.link(source, source != bookFile)) {
            cacheBook(book, false);
            return book;
        }
        linker.release();

        // Reached when linking failed: the book is read again from its file before being cached.
        try {
            book.load();
            cacheBook(book, false);
            return book;
        } catch (BookException e) {
            return null;
        }
    }


    /**
     * Books whose id is -1 are not cached; the save methods treat -1 as no stored id.
     */
    private void cacheBook(Book book, boolean forceUpdate) {
        if (book == null || book.id == -1) return;

        // The lookup and the two puts happen under the booksByFile lock, so they cannot interleave
        // with removeBook, deleteBook or scanPaths, which take the same lock.
        synchronized (booksByFile) {
            Book old = booksByFile.get(book.bookFile);
            if (old == null) {
                booksByFile.put(book.bookFile, book);
                booksById.put(book.id, book);
                notifyListeners(BookEventType.Added, book);
            } else if (forceUpdate) {
                old.mergeFrom(book);
                notifyListeners(BookEventType.Updated, old);
            }
        }
    }

    /**
     * Writes through book.update and then caches with forceUpdate; the cache is updated even when
     * update returns false, and that return value is what the caller gets.
     */
    public final synchronized boolean updateBook(Book book, boolean updateBookmarks) {
        if (book == null) return false;
        boolean result = book.update(readerContext(), updateBookmarks);
        cacheBook(book, true);
        return result;
    }


    /**
     * Drops the book from both maps and from the recent list. With deleteBook it also removes its
     * files on disk, sets the row to status 2 and renames the file row; listeners get Removed in
     * both cases, after the lock is released.
     */
    public final void removeBook(Book book, boolean deleteBook) {
        synchronized (booksByFile) {
            booksByFile.remove(book.bookFile);
            booksById.remove(book.id);

            RecentBookDao recentBookDao = (RecentBookDao) getDao(RecentBookDao.class);
            List<Long> bookIds = recentBookDao.getRecentBookIds();

            // id is a long, so this is remove(Object) with a boxed value and removes by value, not
            // by index; the list is only written back when it held the id.
            if (bookIds.remove(book.id)) {
                recentBookDao.replaceRecentBooks(bookIds);
            }

            if (deleteBook) {
                String bookId = String.valueOf(book.id);
                BookDao bookDao = (BookDao) getDao(BookDao.class);

                // Per-book cache directory named by the id, cleared and then deleted.
                File cacheDir = new File(BookFileNames.getCacheDir() + "/" + bookId);
                if (cacheDir.exists()) {
                    StorageUtils.clearDirectory(cacheDir);
                    cacheDir.delete();
                }
                File encodedFileDir = new File(BookFileNames.getBookFilePath(book.id));
                if (encodedFileDir.exists()) {
                    StorageUtils.clearDirectory(encodedFileDir);
                    encodedFileDir.delete();
                }

                if (book.bookFile != null) {
                    // The entry in the books directory named after the file is deleted recursively
                    // when it is a directory.
                    File bookFileDir = new File(BookFileNames.getBooksDir() + "/" + book.bookFile.fileName);
                    if (bookFileDir.exists()) {
                        if (bookFileDir.isDirectory()) StorageUtils.deleteRecursively(bookFileDir);
                        else bookFileDir.delete();
                    }
                }


                BookDTO bookDTO = new BookDTO();
                bookDTO.setBookId(bookId);
                // Status 2 is the value that getAllBooks, getBook and getReadBooks skip, so the
                // row stays in the table but drops out of those listings.
                bookDTO.setStatus(2);
                bookDTO.modified = 1;
                bookDao.updateStatus(bookDTO);

                // The row is read back to obtain its file id, which gives both the path to delete
                // and the file row to rename.
                BookDTO bookDTO2 = bookDao.getByBookId(book.id);
                FileDao fileDao = (FileDao) getDao(FileDao.class);

                BookFileInfo fileInfo = new BookFileInfo();
                fileInfo.fileId = bookDTO2.fileId;

                String filePath = fileDao.getFilePath(bookDTO2.fileId);

                // The file row is renamed to _deleted_ plus its file id rather than removed; the
                // path was read before the rename.
                fileInfo.name = "_deleted_" + bookDTO2.fileId;
                fileDao.renameFile(fileInfo);
                File bookFile = new File(filePath);
                // A file is deleted only when its parent path contains the books directory, so
                // files elsewhere on the device are left in place.
                if (bookFile.exists() && bookFile.getParent().indexOf(BookFileNames.getBooksDir()) >= 0) {
                    bookFile.delete();
                }
                // The book's own source file gets the same books-directory test before it is
                // deleted.
                if (book.bookFile != null && book.bookFile.isAvailable() && book.bookFile.getSource().file.getParent().indexOf(BookFileNames.getBooksDir()) >= 0) {
                    book.bookFile.getSource().file.delete();
                }
            }
        }

        notifyListeners(BookEventType.Removed, book);
    }

    /**
     * Unlike removeBook, this deletes the file row outright by the linker's key, updates the book
     * row through updateByBookId, and fires no Removed event.
     */
    public final void deleteBook(Book book) {
        synchronized (booksByFile) {
            booksByFile.remove(book.bookFile);
            booksById.remove(book.id);

            RecentBookDao recentBookDao = (RecentBookDao) getDao(RecentBookDao.class);
            List<Long> bookIds = recentBookDao.getRecentBookIds();

            if (bookIds.remove(book.id)) {
                recentBookDao.replaceRecentBooks(bookIds);
            }

            String bookId = String.valueOf(book.id);
            BookDao bookDao = (BookDao) getDao(BookDao.class);

            File cacheDir = new File(BookFileNames.getCacheDir() + "/" + bookId);
            if (cacheDir.exists()) {
                StorageUtils.clearDirectory(cacheDir);
                cacheDir.delete();
            }
            File encodedFileDir = new File(BookFileNames.getBookFilePath(book.id));
            if (encodedFileDir.exists()) {
                StorageUtils.clearDirectory(encodedFileDir);
                encodedFileDir.delete();
            }
            if (book.bookFile != null) {
                File bookFileDir = new File(BookFileNames.getBooksDir() + "/" + book.bookFile.fileName);
                // File.delete removes a directory only when it is empty, whereas removeBook and
                // trashBook delete recursively.
                if (bookFileDir.exists()) bookFileDir.delete();
            }

            bookDao.updateByBookId(book.id);

            FileDao fileDao = (FileDao) getDao(FileDao.class);
            FileBookLinker linker = new FileBookLinker(fileDao, book.bookFile);
            fileDao.deleteFile(linker.getKey(book.bookFile));
            if (book.bookFile != null && book.bookFile.isAvailable() && book.bookFile.getSource().file.getParent().indexOf(BookFileNames.getBooksDir()) >= 0) {
                book.bookFile.getSource().file.delete();
            }
        }

    }

    /**
     * Runs the same disk and database steps as removeBook with deleteBook true, but without taking
     * the booksByFile lock and without notifying listeners.
     */
    public final void trashBook(Book book) {
        booksByFile.remove(book.bookFile);
        booksById.remove(book.id);

        RecentBookDao recentBookDao = (RecentBookDao) getDao(RecentBookDao.class);
        List<Long> bookIds = recentBookDao.getRecentBookIds();

        if (bookIds.remove(book.id)) {
            recentBookDao.replaceRecentBooks(bookIds);
        }

        String bookId = String.valueOf(book.id);
        BookDao bookDao = (BookDao) getDao(BookDao.class);

        File cacheDir = new File(BookFileNames.getCacheDir() + "/" + bookId);
        if (cacheDir.exists()) {
            StorageUtils.clearDirectory(cacheDir);
            cacheDir.delete();
        }
        File encodedFileDir = new File(BookFileNames.getBookFilePath(book.id));
        if (encodedFileDir.exists()) {
            StorageUtils.clearDirectory(encodedFileDir);
            encodedFileDir.delete();
        }

        if (book.bookFile != null) {
            File bookFileDir = new File(BookFileNames.getBooksDir() + "/" + book.bookFile.fileName);
            if (bookFileDir.exists()) {
                if (bookFileDir.isDirectory()) StorageUtils.deleteRecursively(bookFileDir);
                else bookFileDir.delete();
            }
        }

        BookDTO bookDTO = new BookDTO();
        bookDTO.setBookId(bookId);
        bookDTO.setStatus(2);
        bookDTO.modified = 1;
        bookDao.updateStatus(bookDTO);

        BookDTO bookDTO2 = bookDao.getByBookId(book.id);
        FileDao fileDao = (FileDao) getDao(FileDao.class);

        BookFileInfo fileInfo = new BookFileInfo();
        fileInfo.fileId = bookDTO2.fileId;

        String filePath = fileDao.getFilePath(bookDTO2.fileId);

        fileInfo.name = "_deleted_" + bookDTO2.fileId;
        fileDao.renameFile(fileInfo);
        File bookFile = new File(filePath);
        if (bookFile.exists() && bookFile.getParent().indexOf(BookFileNames.getBooksDir()) >= 0) {
            bookFile.delete();
        }
        if (book.bookFile != null && book.bookFile.isAvailable() && book.bookFile.getSource().file.getParent().indexOf(BookFileNames.getBooksDir()) >= 0) {
            book.bookFile.getSource().file.delete();
        }


    }

    public final ReaderEvent getStatus() {
        return status;
    }

    /**
     * Reads the books under the given roots into the cache. The status is initialized from here
     * on, so later file events rescan; listeners hear the finished build.
     */
    public final void build(List<String> roots) {
        // The status is set before the scans run so that each scanPaths call passes its
        // initialized check.
        status = ReaderEvent.Succeeded;
        for (String root : roots) scanPaths(root);
        // Listeners are called while holding their list's lock and receive the final status as the
        // event.
        synchronized (listeners) {
            for (ChangeListener listener : listeners) listener.onLibraryEvent(status);
        }
    }


    /**
     * Pages over a snapshot of the cache in insertion order. With NoFilter the result is a subList
     * view of that snapshot; otherwise matching books are counted and those numbered from
     * startIndex up to endIndex are kept. Example: pageIndex 2 and pageSize 10 give the range 20
     * to 30, so 25 matches yield matches 20 to 24.
     */
    public final List<Book> getBooks(Note query) {
        List<Book> all;
        synchronized (booksByFile) {
            all = new ArrayList(booksByFile.values());
        }
        int startIndex = query.pageIndex * query.pageSize;
        int endIndex = startIndex + query.pageSize;
        // This early return compares against all cached books, not matching ones, so a filtered
        // page can still come back short or empty.
        if (startIndex >= all.size()) return Collections.emptyList();
        if (query.filter instanceof NoFilter) return all.subList(startIndex, Math.min(endIndex, all.size()));
        List<Book> page = new ArrayList<Book>(query.pageSize);

        int count = 0;
        for (Book book : all) {
            if (!query.filter.matches(book)) continue;
            if (count >= startIndex) {
                page.add(book);
            }
            ++count;
            // The loop stops once endIndex matches have been counted, which ends the page.
            if (count == endIndex) break;
        }

        return page;
    }

    /**
     * The snapshot is copied under the lock so that the filter runs without holding it.
     */
    public final boolean hasBook(BookFilter filter) {
        List<Book> all;
        synchronized (booksByFile) {
            all = new ArrayList(booksByFile.values());
        }

        for (Book book : all) {
            if (filter.matches(book)) return true;
        }

        return false;
    }

    /**
     * Names of the books on the same page getBooks returns, in the same order.
     */
    public final List<String> getBookNames(Note query) {
        List<Book> books = getBooks(query);
        List<String> paths = new ArrayList(books.size());
        for (Book book : books) {
            paths.add(book.getName());
        }

        return paths;
    }

    /**
     * Keeps the order of bookIds and skips ids with no row.
     */
    private List<BookDTO> toBookDtos(List<Long> bookIds) {
        BookDao bookDao = (BookDao) getDao(BookDao.class);
        List<BookDTO> dtos = new ArrayList(bookIds.size());

        for (Long id : bookIds) {
            BookDTO dto = bookDao.getByBookId(id);
            if (dto != null) dtos.add(dto);
        }

        return dtos;
    }

    /**
     * Lists top-level books in recent order, rebuilt from rows rather than taken from the cache.
     * Rows with no file path, status 2, the smke extension or a parent are skipped, and any
     * exception yields an empty list.
     */
    public final synchronized List<Book> getAllBooks() {
        List<BookDTO> dtos;
        try {
            RecentBookDao recentBookDao = (RecentBookDao) getDao(RecentBookDao.class);
            if (recentBookDao == null) return new ArrayList<>();
            List<Long> bookIds;
            BookDao bookDao = (BookDao) getDao(BookDao.class);
            List<BookDTO> dtoAll;
            if (bookDao != null) {
                dtoAll = bookDao.getAll();
                bookIds = recentBookDao.getRecentBookIds();
                // When the table and the recent list differ in size, the recent list is rebuilt:
                // with 5 rows and 4 recent ids, saveBookOrder puts all 5 row ids first in table
                // order, followed by recent ids that have no row.
                if (dtoAll.size() != bookIds.size()) {
                    List<Long> books = new ArrayList<>();
                    for (int i = 0; i < dtoAll.size(); i++)
                        books.add(Long.parseLong(dtoAll.get(i).getBookId()));
                    saveBookOrder(books);
                }
            }
            // Read again because saveBookOrder may just have rewritten the list.
            bookIds = recentBookDao.getRecentBookIds();
            dtos = toBookDtos(bookIds);

            List<Book> books = new ArrayList(dtos.size());
            FileDao fileDao = (FileDao) getDao(FileDao.class);


            for (BookDTO dto : dtos) {

                String mBookId = dto.getBookId();
                String filePath = fileDao.getFilePath(dto.getFileId());

                if (filePath == null || dto.status == 2)
                    continue;
                FileSource source = new FileSource(new File(filePath));
                if (source.extension.equals("smke")) {
                    continue;
                }
                if (dto.parentId != null)
                    continue;
                Book book = new Book(Long.valueOf(mBookId), source, dto.getTitle(), dto.getEncoding(), dto.getLanguage());
                book.fileURL = dto.fileURL;
                book.serverId = dto.serverId;
                book.status = dto.status;
                book.fileId = dto.fileId;
                book.coverURL = dto.coverURL;
                book.isRead = dto.isRead;
                book.type = dto.type;
                book.parentId = dto.parentId;
                book.sortOrder = dto.sortOrder;
                book.progress = dto.progress;
                book.hidden = dto.hidden;
                // downloadState is 1 when the file exists on disk and 0 otherwise.
                book.downloadState = source.exists() ? 1 : 0;
                books.add(book);
            }
            return books;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Builds one top-level book from its row, applying the same skips as getAllBooks but returning
     * null for them. It returns a new empty Book when the recent DAO is missing or when anything
     * throws, which includes a book id with no row.
     */
    public final synchronized Book getBook(long bookId) {
        Book book;
        try {
            RecentBookDao recentBookDao = (RecentBookDao) getDao(RecentBookDao.class);
            if (recentBookDao == null) return new Book();


            BookDao bookDao = (BookDao) getDao(BookDao.class);

            BookDTO bookDTO = bookDao.getByBookId(bookId);

            FileDao fileDao = (FileDao) getDao(FileDao.class);

            String mBookId = bookDTO.getBookId();
            String filePath = fileDao.getFilePath(bookDTO.getFileId());

            if (filePath == null || bookDTO.status == 2)
                return null;
            FileSource source = new FileSource(new File(filePath));
            if (source.extension.equals("smke")) {
                return null;
            }
            if (bookDTO.parentId != null)
                return null;
            book = new Book(Long.valueOf(mBookId), source, bookDTO.getTitle(), bookDTO.getEncoding(), bookDTO.getLanguage());
            book.fileURL = bookDTO.fileURL;
            book.serverId = bookDTO.serverId;
            book.status = bookDTO.status;
            book.fileId = bookDTO.fileId;
            book.coverURL = bookDTO.coverURL;
            book.isRead = bookDTO.isRead;
            book.type = bookDTO.type;
            book.parentId = bookDTO.parentId;
            book.sortOrder = bookDTO.sortOrder;
            book.progress = bookDTO.progress;
            book.hidden = bookDTO.hidden;

        } catch (Exception e) {
            e.printStackTrace();
            return new Book();
        }
        return book;
    }

    /**
     * Same row-to-book steps as getAllBooks without the order resync, and keeps only rows that are
     * marked read and have hidden equal to 0.
     */
    public final synchronized List<Book> getReadBooks() {
        List<BookDTO> dtos;
        try {
            RecentBookDao recentBookDao = (RecentBookDao) getDao(RecentBookDao.class);
            if (recentBookDao == null) return new ArrayList<>();
            List<Long> bookIds;

            bookIds = recentBookDao.getRecentBookIds();

            dtos = toBookDtos(bookIds);

            List<Book> books = new ArrayList(dtos.size());
            FileDao fileDao = (FileDao) getDao(FileDao.class);

            for (BookDTO dto : dtos) {
                String mBookId = dto.getBookId();
                String filePath = fileDao.getFilePath(dto.getFileId());

                if (filePath == null || dto.status == 2)
                    continue;
                FileSource source = new FileSource(new File(filePath));
                if (source.extension.equals("smke")) {
                    continue;
                }

                if (dto.parentId != null || !dto.isRead)
                    continue;
                if (dto.hidden != 0)
                    continue;
                Book book = new Book(Long.valueOf(mBookId), source, dto.getTitle(), dto.getEncoding(), dto.getLanguage());
                book.fileURL = dto.fileURL;
                book.serverId = dto.serverId;
                book.status = dto.status;
                book.fileId = dto.fileId;
                book.coverURL = dto.coverURL;
                book.isRead = dto.isRead;
                book.type = dto.type;
                book.parentId = dto.parentId;
                book.sortOrder = dto.sortOrder;
                book.progress = dto.progress;
                book.hidden = dto.hidden;
                book.downloadState = source.exists() ? 1 : 0;
                books.add(book);
            }
            return books;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Keeps only rows that have a parent, which the other listings skip, and orders them by
     * sortOrder. The smke extension check is not applied here.
     */
    public final synchronized List<Book> getChildBooks() {
        List<BookDTO> dtos;
        try {
            RecentBookDao recentBookDao = (RecentBookDao) getDao(RecentBookDao.class);
            if (recentBookDao == null) return new ArrayList<>();
            List<Long> bookIds;

            bookIds = recentBookDao.getRecentBookIds();

            dtos = toBookDtos(bookIds);

            ArrayList<Book> books = new ArrayList(dtos.size());
            FileDao fileDao = (FileDao) getDao(FileDao.class);

            for (int i = 0; i < dtos.size(); i++) {
                String mBookId = dtos.get(i).getBookId();
                String filePath = fileDao.getFilePath(dtos.get(i).getFileId());

                if (filePath == null || dtos.get(i).status == 2)
                    continue;
                FileSource source = new FileSource(new File(filePath));

                if (dtos.get(i).parentId != null) {
                    Book book = new Book(Long.valueOf(mBookId), source, dtos.get(i).getTitle(), dtos.get(i).getEncoding(), dtos.get(i).getLanguage());
                    book.fileURL = dtos.get(i).fileURL;
                    book.serverId = dtos.get(i).serverId;
                    book.status = dtos.get(i).status;
                    book.fileId = dtos.get(i).fileId;
                    book.coverURL = dtos.get(i).coverURL;
                    book.isRead = dtos.get(i).isRead;
                    book.type = dtos.get(i).type;
                    book.parentId = dtos.get(i).parentId;
                    book.sortOrder = dtos.get(i).sortOrder;
                    books.add(book);
                }
            }
            return sortBooksByOrder(books);
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * In-place bubble sort by ascending sortOrder. It swaps only on strictly greater, so books
     * with equal orders keep their recent-list order; example: orders 3,1,2 become 1,3,2 after the
     * first pass and 1,2,3 after the second.
     */
    private static ArrayList<Book> sortBooksByOrder(ArrayList<Book> sortedBooks) {
        for (int i = 0; i < sortedBooks.size() - 1; i++) {
            for (int j = 0; j < sortedBooks.size() - 1; j++) {
                if (sortedBooks.get(j).sortOrder > sortedBooks.get(j + 1).sortOrder) {
                    Book book = sortedBooks.get(j);
                    sortedBooks.set(j, sortedBooks.get(j + 1));
                    sortedBooks.set(j + 1, book);
                }
            }
        }
        return sortedBooks;
    }

    /**
     * The TreeSet sorts and removes duplicates; a cached book with no author-title keys
     * contributes EMPTY once.
     */
    public final List<AuthorTitleKey> getCategories() {
        Set<AuthorTitleKey> categories = new TreeSet();
        synchronized (booksByFile) {
            for (Book book : booksByFile.values()) {
                List<AuthorTitleKey> categoryList = book.getAuthorTitles();

                if (categoryList.isEmpty()) categories.add(AuthorTitleKey.EMPTY);
                else categories.addAll(categoryList);
            }
        }
        return new ArrayList(categories);
    }

    /**
     * Each key is followed along its next chain, so every linked key is collected and not just the
     * first; the HashSet gives no particular order.
     */
    public final List<FileKey> getLabels() {
        Set<FileKey> labels = new HashSet();
        synchronized (booksByFile) {
            for (Book book : booksByFile.values()) {
                List<FileKey> fileKeys = book.getFileKeys();
                if (fileKeys.isEmpty()) labels.add(FileKey.EMPTY);
                else for (FileKey key : fileKeys) {
                    for (; key != null; key = key.next) {
                        labels.add(key);
                    }
                }
            }
        }
        return new ArrayList(labels);
    }

    /**
     * Union of every cached book's keywords, with duplicates merged and no order.
     */
    public final List<String> getKeywords() {
        Set<String> keywords = new HashSet();

        synchronized (booksByFile) {
            for (Book book : booksByFile.values()) {
                Set<String> bookKeywords = book.getKeywords();

                keywords.addAll(bookKeywords);
            }
        }
        return new ArrayList(keywords);
    }

    /**
     * True as soon as any cached book has a serie.
     */
    public final boolean hasLinkedSource() {
        synchronized (booksByFile) {
            for (Book book : booksByFile.values()) {
                Serie serie = book.serie;
                if (serie != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Names of the books that cached series point to, sorted by the TreeSet with duplicates
     * merged.
     */
    public final List<String> getLinkedSources() {
        Set<String> series = new TreeSet();

        synchronized (booksByFile) {
            for (Book book : booksByFile.values()) {
                Serie s = book.serie;
                if (s != null) {
                    series.add(s.book.getName());
                }
            }
        }
        return new ArrayList(series);
    }

    /**
     * Sorted distinct non-null titles of cached books; the list is built while the lock is still
     * held.
     */
    public final List<String> getTitles() {
        synchronized (booksByFile) {
            TreeSet authorTitleKeys = new TreeSet();
            Iterator authorTitleKey = booksByFile.values().iterator();
            while (authorTitleKey.hasNext()) {
                Book book = (Book) authorTitleKey.next();
                String title = book.getTitle();
                if (title != null) {
                    authorTitleKeys.add(title);
                }
            }
            return new ArrayList(authorTitleKeys);
        }
    }

    /**
     * Indexes into the recent list and resolves the id through getBookById, so the result may be
     * null. A negative index passes the size test and then throws in get.
     */
    public final synchronized Book getBookAt(int index) {
        RecentBookDao recentBookDao = (RecentBookDao) getDao(RecentBookDao.class);
        List<Long> bookIds = recentBookDao.getRecentBookIds();
        if (bookIds.size() > index) return getBookById(bookIds.get(index));
        return null;
    }

    /**
     * Removes by value, since the id is a long, and reinserts at position 0; an id not yet in the
     * list is simply added at the front.
     */
    public final void moveBookToTop(Book book) {
        RecentBookDao recentBookDao = (RecentBookDao) getDao(RecentBookDao.class);

        List<Long> bookIds = recentBookDao.getRecentBookIds();
        bookIds.remove(book.id);
        bookIds.add(0, book.id);
        recentBookDao.replaceRecentBooks(bookIds);
    }

    /**
     * The given ids come first in the given order, followed by the remaining recent ids in their
     * old order; the caller's list is extended in place. Example: recent [5,3,8] and given [8,1]
     * store [8,1,5,3].
     */
    public final void saveBookOrder(List<Long> bookIdList) {
        RecentBookDao recentBookDao = (RecentBookDao) getDao(RecentBookDao.class);
        List<Long> recentIds = recentBookDao.getRecentBookIds();
        recentIds.removeAll(bookIdList);
        bookIdList.addAll(recentIds);
        recentBookDao.replaceRecentBooks(bookIdList);
    }

    /**
     * Queues the path; before build has initialized the status it returns with the path still
     * queued. Afterwards, cached files under any queued path become removal candidates, the paths
     * are walked for files, each file found is loaded and kept, and the candidates not found are
     * dropped and announced.
     */
    public final void scanPaths(String path) {
        synchronized (pendingPaths) {
            pendingPaths.add(path);

            synchronized (pendingPaths) {
                if (!status.initialized) return;

                Set<BookFile> toRemove = new HashSet<BookFile>();
                for (String p : pendingPaths) {
                    final String bookPath = new FileSource(new File(p)).getPath();

                    synchronized (booksByFile) {
                        for (BookFile f : booksByFile.keySet()) {
                            // A plain string prefix test, so a cached file whose path begins with
                            // the queued path's text counts as under it.
                            if (f.getPath().startsWith(bookPath)) {
                                toRemove.add(f);
                            }
                        }
                    }
                }

                final List<FileSource> foundFiles = collectBookFiles(pendingPaths);

                for (BookFile f : foundFiles) {
                    // A found file stops being a removal candidate, which relies on FileSource
                    // equality matching the cached BookFile keys.
                    toRemove.remove(f);
                    Book book = loadBook(f, Book.DEFAULT_INDEX);
                    // loadBook returns null for files that no plugin accepts or that fail to read,
                    // and those are skipped.
                    if (book != null) updateBook(book, false);
                }

                for (BookFile f : toRemove) {

                    synchronized (booksByFile) {
                        // Each stale file is removed from both maps under the lock, and listeners
                        // get Removed per book.
                        Book book = booksByFile.remove(f);
                        if (book != null) {
                            booksById.remove(book.id);
                            notifyListeners(BookEventType.Removed, book);
                        }
                    }
                }

                pendingPaths.clear();
            }
        }
    }

    /**
     * Breadth-first walk from the given paths. Each directory is expanded only once, tracked in
     * visitSources, so a link back to a visited directory does not loop; unavailable entries are
     * skipped and each plain file is resolved and returned in visit order.
     */
    private static List<FileSource> collectBookFiles(List<String> paths) {
        Queue<FileSource> files = new LinkedList();
        HashSet<FileSource> visitSources = new HashSet();
        LinkedList<FileSource> result = new LinkedList();

        for (String path : paths) {
            files.offer(new FileSource(new File(path)));
        }


        while (!files.isEmpty()) {
            FileSource file = files.poll();
            if (!file.isAvailable()) continue;

            if (file.isDirectory()) {
                if (visitSources.contains(file)) continue;

                visitSources.add(file);

                for (BookFile f : file.listFiles()) {
                    // The cast requires that a FileSource lists its children as FileSource
                    // objects.
                    files.add((FileSource) f);
                }
                continue;
            }

            file.resolve();
            result.add(file);
        }

        return result;
    }

    /**
     * Queries with the flags true, false, true; getActiveBookmarks passes all false and
     * getBookmarksByStatus all true.
     */
    public final List<Bookmark> getBookmarks(BookmarkPageQuery query) {
        BookmarkDao bookmarkDao = (BookmarkDao) getDao(BookmarkDao.class);
        return bookmarkDao.queryBookmarks(query, true, false, true);
    }

    /**
     * An id of -1 means the bookmark is not stored yet, so it is inserted and takes the new id;
     * otherwise it is marked modified and updated. For type 2 the owning book, which getBookById
     * may load into the cache, gets hasHighlights set and listeners are told.
     */
    public final void saveBookmark(Bookmark bookmark) {
        if (bookmark == null) return;

        BookmarkDao bookmarkDao = (BookmarkDao) getDao(BookmarkDao.class);

        long bookmarkId = bookmark.id;
        if (bookmarkId == -1) {
            bookmarkId = bookmarkDao.insertBookmark(bookmark);
        } else {
            bookmark.modified = 1;
            bookmarkDao.updateBookmark(bookmark);
        }

        // For an update the id is unchanged.
        bookmark.id = bookmarkId;

        if (bookmark.type == 2) {
            Book book = getBookById(bookmark.bookId);

            if (book != null) {
                book.hasHighlights = true;
                notifyListeners(BookEventType.BookmarksUpdated, book);
            }
        }

    }

    /**
     * A soft delete: the row is kept with status 2 and modified 1. For type 2, hasHighlights is
     * recomputed from the DAO because other highlights of the book may remain.
     */
    public final void deleteBookmark(Bookmark bookmark) {
        if (bookmark == null || bookmark.id == -1) return;
        BookmarkDao bookmarkDao = (BookmarkDao) getDao(BookmarkDao.class);
        bookmark.status = 2;
        bookmark.modified = 1;
        bookmarkDao.updateBookmark(bookmark);

        if (bookmark.type == 2) {
            Book book = getBookById(bookmark.bookId);

            if (book != null) {
                book.hasHighlights = ((BookmarkDao) getDao(BookmarkDao.class)).hasHighlights(bookmark.bookId);
                notifyListeners(BookEventType.BookmarksUpdated, book);
            }
        }
    }

    /**
     * Reads the stored location for the book from the bookmark DAO.
     */
    public final Version getBookVersion(long bookId) {
        return ((BookmarkDao) getDao(BookmarkDao.class)).getLocation(bookId);
    }

    /**
     * An id of -1 is ignored, so nothing is saved for a book that has no row.
     */
    public final void saveBookData(long bookId, Version data) {
        if (bookId != -1) ((BookmarkDao) getDao(BookmarkDao.class)).saveLocation(bookId, data);
    }

    /**
     * Same -1 guard as saveBookData.
     */
    public final void saveProgress(long bookId, float progress) {
        if (bookId != -1) ((BookDao) getDao(BookDao.class)).updateProgress(bookId, progress);
    }

    /** Keeps a value in the options store under the key, as the reader keeps each bookmark's position by its id. */
    public final void saveSetting(String key, String value) {
        DatabaseHelper.setValue("BookmarkPositions", key, value);
    }

    /**
     * Passes fileName and text straight to updateBookmarkText on the bookmark DAO; no Book object
     * is touched.
     */
    public final void setBookEncoding(String fileName, String text) {
        ((BookmarkDao) getDao(BookmarkDao.class)).updateBookmarkText(fileName, text);
    }

    /**
     * The Book applies the encoding itself, using the visited-hyperlink DAO handed to it.
     */
    public final void setBookEncoding(Book book, String encoding) {
        book.setEncoding((VisitedHyperlinkDao) getDao(VisitedHyperlinkDao.class), encoding);
    }

    /**
     * Styles are loaded on first use; the result is null for an unknown id.
     */
    public final HighlightingStyle getHighlightingStyle(int styleId) {
        loadHighlightingStyles();
        return stylesById.get(styleId);
    }

    /**
     * Locks on this, the same monitor the synchronized methods use. Each map is filled only while
     * it is empty, so loaded styles stay until releaseLibrary clears them; getStyles is called
     * once per map that needs filling.
     */
    private void loadHighlightingStyles() {
        synchronized (this) {
            HighlightingStyleDao highlightingStyleDao = (HighlightingStyleDao) getDao(HighlightingStyleDao.class);

            if (stylesById.isEmpty()) {
                for (HighlightingStyle highlightingStyle : highlightingStyleDao.getStyles()) {
                    stylesById.put(highlightingStyle.id, highlightingStyle);
                }
            }

            if (stylesByName.isEmpty()) {
                for (HighlightingStyle highlightingStyle : highlightingStyleDao.getStyles()) {
                    stylesByName.put(highlightingStyle.getName(), highlightingStyle);
                }
            }

        }
    }

    /**
     * A copy of the styles in ascending id order.
     */
    public final List<HighlightingStyle> getAllHighlightingStyles() {
        loadHighlightingStyles();
        return new ArrayList<HighlightingStyle>(this.stylesById.values());
    }

    /**
     * Every DAO lookup goes through readerContext(), so the provider is created on first use.
     */
    public final BaseDao getDao(Class className) {
        return readerContext().getDao(className);
    }


    /**
     * Not synchronized. The provider is fetched by the application class name and initialized with
     * the application context each time the field is found null.
     */
    public final DaoProvider readerContext() {
        if (readerContext == null) {
            readerContext = DaoProvider.getInstance(CustomAndroidApplication.getInstance().getClass().getName());
            readerContext.init(CustomAndroidApplication.getInstance().getApplicationContext());
        }
        return readerContext;
    }

    /** book.db, opened (and made or upgraded) on first use. */
    public final SQLiteDatabase getDatabase() {
        return BookDatabaseHelper.getInstance(CustomAndroidApplication.getAppContext()).database;
    }

    /**
     * Inserts a file row whose parentId is key, whose name is fileName and whose size holds bookId
     * parsed as a long; a non-numeric bookId makes Long.valueOf throw NumberFormatException.
     */
    public final long insertBookRecord(String key, String fileName, String bookId) {
        BookFileInfo bookFileInfo = new BookFileInfo();
        bookFileInfo.parentId = key;
        bookFileInfo.name = fileName;
        bookFileInfo.size = Long.valueOf(bookId);
        long id = ((FileDao) getDao(FileDao.class)).insertFile(bookFileInfo);
        return id;
    }

    /**
     * Converts the book to a DTO and returns the id that insert reports.
     */
    public final long insertBook(Book book) {
        BookDTO bookDTO = BookDTO.generateBookDTO(book);
        long id = ((BookDao) getDao(BookDao.class)).insert(bookDTO);
        return id;
    }

    /**
     * Writes the whole DTO built from the book through updateStatus.
     */
    public final long updateBookRecord(Book book) {
        BookDTO bookDTO = BookDTO.generateBookDTO(book);
        return ((BookDao) getDao(BookDao.class)).updateStatus(bookDTO);
    }

    /**
     * Converts the row for this book id back into a Book.
     */
    public final Book getBookRecord(long bookId) {
        BookDTO bookDTO = ((BookDao) getDao(BookDao.class)).getByBookId(bookId);
        return BookDTO.generateBook(bookDTO);
    }

    /**
     * Same conversion, with the row found by its file id.
     */
    public final Book findBookRecord(long fileId) {
        BookDTO bookDTO = ((BookDao) getDao(BookDao.class)).getByFileId(fileId);
        return BookDTO.generateBook(bookDTO);
    }

    /**
     * The argument is matched against the server id column; null when no row matches.
     */
    public final Book getBookByFileId(String fileId) {
        BookDTO bookDTO = ((BookDao) getDao(BookDao.class)).getByServerId(String.valueOf(fileId));
        if (bookDTO == null) return null;
        return BookDTO.generateBook(bookDTO);
    }

    /**
     * Rows the DAO reports as synced, as Books; an empty list when the DAO or its result is null.
     */
    public final List<Book> getBookRecords() {
        BookDao bookDao = (BookDao) getDao(BookDao.class);
        List<Book> bookList = new ArrayList<>();
        if (bookDao == null) return bookList;
        List<BookDTO> bookDTOList = bookDao.getSynced();
        if (bookDTOList == null) return bookList;
        for (BookDTO bookDTO : bookDTOList) bookList.add(BookDTO.generateBook(bookDTO));
        return bookList;
    }

    /**
     * Every row from getAllRecords as a Book; an empty list when the DAO returns null.
     */
    public final List<Book> getAllBookRecords() {
        List<BookDTO> bookDTOList = ((BookDao) getDao(BookDao.class)).getAllRecords();
        List<Book> bookList = new ArrayList<>();
        if (bookDTOList == null) return bookList;
        for (BookDTO bookDTO : bookDTOList) bookList.add(BookDTO.generateBook(bookDTO));
        return bookList;
    }

    /**
     * Rows the DAO reports as modified, as Books; an empty list when the DAO or its result is
     * null.
     */
    public final List<Book> getStoredBooks() {
        BookDao bookDao = (BookDao) getDao(BookDao.class);
        List<Book> bookList = new ArrayList<>();
        if (bookDao == null) return bookList;
        List<BookDTO> bookDTOList = bookDao.getModified();
        if (bookDTOList == null) return bookList;
        for (BookDTO bookDTO : bookDTOList) bookList.add(BookDTO.generateBook(bookDTO));
        return bookList;
    }

    /**
     * Looks the bookmark up by server id; null when none matches.
     */
    public final Bookmark getBookmark(String modifyId) {
        BookmarkDTO bookmarkDTO = ((BookmarkDao) getDao(BookmarkDao.class)).getBookmarkByServerId(modifyId);
        if (bookmarkDTO == null) return null;
        return bookmarkDTO.generateBookmark();
    }

    /**
     * Writes the bookmark to the row that has the same server id.
     */
    public final long addBookmarkRecord(Bookmark bookmark) {
        BookmarkDTO bookmarkDTO = new BookmarkDTO(bookmark);
        return ((BookmarkDao) getDao(BookmarkDao.class)).updateByServerId(bookmarkDTO);
    }

    /**
     * Inserts a new row built from the bookmark and returns the DAO's result.
     */
    public final long insertBookmark(Bookmark bookmark) {
        BookmarkDTO bookmarkDto = new BookmarkDTO(bookmark);
        return ((BookmarkDao) getDao(BookmarkDao.class)).insertBookmarkDto(bookmarkDto);
    }

    public final List<Bookmark> getActiveBookmarks(BookmarkPageQuery pageQuery) {
        return ((BookmarkDao) getDao(BookmarkDao.class)).queryBookmarks(pageQuery, false, false, false);
    }

    /**
     * Sets mode 2 on the caller's query object before running it, so the change remains visible to
     * the caller.
     */
    public final List<Bookmark> getBookmarksByStatus(BookmarkPageQuery pageQuery) {
        pageQuery.mode = 2;
        return ((BookmarkDao) getDao(BookmarkDao.class)).queryBookmarks(pageQuery, true, true, true);
    }

    /**
     * Same on-demand loading as getHighlightingStyle, looked up by name.
     */
    public final HighlightingStyle getStyleByName(String styleName) {
        loadHighlightingStyles();
        return stylesByName.get(styleName);
    }

    /**
     * Sets status 2 with modified 0, whereas deleteBookmark sets modified 1.
     */
    public final long markBookmarkDeleted(Bookmark bookmark) {
        BookmarkDTO bookmarkDTO = new BookmarkDTO(bookmark);
        BookmarkDao bookmarkDao = (BookmarkDao) getDao(BookmarkDao.class);
        bookmarkDTO.status = 2;
        bookmarkDTO.modified = 0;
        return bookmarkDao.updateStatus(bookmarkDTO);
    }

    /**
     * Stores the bookmark's server id on the row that has its bookmark id.
     */
    public final long updateBookmarkRecord(Bookmark bookmark) {
        BookmarkDTO bookmarkDTO = new BookmarkDTO(bookmark);
        return ((BookmarkDao) getDao(BookmarkDao.class)).updateServerIdByBookmarkId(bookmarkDTO);
    }

    public final String getFilePath(String key) {
        return ((FileDao) getDao(FileDao.class)).getFilePath(key);
    }

    /**
     * A row lookup only: the book is neither initialized with the provider nor cached.
     */
    public final Book findBook(BookFile bookFile) {
        FileDao fileDao = (FileDao) getDao(FileDao.class);
        FileBookLinker linker = new FileBookLinker(fileDao, bookFile);

        Book book = ((BookDao) getDao(BookDao.class)).findBookInfoByFileId(linker.getKey(bookFile), bookFile);

        return book;
    }

    /**
     * In order: closes the DAO manager, clears the provider instances, closes the shared database
     * and nulls its singleton, clears in-memory state, deletes book.db through
     * Context.deleteDatabase and by path, cleans old cache, and finally recreates the default file
     * row, which through getDao creates a fresh provider.
     */
    public final void releaseLibrary() {

        if (readerContext != null) {
            // The field is non-null here, so readerContext() returns the existing provider.
            DaoProvider readerContextDB = readerContext();
            if (readerContextDB.daoManager != null) readerContextDB.daoManager.close();
            readerContextDB.daoManager = null;
            DaoProvider.instances.clear();
            BookDatabaseHelper helper = BookDatabaseHelper.getInstance(CustomAndroidApplication.getAppContext());

            SQLiteDatabase.releaseMemory();

            if (BookDatabaseHelper.instance != null && helper.database != null) {
                helper.database.close();
                helper.database = null;
                BookDatabaseHelper.instance = null;
            }
        }

        readerContext = null;
        booksByFile.clear();
        booksById.clear();
        pendingPaths.clear();
        // Back to NotStarted, so scanPaths queues paths again until the next build.
        status = ReaderEvent.NotStarted;
        stylesById.clear();
        stylesByName.clear();
        String filePath = "data/data/" + CustomAndroidApplication.getAppContext().getPackageName() + "/databases/book.db";
        CustomAndroidApplication.getAppContext().deleteDatabase("book.db");
        File dbFile = new File(filePath);
        if (dbFile.exists()) dbFile.delete();
        StorageUtils.cleanOldCache(CustomAndroidApplication.getAppContext());
        ensureDefaultBook();
    }

    /**
     * Makes sure a file row named "1" exists, building it from the books directory and id 1.
     * Returns the inserted row id when the row is created and 1 when it already exists.
     */
    public final long ensureDefaultBook() {
        FileDao fileDao = (FileDao) getDao(FileDao.class);
        String bookId = "1";
        if (fileDao.findByName(bookId) == null) {

            BookFileInfo bookFileInfo = new BookFileInfo(BookFileNames.getBooksDir(), null, Long.valueOf(bookId));
            long fileId = fileDao.insertFileWithId(bookFileInfo);
            return fileId;
        }
        return 1;
    }

    /**
     * True when the text model file for this id exists on disk; the database is not consulted.
     */
    public final synchronized boolean hasFileRecord(String number) {
        File file = new File(BookFileNames.getTextModelPath(number));
        return file.exists();
    }

    /**
     * Serializes the model and writes it encrypted to the book's text model path. On any exception
     * it returns -1 and leaves the row untouched; on success it sets the row to status 1 with
     * modified 0 and returns 1.
     */
    public final synchronized long saveTextModel(TextModelDTO model) {
        byte[] bytes;
        try {
            bytes = AppUtils.serialize(model);
            StorageUtils.writeEncryptedFile(new File(BookFileNames.getTextModelPath(model.bookId)), bytes);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return -1;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        BookDao bookDao = (BookDao) getDao(BookDao.class);
        BookDTO bookDTO1 = new BookDTO();
        bookDTO1.setBookId(model.bookId);
        bookDTO1.setStatus(1);
        bookDTO1.modified = 0;
        bookDao.updateStatus(bookDTO1);
        return 1;
    }

    /**
     * Returns null when the read fails; deserialization runs outside the try, so its errors reach
     * the caller.
     */
    public final synchronized TextModelDTO loadTextModel(String bookId) {
        byte[] bytes;
        try {
            bytes = StorageUtils.readEncryptedFile(new File(BookFileNames.getTextModelPath(bookId)));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        TextModelDTO dto = (TextModelDTO) AppUtils.deserialize(bytes);
        return dto;
    }

    /**
     * Returns the note DAO's notes for the book as author-title keys.
     */
    public final List<AuthorTitleKey> getChapters(long bookId) {
        return ((NoteDao) readerContext().getDao(NoteDao.class)).getNotes(bookId);
    }

    /**
     * True when a file row with this name exists.
     */
    public final boolean fileExists(String bookFileId) {
        return ((FileDao) getDao(FileDao.class)).existsWithName(bookFileId);
    }

    /**
     * Returns what getUnsynced reports for the record id.
     */
    public final synchronized long getRecordVersion(long recordId) {
        BookDao bookDao = (BookDao) getDao(BookDao.class);

        long result = bookDao.getUnsynced(recordId);
        return result;
    }

    /**
     * Calls markRead with 0 for the book and returns the DAO's result.
     */
    public final synchronized long resetBookStatus(long bookId) {
        return ((BookDao) getDao(BookDao.class)).markRead(bookId, 0);
    }

    /**
     * Empties the caches and the path queue but keeps the status, styles and provider; later
     * lookups refill from the database.
     */
    public final void clearCaches() {
        booksByFile.clear();
        booksById.clear();
        pendingPaths.clear();
    }

    /**
     * Saves the book's server id through updateServerId.
     */
    public final long saveBookRecord(Book book) {
        return ((BookDao) getDao(BookDao.class)).updateServerId(book);
    }
}
