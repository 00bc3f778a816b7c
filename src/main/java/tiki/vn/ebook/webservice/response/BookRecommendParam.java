/*
 * Gson target that maps the JSON "contents" array of strings onto bookIds.
 */
package tiki.vn.ebook.webservice.response;

import com.google.gson.annotations.SerializedName;

public class BookRecommendParam extends WebserviceResponse {

	private static final long serialVersionUID = 1L;

	@SerializedName("contents")
	public String[] bookIds;
}
