/*
 * Gson target for the list of price steps and an int status.
 */
package tiki.vn.ebook.webservice.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CreditPriceStepsGroupResponse {
	@SerializedName("price_steps")
	public ArrayList<CreditPriceStepResponse> listPriceSteps;

	@SerializedName("status")
	public int status;
}
