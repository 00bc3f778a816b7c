/*
 * Gson target for a free book reply. Its "sms" text is read into message.
 */
package tiki.vn.ebook.webservice.response;

import com.google.gson.annotations.SerializedName;

public class FreebookResponse {

	@SerializedName("status")
	public int isSuccess;
	
	@SerializedName("type")
	public String type;

	@SerializedName("sms")
	public String message;
	
	/**
	 * Only a status of exactly 1 counts as success.
	 */
	public boolean isSuccess(){
		return isSuccess == 1 ? true : false;
	}
}
