/*
 * Job that deletes a batch of bookmarks on the server and then marks them deleted in the local
 * library. The constructor builds the JSON request body from each bookmark's serverId and keeps
 * the local ids as strings. onRun sends that body for the book and flags each stored local id only
 * when the response is non-null and successful.
 */
package tiki.vn.ebook.webservice;

import com.google.gson.Gson;
import com.path.android.jobqueue.Params;

import java.util.ArrayList;
import java.util.List;

import tiki.vn.ebook.webservice.response.DeleteBookmarkIDResponse;
import tiki.vn.ebook.webservice.response.DeleteBookmarkResponse;
import tiki.vn.ebook.webservice.response.WebserviceResponse;
import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

import unnamed.BookLibrary;
import unnamed.Bookmark;

public class DeleteBookmarkWorker extends BaseWorker {

    private static final long serialVersionUID = 9191572568434180939L;

    private String bookId;
    private String postParam;
    private List<String> bookmarkIds;

    public DeleteBookmarkWorker(String bookId, List<Bookmark> bookmarks) {
        super(new Params(Priority.HIGH).groupBy("webservice_sync"));
        bookmarkIds = new ArrayList<>();
        this.bookId = bookId;
        // Built at construction, so the job carries a ready JSON string instead of the bookmark
        // objects; an empty list yields a body whose bookmarks array is empty.
        List<DeleteBookmarkIDResponse> bookmarkIdResponses = new ArrayList<DeleteBookmarkIDResponse>();
        for (Bookmark bookmark : bookmarks) {
            bookmarkIdResponses.add(new DeleteBookmarkIDResponse(bookmark.serverId));
            bookmarkIds.add(String.valueOf(bookmark.id));
        }
        DeleteBookmarkResponse response = new DeleteBookmarkResponse();
        response.bookmarks = bookmarkIdResponses;
        postParam = new Gson().toJson(response);
    }

    @Override
    public void onRun() {
        WebserviceResponse response = WebserviceManager.deleteBookmarks(bookId, postParam);

        if (response != null && response.isSuccess()) {// mark deleted flag
            BookLibrary library = (BookLibrary) CustomAndroidApplication.getInstance()
                    .session;
            for (String known_Id : bookmarkIds) {
                // A placeholder bookmark whose only field taken from the stored data is the local
                // id.
                Bookmark tmp = new Bookmark(0, 0, 0);
                tmp.id = Long.valueOf(known_Id);
                library.markBookmarkDeleted(tmp);
            }
        }
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onCancel() {


    }

}
