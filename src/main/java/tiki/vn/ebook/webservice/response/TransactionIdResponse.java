/*
 * Carries the transaction id the server issues; Gson fills transaction_id from the matching key
 * and ignores "status".
 */
package tiki.vn.ebook.webservice.response;

import com.google.gson.annotations.SerializedName;

public class TransactionIdResponse extends WebserviceResponse {
    private static final long serialVersionUID = 1L;

    /**
     * {
     * "status": "OK",
     * "transaction_id": "2f84bd38d82cb3d51b2c7d8251ae27ad"
     * }*
     */
    @SerializedName("transaction_id")
    public String transaction_id;

}
