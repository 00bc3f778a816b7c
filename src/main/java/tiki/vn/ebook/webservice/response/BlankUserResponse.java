/*
 * Gson target for a reply carrying an access token, secret key, referral code, wallet balance and
 * phone.
 */
package tiki.vn.ebook.webservice.response;

import com.google.gson.annotations.SerializedName;

public class BlankUserResponse extends WebserviceResponse {

	private static final long serialVersionUID = 1L;

	@SerializedName("access_token")
	public String accessToken;
	
	@SerializedName("secret_key")
	public String secretKey;

	@SerializedName("my_code")
	public String referalCode;
	
	/**
	 * The balance is read as an int, so a fractional JSON number fails to parse.
	 */
	@SerializedName("wallet_balance")
	public int walletInfo;
	
	@SerializedName("phone")
	public String phone;
	
	
}
