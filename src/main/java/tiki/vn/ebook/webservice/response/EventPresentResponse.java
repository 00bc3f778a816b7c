/*
 * Gson target for an event gift reply with a message and an int status.
 */
package tiki.vn.ebook.webservice.response;

import com.google.gson.annotations.SerializedName;

public class EventPresentResponse extends WebserviceResponse {

	@SerializedName("gift")
	public GiftResponse giftResponse;

	@SerializedName("message")
	public String message;

	@SerializedName("status")
	public int status;

}
