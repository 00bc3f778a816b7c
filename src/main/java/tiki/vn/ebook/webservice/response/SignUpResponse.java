/*
 * Sign-up reply holding the issued access token.
 */
package tiki.vn.ebook.webservice.response;

import com.google.gson.annotations.SerializedName;

public class SignUpResponse extends WebserviceResponse {

    private static final long serialVersionUID = 1L;

    /**
     * email=...
     * password=...
     * status=OK
     * access_token=...
     */

    @SerializedName("access_token")
    public String accessToken;

    /**
     * No annotation, so Gson matches these to the "email" and "password" keys as named.
     */
    public String email;
    public String password;
}
