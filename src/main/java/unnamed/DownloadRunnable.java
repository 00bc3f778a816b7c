/*
 * Downloads one URL to a file on a StorageUtils executor thread using plain java.net streams,
 * reporting through the DownloadCallback held in its params. Progress is sent after each read of
 * up to 1 KB. The loop stops early once the owner's executor has been shut down, and in that case
 * onComplete is not called. Any exception leads to onError, and the finally block closes both
 * streams.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public final class DownloadRunnable implements Runnable {
    final StorageUtils owner;
    DownloadParams params;

    public DownloadRunnable(StorageUtils storageUtils, String str, String str2, DownloadCallback downloadCallback) {
        this.owner = storageUtils;
        this.params = new DownloadParams(storageUtils, str, str2, downloadCallback);
    }

    @Override
    public final void run() {
        InputStream bufferedInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            this.params.listener.onStart();
            URL url = new URL(this.params.url);
            URLConnection openConnection = url.openConnection();
            // The connection is opened only to read the Content-Length header; the body is read
            // through a second stream from url.openStream().
            openConnection.connect();
            int contentLength = openConnection.getContentLength();
            bufferedInputStream = new BufferedInputStream(url.openStream());
            fileOutputStream = new FileOutputStream(this.params.destPath);
            byte[] buffer = new byte[1024];
            long totalRead = 0;
            while (true) {
                int read = bufferedInputStream.read(buffer);
                if (read != -1) {
                    // Checked on every chunk, so shutting down the executor stops the transfer and
                    // leaves a partial file at destPath.
                    if (this.owner.executor.isShutdown()) {
                        break;
                    }
                    totalRead += (long) read;
                    fileOutputStream.write(buffer, 0, read);
                    // With an unknown length of -1, no progress is sent. Otherwise integer
                    // division is used, so 3072 of 12288 bytes reports 25.
                    if (contentLength > 0) {
                        this.params.listener.onProgress((100 * totalRead) / ((long) contentLength));
                    }
                } else {
                    break;
                }
            }
            fileOutputStream.flush();
            fileOutputStream.close();
            bufferedInputStream.close();
            // onComplete is skipped after shutdown, even when the loop reached end of stream
            // normally.
            if (!this.owner.executor.isShutdown()) {
                this.params.listener.onComplete();
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.params.listener.onError();
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (Exception ignored) {
            }
            try {
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
            } catch (Exception ignored) {
            }
        }
    }
}
