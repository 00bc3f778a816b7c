/*
 * Paged gift book listing: page and result counts, a cover, and lists of GiftBookInfoResponse
 * books and GiftBookTagsResponse tags, all filled by Gson.
 */
package tiki.vn.ebook.webservice.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GiftBookResponse extends WebserviceResponse {
    private static final long serialVersionUID = 1L;
    /**
     * "status":"OK",
     * "total_page":1,
     * "total_result":6,
     * "tags":[],
     * "cover":"",
     * "featured_books":[]*
     */

    @SerializedName("total_page")
    public int totalPage;

    @SerializedName("total_result")
    public int totalResult;

    @SerializedName("cover")
    public String cover;

    /**
     * Null rather than empty when the reply lacks "featured_books", since Gson leaves absent
     * fields unset.
     */
    @SerializedName("featured_books")
    public ArrayList<GiftBookInfoResponse> featureBooks;

    @SerializedName("tags")
    public ArrayList<GiftBookTagsResponse> bookTagsResponses;


}
