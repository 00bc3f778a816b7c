/*
 * Result of an in-app top-up: a boolean status and the server's message.
 */
package tiki.vn.ebook.webservice.response;

import com.google.gson.annotations.SerializedName;

public class TopupFromAppResponse extends WebserviceResponse {

    private static final long serialVersionUID = 1L;

    /**
     * {
     * "status":true,
     * "message":"Bạn đã nạp thành công 8717 xu"
     * }
     */
    @SerializedName("status")
    public boolean status;

    /**
     * The sample message reports the coins credited.
     */
    @SerializedName("message")
    public String message;
}
