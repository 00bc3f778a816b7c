/*
 * Wraps bookmark ids under the JSON key "bookmarks", as in {"bookmarks":[{"id":"5"}]}.
 */
package tiki.vn.ebook.webservice.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeleteBookmarkResponse {

	@SerializedName("bookmarks")
	public List<DeleteBookmarkIDResponse> bookmarks;

}
