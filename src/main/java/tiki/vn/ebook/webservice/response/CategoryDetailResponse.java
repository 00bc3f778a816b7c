/*
 * Gson target for one page of a category: the store books and the paging totals.
 */
package tiki.vn.ebook.webservice.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CategoryDetailResponse extends WebserviceResponse {

	private static final long serialVersionUID = 1L;

	@SerializedName("books")
	public ArrayList<BookStoreInfoResponse> storeBooks;

	@SerializedName("total_result")
	public int totalResult;

	@SerializedName("total_page")
	public int totalPage;

}
