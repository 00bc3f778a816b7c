/*
 * One class for two reply shapes marked by section comments: an authentication result (completion
 * flag, type, phone, user name, error code, referral code, token, avatar, parent id, secret key,
 * status) and a book purchase result (user book id and sort order); Gson fills only the keys a
 * given reply carries.
 */
package tiki.vn.ebook.webservice.response;

import com.google.gson.annotations.SerializedName;

public class TransactionResponse extends WebserviceResponse {

    private static final long serialVersionUID = 1L;

    /**
     * {
     * "status":"OK",
     * "type":"authen",
     * "user_name":"...",
     * "avatar":"",
     * "active_type":"facebook",
     * "secret_key":"",
     * "access_token":"...",
     * "my_code":"...",
     * "is_gift":1,
     * "parent_id":...,
     * "complete":1
     * }
     */


    // ---------------------- AUTHENTICATE ----------------------------
    @SerializedName("complete")
    public boolean isComplete;

    @SerializedName("type")
    public int type;

    @SerializedName("phone")
    public String phoneNumber;

    @SerializedName("user_name")
    public String userName;

    @SerializedName("error_code")
    public String errorCode;

    @SerializedName("my_code")
    public String referalCode;

    @SerializedName("access_token")
    public String accessToken;

    @SerializedName("avatar")
    public String avatarUrl;

    @SerializedName("parent_id")
    public String parentId;

    @SerializedName("secret_key")
    public String secretKey;

    /**
     * Kept as text, so compare with WebserviceResponseResult.SUCCESS "OK" or FAIL "ERR".
     */
    @SerializedName("status")
    public String status;

    // ---------------------- purchase book ---------------------------
        /*
        "status":"OK",
		 "user_book_id":"8c934ba579707f1ccb3d8b0b16fb50fb",
		 "sort_order":3}
		*/

    @SerializedName("user_book_id")
    public String userBookId;

    /**
     * Primitive, so 0 when the reply lacks "sort_order", as an authentication reply does.
     */
    @SerializedName("sort_order")
    public int sortOrder;

}
