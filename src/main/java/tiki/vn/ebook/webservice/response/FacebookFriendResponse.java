/*
 * One friend entry: the friend's Facebook id, their name, and the matching user id.
 */
package tiki.vn.ebook.webservice.response;

import com.google.gson.annotations.SerializedName;

public class FacebookFriendResponse extends WebserviceResponse {

	private static final long serialVersionUID = 1L;

	@SerializedName("facebook_id")
	public String facebookId;
	
	@SerializedName("name")
	public String userName;
	
	@SerializedName("user_id")
	public String userId;
}
