/*
 * Callback invoked with the path of a file that changed on disk.
 */
package tiki.vn.ebook.webservice;

public interface DownloadFileDelegate {
    public void onFileChange(String absFilePath);
}
