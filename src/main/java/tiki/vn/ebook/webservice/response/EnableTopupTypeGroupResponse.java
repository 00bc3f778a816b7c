/*
 * Gson target for the list of enabled top-up types under "services".
 */
package tiki.vn.ebook.webservice.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class EnableTopupTypeGroupResponse {
	@SerializedName("services")
	public ArrayList<EnableTopupTypeResponse> listTopupType;
}
