/*
 * A store collection: a category item holding a list of store books and an int type.
 */
package tiki.vn.ebook.webservice.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BookStoreCollectionResponse extends CategoryItemResponse {

	private static final long serialVersionUID = 1L;

	@SerializedName("books")
	public ArrayList<BookStoreInfoResponse> bookInfos;

	@SerializedName("type")
	public int type;

	/**
	 * The no-arg form lets a collection be built without id, name or image.
	 */
	public BookStoreCollectionResponse() {
		super();
	}

	public BookStoreCollectionResponse(String id, String name, String imgUrl) {
		super(id, name, imgUrl);
	}

}
