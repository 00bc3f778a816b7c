/*
 * Uploads a book's bookmarks to the server and then writes the server ids it returns back into the
 * local bookmark records. The constructor does all the preparation: it indexes the session
 * library's highlight styles, turns each bookmark into a DTO and serializes the list to a JSON
 * string, so the queued job holds only strings and id lists. onRun sends that JSON and, when the
 * response succeeds, merges server ids by list position. It then posts PUT_BOOKMARK whether the
 * call worked or not.
 */
package tiki.vn.ebook.webservice;

import com.google.gson.GsonBuilder;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tiki.vn.ebook.entity.HighlightingStyle;
import tiki.vn.ebook.entity.PutBookmarkDTO;
import tiki.vn.ebook.webservice.response.BookmarkResponse;
import tiki.vn.ebook.webservice.response.GetBookmarksResponse;
import tiki.vn.ebook.webservice.response.PutBookmarkResponse;
import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

import unnamed.BookLibrary;
import unnamed.Bookmark;

public class PutBookmarkWorker extends BaseWorker {

    private static final long serialVersionUID = 6411789242385471683L;

    private String bookId;

    private String postParam;

    /**
     * Number of bookmarks given to the constructor; it caps how many server entries the merge
     * reads.
     */
    private int bookmarksCount;
    /**
     * Client-side ids in the same order as the serialized DTOs, so index i here matches index i of
     * the list the server returns.
     */
    private List<Long> bookmarkIds = new ArrayList<Long>();

    /**
     * Ids of bookmarks whose type is 0 or 1; the merge gives these modified 0 instead of -1.
     */
    private List<Long> lastPositionId = new ArrayList<Long>();

    public PutBookmarkWorker(String bookId, List<Bookmark> bookmarks) {
        super(new Params(Priority.HIGH).groupBy("webservice_sync"));
        this.bookId = bookId;
        this.bookmarksCount = bookmarks.size();

        //Build bookmark list
        List<PutBookmarkDTO> bookmarkList = new ArrayList<PutBookmarkDTO>();
        // Index of the library's styles by id, so each bookmark's style lookup is a single map
        // get.
        Map<Integer, HighlightingStyle> styleMap = new HashMap<Integer, HighlightingStyle>();
        BookLibrary library = (BookLibrary) CustomAndroidApplication.getInstance().session;
        for (HighlightingStyle highlightingStyle : library.getAllHighlightingStyles()) {
            styleMap.put(highlightingStyle.getId(), highlightingStyle);
        }

        for (Bookmark bm : bookmarks) {
            PutBookmarkDTO dto = new PutBookmarkDTO(bm);
            HighlightingStyle hl = styleMap.get(Integer.valueOf(dto.getStyleId()));
            if (hl != null) {
                String name = null;
                int styleId = Integer.valueOf(dto.getStyleId());

                // Any style id other than 1, 2 or 3 leaves name null, and that null is still
                // written onto the style.
                if (styleId == 1) {
                    name = "green";
                } else if (styleId == 2) {
                    name = "red";
                } else if (styleId == 3) {
                    name = "yellow";
                }

                // The style object comes from the shared map, so bookmarks with the same style id
                // set fields on the same instance.
                hl.name = name;
                hl.setBgHexColor();
                dto.highlightStyle = hl;
            }

            bookmarkList.add(dto);
            bookmarkIds.add(bm.id);
            // types 0 and 1 are position bookmarks
            if (bm.type == 0 || bm.type == 1) {
                lastPositionId.add(bm.id);
            }
        }

        PutBookmarkResponse parser = new PutBookmarkResponse();
        parser.bookmarks = bookmarkList;
        // Only fields marked with Gson's @Expose are written; the JSON is built once here and
        // reused on every run of the job.
        postParam = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(parser);
    }

    @Override
    public void onRun() {

        GetBookmarksResponse response = WebserviceManager.putBookmarks(bookId, postParam);
        if (response != null && response.isSuccess()) {
            mergeBookmarkWithResponse(response.bookmarks);
        }

        // Posted on failure and on a null response too, so listeners learn that the attempt ended
        // whenever putBookmarks returns.
        EventBus.getDefault().post(new WebserviceEvent(WebserviceEvent.WebserviceEventCase.PUT_BOOKMARK));
    }

    private void mergeBookmarkWithResponse(ArrayList<BookmarkResponse> bookmarksFromServer) {

        //only update server Id for updated bookmarks
        int realUpdatedBookmarks = Math.min(bookmarksCount, bookmarksFromServer.size());
        BookLibrary library = (BookLibrary) CustomAndroidApplication.getInstance().session;
        // Pairing is purely positional: the i-th server entry is taken to belong to the i-th
        // uploaded bookmark. With 5 sent and 3 returned, only the first 3 local ids get a server
        // id.
        for (int i = 0; i < realUpdatedBookmarks; i++) {
            long clientSideId = bookmarkIds.get(i);
            BookmarkResponse response = bookmarksFromServer.get(i);

            // A fresh record that carries only id, serverId and modified is passed to
            // updateBookmarkRecord; its constructor arguments are fixed values.
            Bookmark model = new Bookmark(1, 1, 1);
            if(lastPositionId.contains(clientSideId))
            {
                model.modified = 0;
            }
            else
            {
                model.modified = -1;
            }
            model.id = clientSideId;
            model.serverId = response.serverId;
            library.updateBookmarkRecord(model);
        }
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onCancel() {
        //do nothing
    }

}
