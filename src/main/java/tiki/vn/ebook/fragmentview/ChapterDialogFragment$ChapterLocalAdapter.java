/*
 * Lists chapters already in the local book library, with read and download controls and no
 * purchase step. A row's state depends on whether its file exists in the download directory under
 * bookFile.fileName, and on downloadState: 0 for idle, 1 for downloading, 2 for just finished. A
 * row click opens the reader when the file exists and starts a download otherwise. The download
 * callbacks update the book's state and progress, redraw the visible rows and, on completion,
 * import the file into the library. The chapter whose sortOrder equals the fragment's
 * currentChapterIndex is drawn in a highlight color.
 */
package tiki.vn.ebook.fragmentview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.mikiapp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tiki.vn.ebook.activity.ReaderActivity;
import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

import unnamed.BookLibrary;
import unnamed.AsyncTask;
import unnamed.BaseListAdapter;
import unnamed.Book;
import unnamed.BookException;
import unnamed.BookFile;
import unnamed.BookFileNames;
import unnamed.DownloadCallback;
import unnamed.LocalizedLabel;
import unnamed.StateListener;
import unnamed.StatusCodes;
import unnamed.StringHelper;
import unnamed.CroutonHelper;

public class ChapterDialogFragment$ChapterLocalAdapter extends BaseListAdapter {
    final ChapterDialogFragment fragment;
    Activity activity;
    /**
     * Filled by the fragment from the library's child books when the screen opens in local mode.
     */
    List<Book> books;
    Handler handler = new Handler();
    Runnable pendingRunnable = null;
    Book selectedBook;
    ChapterDialogFragment$ViewHolder selectedHolder;
    /**
     * Set by each startDownloadChapter call to the file that call writes.
     */
    String localPath;

    public ChapterDialogFragment$ChapterLocalAdapter(final ChapterDialogFragment fragment, final Activity activity) {
        super();
        this.fragment = fragment;
        this.activity = activity;
        books = new ArrayList<>();
    }

