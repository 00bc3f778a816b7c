package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** A book of the library: its file and its row of the book table. */
public class Book {
    public static final int EBOOK = 1;
    public static final int COMIC = 2;
    public static final int CHAPTERS = 3;
    public static final int TYPE_CHAPTER = CHAPTERS;
    public static final int DEFAULT = 0;
    public static final int DEFAULT_FLAGS = 0;
    public static final int DEFAULT_INDEX = 0;
    public static final int FLAG_LOAD = 0;
    public static final int LOAD_FULL = 1;
    public static final int FLAG_HIDDEN = 1;

    public long id = -1;
    /** The file; file and source are the same object (source null unless it is on storage). */
    public BookFile bookFile;
    public BookFile file;
    public FileSource source;
    public String fileId;

    public String title;
    public String encoding;
    public String language;
    public String serverId = "";
    public String fileURL;
    public String coverURL;
    public int status;
    public int modified;
    public int type = EBOOK;
    public String parentId;
    public int sortOrder;
    public int hidden;
    public float progress;
    public boolean isRead;
    public int flags;
    /** 0 hides the info screen's import/read button and cover. */
    public int importState = 1;
    /** 1 while picked in the shelf's archive mode. */
    public int selected;
    public int downloadState;
    public int downloadFlag;
    public boolean hasHighlights;
    public Serie serie;
    public List<FileKey> tags = new ArrayList<FileKey>();
    /** The book's ids in other systems. */
    public List<BookUid2> uids = new ArrayList<BookUid2>();
    public List<AuthorTitleKey> authors = new ArrayList<AuthorTitleKey>();
    private DaoProvider provider;

    public Book() {
    }

    /** A new book for a file; its title is the file name without the extension. */
    public Book(BookFile file, int index) throws BookException {
        this(file, index, null, 0);
    }

    public Book(BookFile file, int index, String title, int lang) throws BookException {
        setFile(file);
        this.title = title;
        load();
    }

    public Book(long id, BookFile file, String title, String encoding, String language, int type,
                String parentId, int sortOrder) {
        this(id, file, title, encoding, language);
        this.type = type;
        this.parentId = parentId;
        this.sortOrder = sortOrder;
    }

    public Book(Long id, BookFile file, String title, String encoding, String language) {
        this.id = id;
        setFile(file);
        this.title = title;
        this.encoding = encoding;
        this.language = language;
    }

    private void setFile(BookFile file) {
        this.bookFile = file;
        this.file = file;
        this.source = file == null ? null : file.getSource();
    }

    public String getTitle() {
        return title;
    }

