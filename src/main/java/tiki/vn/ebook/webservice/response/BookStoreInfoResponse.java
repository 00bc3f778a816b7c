/*
 * Full detail of one store book on top of BookStoreResponse's prices and authors. Gson fills the
 * annotated fields. The helper methods derive display text from them: purchase state, a month-year
 * publish date, and comma-joined author and publisher lists. The lists are null-safe and join with
 * ", ".
 */
package tiki.vn.ebook.webservice.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import unnamed.DateFormatter;

public class BookStoreInfoResponse extends BookStoreResponse {

	private static final long serialVersionUID = 1L;

	/**
	 * Names the 0 and 1 values that the server sends in isBuy.
	 */
	public interface StoreBookStatus {
		public static final int NotYetBought = 0;
		public static final int Bought = 1;
	}

	@SerializedName("relatives")
	public RelativeBooksResponse relativeBooksResponse;

	@SerializedName("user_book_id")
	public String serverId;

	@SerializedName("is_buy")
	public int isBuy;

	@SerializedName("is_present")
	public int isPresent;

	@SerializedName("is_favourite")
	public int isFavourite;

	@SerializedName("landing_page")
	public String landingPage;

	@SerializedName("description")
	public String description;

	@SerializedName("isbn")
	public String isbn;

	@SerializedName("type")
	public int type;

	@SerializedName("comments")
	public ArrayList<CommentResponse> comments;

	@SerializedName("payment_services")
	public String[] paymentServices;

	@SerializedName("tags")
	public ArrayList<TagResponse> tags;

	@SerializedName("rate")
	public String rate;

	@SerializedName("rate_count")
	public String rateCount;

	/**
	 * The value is in seconds, as its name says.
	 */
	@SerializedName("publish_date")
	public long publishDateInSeconds;

	@SerializedName("publishers")
	public ArrayList<String> publishers;

	@SerializedName("sample_availability")
	public int sampleAvailability;

	// normal attributes, not from server

	public boolean isSelected;

	public BookStoreInfoResponse(String id, String name, String imgUrl) {
		super(id, name, imgUrl);
	}

	/**
	 * Any non-zero isBuy counts as bought, so a value of 2 also returns true.
	 */
	public boolean isBought() {
		return isBuy != 0;
	}

	/**
	 * Passes the raw seconds value to DateFormatter.formatMonthYear; no conversion to milliseconds
	 * happens here.
	 */
	public String getPublishDate() {
		return DateFormatter.formatMonthYear(publishDateInSeconds);
	}

	/**
	 * Publishers ["A", "B"] give "title (A, B)". An empty list gives "title (Undefined)".
	 * A null publishers list also gives "title (Undefined)".
	 */
	public String getBookTitleIncludingPublishers() {

		String result = "";
		if (publishers != null) for (String iter : publishers) {
			result += ", " + iter;
		}
		// A list holding one empty string leaves ", ", which is exactly two characters. It is not
		// stripped, so the result is "title (, )".
		if (result.length() > 2)
			result = result.substring(2, result.length());

		if (result.equals("")) {
			result = "Undefined";
		}

		return title + " (" + result + ")";
	}

	/**
	 * Authors ["A", "B"] give "A, B", and a null or empty list gives "". Unlike the title method,
	 * it has no "Undefined" fallback.
	 */
	public String getAuthors() {

		String result = "";

		if (this.authors != null) {

			for (String iter : this.authors) {
				result += ", " + iter;
			}
			if (result.length() > 2)
				result = result.substring(2, result.length());
		}

		return result;
	}

	/**
	 * Same joining as getAuthors: ["A", "B"] gives "A, B", and null or empty gives "".
	 */
	public String getPublishers() {

		String result = "";

		if (this.publishers != null) {

			for (String iter : this.publishers) {
				result += ", " + iter;
			}

			if (result.length() > 2)
				result = result.substring(2, result.length());
		}

		return result;
	}
}
