/*
 * FileObserver that watches one path for MODIFY events and forwards the changed file's path to a
 * DownloadFileDelegate.
 */
package tiki.vn.ebook.webservice;

import android.os.FileObserver;

public class DownloadsObserver extends FileObserver {
    public static final String LOG_TAG = "DownloadsObserver";
    private static final int flags = FileObserver.MODIFY;

    private DownloadFileDelegate delegate;

    public DownloadsObserver(String path, DownloadFileDelegate delegate) {
        super(path, flags);
        this.delegate = delegate;
    }

    @Override
    public void onEvent(int event, String path) {
        // notify the delegate when the watched file is modified
        new StringBuilder().append("onEvent(").append(event).append(", ").append(path).append(")");
        // Some events arrive with a null path; those are dropped before the delegate is called.
        if (path == null) {
            return;
        }
        // Only MODIFY is forwarded, matching the mask passed to the constructor.
        switch (event) {
            case FileObserver.MODIFY:
                delegate.onFileChange(path);
                break;
        }

    }
}
