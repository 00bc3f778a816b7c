package tiki.vn.ebook.webservice.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One tag group of GiftBookResponse: its title and its books.
 */
public class GiftBookTagsResponse extends WebserviceResponse {
    private static final long serialVersionUID = 1L;

    @SerializedName("title")
    public String title;

    @SerializedName("books")
    public ArrayList<GiftBookInfoResponse> bookInfos;
}
