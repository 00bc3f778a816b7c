/*
 * Lists one storage folder at a time, starting at the external storage root, with its sub-folders
 * ahead of files of a known book type. Taps and the back key move showFolder up and down the tree,
 * and the folder field tracks where it is. A tap on a book serializes it into BookInfoActivity,
 * and a long press on a folder starts ScanActivity. The instance in the foreground is kept in
 * current so that refreshLibrary, a static call, can list the shown folder again.
 */
package tiki.vn.ebook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.Book;
import unnamed.BookException;
import unnamed.BookFile;
import unnamed.BookFileRequest;
import unnamed.BookItem;
import unnamed.BookSerializer;
import unnamed.FileSource;
import unnamed.FileTypeCollection;
import unnamed.LibraryTreeAdapter;
import unnamed.LocalizedLabel;

/**
 * "Add local book": browses storage folder by folder. Tapping a folder opens it, tapping a book
 * file shows its info screen (where it is imported), and a long press on a folder scans it for
 * books (ScanActivity).
 */
public class LibraryActivity extends TreeActivity {
    /**
     * The resumed instance, set in onResume and cleared in onPause; while no library screen is in
     * front it is null and refreshLibrary does nothing.
     */
    private static LibraryActivity current;
    LibraryTreeAdapter adapter;
    File folder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter has to exist before showFolder, which hands it the items.
        adapter = new LibraryTreeAdapter(this);
        showFolder(Environment.getExternalStorageDirectory());
        getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                BookFile f = ((BookFileRequest) adapter.getItemAt(position)).file;
                // Returning false leaves a long press on a file unhandled; only folders are
                // scanned.
                if (!f.isFolder()) return false;
                // The brightness level this screen was started with is passed on, -1 when it had
                // none.
                startActivity(new Intent(LibraryActivity.this, ScanActivity.class)
                        .putExtra("scan_folder_key", f.getPath())
                        .putExtra("window_brightness_level_key", getIntent().getIntExtra("window_brightness_level_key", -1)));
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        current = this;
    }

    @Override
    protected void onPause() {
        // Cleared only if it still holds this instance, so another library screen that resumed
        // before this one paused stays reachable.
        if (current == this) current = null;
        super.onPause();
    }

    /** Lists the shown folder again, e.g. after a book was imported. */
    public static void refreshLibrary() {
        final LibraryActivity activity = current;
        if (activity != null) activity.showFolder(activity.folder);
    }

    /** Sub-folders first, then the files of a known book type. */
    void showFolder(File dir) {
        folder = dir;
        List<BookItem> folders = new ArrayList<BookItem>();
        List<BookItem> books = new ArrayList<BookItem>();
        // Entries that are neither folders nor of a type FileTypeCollection knows are left out.
        for (BookFile f : new FileSource(dir).listFiles()) {
            if (f.isFolder()) folders.add(new BookFileRequest(f));
            else if (FileTypeCollection.instance.typeOf(f) != null) books.add(new BookFileRequest(f));
        }
        // Books are appended after the folders, so the single list shows folders first.
        folders.addAll(books);
        adapter.setItems(folders, true);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        BookFile f = ((BookFileRequest) adapter.getItemAt(position)).file;
        if (f.isFolder()) {
            showFolder(new File(f.getPath()));
            return;
        }
        Intent intent = new Intent(this, BookInfoActivity.class);
        try {
            // Building the Book can throw BookException; the user then gets a short error toast
            // and stays in the folder.
            intent.putExtra("tiki.vn.reader.book", BookSerializer.serialize(new Book(f, Book.DEFAULT_INDEX)));
        } catch (BookException e) {
            Toast.makeText(this, LocalizedLabel.forKey("bookReaderScreen").lookup("errorOpenBook").text(), Toast.LENGTH_SHORT).show();
            return;
        }
        intent.putExtra("window_brightness_level_key", getIntent().getIntExtra("window_brightness_level_key", -1));
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        File parent = folder == null ? null : folder.getParentFile();
        // Walks up one level per press until the external storage root, or a folder with no
        // parent, is reached; there back leaves the screen. With /sdcard as the root,
        // /sdcard/Books/Comics takes two presses to reach /sdcard and a third to close.
        if (parent != null && !folder.equals(Environment.getExternalStorageDirectory())) showFolder(parent);
        else super.onBackPressed();
    }
}
