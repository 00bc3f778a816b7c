package tiki.vn.ebook.webservice.response;

import com.google.gson.annotations.SerializedName;

/**
 * One item of a store list: a category, a collection, a banner or a book.
 */
public class CategoryItemResponse extends WebserviceResponse {
    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    public String id;

    @SerializedName("title")
    public String title;

    @SerializedName("cover")
    public String coverUrl;

    @SerializedName("parent_id")
    public String parentId;

    public CategoryItemResponse() {
    }

    public CategoryItemResponse(String id, String title, String coverUrl) {
        this.id = id;
        this.title = title;
        this.coverUrl = coverUrl;
    }
}
