package unnamed;

import java.io.File;
import java.util.List;

/**
 * A book's file. Its rows in the file table form two levels: the folder, named by its full path,
 * and the file, named by its name under that folder.
 */
public abstract class BookFile {
    public String path;
    public String fileName;
    public String extension;
    /** The file type id (the extension in lower case), e.g. "epub" or "md". */
    public String format;
    public String fileId;

    public static BookFile fromPath(String path) {
        return new FileSource(new File(path));
    }

    public String getPath() {
        return path;
    }

    /** The name the reader keys the file by (its path). */
    public String getKey() {
        return getPath();
    }

    public java.io.InputStream getInputStream() throws java.io.IOException {
        return new java.io.FileInputStream(getPath());
    }

    public abstract String getName();

    public abstract BookFile getParent();

    public abstract FileSource getSource();

    public abstract boolean exists();

    public abstract boolean isDirectory();

    public abstract boolean isAvailable();

    public abstract List<BookFile> listFiles();

    public abstract long size();

    public boolean isFolder() {
        return isDirectory();
    }

    /** No file type here carries a preview image of its own. */
    public boolean hasPreview() {
        return false;
    }

    /** True for a comic already unpacked into its folder. */
    public boolean isPacked() {
        return isDirectory();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BookFile && getPath().equals(((BookFile) o).getPath());
    }

    @Override
    public int hashCode() {
        return getPath().hashCode();
    }
}
