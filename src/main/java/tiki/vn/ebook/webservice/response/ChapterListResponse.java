/*
 * Gson target for one page of a book's chapters with its title and paging totals.
 */
package tiki.vn.ebook.webservice.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ChapterListResponse extends WebserviceResponse {

	private static final long serialVersionUID = 1L;

	@SerializedName("title")
	public String title;

	@SerializedName("chapters")
	public ArrayList<ChapterResponse> chapters;

	@SerializedName("total_result")
	public int totalResult;

	@SerializedName("total_page")
	public int totalPage;

}
