/*
 * Gson target for the store home page: the collection list, the banners and the paging totals.
 */
package tiki.vn.ebook.webservice.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BookStoreHomeResponse extends WebserviceResponse {

	private static final long serialVersionUID = 1L;

	/**
	 * Collections arrive under the JSON key "data".
	 */
	@SerializedName("data")
	public ArrayList<BookStoreCollectionResponse> collections;

	@SerializedName("banners")
	public ArrayList<BookStoreBannerResponse> banners;

	@SerializedName("total_result")
	public int totalResult;

	@SerializedName("total_page")
	public int totalPage;

}
