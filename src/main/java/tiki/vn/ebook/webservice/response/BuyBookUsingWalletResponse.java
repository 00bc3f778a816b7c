/*
 * Gson target for a wallet purchase reply; status is a string here.
 */
package tiki.vn.ebook.webservice.response;

import com.google.gson.annotations.SerializedName;

public class BuyBookUsingWalletResponse {
	@SerializedName("message")
	public String message;

	@SerializedName("status")
	public String status;
}
