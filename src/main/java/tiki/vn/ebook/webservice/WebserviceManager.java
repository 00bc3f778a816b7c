/*
 * Wraps the ebook service's REST API in blocking Retrofit 1 calls over OkHttp. Each public static
 * method builds a new RestAdapter, creates a proxy for one of the two nested interfaces, fills a
 * string map or body object, and returns the parsed response on the calling thread. The shared
 * inputs are the stored access token and registration id from UserPreferences, the device details
 * from DeviceInfo, and the API endpoint from MikiConfig. Every adapter adds a User-Agent header to
 * each request and routes failures through RetrofitErrorHandler.
 */
package tiki.vn.ebook.webservice;

import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.OkHttpClient;

import java.io.File;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.QueryMap;
import retrofit.http.RestMethod;
import retrofit.mime.TypedFile;

import tiki.vn.ebook.webservice.response.AuthenticationResponse;
import tiki.vn.ebook.webservice.response.BookStoreRequestBuyResponse;
import tiki.vn.ebook.webservice.response.DelegateBookResponse;
import tiki.vn.ebook.webservice.response.DeleteBookmarkResponse;
import tiki.vn.ebook.webservice.response.GetBookResponse;
import tiki.vn.ebook.webservice.response.GetBookmarksResponse;
import tiki.vn.ebook.webservice.response.GetBooksResponse;
import tiki.vn.ebook.webservice.response.PostBookResponse;
import tiki.vn.ebook.webservice.response.PutBookmarkResponse;
import tiki.vn.ebook.webservice.response.SignUpResponse;
import tiki.vn.ebook.webservice.response.TopupFromAppResponse;
import tiki.vn.ebook.webservice.response.TopupFromCardResponse;
import tiki.vn.ebook.webservice.response.TransactionIdResponse;
import tiki.vn.ebook.webservice.response.WebserviceResponse;

import unnamed.CoverUrlResizer;
import unnamed.DeviceInfo;
import unnamed.MikiConfig;
import unnamed.UserPreferences;

/**
 * The class holds no instance fields and every request method is static, so callers can use the
 * methods without the shared instance.
 */
public class WebserviceManager {
    private static WebserviceManager sharedWSController;
    /**
     * This is the query parameter name that getRestAdapter's interceptor appends. logout sends the
     * same name as a literal key in its request body instead.
     */
    public static final String kAccessTokenKey = "access_token";
    private static final String PAGE_NUMBER = "page_number";
    private static final String ITEM_PER_PAGE = "item_per_page";
    /**
     * Both timeouts are in milliseconds, so 30000 is 30 seconds. getRestAdapter applies them;
     * logout uses its own 5000 ms values.
     */
    private static final int CONNECT_TIMEOUT = 30000;
    private static final int READ_TIMEOUT = 30000;
    /**
     * Creates the instance on the first call and returns the same object on every later call.
     */
    public static WebserviceManager sharedWSController() {
        if (sharedWSController == null) {
            sharedWSController = new WebserviceManager();
        }
        return sharedWSController;
    }

    /**
     * Returns null without touching the network when no token is stored, so callers must handle a
     * null result. Otherwise it sends the time as a query parameter, so a value of 1500 becomes
     * last_synced_time=1500 in the URL, next to the access_token that the interceptor adds.
     */
    public static GetBooksResponse getEbooksWithLastSyncTime(long lastSyncTime) {
        String access_token = UserPreferences.getAccessToken();
        // An empty string counts as missing here, but getRestAdapter's interceptor would still
        // append it because it only checks for null.
        if (access_token == null || access_token.length() <= 0) {
            return null;
        }
        RestAdapter restAdapter = getRestAdapter();

        Webservice webservice = restAdapter.create(Webservice.class);
        Map<String, String> data = new HashMap<String, String>();
        data.put("last_synced_time", String.valueOf(lastSyncTime));
        GetBooksResponse response = webservice.getEbooksWithLastSyncTime(data);
        return response;
    }

