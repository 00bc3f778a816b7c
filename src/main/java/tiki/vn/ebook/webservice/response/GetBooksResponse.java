/*
 * Gson target for a sync page of user books, with a last-modified time and a total.
 */
package tiki.vn.ebook.webservice.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import tiki.vn.ebook.entity.BookDTO;

public class GetBooksResponse extends WebserviceResponse {

	private static final long serialVersionUID = 1L;

	/**
	 * last_modified_time is read as an int, so a value above the int range fails to parse.
	 */
	@SerializedName("last_modified_time")
	public int lastSyncTime;

	@SerializedName("total")
	public int total;

	@SerializedName("items")
	public ArrayList<BookDTO> items;

}
