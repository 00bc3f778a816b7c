package unnamed;

import java.io.File;

import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

/**
 * Where the library keeps its files, under the app's files folder. Downloaded and imported books
 * share one books folder, which is also the name of the root row of the file table.
 */
public final class BookFileNames {
    private static final BookFileNames instance = new BookFileNames();

    public static BookFileNames getInstance() {
        return instance;
    }

    public static String getRootDir() {
        return new File(CustomAndroidApplication.getAppContext().getFilesDir(), "miki").getPath();
    }

    private static String dir(String name) {
        File dir = new File(getRootDir(), name);
        dir.mkdirs();
        return dir.getPath();
    }

    public static String getBooksDir() {
        return dir("books");
    }

    public static String getBooksDirectory() {
        return getBooksDir();
    }

    public static String getBookDir() {
        return getBooksDir();
    }

    public static String getBookDirectory() {
        return getBooksDir();
    }

    public static String getDownloadDir() {
        return getBooksDir();
    }

    public static String getRootName() {
        return getBooksDir();
    }

    public static String getCacheDir() {
        return dir("cache");
    }

    /** The folder of a book's decoded files. */
    public static String getBookFilePath(long bookId) {
        return new File(getRootDir(), "encoded/" + bookId).getPath();
    }

    public static String getTextModelPath(String bookId) {
        return new File(dir("models"), bookId).getPath();
    }

    public static String mikiFileName(long bookId) {
        return getBookFilePath(bookId) + "/miki";
    }

    public static String linksFileName(long bookId) {
        return getBookFilePath(bookId) + "/links";
    }
}
