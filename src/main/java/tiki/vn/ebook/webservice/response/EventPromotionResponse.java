/*
 * A promotion page that inherits the books and paging totals of CategoryDetailResponse. It adds
 * time, status, name, message and cover.
 */
package tiki.vn.ebook.webservice.response;

import com.google.gson.annotations.SerializedName;

public class EventPromotionResponse extends CategoryDetailResponse {
	@SerializedName("time")
	public int time;

	@SerializedName("status")
	public int status;

	@SerializedName("name")
	public String name;

	@SerializedName("message")
	public String message;

	@SerializedName("cover")
	public String cover;

}
