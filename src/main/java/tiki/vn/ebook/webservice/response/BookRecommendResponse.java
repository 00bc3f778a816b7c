/*
 * Gson target for a recommend reply, with an int status and a message text.
 */
package tiki.vn.ebook.webservice.response;

import com.google.gson.annotations.SerializedName;

public class BookRecommendResponse extends WebserviceResponse {

	private static final long serialVersionUID = 1L;

	@SerializedName("status")
	public int status;

	@SerializedName("message")
	public String message;
}
