/*
 * On the UI thread, stores a tracked download's progress in its request, truncated to an int, and
 * moves the bound bar only when that value is a multiple of five.
 */
package unnamed;

import tiki.vn.ebook.widget.VerticalProgressBar;

final class DownloadProgressRunnable implements Runnable {
    final BookGridAdapter owner;
    final String key;
    final float progress;

    DownloadProgressRunnable(BookGridAdapter gridAdapter, String url, float progress) {
        this.owner = gridAdapter;
        this.key = url;
        this.progress = progress;
    }

    @Override
    public final void run() {
        DownloadRequest sync = this.owner.pendingDownloads.get(key);
        if (sync == null) {
            return;
        }

        int intProgress = ((int) progress);
        sync.progress = intProgress;
        VerticalProgressBar progressView = sync.progressBar;
        if (progressView == null) {
            return;
        }
        if (progressView != null) {
            // For example, 42.7 is stored as 42 without redrawing, while 45.0 moves the bar to 45.
            if (intProgress % 5 == 0) {
                progressView.setProgress(intProgress);
            }
        }
    }
}
