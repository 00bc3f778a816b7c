/*
 * One promotion screen, read from the camel-case keys "order", "imgBg" and "textBtn".
 */
package tiki.vn.ebook.webservice.response;

import com.google.gson.annotations.SerializedName;

public class EventPromotionScreenResponse extends WebserviceResponse {

	@SerializedName("order")
	public int order;

	@SerializedName("imgBg")
	public String imageBackground;

	@SerializedName("textBtn")
	public String textButton;

}
