/*
 * Per-URL listener that DownloadManager notifies; the int echoes the one passed to the download
 * call.
 */
package unnamed;

public interface DownloadListener {
    void onStart(String url);

    void onProgress(String url, float f);

    void onSuccess(String url, int i);

    void onFailure(String url, int i);
}
