/*
 * One book entry in a gift book listing, mapped by Gson from the key named on each field;
 * GiftBookResponse holds a list of these.
 */
package tiki.vn.ebook.webservice.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GiftBookInfoResponse extends WebserviceResponse {

    private static final long serialVersionUID = 1L;

    /**
     * "authors":[...],
     * "cover":"...",
     * "id":"b895c327032f4add7572b9125566e59a",
     * "type":"ebook",
     * "is_buy":"ebook"}
     */
    @SerializedName("authors")
    public ArrayList<String> authors;

    @SerializedName("cover")
    public String cover;

    @SerializedName("id")
    public String id;

    /**
     * Kept as a string, since the sample sends a type name such as "ebook" here.
     */
    @SerializedName("is_buy")
    public String isBuy;

    @SerializedName("title")
    public String title;

    @SerializedName("type")
    public String type;


}
