/*
 * Callback that DownloadRunnable drives through start, percent progress, completion or error.
 */
package unnamed;

public interface DownloadCallback {
    void onComplete();

    void onProgress(float f);

    void onError();

    void onStart();
}
