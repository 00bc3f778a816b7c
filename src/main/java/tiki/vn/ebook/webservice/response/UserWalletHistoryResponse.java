package tiki.vn.ebook.webservice.response;

import com.google.gson.annotations.SerializedName;

public class UserWalletHistoryResponse {
    /**
     * {
     "date":"Thu 27 Nov 16:23",
     "desc":"OTHER - Tạo ... đọc sách trong 1 tháng",
     "amount":"-100",
     "type":2
     }*
     */

    @SerializedName("date")
    public String date;

    @SerializedName("desc")
    public String tradeDescription;

    /**
     * Signed string, for example "-100" for money taken out; parse it before summing.
     */
    @SerializedName("amount")
    public String amount;

    @SerializedName("type")
    public int tradeType;
}
