package tiki.vn.ebook.webservice.response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import unnamed.JsonUtils;

public class ATMVertifyCardResponse {

	public String vpc_Command;
	public String vpc_Locale;
	public String vpc_MerchTxnRef;
	public String vpc_Merchant;
	public String vpc_OrderInfo;
	public String vpc_Amount;
	public String vpc_TxnResponseCode;
	public String vpc_TransactionNo;
	public String vpc_Message;
	public String vpc_AuthSite;
	public String vpc_AuthURL;

	/**
	 * Parses the same way as ATMVerifyAuthResponse. It reads vpc_AuthSite and vpc_AuthURL in place
	 * of vpc_SecureHash.
	 */
	public ATMVertifyCardResponse(String raw_response) {

		String[] variables = raw_response.split("&");
		Map<String, String> hashMap = new HashMap<String, String>();
		// Every pair needs an "=", or the [1] index throws. An empty body gives one empty pair and
		// throws. Everything after the first "=" is kept, as sent. A repeated key keeps its
		// last value.
		for (int i = 0; i < variables.length; i++)
			hashMap.put(variables[i].split("=", 2)[0], variables[i].split("=", 2)[1]);

		// Keys must equal the field names exactly, or those fields stay null.
		JSONObject jObject = new JSONObject(hashMap);
		ATMVertifyCardResponse dto = JsonUtils.fromJson(jObject.toString(), ATMVertifyCardResponse.class);

		vpc_Command = dto.vpc_Command;
		vpc_Locale = dto.vpc_Locale;
		vpc_MerchTxnRef = dto.vpc_MerchTxnRef;
		vpc_Merchant = dto.vpc_Merchant;
		vpc_OrderInfo = dto.vpc_OrderInfo;
		vpc_Amount = dto.vpc_Amount;
		vpc_TxnResponseCode = dto.vpc_TxnResponseCode;
		vpc_TransactionNo = dto.vpc_TransactionNo;
		vpc_Message = dto.vpc_Message;
		vpc_AuthSite = dto.vpc_AuthSite;
		vpc_AuthURL = dto.vpc_AuthURL;

	}

}
