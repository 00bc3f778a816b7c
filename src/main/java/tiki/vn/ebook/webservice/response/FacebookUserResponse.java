/*
 * Gson target for a Facebook login reply: token, referral code, phone and an int wallet balance.
 */
package tiki.vn.ebook.webservice.response;

import com.google.gson.annotations.SerializedName;

public class FacebookUserResponse extends WebserviceResponse {

	private static final long serialVersionUID = 1L;

	@SerializedName("access_token")
	public String accessToken;

	@SerializedName("my_code")
	public String referalCode;
	
	@SerializedName("phone")
	public String phone;
	
	@SerializedName("wallet_balance")
	public int walletInfo;
}
