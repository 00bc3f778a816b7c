/*
 * Gson target for a transaction lookup reply: a status flag and a message.
 */
package tiki.vn.ebook.webservice.response;

import com.google.gson.annotations.SerializedName;

public class GetTransactionInfoResponse extends WebserviceResponse {
    private static final long serialVersionUID = 1L;
    /**
     * {"status":"ERR","message":"Invalid transaction id | ghtrsgd","error_code":"O107"}
     */
    @SerializedName("status")
    public boolean status;

    /**
     * Filled from "message"; the sample's "error_code" has no field here and is dropped.
     */
    @SerializedName("message")
    public String message;

}
