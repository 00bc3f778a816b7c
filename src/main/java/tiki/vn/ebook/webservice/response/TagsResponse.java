/*
 * Paged tag listing with counts and two TagResponse lists, one for "user_tags" and one for "tags".
 */
package tiki.vn.ebook.webservice.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TagsResponse extends WebserviceResponse {

    private static final long serialVersionUID = 1L;

    //	{
//		"status":"OK",
//		"total_page":1,
//		"total_result":36,
//		"user_tags":[ ]*
    @SerializedName("total_page")
    public int totalPage;

    @SerializedName("total_result")
    public int totalResult;

    @SerializedName("user_tags")
    public ArrayList<TagResponse> userTags;

    /**
     * Either list stays null when its key is missing, so check both before use.
     */
    @SerializedName("tags")
    public ArrayList<TagResponse> tags;
}
