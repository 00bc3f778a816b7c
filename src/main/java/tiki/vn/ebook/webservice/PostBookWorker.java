/*
 * Job that uploads a local book file and saves the server id it gets back on the local record.
 */
package tiki.vn.ebook.webservice;

import com.path.android.jobqueue.Params;

import tiki.vn.ebook.webservice.response.PostBookResponse;
import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

import unnamed.Book;
import unnamed.BookLibrary;

public class PostBookWorker extends BaseWorker {

    private static final long serialVersionUID = 4562889742129822347L;

    private String fileId;
    private String filePath;

    /**
     * The file path is resolved when the job is created, so the upload uses the path current then;
     * fileId must parse as a long at run time.
     */
    public PostBookWorker(String fileId) {
        super(new Params(Priority.HIGH).groupBy("webservice_sync"));
        this.fileId = fileId;
        BookLibrary bookLibInstance = (BookLibrary) CustomAndroidApplication.getInstance()
                .session;
        filePath = bookLibInstance.getFilePath(fileId);
    }

    @Override
    public void onRun() {
        BookLibrary bookLibInstance = (BookLibrary) CustomAndroidApplication.getInstance()
                .session;

        Book book = bookLibInstance.findBookRecord(Long.valueOf(fileId));
        PostBookResponse response = WebserviceManager.postEbook(filePath);

        // The upload is sent even when the local record is gone, but the server id is saved only
        // when the record exists and the upload succeeded.
        if (book != null && response != null && response.isSuccess()) {
            book.serverId = response.serverId;
            bookLibInstance.insertBook(book);
        }
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onCancel() {

    }


}
