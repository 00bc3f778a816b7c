package unnamed;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Links a book file to its rows of the file table (folder row, then file row). */
public class FileBookLinker {
    private final FileDao fileDao;
    public final Map<Long, BookFileInfo> filesById = new HashMap<Long, BookFileInfo>();

    public FileBookLinker(FileDao fileDao, BookFile file) {
        this.fileDao = fileDao;
    }

    /** Loads the rows from the given file up to its folder. */
    public FileBookLinker(FileDao fileDao, long fileId) {
        this.fileDao = fileDao;
        for (BookFileInfo info : fileDao.getAncestorFiles(fileId)) filesById.put(info.id, info);
    }

    private static int depth(BookFile file) {
        int n = 0;
        for (; file != null; file = file.getParent()) n++;
        return n;
    }

    /** The id of the file's row, or -1 when it is not stored. */
    public long getKey(BookFile file) {
        if (file == null) return -1;
        List<BookFileInfo> rows = (List<BookFileInfo>) fileDao.getFilesForPath(file);
        return rows.size() == depth(file) ? rows.get(rows.size() - 1).id : -1;
    }

    /** The id of the file's row, stored first where it is missing. */
    public long getFileId(BookFile file) {
        long key = getKey(file);
        if (key != -1 || file == null) return key;
        BookFile parent = file.getParent();
        BookFileInfo parentInfo = null;
        if (parent != null) {
            long parentId = getFileId(parent);
            parentInfo = new BookFileInfo(parent.getName(), null, parentId);
        }
        BookFileInfo info = new BookFileInfo(file.getName(), parentInfo, -1);
        info.size = file.isDirectory() ? -1 : file.size();
        return fileDao.saveFile(info);
    }

    /** The stored row of the file, added where missing. */
    public BookFileInfo link(BookFile file) {
        long id = getFileId(file);
        BookFile parent = file.getParent();
        BookFileInfo parentInfo = parent == null ? null : new BookFileInfo(parent.getName(), null, getKey(parent));
        BookFileInfo info = new BookFileInfo(file.getName(), parentInfo, id);
        info.size = file.size();
        return info;
    }

    /** True when the file is stored with its present size (or an unknown one). */
    public boolean link(BookFile file, boolean inArchive) {
        List<BookFileInfo> rows = (List<BookFileInfo>) fileDao.getFilesForPath(file);
        if (rows.size() != depth(file)) return false;
        long size = rows.get(rows.size() - 1).size;
        return size == -1 || size == file.size();
    }

    public void release() {
        filesById.clear();
    }

    /** The file a stored row stands for; null for none. */
    public BookFile resolveFile(BookFileInfo info) {
        if (info == null) return null;
        String path = fileDao.getFilePath(String.valueOf(info.id));
        return path == null ? null : new FileSource(new File(path));
    }
}
