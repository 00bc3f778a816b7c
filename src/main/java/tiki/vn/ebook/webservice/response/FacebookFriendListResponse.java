/*
 * Gson target for one page of friends. The paging totals are strings here, not ints.
 */
package tiki.vn.ebook.webservice.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FacebookFriendListResponse extends WebserviceResponse {

	private static final long serialVersionUID = 1L;

	@SerializedName("friends")
	public List<FacebookFriendResponse> friends;

	@SerializedName("total_result")
	public String totalResult;

	@SerializedName("total_page")
	public String totalPage;

}
