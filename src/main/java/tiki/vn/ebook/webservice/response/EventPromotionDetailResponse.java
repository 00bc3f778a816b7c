/*
 * Gson target for a promotion: status, name, message and its list of screens.
 */
package tiki.vn.ebook.webservice.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class EventPromotionDetailResponse extends WebserviceResponse {

	@SerializedName("status")
	public int status;

	@SerializedName("name")
	public String name;

	@SerializedName("message")
	public String message;

	@SerializedName("screens")
	public ArrayList<EventPromotionScreenResponse> listScreen;
}
