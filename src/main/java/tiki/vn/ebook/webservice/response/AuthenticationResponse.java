/*
 * Gson target for a login reply. It adds an access token, link code, referral code, user name,
 * phone, avatar URL and secret key to the fields inherited from WebserviceResponse.
 */
package tiki.vn.ebook.webservice.response;

import com.google.gson.annotations.SerializedName;

public class AuthenticationResponse extends WebserviceResponse {

	private static final long serialVersionUID = 1L;

	@SerializedName("access_token")
	public String accessToken;

	@SerializedName("link_code")
	public String linkCode;

	/**
	 * The JSON key "my_code" fills referalCode, so renaming the field keeps the mapping.
	 */
	@SerializedName("my_code")
	public String referalCode;

	@SerializedName("user_name")
	public String userName;

	@SerializedName("phone")
	public String phoneNumber;

	@SerializedName("avatar")
	public String avatarUrl;

	@SerializedName("secret_key")
	public String secretKey;
}
