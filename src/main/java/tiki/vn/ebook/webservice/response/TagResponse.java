/*
 * One tag with an id and title; the sample's "category_id" has no field and is dropped.
 */
package tiki.vn.ebook.webservice.response;

import com.google.gson.annotations.SerializedName;

/**
 * Element type of the TagsResponse lists.
 */
public class TagResponse extends WebserviceResponse {

    private static final long serialVersionUID = 1L;

    /**
     * "id":"43b40f78f0c42129399c6a9d77fea67c",
     * "category_id":"566a5b916fc4c896ac1df10d1d71e75a",
     * "title":"Nổi bật"
     */


    @SerializedName("id")
    public String id;

    @SerializedName("title")
    public String title;


}
