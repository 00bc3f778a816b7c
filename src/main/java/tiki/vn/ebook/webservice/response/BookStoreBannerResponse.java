/*
 * A store banner: a category item extended with an int action code and its action data string.
 */
package tiki.vn.ebook.webservice.response;

import com.google.gson.annotations.SerializedName;

public class BookStoreBannerResponse extends CategoryItemResponse {

	private static final long serialVersionUID = 1L;

	/**
	 * action is read as a plain int; its meaning is not defined here.
	 */
	@SerializedName("action")
	public int action;

	@SerializedName("action_data")
	public String actionData;


	public BookStoreBannerResponse(String id, String name, String imgUrl) {
		super(id, name, imgUrl);
	}

}
