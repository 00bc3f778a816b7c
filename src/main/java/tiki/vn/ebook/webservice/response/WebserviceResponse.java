package tiki.vn.ebook.webservice.response;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;

import tiki.vn.ebook.webservice.WebserviceUtil.RequestType;

/**
 * Base for parsed replies. It is Serializable so subclasses can be written out, and each subclass
 * declares its own serialVersionUID.
 */
public class WebserviceResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * True if this data is read from temp cache file.
     */
    public boolean isCachedData;

    public RequestType requestType;

    public Object responseObject;

    public NetworkError error;
    private boolean isSuccess;

    public WebserviceResponse() {
    }

    /**
     * Create a non-cached result object; the given data is not stored.
     */
    public static WebserviceResponse newFreshResponseWithData(Object responseObject) {
        WebserviceResponse result = new WebserviceResponse();
        result.isCachedData = false;
        return result;
    }

    /**
     * Create a cached result object; the given data is not stored.
     */
    public static WebserviceResponse newCacheResponseWithData(Object responseObject) {
        WebserviceResponse result = new WebserviceResponse();
        result.isCachedData = true;
        return result;
    }

    /**
     * Also sets isCachedData to true; the non-null error makes isSuccess() return false.
     */
    public static WebserviceResponse newErrorResponseWithDescription(NetworkError error) {
        WebserviceResponse result = new WebserviceResponse();
        result.isCachedData = true;
        result.error = error;
        return result;
    }

    /**
     * Depends only on error, not on the field set by setSuccess.
     */
    public boolean isSuccess() {
        return this.error == null;
    }

    public void setSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public boolean getSuccess() {
        return isSuccess;
    }

    /**
     * Parses the stream into classOfT and stores it in responseObject. With a null class, the
     * result still has requestType set, no error and a null responseObject, so isSuccess() returns
     * true. A parse failure is thrown on, and the caller reports it as an error. The stream is not
     * closed here; the caller owns it.
     */
    public static WebserviceResponse parseWebserviceData(RequestType requestType, InputStream is, Class<?> classOfT) {
        WebserviceResponse wsResponse = new WebserviceResponse();
        try {
            wsResponse.requestType = requestType;
            if (classOfT != null) {

                Gson gson = new Gson();
                // InputStreamReader without a charset decodes with the platform default.
                wsResponse.responseObject = gson.fromJson(new BufferedReader(new InputStreamReader(is)), classOfT);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }

        return wsResponse;
    }

    public class WebserviceResponseResult {

        public final static String SUCCESS = "OK";
        public final static String FAIL = "ERR";

    }
}
