/*
 * Login payload mapping a social login id and token, profile details, device details and chosen
 * tag slugs to snake_case keys through Gson.
 */
package tiki.vn.ebook.webservice.response;

import com.google.gson.annotations.SerializedName;

/**
 * Gson output of this class also carries the inherited instance fields, such as isCachedData; null
 * ones like error are left out by Gson's default.
 */
public class LoginWithTagsParam extends WebserviceResponse {

    private static final long serialVersionUID = 1L;

    /**
     * "facebook_id":"",
     * "facebook_access_token":"",
     * "email":"",
     * "name":"",
     * "gender":0,
     * "device_name":"nexus",
     * "device_id":"",
     * "device_os":"6.0.1",
     * "type_os":"android",
     * "device_token":"",
     * "tags":[
     * "truyen",
     * "tieu-thuyet-trung-quoc"
     * ]
     */

    @SerializedName("facebook_id")
    public String facebookId;

    @SerializedName("facebook_access_token")
    public String facebookAccessToken;

    @SerializedName("email")
    public String email;

    @SerializedName("name")
    public String name;

    /**
     * Primitive, so an absent "gender" reads as 0, the value the sample sends.
     */
    @SerializedName("gender")
    public int gender;

    @SerializedName("device_name")
    public String deviceName;

    @SerializedName("device_id")
    public String deviceId;

    @SerializedName("device_os")
    public String deviceOS;

    @SerializedName("type_os")
    public String typeOS;

    @SerializedName("device_token")
    public String deviceToken;

    @SerializedName("tags")
    public String[] tags;
}
