/*
 * Turns a raw ampersand-separated key=value reply into the public vpc_ fields. The constructor
 * builds a map of pairs and wraps it in a JSONObject. It passes that JSON text through
 * JsonUtils.fromJson into a temporary instance, then copies each field across. The constructor is
 * the only place the fields are set. Values are copied as raw text, with no URL-decoding here.
 */
package tiki.vn.ebook.webservice.response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import unnamed.JsonUtils;

public class ATMVerifyAuthResponse {

	public String vpc_Command;
	public String vpc_Locale;
	public String vpc_MerchTxnRef;
	public String vpc_Merchant;
	public String vpc_OrderInfo;
	public String vpc_Amount;
	public String vpc_TxnResponseCode;
	public String vpc_TransactionNo;
	public String vpc_Message;
	public String vpc_SecureHash;

	public ATMVerifyAuthResponse(String raw_response) {

		String[] variables = raw_response.split("&");
		Map<String, String> hashMap = new HashMap<String, String>();
		// Each pair needs an "=", or index [1] throws, so an empty body also throws. With limit
		// -1, "a=" gives an empty value, but "a=b=c" keeps only "b". A repeated key keeps its last
		// value.
		for (int i = 0; i < variables.length; i++)
			hashMap.put(variables[i].split("=", -1)[0], variables[i].split("=", -1)[1]);

		JSONObject jObject = new JSONObject(hashMap);
		ATMVerifyAuthResponse dto = JsonUtils.fromJson(jObject.toString(), ATMVerifyAuthResponse.class);

		vpc_Command = dto.vpc_Command;
		vpc_Locale = dto.vpc_Locale;
		vpc_MerchTxnRef = dto.vpc_MerchTxnRef;
		vpc_Merchant = dto.vpc_Merchant;
		vpc_OrderInfo = dto.vpc_OrderInfo;
		vpc_Amount = dto.vpc_Amount;
		vpc_TxnResponseCode = dto.vpc_TxnResponseCode;
		vpc_TransactionNo = dto.vpc_TransactionNo;
		vpc_Message = dto.vpc_Message;
		vpc_SecureHash = dto.vpc_SecureHash;

	}

}
