/*
 * One chapter entry with its own prices, payment services, purchase flag and new flag. These come
 * from JSON.
 */
package tiki.vn.ebook.webservice.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ChapterResponse extends WebserviceResponse {

	private static final long serialVersionUID = 1L;

	@SerializedName("title")
	public String title;

	@SerializedName("cover")
	public String cover;

	@SerializedName("id")
	public String id;

	@SerializedName("user_book_id")
	public String serverId;

	@SerializedName("payment_services")
	public String[] paymentServices;

	@SerializedName("prices")
	public ArrayList<BookStorePriceResponse> prices;

	@SerializedName("is_buy")
	public int isBuy;

	@SerializedName("is_new")
	public int isNew;

	public String parentId;

	public int sortOrder;

	public int type;

	public int downloadStatus;

	public int progress;
}
