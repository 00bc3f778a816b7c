/*
 * Runs HTTP downloads of book files through the Ion library and reports to at most one
 * DownloadListener per URL. Callers register a listener with addListener before starting
 * downloadResource or downloadFile, because each download looks up its listener once at the start
 * and keeps that reference. The listener is removed from the map after success or failure is
 * reported. A lazily created singleton holds the application context, the listener map and the set
 * of URLs that downloadFile is currently fetching.
 */
package unnamed;

import android.content.Context;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

public final class DownloadManager {
    private static DownloadManager instance;
    /**
     * URLs are added by downloadFile and removed per URL when that request finishes, whether or
     * not it succeeded. The set is wrapped with Collections.synchronizedSet.
     */
    Set<String> activeUrls;
    private Context context;
    /**
     * Keyed by URL, so a second addListener for the same URL replaces the first.
     */
    HashMap<String, DownloadListener> listeners;

    private DownloadManager(Context context) {
        this.listeners = new HashMap<>();
        this.activeUrls = Collections.synchronizedSet(new HashSet<String>());
        this.context = null;
        this.context = context;
    }

    private static DownloadManager createInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    /**
     * Creates the instance on first use from the application context; later calls return the same
     * object.
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            instance = createInstance(CustomAndroidApplication.getAppContext());
        }
        return instance;
    }

    /**
     * Downloads the book's fileURL into the book directory under bookFile.fileName, deleting any
     * previous copy first. Returns -1 immediately; the result arrives only through the listener's
     * onSuccess or onFailure, which also receive i.
     */
    public final long downloadResource(DownloadRequest downloadRequest, final int i) {
        Book book = downloadRequest.getBook();
        final String str = book.fileURL;
        final String fileName = book.bookFile.fileName;
        final DownloadListener downloadListener = (DownloadListener) this.listeners.get(str);
        if (downloadListener != null) {
            downloadListener.onStart(str);
        }
        File file = new File(BookFileNames.getBookDir() + File.separator + fileName);
        if (file.exists()) {
            file.delete();
        }
        Ion.with(this.context).load(str).setHeader("User-Agent", CoverUrlResizer.getUserAgent()).progressHandler(new ProgressCallback() {
            @Override
            public final void onProgress(long downloaded, long total) {
                if (downloadListener != null) {
                    int i = (int) (100 - ((100 * downloaded) / total));
                    downloadListener.onProgress(str, (float) i);
                }
            }
        }).write(file).setCallback(new FutureCallback<File>() {
            @Override
            public final void onCompleted(Exception exception, File file) {
                // A failure is an exception, a null file or a file that is missing on disk. With
                // no listener registered, nothing is reported in either case.
                if ((exception != null || file == null || !file.exists()) && downloadListener != null) {
                    downloadListener.onFailure(str, i);
                    DownloadManager.this.listeners.remove(str);
                    return;
                }
                if (downloadListener != null) {
                    downloadListener.onSuccess(str, i);
                    DownloadManager.this.listeners.remove(str);
                }
            }
        });
        return -1;
    }

    /**
     * Unlike downloadResource, this takes the target path directly and creates the book directory
     * if needed. It also tracks the URL in activeUrls and deletes a partly written file on
     * failure.
     */
    public final long downloadFile(final String str, final String str2, final int i) {
        this.activeUrls.add(str);
        final DownloadListener downloadListener = (DownloadListener) this.listeners.get(str);
        if (downloadListener != null) {
            downloadListener.onStart(str);
        }
        File file = new File(BookFileNames.getBookDir());
        if (!file.exists()) {
            file.mkdirs();
        }
        file = new File(str2);
        if (file.exists()) {
            file.delete();
        }
        Ion.with(this.context).load(str).setHeader("User-Agent", CoverUrlResizer.getUserAgent()).progressHandler(new ProgressCallback() {
            @Override
            public final void onProgress(long downloaded, long total) {
                if (downloadListener != null) {
                    // Whole percent from Ion's byte counts: 512 of 2048 bytes gives 25.
                    int i = (int) ((100 * downloaded) / total);
                    downloadListener.onProgress(str, (float) i);
                }
            }
        }).write(file).setCallback(new FutureCallback<File>() {
            @Override
            public final void onCompleted(Exception exception, File file) {
                if (exception == null && file != null && file.exists()) {
                    if (downloadListener != null) {
                        downloadListener.onSuccess(str, i);
                        DownloadManager.this.listeners.remove(str);
                    }
                    // The URL leaves activeUrls on both the success and failure paths, even when
                    // no listener was registered.
                    DownloadManager.this.activeUrls.remove(str);
                    return;
                }
                // Removes whatever was written, so a failed download leaves no partial file at
                // str2.
                if (file != null && file.exists()) {
                    file.delete();
                }
                if (downloadListener != null) {
                    downloadListener.onFailure(str, i);
                    DownloadManager.this.listeners.remove(str);
                }
                DownloadManager.this.activeUrls.remove(str);
            }
        });
        return -1;
    }

    public final void addListener(String str, DownloadListener downloadListener) {
        this.listeners.put(str, downloadListener);
    }

    public final void cancelAll2() {
        // Cancels every request on Ion's default instance and forgets all registered listeners.
        // Callbacks of requests that were already started still hold their own listener reference.
        Ion.getDefault(this.context).cancelAll();
        this.listeners.clear();
    }
}
