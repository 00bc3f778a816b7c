package tiki.vn.ebook.webservice.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One page of wallet history together with the current balances.
 */
public class UserWalletHistoryGroupResponse {
    /**
     * "status":"OK",
     * "total_page":1,
     * "total_result":6,
     * "transactions":[
     * {
     * "date":"Thu 27 Nov 16:23",
     * "desc":"OTHER - Tạo ... đọc sách trong 1 tháng",
     * "amount":"-100",
     * "type":2
     * },
     * {
     * "date":"Thu 27 Nov 16:11",
     * "desc":"OTHER - Tạo ... đọc sách trong 1 tháng",
     * "amount":"-100",
     * "type":2
     * },
     * ],
     * "balance":"0",
     * "expiry_date":"0000-00-00 00:00:00",
     * "wallet_balance": 0,
     * "promotion_balance": "50"
     *
     */
    @SerializedName("total_page")
    public int totalPage;

    @SerializedName("total_result")
    public int totalResult;

    @SerializedName("balance")
    public String balance;

    /**
     * Parsed as an int, while balance and promotionBalance stay strings; the sample sends 0.
     */
    @SerializedName("wallet_balance")
    public int walletInfo;

    @SerializedName("promotion_balance")
    public String promotionBalance;

    /**
     * Raw text as sent; the sample holds an all-zero timestamp, so parse it defensively.
     */
    @SerializedName("expiry_date")
    public String expiryDate;

    @SerializedName("transactions")
    public ArrayList<UserWalletHistoryResponse> listTransactions;
}
