package tiki.vn.ebook.webservice.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Envelope for the top-up packages; status is an int here, 1 in the sample, not the OK/ERR text
 * used by other replies.
 */
public class TopupPricestepsGroupResponse {
    /**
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
     */
    @SerializedName("status")
    public int status;

    /**
     * Kept in server order. The sample's sort_order key has no field, so sorting by it needs a new
     * mapped field.
     */
    @SerializedName("price_steps")
    public ArrayList<TopupPriceStepResponse> listPriceSteps;
}