    /**
     * Only rows still downloading (state 1) are reset and have their file deleted. Finished files
     * are kept. The fragment calls this from onStop.
     */
    public final void deleteDownloadedFiles() {
        for (int i = 0; i < books.size(); i++) {
            if (books.get(i).downloadState == 1) {
                books.get(i).downloadState = 0;
                books.get(i).progress = 0;

                String localPath = BookFileNames.getDownloadDir() + File.separator
                        + books.get(i).bookFile.fileName;
                File file = new File(localPath);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    @Override
    public int getCount() {
        return books.size();
    }

    @Override
    public Object getItem(int i) {
        return books.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public final void clear() {
        books.clear();
    }

    /**
     * The read button opens the reader and records the chapter's sortOrder as currentChapterIndex,
     * which getView uses for the highlight. The progress bar starts a download.
     */
    private void bindClickListeners(final ChapterDialogFragment$ViewHolder viewHolder, final Book book) {
        viewHolder.getReadButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedBook = book;
                selectedHolder = viewHolder;
                String localPath =
                        BookFileNames.getDownloadDir() + File.separator + book.bookFile.fileName;
                File file = new File(localPath);
                if (file.exists() && file.isFile()) {
                    fragment.openingReader = true;
                    fragment.currentChapterIndex = book.sortOrder;

                    int openMode = StatusCodes.MODE_ONE;
                    Intent intent =
                            new Intent(activity.getApplicationContext(), ReaderActivity.class);
                    intent.putExtra("OpenMode", openMode);
                    String price = viewHolder.getReadButton().getText().toString();
                    intent.putExtra("BookPrice", price);
                    intent.setAction(Intent.ACTION_VIEW).setData(Uri.fromFile(file));

                    fragment.startActivity(
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }
            }
        });

        viewHolder.getProgressBar().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedBook = book;
                selectedHolder = viewHolder;
                book.downloadState = 1;

                viewHolder.getProgressBar().setClickable(false);
                viewHolder.getProgressBar().setBackground(null);
                // The row itself is made unclickable during the download, so a row click cannot
                // start a second one. The row's onRelease makes it clickable again.
                viewHolder.itemView.setClickable(false);
                startDownloadChapter(viewHolder.position);

                viewHolder.getProgressBar().setTextColor(Color.rgb(250, 250, 250));
                viewHolder.getProgressBar().setProgress(0);
                viewHolder.getProgressBar().setText("0%");
            }
        });
    }

    /**
     * Purchase controls and the new badge are always hidden here. Only read or download is shown,
     * depending on whether the file exists.
     */
    private static void bindItemState(final ChapterDialogFragment$ViewHolder viewHolder, final Book book) {
        viewHolder.getBuyButton().setVisibility(View.INVISIBLE);
        viewHolder.getStrikeThroughView().setVisibility(View.GONE);
        viewHolder.getFreeButton().setVisibility(View.INVISIBLE);
        viewHolder.getNewImage().setVisibility(View.INVISIBLE);

        // Check the book is already downloaded
        String localPath =
                BookFileNames.getDownloadDir() + File.separator + book.bookFile.fileName;
        File file = new File(localPath);
        if (file.exists()) { // Downloaded
            viewHolder.getReadButton().setVisibility(View.VISIBLE);
            viewHolder.getProgressBar().setVisibility(View.INVISIBLE);
        } else {
            viewHolder.getReadButton().setVisibility(View.INVISIBLE);
            viewHolder.getProgressBar().setVisibility(View.VISIBLE);
            viewHolder.resetProgressBar();
        }
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final int position = i;
        final Book book = this.books.get(position);

        ChapterDialogFragment$ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ChapterDialogFragment$ViewHolder(fragment, viewGroup);
            view = viewHolder.itemView;
            view.setTag(viewHolder);
        } else {
            viewHolder = (ChapterDialogFragment$ViewHolder) view.getTag();
        }

        // Highlights the title of the chapter matching currentChapterIndex, which the fragment
        // takes from the saved reading position or a read click sets.
        if (book.sortOrder == fragment.currentChapterIndex) {
            viewHolder.getTitleView().setTextColor(Color.rgb(80, 245, 255));
        } else {
            viewHolder.getTitleView().setTextColor(Color.parseColor("#fafafa"));
        }

        // Status 1 only refreshes the title and progress and keeps the existing listeners.
        if (book.downloadState == 1) { // Downloading
            if (!book.getTitle().equals(viewHolder.getTitleView().getText())) {
                viewHolder.getTitleView().setText(book.getTitle());
            }
            viewHolder.getProgressBar().setClickable(false);
            viewHolder.itemView.setClickable(false);
            viewHolder.getProgressBar().setBackground(null);

            viewHolder.getReadButton().setVisibility(View.GONE);
            viewHolder.getProgressBar().setVisibility(View.VISIBLE);
            viewHolder.getProgressBar().setTextColor(Color.rgb(250, 250, 250));
            viewHolder.getProgressBar().setProgress((int) book.progress);
            viewHolder.getProgressBar().setText(String.valueOf(book.progress) + "%");

            return view;
        } else if (book.downloadState == 2) { // Finish download
            if (!book.getTitle().equals(viewHolder.getTitleView().getText())) {
                viewHolder.getTitleView().setText(book.getTitle());
            }
            viewHolder.getProgressBar().setClickable(true);
            viewHolder.getProgressBar()
                    .setBackground(activity.getResources().getDrawable(R.drawable.green_border_shape));

            // Set item state and bind click listeners
            bindItemState(viewHolder, book);
            bindClickListeners(viewHolder, book);

            // Reset after binding, so later draws take the first-draw branch.
            book.downloadState = 0;

            return view;
        } else { // Init view item
            // Stored so that the download listeners can index books after the view is recycled.
            viewHolder.position = position;

            viewHolder.getTitleView().setText(book.getTitle());

            // Binding click listener
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String localPath = BookFileNames.getDownloadDir() + File.separator + book.bookFile.fileName;
                    File file = new File(localPath);
                    if (file.exists()) { // Downloaded
                        selectedBook = book;
                        selectedHolder = viewHolder;
                        if (file.exists() && file.isFile()) {
                            fragment.openingReader = true;
                            fragment.currentChapterIndex = book.sortOrder;

                            int openMode = StatusCodes.MODE_ONE;
                            Intent intent =
                                    new Intent(
                                            activity.getApplicationContext(),
                                            ReaderActivity.class);
                            intent.putExtra("OpenMode", openMode);
                            String price = viewHolder.getReadButton().getText().toString();
                            intent.putExtra("BookPrice", price);
                            intent.setAction(Intent.ACTION_VIEW).setData(Uri.fromFile(file));

                            fragment.startActivity(
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                            Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        }
                    } else {
                        selectedBook = book;
                        selectedHolder = viewHolder;
                        book.downloadState = 1;

                        viewHolder.getProgressBar().setClickable(false);
                        viewHolder.getProgressBar().setBackground(null);
                        viewHolder.itemView.setClickable(false);

                        startDownloadChapter(viewHolder.position);

                        viewHolder.getProgressBar().setTextColor(Color.rgb(250, 250, 250));
                        viewHolder.getProgressBar().setProgress(0);
                        viewHolder.getProgressBar().setText("0%");
                    }
                }
            });

            // Binding click listener
            bindClickListeners(viewHolder, book);

            // Set state for view views
            bindItemState(viewHolder, book);
        }

        return view;
    }

    private void startDownloadChapter(final int position) {
        localPath = BookFileNames.getDownloadDir() + File.separator + selectedBook.bookFile.fileName;
        final String chapterPath = localPath;
        final Book chapter = selectedBook;
        // The row holder is captured so that onRelease re-enables this row, even if another row is
        // selected in the meantime.
        final ChapterDialogFragment$ViewHolder holder = selectedHolder;
        // The download id is the file name before ".mke". For example, "123.mke" gives "123", and
        // a name without that suffix is used whole.
        final String remote = StringHelper.buildDownloadUrl(selectedBook.bookFile.fileName.split("\\.mke")[0]);
        fragment.taskExecutor.downloadAsync(remote, localPath,
                new DownloadCallback() {
                    @Override
                    public final void onStart() {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                            }
                        });
                    }

                    @Override
                    public final void onComplete() {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                new AsyncTask(new StateListener() {
                                    @Override
                                    public final void onReset() {

                                    }

                                    @Override
                                    public final void onUpdate() {
                                        // Import follows the same rules as the web adapter: try
                                        // the file, then a folder's children, ignore load
                                        // failures, and update or create the record by serverId.
                                        BookFile book = BookFile.fromPath(chapterPath);
                                        Book entry = null;
                                        if (book != null) {
                                            BookLibrary library =
                                                    (BookLibrary) CustomAndroidApplication.getInstance().session;
                                            library.clearCaches();
                                            entry = library.loadBookWithMeta(book, chapter.type,
                                                    chapter.parentId,
                                                    chapter.sortOrder);
                                            if (entry == null && book.isFolder()) {
                                                for (BookFile child : book.listChildren()) {
                                                    entry = library.loadBookWithMeta(child, chapter.type,
                                                            chapter.parentId,
                                                            chapter.sortOrder);
                                                    if (entry != null) {
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                        if (entry != null) {
                                            BookLibrary library =
                                                    (BookLibrary) CustomAndroidApplication.getInstance().session;
                                            try {
                                                entry.load();
                                            } catch (BookException e) {
                                                // Continue
                                            }

                                            Book newEntry = library.getBookByFileId(chapter.serverId);
                                            if (newEntry == null) {
                                                library.moveBookToTop(entry);

                                                entry.serverId = chapter.serverId;
                                                library.saveBookRecord(entry);
                                            } else {
                                                newEntry.status = 1;
                                                newEntry.modified = 0;

                                                library.updateBookRecord(newEntry);
                                            }
                                        }
                                    }

                                    @Override
                                    public final void onRelease() {
                                        // Re-enables the row click and marks the book as finished,
                                        // then redraws visible finished rows in place while the
                                        // list is idle.
                                        holder.itemView.setClickable(true);
                                        books.get(position).downloadState = 2;

                                        if (fragment.scrollState == 0) {
                                            int first =
                                                    fragment.chapterList.getFirstVisiblePosition();
                                            int last = fragment.chapterList.getLastVisiblePosition();

                                            for (int i = first; i <= last; ++i) {
                                                View chapterView =
                                                        fragment.chapterList.getChildAt(i - first);
                                                if (((Book) fragment.chapterList.getItemAtPosition(i)).downloadState ==
                                                        2) {
                                                    fragment.chapterList.getAdapter()
                                                            .getView(i, chapterView,
                                                                    fragment.chapterList);
                                                }
                                            }
                                        }
                                    }
                                }).execute();
                            }
                        });
                    }

                    @Override
                    public final void onError() {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                        // The error text falls back to the generic message when it is empty. The
                        // partial file is then deleted, and the row returns to state 0 with zero
                        // progress.
                        String tickerError =
                                LocalizedLabel.forKey("bookDownloader").lookup("tickerError").text();
                        if (pendingRunnable != null && handler != null) {
                            handler.removeCallbacks(pendingRunnable);
                        }
                        if (TextUtils.isEmpty(tickerError)) {
                            tickerError =
                                    LocalizedLabel.forKey("bookDownloader").lookup("somethingWentWrong").text();
                        }
                        CroutonHelper.showError(activity, tickerError);

                        fragment.hideProgress();

                        new File(chapterPath).delete();
                        books.get(position).downloadState = 0;
                        books.get(position).progress = 0;
                        notifyDataSetChanged();
                            }
                        });
                    }

                    @Override
                    public final void onProgress(final float f) {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                // The float progress is truncated to a whole percent before it is
                                // stored.
                                books.get(position).progress = (int) f;

                                if (fragment.scrollState == 0) {
                                    int first = fragment.chapterList.getFirstVisiblePosition();
                                    int last = fragment.chapterList.getLastVisiblePosition();

                                    for (int i = first; i <= last; ++i) {
                                        View chapterView =
                                                fragment.chapterList.getChildAt(i - first);
                                        if (((Book) fragment.chapterList.getItemAtPosition(i)).downloadState ==
                                                1) {
                                            fragment.chapterList.getAdapter()
                                                    .getView(i, chapterView,
                                                            fragment.chapterList);
                                        }
                                    }
                                }
                            }
                        });
                    }
                });
    }
}
