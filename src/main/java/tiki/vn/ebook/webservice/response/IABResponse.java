/*
 * Product id and price pair, outside the WebserviceResponse hierarchy.
 */
package tiki.vn.ebook.webservice.response;

import com.google.gson.annotations.SerializedName;

public class IABResponse {
    @SerializedName("productId")
    public String productId;
    @SerializedName("price")
    public String price;

    @Override
    public String toString() {
        // Null fields print as "null", e.g. "null | 10".
        return productId + " | " + price;
    }

}
