/*
 * Shows the chapter list for one book in one of two modes, chosen from the hosting
 * ChapterDialogActivity. When a parent key is set, the local adapter lists the library's child
 * books and highlights the chapter from the saved reading position. Otherwise the web adapter is
 * filled 30 chapters at a time through webservice.getChapter, with each answer handled in
 * responseReceived. The fragment also gives both adapters the progress dialog, the download
 * executor (recreated on every resume), the scroll state and the openingReader flag. onStop
 * cancels downloads and removes partial files unless the reader is being opened.
 */
package tiki.vn.ebook.fragmentview;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.mikiapp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tiki.vn.ebook.activity.ChapterDialogActivity;
import tiki.vn.ebook.webservice.response.ChapterListResponse;
import tiki.vn.ebook.webservice.response.ChapterResponse;
import tiki.vn.ebook.webservice.response.NextPageProvider;
import tiki.vn.ebook.webservice.response.WebserviceResponse;
import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

import unnamed.BookLibrary;
import unnamed.BaseToken;
import unnamed.Book;
import unnamed.BookFileNames;
import unnamed.DialogFactory;
import unnamed.StorageUtils;
import unnamed.LocalizedLabel;
import unnamed.ProcessLoadingDialogAlt;
import unnamed.RefreshListener;
import unnamed.SessionState;

