/*
 * One promotion entry with a type code, value, expiry text and description, listed inside
 * PromotionListResponse.
 */
package tiki.vn.ebook.webservice.response;

import com.google.gson.annotations.SerializedName;

public class PromotionResponse extends WebserviceResponse{
    private static final long serialVersionUID = 1L;
    /**
     * Type codes to compare with type; 1 marks a gift, 2 anything else.
     */
    public static int GIFT = 1;
    public static int OTHER = 2;

    @SerializedName("type")
    public int type; //1: gift

    @SerializedName("value")
    public String value;

    @SerializedName("expired_date")
    public String expired_date;

    @SerializedName("description")
    public String description;

}
