/*
 * Gson target for a buy request reply: an invoice id and a status string.
 */
package tiki.vn.ebook.webservice.response;

import com.google.gson.annotations.SerializedName;

public class BookStoreRequestBuyResponse extends WebserviceResponse {

	private static final long serialVersionUID = 1L;

	@SerializedName("invoice_id")
	public String invoiceId;
	
	@SerializedName("status")
	public String status;
	
	
}