public class ChapterDialogFragment extends FragmentBase implements View.OnClickListener,
        RefreshListener, NextPageProvider {

    ListView chapterList;
    ChapterDialogFragment$ChapterAdapter chapterAdapter;
    ChapterDialogFragment$ChapterLocalAdapter localAdapter;
    StorageUtils taskExecutor;

    /**
     * Next page to request. It starts at 1 and advances after each non-null page. onResume and
     * onRefresh set it back to 1, and the list is then cleared when page 1 arrives.
     */
    int pageNumber = 1;
    BookLibrary library = (BookLibrary) CustomAndroidApplication.getInstance().session;
    View rootView;
    TextView titleView;
    String bookId;
    String bookTitle;
    String localBookKey;

    ArrayList<ChapterDialogFragment$ViewHolder> viewHolders;
    ChapterListResponse chapterListResponse;
    /**
     * -1 highlights no row, because it is compared with each Book's sortOrder.
     */
    int currentChapterIndex = -1;
    /**
     * Set by the adapters just before starting another screen. onStop then skips the cleanup once
     * and resets the flag.
     */
    boolean openingReader = false;
    /**
     * Latest scroll state from the list; 0 is idle. The adapters redraw rows in place only while
     * it is 0.
     */
    int scrollState = 0;

    private ProcessLoadingDialogAlt progressDialog;

    /**
     * Appended to the invoice id before md5 hashing to sign wallet payment requests.
     */
    String salt = "YOUR_SALT";

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_chapter_dialog, container, false);
        chapterList = (ListView) rootView.findViewById(R.id.chapter_list);
        chapterList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                scrollState = i;
            }

            @TargetApi(16)
            @Override
            public void onScroll(AbsListView absListView, int i, int i2, int i3) {

            }
        });

        titleView = (TextView) rootView.findViewById(R.id.book_title);
        bookId = ((ChapterDialogActivity) getActivity()).bookId;
        bookTitle = ((ChapterDialogActivity) getActivity()).bookName;
        localBookKey = ((ChapterDialogActivity) getActivity()).parentId;
        if (bookTitle != null) {
            titleView.setText(bookTitle);
        }

        // A parent key selects local mode. The library lookup of that key is used only for the
        // reading position, while the rows come from getChildBooks.
        if (localBookKey != null) {
            Book book = library.getBookByFileId(localBookKey);

            localAdapter = new ChapterDialogFragment$ChapterLocalAdapter(this, getActivity());
            chapterList.setAdapter(localAdapter);

            List<Book> childBooks = library.getChildBooks();
            localAdapter.clear();
            if (localAdapter.books != null && childBooks != null) {
                localAdapter.books.addAll(childBooks);
                localAdapter.notifyDataSetChanged();
            }

            rootView.findViewById(R.id.waitingProgressBar).setVisibility(View.INVISIBLE);

            if (book != null) {
                // The saved reading position's chapterIndex becomes the highlighted chapter.
                BaseToken token = (BaseToken) library.getBookVersion(book.id);
                if (token != null) {
                    currentChapterIndex = token.chapterIndex;
                }
            }

        } else {
            chapterAdapter = new ChapterDialogFragment$ChapterAdapter(this, getActivity(), this);
            chapterList.setAdapter(chapterAdapter);
        }
        return rootView;
    }

    /**
     * Each call creates and shows a new dialog. Only the latest one is kept in progressDialog,
     * which hideProgress dismisses and clears.
     */
    public final void showProgress() {
        LocalizedLabel lz = LocalizedLabel.forKey("dialog");
        lz = lz.lookup("waitMessage");
        progressDialog =
                DialogFactory.createProgressDialog(getActivity(), lz.lookup("processing").text());
        progressDialog.show();
    }

    public final void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the first page request. onResume requests again, and loadNextPage ignores that
        // call while the first is still loading.
        if (bookId != null) {
            loadNextPage();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();

        // A new StorageUtils is created on each resume because onStop shuts its executor down with
        // shutdownNow.
        taskExecutor = new StorageUtils();

        if (bookId != null) {
            pageNumber = 1;
            loadNextPage();
        } else {
            localAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Web mode resets every chapter still at status 1 and deletes its partial file at the
        // download directory plus the id and ".mke". Local mode does the same through
        // deleteDownloadedFiles.
        if (!openingReader) {
            // Cancel running downloads and drop their partial files
            taskExecutor.executor.shutdownNow();

            if (bookId != null) {
                ChapterDialogFragment$ChapterAdapter adapter = chapterAdapter;
                for (int i = 0; i < adapter.chapters.size(); i++) {
                    if (adapter.chapters.get(i).downloadStatus == 1) {
                        String localPath = BookFileNames.getDownloadDir()
                                + File.separator + adapter.chapters.get(i).id + ".mke";

                        adapter.chapters.get(i).downloadStatus = 0; // None
                        adapter.chapters.get(i).progress = 0;

                        File file = new File(localPath);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }
            } else {
                localAdapter.deleteDownloadedFiles();
            }

        } else {
            openingReader = false;
        }
    }

    @Override
    public boolean haveNextPage() {
        // Returns false while a request is running or before the first answer. Otherwise it
        // depends on the last page being non-empty; for example, an empty page 3 stops further
        // paging.
        if ((chapterListResponse == null) || loading) {
            return false;
        } else {
            return chapterListResponse.chapters != null && chapterListResponse.chapters.size() != 0;
        }
    }

    @Override
    public void loadNextPage() {
        // Page 1 is always requested unless a load is running, so a refresh works even after
        // paging ended. Later pages also need haveNextPage.
        if (loading || (pageNumber != 1 && chapterListResponse != null && !haveNextPage())) {
            return;
        }
        rootView.findViewById(R.id.waitingProgressBar).setVisibility(View.VISIBLE);

        webservice.getChapter(bookId, pageNumber, 30, ChapterListResponse.class,
                this);
        loading = true;
    }

    @Override
    public void loadPage(int pageNum) {

    }

    @Override
    public final String getTitle() {
        return null;
    }

    @Override
    public final void onRefresh() {
        if (bookId != null) {
            pageNumber = 1;
            loadNextPage();
        }
    }

    @Override
    public void responseReceived(WebserviceResponse response) {
        rootView.findViewById(R.id.waitingProgressBar).setVisibility(View.INVISIBLE);
        if (response.isSuccess()) {
            switch (response.requestType) {
                case getChapterList: {
                    // Clearing on page 1 makes a refresh replace the list instead of appending to
                    // it.
                    if (pageNumber == 1) {
                        chapterAdapter.clear();
                    }
                    chapterListResponse = (ChapterListResponse) response.responseObject;
                    if (chapterListResponse != null) {
                        ChapterDialogFragment$ChapterAdapter chapterAdapter = this.chapterAdapter;
                        List<ChapterResponse> list = chapterListResponse.chapters;
                        if (chapterAdapter.chapters != null && list != null) {
                            chapterAdapter.chapters.addAll(list);

                            // Resize view holder
                            chapterAdapter.fragment.viewHolders =
                                    new ArrayList<>(list.size());

                            chapterAdapter.notifyDataSetChanged();
                        }
                        // The page number advances only when the response object is present.
                        ++pageNumber;
                    }
                }
                break;
                default:
                    break;
            }
        } else {
            // A failed first page stores a message and the current page in SessionState and closes
            // the activity. A failure on a later page only hides the spinner.
            if (pageNumber == 1) {
                SessionState.selectedIndex = SessionState.currentPage;
                SessionState.lastQuery =
                        LocalizedLabel.forKey("bookDownloader").lookup("somethingWentWrong").text();

                getActivity().finish();
            }
        }
        // Cleared on every answer, success or failure, so paging can continue.
        loading = false;
    }
}
