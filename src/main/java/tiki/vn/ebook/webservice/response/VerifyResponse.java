package tiki.vn.ebook.webservice.response;

import com.google.gson.annotations.SerializedName;

public class VerifyResponse {

    /**
     * {"status":200,"message":"Mã đang chờ xác thực"}
     * {"status":200,"message":"Đã gửi mã kích hoạt","type":1}
     */

    @SerializedName("message")
    public String message;

    /**
     * Without SerializedName, Gson reads this from the key status, and otp from the key otp.
     */
    public int status;

    // 1: message tu server
    // 2: message tu local
    @SerializedName("type")
    public int type;

    public String otp;
}
