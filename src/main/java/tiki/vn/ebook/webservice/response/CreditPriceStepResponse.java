/*
 * One credit price step: the paid amount as a double, with coins and texts as strings.
 */
package tiki.vn.ebook.webservice.response;

import com.google.gson.annotations.SerializedName;

public class CreditPriceStepResponse {
	@SerializedName("paid_value")
	public double paidValue;

	@SerializedName("paid_coins")
	public String paidCoins;

	@SerializedName("paid_value_currency")
	public String paidValueCurrency;

	@SerializedName("description")
	public String description;

	@SerializedName("received_coins_text")
	public String receivedCoinsText;
}
