/*
 * Gson target for a single book: its id, title, creator, publisher, file URL and cover URL. It
 * also carries the book's bookmarks.
 */
package tiki.vn.ebook.webservice.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import tiki.vn.ebook.entity.BookmarkDTO;

public class GetBookResponse extends WebserviceResponse {

	private static final long serialVersionUID = 1L;

	@SerializedName("id")
	public String bookId;

	@SerializedName("title")
	public String title;

	@SerializedName("creator")
	public String creator;

	@SerializedName("publisher")
	public String publisher;

	@SerializedName("file_url")
	public String fileUrl;

	@SerializedName("cover_url")
	public String coverUrl;

	/**
	 * Bookmarks are read straight into BookmarkDTO entities, not into a response class.
	 */
	@SerializedName("bookmarks")
	public List<BookmarkDTO> bookmarks;

}
