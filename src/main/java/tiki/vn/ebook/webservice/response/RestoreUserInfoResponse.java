/*
 * Restore reply: an array of payment service names, a content id and a sale price kept as text.
 */
package tiki.vn.ebook.webservice.response;

import com.google.gson.annotations.SerializedName;

public class RestoreUserInfoResponse extends WebserviceResponse {
    private static final long serialVersionUID = 1L;

    @SerializedName("payment_services")
    public String[] paymentServices;

    @SerializedName("content_id")
    public String contentId;

    @SerializedName("sale_price")
    public String salePrice;
}
