/*
 * Price entry of a store item with sale and original prices as strings plus currency and remain.
 * The helpers compare the price strings to find a discount or a free item. They also use each
 * price string as the key into the map from JsonUtils.getIabInfos().
 */
package tiki.vn.ebook.webservice.response;

import com.google.gson.annotations.SerializedName;

import unnamed.JsonUtils;

public class BookStorePriceResponse extends WebserviceResponse {

	private static final long serialVersionUID = 1L;

	@SerializedName("sale_price")
	public String salePrice;

	/**
	 * The JSON key is spelled "orginal_price"; the field name differs from it.
	 */
	@SerializedName("orginal_price")
	public String originalPrice;

	@SerializedName("currency")
	public String currency;

	@SerializedName("remain")
	public String remain;

	/**
	 * This is a text comparison, so "10000" and "10000.0" count as a discount. A null
	 * originalPrice throws.
	 */
	public boolean discountAvailable() {
		return originalPrice.equals(salePrice) ? false : true;
	}

	/**
	 * Only the exact text "0" counts as free; "0.0" does not.
	 */
	public boolean isFree() {
		return salePrice.equals("0") ? true : false;
	}

	/**
	 * Returns null when the sale price has no entry in the map.
	 */
	public IABResponse getIabInfo() {
		return JsonUtils.getIabInfos().get(salePrice);
	}

	public IABResponse getOriginalIabInfo() {
		return JsonUtils.getIabInfos().get(originalPrice);
	}
}
