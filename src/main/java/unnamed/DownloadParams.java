/*
 * Holds the source URL, destination path and callback for one DownloadRunnable, plus the
 * StorageUtils whose executor runs it.
 */
package unnamed;

public final class DownloadParams {
    final StorageUtils owner;
    DownloadCallback listener;
    String url;
    String destPath;

    public DownloadParams(StorageUtils storageUtils, String str, String str2, DownloadCallback downloadCallback) {
        this.owner = storageUtils;
        this.listener = downloadCallback;
        this.url = str;
        this.destPath = str2;
    }
}
