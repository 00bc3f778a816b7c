/*
 * Reply to posting a book; Gson copies its "id" key into serverId and ignores "status".
 */
package tiki.vn.ebook.webservice.response;

import com.google.gson.annotations.SerializedName;

public class PostBookResponse extends WebserviceResponse {

    private static final long serialVersionUID = 1L;
    /**
     * {
     * "status":"OK",
     * "id":"c02115a71215b44b1835b9991fcdc7a6f21cbc32da8eb201a7333332c32bbb1a"
     * }
     */

    @SerializedName("id")
    public String serverId;
}