    /** The title, or the file name where there is none. */
    public String getDisplayTitle() {
        return title != null && title.length() > 0 ? title : bookFile == null ? "" : bookFile.fileName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    /** "read" puts the book on the reading shelf (read, not archived) at its next update. */
    public void setStatus(String status) {
        if ("read".equals(status)) {
            isRead = true;
            hidden = 0;
        }
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setEncoding(VisitedHyperlinkDao dao, String encoding) {
        this.encoding = encoding;
        update(provider, false);
    }

    /** The path of the book's file. */
    public String getName() {
        return bookFile == null ? null : bookFile.getPath();
    }

    public List<AuthorTitleKey> getAuthorTitles() {
        return authors;
    }

    /** The first author's name; "" when none is known. */
    public String getAuthor() {
        return authors.isEmpty() ? "" : authors.get(0).title;
    }

    /** The file's format (e.g. "epub", "smke"); null for a book without a file. */
    public String getSource() {
        return bookFile == null ? null : bookFile.format;
    }

    public List<AuthorTitleKey> getAuthors() {
        return getAuthorTitles();
    }

    public List<FileKey> getFileKeys() {
        return tags;
    }

    /** The names of the book's authors. */
    public Set<String> getKeywords() {
        Set<String> keywords = new HashSet<String>();
        for (AuthorTitleKey author : authors) keywords.add(author.title);
        return keywords;
    }

    public void loadTags(BookTagDao dao) {
        tags = dao.getBookTags(id);
    }

    /** Reads the stored series, tags and authors of a stored book. */
    public void init(DaoProvider provider) {
        this.provider = provider;
        NoteDao noteDao = (NoteDao) provider.getDao(NoteDao.class);
        if (noteDao != null) authors = noteDao.getNotes(id);
        SerieDao serieDao = (SerieDao) provider.getDao(SerieDao.class);
        if (serieDao != null) serie = serieDao.getSerieByBookId(id);
        BookUidDao uidDao = (BookUidDao) provider.getDao(BookUidDao.class);
        if (uidDao != null) uids = uidDao.getUidsByBookId(id);
    }

    /** Checks the file and takes a title from the book's metadata, or from its name, where there is none. */
    public void load() throws BookException {
        if (bookFile == null || !bookFile.isAvailable()) throw new BookException("No book file");
        FormatPlugin plugin = title == null || title.length() == 0
                ? tiki.vn.ebook.format.plugin.PluginCollection.getInstance().findPlugin(file) : null;
        if (plugin != null) {
            title = null;
            try {
                plugin.readMetaInfo(this);
            } catch (java.io.IOException e) {
                throw new BookException("Not a readable book: " + e);
            }
        }
        if (title == null || title.length() == 0) {
            String name = new File(bookFile.getPath()).getName();
            int dot = name.lastIndexOf('.');
            title = dot > 0 ? name.substring(0, dot) : name;
        }
    }

    /** Checks that the book's file can be read. */
    public void validate() throws BookException {
        load();
    }

    /** Checks a downloaded book's file before it is read. */
    public void convertFormat() throws BookException {
        load();
    }

    /** Stores the book: a new one (id -1) gets its file rows and a book row, and its new id. */
    public boolean update(DaoProvider provider, boolean updateBookmarks) {
        if (provider == null) return false;
        this.provider = provider;
        BookDao bookDao = (BookDao) provider.getDao(BookDao.class);
        FileDao fileDao = (FileDao) provider.getDao(FileDao.class);
        long fileKey = new FileBookLinker(fileDao, bookFile).getFileId(bookFile);
        fileId = String.valueOf(fileKey);
        if (id == -1) {
            id = bookDao.insertFromFile(fileDao, bookFile, title, encoding, language, type, parentId, sortOrder);
            if (id == -1) return false;
            status = 1;
            ((NoteDao) provider.getDao(NoteDao.class)).addAuthors(id, authors);
        } else {
            bookDao.updateBookFields(id, fileKey, encoding, language, title);
        }
        if (isRead) bookDao.markRead(id, hidden);
        return true;
    }

    public void mergeFrom(Book book) {
        title = book.title;
        encoding = book.encoding;
        language = book.language;
        hasHighlights = book.hasHighlights;
        serie = book.serie;
        tags = book.tags;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Book)) return false;
        Book b = (Book) o;
        return id == b.id && (bookFile == null ? b.bookFile == null : bookFile.equals(b.bookFile));
    }

    @Override
    public int hashCode() {
        return (int) id;
    }

    /** Reader additions: the book this one is linked to (moved to the top with it), its source. */
    public String linkedFileId;
    public FileSource sourceFile;

    /** Parses the book into the reader's model with its format's plugin, and stores the model. */
    public ReaderState createReaderState(BookLibrary library) throws java.io.IOException {
        tiki.vn.ebook.format.plugin.PluginCollection plugins = tiki.vn.ebook.format.plugin.PluginCollection.getInstance();
        FormatPlugin plugin = plugins.findPlugin(file);
        if (plugin == null) throw new java.io.IOException("No reader for " + file.getPath());
        return plugin.createReaderState(this, library);
    }

    public ReaderState loadState(BookLibrary library) throws java.io.IOException {
        return createReaderState(library);
    }
}
