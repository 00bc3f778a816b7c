/*
 * Gson target for one page of a book's quotes: title, author, paging totals and the quote list.
 */
package tiki.vn.ebook.webservice.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BookQuotesResponse extends WebserviceResponse {

	@SerializedName("title")
	public String title;

	@SerializedName("author")
	public String author;

	@SerializedName("total_result")
	public int totalResult;

	@SerializedName("total_page")
	public int totalPage;

	/**
	 * The JSON key is "highlights", not "quotes".
	 */
	@SerializedName("highlights")
	public ArrayList<QuoteResponse> quoteResponses;

}
