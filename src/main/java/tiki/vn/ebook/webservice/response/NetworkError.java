package tiki.vn.ebook.webservice.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The "error" object of a failed reply: {"code": 701, "message": "..."}. Local failures carry
 * only a message.
 */
public class NetworkError implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;

    public NetworkError(String message) {
        this.message = message;
    }

    public NetworkError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
