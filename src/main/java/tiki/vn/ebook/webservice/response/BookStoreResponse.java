/*
 * Base for store book entries: a category item plus a list of price entries and author names.
 */
package tiki.vn.ebook.webservice.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BookStoreResponse extends CategoryItemResponse {

	private static final long serialVersionUID = 1L;

	/**
	 * Each entry is a BookStorePriceResponse, which has its own price helpers.
	 */
	@SerializedName("prices")
	public ArrayList<BookStorePriceResponse> prices;
	
	@SerializedName("authors")
	public ArrayList<String> authors;

	public BookStoreResponse(String id, String name, String imgUrl) {
		super(id, name, imgUrl);
	}
}
