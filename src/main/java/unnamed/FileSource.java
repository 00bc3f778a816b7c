/*
 * Wraps a java.io.File as a BookFile: the constructor fills the inherited path, name, extension
 * and format fields, and the other methods answer from the File. Parents are made on demand as
 * folder-level instances named by their full path and having no parent, so walking getParent from
 * a file gives at most two levels.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** A book file or folder on storage. */
public class FileSource extends BookFile {
    public File file;
    /** The folder level: named by its full path, with no parent. */
    private final boolean folder;

    public FileSource(File file) {
        this(file, false);
    }

    public FileSource(String path) {
        this(new File(path));
    }

    private FileSource(File file, boolean folder) {
        this.file = file;
        this.folder = folder;
        this.path = file.getPath();
        this.fileName = file.getName();
        int dot = fileName.lastIndexOf('.');
        // The lowercased text after the last dot, so "Notes.Tar.EPUB" gives "epub" and "README"
        // gives the empty string; format takes the same value.
        this.extension = dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.ENGLISH);
        this.format = extension;
    }

    @Override
    public String getName() {
        return folder ? path : fileName;
    }

    @Override
    public BookFile getParent() {
        File parent = file.getParentFile();
        return folder || parent == null ? null : new FileSource(parent, true);
    }

    @Override
    public FileSource getSource() {
        return this;
    }

    @Override
    public boolean exists() {
        return file.exists();
    }

    @Override
    public boolean isDirectory() {
        return file.isDirectory();
    }

    @Override
    public boolean isAvailable() {
        return file.exists() && file.canRead();
    }

    @Override
    public List<BookFile> listFiles() {
        List<BookFile> list = new ArrayList<BookFile>();
        File[] files = file.listFiles();
        // File.listFiles yields null for a non-folder or an I/O error, which gives an empty list
        // here.
        if (files != null) for (File f : files) list.add(new FileSource(f));
        return list;
    }

    @Override
    public long size() {
        return file.length();
    }

    /** Turns the path into its canonical form. */
    public void resolve() {
        try {
            // On failure the trace is printed and file and path stay as they were; fileName and
            // extension are not recomputed here in either case.
            file = file.getCanonicalFile();
            path = file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
