package tiki.vn.ebook.webservice.response;

import com.google.gson.annotations.SerializedName;

/**
 * One purchasable coin package, taken from price_steps in TopupPricestepsGroupResponse.
 */
public class TopupPriceStepResponse {
    /**
     * "paid_coins": 200000,
     * "paid_value": 200.000,
     * "paid_value_currency": "VND",
     * "google_iap_id": "sachme.iap.200",
     * "description": "200.000 = 200.000 Xu"
     *
     * "status": 1,
     * "price_steps": [
     * {
     * "id": "0",
     * "paid_coins": "100000",
     * "paid_value": "100000",
     * "paid_value_currency": "VND",
     * "google_iap_id": "100.000",
     * "description": null,
     * "sort_order": "1",
     * "received_coins_text": "Bạn nhận được 100.000 xu, dùng để thực hiện giao dịch trên SachMe"
     * },
     * {
     * "id": "2",
     * "paid_coins": "200000",
     * "paid_value": "200000",
     * "paid_value_currency": "VND",
     * "google_iap_id": "200.000",
     * "description": null,
     * "sort_order": "3",
     * "received_coins_text": "Bạn nhận được 200.000 xu, dùng để thực hiện giao dịch trên SachMe"
     * },
     * {
     * "id": "3",
     * "paid_coins": "500000",
     * "paid_value": "500000",
     * "paid_value_currency": "VND",
     * "google_iap_id": "500.000",
     * "description": null,
     * "sort_order": "4",
     * "received_coins_text": "Bạn nhận được 500.000 xu, dùng để thực hiện giao dịch trên SachMe"
     * },
     * {
     * "id": "4",
     * "paid_coins": "1000000",
     * "paid_value": "1000000",
     * "paid_value_currency": "VND",
     * "google_iap_id": "1.000.000",
     * "description": null,
     * "sort_order": "5",
     * "received_coins_text": "Bạn nhận được 1.000.000 xu, dùng để thực hiện giao dịch trên SachMe"
     * },
     * {
     * "id": "5",
     * "paid_coins": "100000",
     * "paid_value": "100000",
     * "paid_value_currency": "VND",
     * "google_iap_id": "sachme.iap.test",
     * "description": null,
     * "sort_order": "100",
     * "received_coins_text": "Bạn nhận được 100.000 xu, dùng để thực hiện giao dịch trên SachMe"
     * }
     * ]
     * }
     */

    @SerializedName("paid_coins")
    public String paidCoins;// Xu

    /**
     * This is a double, while paidCoins is a string. Gson also accepts quoted digits such as
     * "200000" for this field.
     */
    @SerializedName("paid_value")
    public double paidValue; // VND

    @SerializedName("paid_value_currency")
    public String paidValueCurrency; //VND

    @SerializedName("google_iap_id")
    public String googleIAPId;

    @SerializedName("description")
    public String description;

    @SerializedName("received_coins_text")
    public String receivedCoinsText;


    /**
     * These three fields have no SerializedName, so Gson maps them to keys with the same names.
     * The sample sends none of those keys, so the fields stay null until set in code.
     */
    public String showPaidCoins;

    public String localPaidCoins; //Price in current user's region currency

    public String paidLocalCurrency;

}
