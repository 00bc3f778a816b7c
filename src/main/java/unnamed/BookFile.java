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
    /** The file's format: its extension in lower case, e.g. "epub" or "md"; "" for none. */
    public String format;
    public String fileId;

    public static BookFile fromPath(String path) {
        return new FileSource(new File(path));
    }

    /** A file bundled in the app's assets, e.g. "default/scan_screen_vi.xml". */
    public static BookFile open(String assetPath) {
        return new Asset(assetPath);
    }

    private static final class Asset extends BookFile {
        Asset(String assetPath) {
            path = assetPath;
            fileName = new File(assetPath).getName();
        }

        @Override
        public java.io.InputStream getInputStream() throws java.io.IOException {
            return tiki.vn.reader.library.ui.android.library.CustomAndroidApplication.getAppContext().getAssets().open(path);
        }

        @Override public String getName() { return fileName; }
        @Override public BookFile getParent() { return null; }
        @Override public FileSource getSource() { return null; }
        @Override public boolean exists() { return true; }
        @Override public boolean isDirectory() { return false; }
        @Override public boolean isAvailable() { return true; }
        @Override public List<BookFile> listFiles() { return java.util.Collections.emptyList(); }
        @Override public long size() { return -1; }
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

    public String getFolderPath() {
        return getPath();
    }

    public List<BookFile> listChildren() {
        return listFiles();
    }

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
