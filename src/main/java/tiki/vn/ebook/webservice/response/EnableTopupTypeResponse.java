/*
 * One top-up type: an int code and its display text.
 */
package tiki.vn.ebook.webservice.response;

import com.google.gson.annotations.SerializedName;

public class EnableTopupTypeResponse {
	@SerializedName("code")
	public int code;

	@SerializedName("text")
	public String text;
}
