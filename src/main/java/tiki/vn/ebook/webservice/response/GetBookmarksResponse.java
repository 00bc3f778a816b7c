package tiki.vn.ebook.webservice.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetBookmarksResponse extends WebserviceResponse {

	private static final long serialVersionUID = 1L;

	/**
	 * Each bookmark carries its server id and a status as text.
	 */
	@SerializedName("bookmarks")
	public ArrayList<BookmarkResponse> bookmarks;
}
