/*
 * Paged list of related books as CategoryItemResponse items, with total page and result counts,
 * filled by Gson.
 */
package tiki.vn.ebook.webservice.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RelativeBooksResponse extends WebserviceResponse {
    private static final long serialVersionUID = 1L;

    /**
     * "total_page":1,
     * "total_result":3,
     */
    @SerializedName("total_page")
    public int totalPage;

    @SerializedName("total_result")
    public int totalResult;


    /**
     * Null when the reply has no "books" key.
     */
    @SerializedName("books")
    public ArrayList<CategoryItemResponse> books;
}
