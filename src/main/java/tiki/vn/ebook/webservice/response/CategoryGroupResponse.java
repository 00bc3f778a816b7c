/*
 * Gson target for one page of category items and the paging totals.
 */
package tiki.vn.ebook.webservice.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CategoryGroupResponse extends WebserviceResponse {

	private static final long serialVersionUID = 1L;

	@SerializedName("categories")
	public ArrayList<CategoryItemResponse> categories;

	@SerializedName("total_result")
	public int totalResult;

	@SerializedName("total_page")
	public int totalPage;

}
