/*
 * Carries one bookmark id, which serializes under the JSON key "id".
 */
package tiki.vn.ebook.webservice.response;

import com.google.gson.annotations.SerializedName;

public class DeleteBookmarkIDResponse {

	@SerializedName("id")
	public String bookmarkId;

	public DeleteBookmarkIDResponse(String bookmarkId) {
		super();
		this.bookmarkId = bookmarkId;

	}
}