    /**
     * The map is serialized as the JSON request body. The device fields identify this handset to
     * the server, and device_os is the Android release string, not the API level.
     */
    public static AuthenticationResponse login(String email, String password) {
        RestAdapter restAdapter = getRestAdapter();

        Webservice webservice = restAdapter.create(Webservice.class);
        Map<String, String> data = new HashMap<String, String>();
        data.put("email", email);
        data.put("password", password);
        data.put("device_id", DeviceInfo.getDeviceId());
        data.put("device_name", DeviceInfo.getDeviceName());
        data.put("device_os", Build.VERSION.RELEASE);
        AuthenticationResponse response = webservice.login(data);
        return response;
    }

    /**
     * Builds its own adapter with 5-second timeouts. Its interceptor sets only User-Agent, so the
     * token is not added to the query string. The token travels in the body of the custom DELETE
     * instead.
     */
    public static AuthenticationResponse logout() {
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setConnectTimeout(5000, TimeUnit.MILLISECONDS);
        okHttpClient.setReadTimeout(5000, TimeUnit.MILLISECONDS);
        RestAdapter restAdapter = new RestAdapter.Builder().setClient(new OkClient(okHttpClient))
                .setEndpoint(MikiConfig.getApiUrl()).setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {
                        request.addHeader("User-Agent", CoverUrlResizer.getUserAgent());
                    }
                }).setErrorHandler(new RetrofitErrorHandler()).build();

        Webservice webservice = restAdapter.create(Webservice.class);
        Map<String, String> data = new HashMap<String, String>();
        data.put("access_token", UserPreferences.getAccessToken());
        AuthenticationResponse response = webservice.logout(data);
        return response;
    }

    /**
     * Besides the link code and phone, this sends the fixed type_os value "2" and the stored
     * registration id as device_token. Both are fixed by this method rather than passed in by the
     * caller.
     */
    public static AuthenticationResponse linkDevice(String passCode, String phone) {
        RestAdapter restAdapter = getRestAdapter();

        Webservice webservice = restAdapter.create(Webservice.class);
        Map<String, String> data = new HashMap<String, String>();
        data.put("link_code", passCode);
        data.put("device_id", DeviceInfo.getDeviceId());
        data.put("device_name", DeviceInfo.getDeviceName());
        data.put("device_os", Build.VERSION.RELEASE);
        data.put("phone", phone);
        data.put("type_os", "2");
        data.put("device_token", UserPreferences.getRegistrationId());
        AuthenticationResponse response = webservice.linkDevice(data);
        return response;
    }

    /**
     * Posts to the same authentication endpoint as login. The request carries
     * facebook_access_token in place of email and password, plus the same three device fields.
     */
    public static AuthenticationResponse loginFacebook(String token) {
        RestAdapter restAdapter = getRestAdapter();

        Webservice webservice = restAdapter.create(Webservice.class);
        Map<String, String> data = new HashMap<String, String>();
        data.put("facebook_access_token", token);
        data.put("device_id", DeviceInfo.getDeviceId());
        data.put("device_name", DeviceInfo.getDeviceName());
        data.put("device_os", Build.VERSION.RELEASE);
        AuthenticationResponse response = webservice.login(data);
        return response;
    }

    /**
     * Registration sends only email, fullname and password, with no device details.
     */
    public static SignUpResponse signup(String name, String email, String password) {
        RestAdapter restAdapter = getRestAdapter();

        Webservice webservice = restAdapter.create(Webservice.class);
        Map<String, String> data = new HashMap<String, String>();
        data.put("email", email);
        data.put("fullname", name);
        data.put("password", password);
        SignUpResponse response = webservice.signup(data);
        return response;
    }

    /**
     * Wraps the file at path as a multipart/mixed TypedFile and uploads it as the "filedata" part.
     * Nothing here checks that the path exists before the request is built.
     */
    public static PostBookResponse postEbook(String path) {
        RestAdapter restAdapter = getRestAdapter();

        Webservice webservice = restAdapter.create(Webservice.class);

        File file = new File(path);
        TypedFile typedFile = new TypedFile("multipart/mixed", file);

        PostBookResponse response = webservice.postEbook(typedFile);
        return response;
    }

    /**
     * Uses the custom DELETE annotation with no body. The ebook id fills the {id} path segment.
     */
    public static DelegateBookResponse deleteEbook(String ebookID) {
        RestAdapter restAdapter = getRestAdapter();

        Webservice webservice = restAdapter.create(Webservice.class);

        DelegateBookResponse response = webservice.deleteEbook(ebookID);
        return response;
    }

    public static GetBookmarksResponse putBookmarks(String ebookId, String data) {
        RestAdapter restAdapter = getRestAdapter();

        Webservice webservice = restAdapter.create(Webservice.class);
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        PutBookmarkResponse bookmark = gson.fromJson(data, PutBookmarkResponse.class);

        GetBookmarksResponse response = webservice.putBookmarks(ebookId, bookmark);
        return response;
    }

    /**
     * Unlike putBookmarks, this uses a plain Gson, so every matching field of
     * DeleteBookmarkResponse is filled. The object is then sent as the body of a DELETE.
     */
    public static WebserviceResponse deleteBookmarks(String ebookId, String data) {
        RestAdapter restAdapter = getRestAdapter();

        Webservice webservice = restAdapter.create(Webservice.class);
        Gson gson = new Gson();
        DeleteBookmarkResponse bookmark = gson.fromJson(data, DeleteBookmarkResponse.class);
        WebserviceResponse response = webservice.deleteBookmarks(ebookId, bookmark);
        return response;
    }

    public static GetBookResponse getEbook(String ebookID) {
        RestAdapter restAdapter = getRestAdapter();

        Webservice webservice = restAdapter.create(Webservice.class);

        GetBookResponse response = webservice.getEbook(ebookID);
        return response;
    }

    /**
     * Takes no arguments. The server learns the user only from the access_token query parameter
     * that the interceptor adds.
     */
    public static TransactionIdResponse createTransactionID() {
        RestAdapter restAdapter = getRestAdapter();

        Webservice webservice = restAdapter.create(Webservice.class);

        TransactionIdResponse response = webservice.createTransactionId();

        return response;
    }

    /**
     * The card details and transaction id are sent as four JSON body fields, keyed by the server's
     * snake_case names.
     */
    public static TopupFromCardResponse topupFromCard(String cardType, String cardPIN,
    String cardSerial, String transactionID) {
        RestAdapter restAdapter = getRestAdapter();

        Webservice webservice = restAdapter.create(Webservice.class);
        Map<String, String> data = new HashMap<String, String>();
        data.put("card_type", cardType);
        data.put("card_pin", cardPIN);
        data.put("card_serial", cardSerial);
        data.put("transaction_id", transactionID);
        TopupFromCardResponse response = webservice.topupFromCard(data);
        return response;
    }

    /**
     * The nine strings go into the body under the server's key names, which do not all match the
     * parameter names. Check each put before renaming a key, because the key string is what the
     * server reads.
     */
    public static TopupFromAppResponse topupFromApp(String appData, String appDataSignature,
    String googleSignature, String money, String currency, String originalCurrency,
    String originalMoney, String transactionId, String signature) {
        RestAdapter restAdapter = getRestAdapter();

        Webservice webservice = restAdapter.create(Webservice.class);
        Map<String, String> data = new HashMap<String, String>();
        data.put("data", appData);
        data.put("amount", appDataSignature);
        data.put("googleSignature", googleSignature);
        data.put("money", money);
        data.put("currency", currency);
        data.put("transaction_id", transactionId);
        data.put("signature", signature);
        data.put("orginal_currency", originalCurrency);
        data.put("orginal_money", originalMoney);
        TopupFromAppResponse response = webservice.topupFromApp(data);
        return response;
    }

    /**
     * Uses the store interface against the same endpoint. buy_type is fixed at "1" and currency at
     * "VND", so only the content id varies per call.
     */
    public static BookStoreRequestBuyResponse requestBuy(String tikiId) {
        RestAdapter restAdapter = getRestAdapter();

        BookStoreWebservice webservice = restAdapter.create(BookStoreWebservice.class);
        Map<String, String> data = new HashMap<String, String>();
        data.put("content_id", tikiId);
        data.put("buy_type", "1");
        data.put("currency", "VND");
        BookStoreRequestBuyResponse response = webservice.requestBuy(data);

        return response;
    }

    /**
     * Builds a new client and adapter on every call, so changes to MikiConfig's endpoint take
     * effect on the next request. The interceptor runs once per request and reads the token at
     * that moment, not when the adapter is built. Log level NONE keeps request bodies, including
     * passwords and card PINs, out of the log.
     */
    private static RestAdapter getRestAdapter() {
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setConnectTimeout(CONNECT_TIMEOUT, TimeUnit.MILLISECONDS);
        okHttpClient.setReadTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS);
        RestAdapter restAdapter = new RestAdapter.Builder().setClient(new OkClient(okHttpClient))
                .setEndpoint(MikiConfig.getApiUrl()).setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {
                        request.addHeader("User-Agent", CoverUrlResizer.getUserAgent());
                        String accessToken = UserPreferences.getAccessToken();
                        if (accessToken != null) {
                            request.addQueryParam(kAccessTokenKey, accessToken);
                        }
                    }
                }).setErrorHandler(new RetrofitErrorHandler()).setLogLevel(RestAdapter.LogLevel.NONE).build();
        return restAdapter;
    }

    /**
     * Store endpoints share the adapter built by getRestAdapter and so receive the same User-Agent
     * header and token handling as Webservice.
     */
    interface BookStoreWebservice {

        @POST("/store/buy")
        public BookStoreRequestBuyResponse requestBuy(@Body Map<String, String> data);

    }

    // HTTP DELETE that, unlike Retrofit's own, may carry a request body.
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    @RestMethod(value = "DELETE", hasBody = true)
    public @interface DELETE {
        String value();
    }

    /**
     * A method with a return type runs synchronously and returns the parsed JSON. A void method
     * whose last parameter is a Callback runs asynchronously instead.
     */
    interface Webservice {

        /**
         * Takes the last_synced_time query parameter.
         */
        @GET("/user/userEbooks")
        public GetBooksResponse getEbooksWithLastSyncTime(@QueryMap Map<String, String> data);

        @POST("/user/authentication")
        public AuthenticationResponse login(@Body Map<String, String> data);

        /**
         * Asynchronous form of login that delivers the result to callback instead of returning it.
         * None of the static methods above call it.
         */
        @POST("/user/authentication")
        public void login(Map<String, String> data, Callback<Object> callback);

        @POST("/user/registration")
        public SignUpResponse signup(@Body Map<String, String> data);

        @POST("/user/link")
        public AuthenticationResponse linkDevice(@Body Map<String, String> data);

        @DELETE("/user/authentication")
        public AuthenticationResponse logout(@Body Map<String, String> data);

        /**
         * Sends a multipart request whose only part is named filedata, matching the upload in
         * postEbook.
         */
        @Multipart
        @POST("/user/userEbooks")
        public PostBookResponse postEbook(@Part("filedata") TypedFile file);

        /**
         * url_param: ebookId
         */
        @DELETE("/user/userEbooks/{id}")
        public DelegateBookResponse deleteEbook(@Path("id") String ebookId);

        /**
         * The id fills the path segment, and the bookmark object is serialized as the JSON body.
         * The server replies with the bookmark list for that book.
         */
        @PUT("/user/bookmarks/{id}")
        public GetBookmarksResponse putBookmarks(@Path("id") String ebookId,
                                                 @Body PutBookmarkResponse data);

        @DELETE("/user/bookmarks/{id}")
        public WebserviceResponse deleteBookmarks(@Path("id") String ebookId,
                                                  @Body DeleteBookmarkResponse data);

        @GET("/user/userEbooks/{id}")
        public GetBookResponse getEbook(@Path("id") String ebookId);

        /**
         * Creates the transaction id that topupFromCard and topupFromApp later send as
         * transaction_id.
         */
        @POST("/wallet/transaction")
        public TransactionIdResponse createTransactionId();

        /**
         * Receives the purchase data and signatures collected by topupFromApp.
         */
        @POST("/wallet/refill/googleIAP")
        public TopupFromAppResponse topupFromApp(@Body Map<String, String> data);

        /**
         * Receives the card type, PIN, serial and transaction id collected by topupFromCard.
         */
        @POST("/wallet/refill/1pay")
        public TopupFromCardResponse topupFromCard(@Body Map<String, String> data);
    }
}
