/*
 * Push notification payload read by Gson: success and progress flags, message, error code, invoice
 * and content ids, remain and type.
 */
package tiki.vn.ebook.webservice.response;

import com.google.gson.annotations.SerializedName;

/**
 * Not a WebserviceResponse, so it has no error or cache fields.
 */
public class PushNotificationResponse {
    @SerializedName("status")
    public boolean isSuccess;

    @SerializedName("in_progress")
    public boolean inProgress;

    @SerializedName("message")
    public String message;

    @SerializedName("error_code")
    public String errorCode;

    @SerializedName("invoice_id")
    public String invoiceId;

    @SerializedName("content_id")
    public String contentId;

    @SerializedName("remain")
    public String remain;

    @SerializedName("type")
    public int type;
}
