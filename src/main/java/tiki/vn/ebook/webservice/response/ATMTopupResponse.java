/*
 * Gson fills the public message and boolean status fields from a top-up reply's JSON keys.
 */
package tiki.vn.ebook.webservice.response;

import com.google.gson.annotations.SerializedName;

public class ATMTopupResponse {

	@SerializedName("message")
	public String message;

	@SerializedName("status")
	public boolean status;
}
