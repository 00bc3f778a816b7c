/*
 * Gson target for a saved bookmark: the server id and a status string.
 */
package tiki.vn.ebook.webservice.response;

import com.google.gson.annotations.SerializedName;

public class BookmarkResponse extends WebserviceResponse {

	private static final long serialVersionUID = 1L;

	@SerializedName("id")
	public String serverId;

	@SerializedName("status")
	public String status;

}
