package tiki.vn.ebook.webservice.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Wrapper for the promotions array; each element is parsed as PromotionResponse, and the list is
 * null if the key is absent.
 */
public class PromotionListResponse extends WebserviceResponse{
    private static final long serialVersionUID = 1L;
    /**
     * {
     "status":"OK",
     "promotions":[
     { "type":2,
     "value":0,
     "description":"ta chua phan bieet isGift mhs"}
     ]
     }
     */

    @SerializedName("promotions")
    public ArrayList<PromotionResponse> promotions;
}
