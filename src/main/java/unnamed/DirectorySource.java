/*
 * Walks a folder tree depth first and returns its plain files in listing order; a null path gives
 * an empty list.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The scanner's view of storage: every file under a folder, subfolders included. */
public class DirectorySource {
    public List<FileSource> listFiles(String folderPath) {
        List<FileSource> result = new ArrayList<FileSource>();
        if (folderPath != null) collect(new FileSource(new File(folderPath)), result);
        return result;
    }

    private static void collect(FileSource folder, List<FileSource> result) {
        for (BookFile f : folder.listFiles()) {
            // Recursion and the adds cast each listed entry to FileSource.
            if (f.isDirectory()) collect((FileSource) f, result);
            else result.add((FileSource) f);
        }
    }
}
