/*
 * Gift reward: numeric type, raw value string and display text.
 */
package tiki.vn.ebook.webservice.response;

import com.google.gson.annotations.SerializedName;

public class GiftResponse extends WebserviceResponse {
    //	{
//		"type":1,
//		"value":"20000",
//		"display":"20.000 Xu"
//	}
    @SerializedName("type")
    public int type;

    @SerializedName("value")
    public String value;

    /**
     * Text shown as is, e.g. "20.000 Xu" for value "20000".
     */
    @SerializedName("display")
    public String display;
}
