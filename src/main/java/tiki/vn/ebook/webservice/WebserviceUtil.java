package tiki.vn.ebook.webservice;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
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
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.ErrorHandler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RestAdapter.LogLevel;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;
import retrofit.http.RestMethod;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedInput;

import tiki.vn.ebook.activity.IntroActivity;
import tiki.vn.ebook.webservice.response.AuthenticationResponse;
import tiki.vn.ebook.webservice.response.BookRecommendParam;
import tiki.vn.ebook.webservice.response.CommentAllResponse;
import tiki.vn.ebook.webservice.response.CommentResponse;
import tiki.vn.ebook.webservice.response.DelegateBookResponse;
import tiki.vn.ebook.webservice.response.DeleteBookmarkResponse;
import tiki.vn.ebook.webservice.response.GetBookResponse;
import tiki.vn.ebook.webservice.response.GetBookmarksResponse;
import tiki.vn.ebook.webservice.response.GetBooksResponse;
import tiki.vn.ebook.webservice.response.LoginWithTagsParam;
import tiki.vn.ebook.webservice.response.NetworkError;
import tiki.vn.ebook.webservice.response.PostBookResponse;
import tiki.vn.ebook.webservice.response.PutBookmarkResponse;
import tiki.vn.ebook.webservice.response.SignUpResponse;
import tiki.vn.ebook.webservice.response.UpdateFavoriteTagsParam;
import tiki.vn.ebook.webservice.response.WebserviceResponse;
import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

import unnamed.CoverUrlResizer;
import unnamed.DeviceInfo;
import unnamed.LocalizedLabel;
import unnamed.MikiConfig;
import unnamed.StorageUtils;
import unnamed.UserPreferences;

/**
 * One instance holds one RestAdapter, one current handler and one cancel flag. Each asynchronous
 * call stores its handler in mWebserviceHandler before sending, so every pending response of the
 * instance is delivered to the handler of the most recent call. Methods that return a value are
 * synchronous and block the calling thread. Android rejects network access on the main thread, so
 * those must be called from another thread.
 */
public class WebserviceUtil {
	private Activity mActivity;
	WebserviceHandler mWebserviceHandler;
	private RestAdapter mRestAdapter;
	private Class<?> resultDataClass;
	private static final int CONNECT_TIMEOUT = 30 * 1000;
	private static final String ITEM_PER_PAGE = "item_per_page";
	private static final String PAGE_NUMBER = "page_number";
	private static final int READ_TIMEOUT = 30 * 1000;
	/**
	 * Set to false only by the constructor and to true only by cancel(). Once cancelled, the
	 * instance drops every later response delivered through WebserviceHttpResponseHandler, so
	 * further calls need a new instance.
	 */
	boolean isCancle = false;

	/**
	 * Every response is tagged with one of these, so a shared WebserviceHandler can tell which
	 * call it answers. The tag is not always named after the public method. createTractionId tags
	 * getCreateTransactionId, getReadingRoom tags getReadingRoomInfo, getChapter tags
	 * getChapterList, likeHighLight tags getLikeHighLightUpdate, and the publisher branch of
	 * getCategoryItem tags getBookPublisher.
	 */
	public enum RequestType {
		/** The get reading room info. */
		getReadingRoomInfo,

		/** The get book store info. */
		getBookStoreInfo,

		/** The get related books. */
		getRelativeBooks,

		/** The get categories. */
		getCategories,

		/** The get category item tag. */
		getCategoryItemTag,

		/** The get category item collection. */
		getCategoryItemCollection,

		/** The search category after input keyword. */
		searchCategory,

		/** The get free book. */
		getFreeBook,

		/** The get tags. */
		getTags,

		/** The get trial user data. */
		loginBlankUser,

		/** The get trial user data with tags. */
		loginBlankUserWithTags,

		/** The login facebook user with tag. */
		loginFacebookUserWithTags,

		/** The update user favorite tags. */
		updateUserFavoriteTags,

		/** The verify promo code. */
		verifyPromoCode,

		/** The update promo code. */
		updatePromoCode,

		/** The get restore user info. */
		getRestoreUserInfo,

		/** The get info payment. */
		getInfoPayment,

		/** The verify iab. */
		verifyIAB,

		/** The request otp. */
		requestOTP,

		/** The verify otp. */
		verifyOTP,

		/** The get user wallet history. */
		userWalletHistory,

		/** The get user wallet price step. */
		getTopupPriceStep,

		/** The create transaction id. */
		createTransactionId,

		topupFromCard,

		/** The buy book using e wallet. */
		buyBookUsingWallet,

		/** The check transaction is ok. */
		getTransactionInfo,

		/** The get credit price step. */
		getCreditPriceSteps,

		/** The get e wallet transaction id. */
		getCreateTransactionId,

		/** The get e wallet enable type. */
		getEnableTopupType, getCommentIsbn, getComment,

		requestBuyBook, atmVerifyAuthentication,

		/** The get reading facebook friend. */
		getReadingFacebookFriend,

		/** The get facebook friend. */
		getFacebookFriend,

		/** The get chapter list. */
		getChapterList,

		/** The get gift book. */
		getGiftBook,

		getSearchTopKeyWord, getFreeRoomBook, getBestSellerBook, getEventPromotion, getEventPromotionDetail, getEventPresent,getSuggestionBook,
		getBookQuotes,getLikeHighLightUpdate,getLikeABook,getRecommendBook,getLikeBooks,getBookPublisher

	}

	@Target(ElementType.METHOD)
	@Retention(RetentionPolicy.RUNTIME)
	@RestMethod(value = "DELETE", hasBody = true)
	public @interface DELETE {
		public String value();
	}

	public interface WebserviceHandler {
		public void responseReceived(WebserviceResponse data);
	}

	/**
	 * The adapter exists before any request method can be called, and a new instance always starts
	 * uncancelled.
	 */
	public WebserviceUtil(Activity activity) {
		initRestAdapter();
		isCancle = false;
		this.mActivity = activity;
	}

	/**
	 * The Interface Webservice.
	 */
	interface Webservice {

		/**
		 * Gets the user promotions.
		 *
		 * @param cb
		 *            the cb
		 */
		@GET("/user/promotions")
		public void getPromotions(WebserviceHttpResponseHandler cb);

		/**
		 * Gets the ebooks with last sync time.
		 *
		 * @return the ebooks with last sync time.
		 */
		@GET("/user/userEbooks")
		public GetBooksResponse getEbooksWithLastSyncTime(@QueryMap Map<String, String> parameters);

		/**
		 * Post ebook.
		 *
		 * @return the post book response.
		 */
		@Multipart
		@POST("/user/userEbooks")
		public PostBookResponse postEbook(@Part("filedata") TypedFile typeFile);

		/**
		 * Gets the ebook.
		 *
		 * @return the ebook.
		 */
		@GET("/user/userEbooks/{id}")
		public GetBookResponse getEbook(@Path("id") String ebookId);

		/**
		 * Gets the comments.
		 */
		@GET("/reviews")
		public void getComment(@QueryMap Map<String, String> parameters, Callback<List<CommentResponse>> callback);

		/**
		 * Put bookmarks.
		 *
		 * @param bookLibraryId
		 *            the book library id
		 * @param data
		 *            the data
		 * @return the bookmarks response.
		 */
		@PUT("/user/bookmarks/{id}")
		public GetBookmarksResponse putBookmarks(@Path("id") String bookLibraryId, @Body PutBookmarkResponse data);

		/**
		 * Delete bookmark.
		 *
		 * @param bookLibraryId
		 *            the book library id
		 * @param data
		 *            the data
		 * @return the delete bookmark response
		 */
		@DELETE("/user/bookmarks/{id}")
		public WebserviceResponse deleteBookmarks(@Path("id") String bookLibraryId,
				@Body DeleteBookmarkResponse data);

		/**
		 * Update user favorite tags.
		 *
		 * @param tagListParam the tag list param
		 * @param cb the cb
		 */
		@POST("/user/updateUserTags")
		public void updateUserFavoriteTags(@Body UpdateFavoriteTagsParam tagListParam, WebserviceHttpResponseHandler cb);

		/**
		 * Delete ebook.
		 *
		 * @param directoryId
		 *            the directory id
		 * @return the delegate book response
		 */
		@DELETE("/user/userEbooks/{id}")
		public DelegateBookResponse deleteEbook(@Path("id") String directoryId);

		/**
		 * Login.
		 *
		 * @param params
		 *            the params
		 * @return the authentication response
		 */
		@POST("/user/authentication")
		public AuthenticationResponse login(@Body Map<String, String> params);

		/**
		 * Login.
		 *
		 * @param params
		 *            the params
		 * @param callback
		 *            the callback
		 */

		@POST("/user/authentication")
		public void login(Map<String, String> params, Callback<Object> callback);

		/**
		 * Login as blank user.
		 *
		 * @param params
		 *            the params
		 * @param cb
		 *            the cb
		 */
		@POST("/user/authentication")
		public void loginBlankUser(@Body Map<String, String> params, WebserviceHttpResponseHandler cb);

		/**
		 * Login as blank user with tags.
		 *
		 * @param params
		 *            the params
		 * @param cb
		 *            the cb
		 */
		@POST("/user/authentication")
		public void loginBlankUserWithTags(@Body LoginWithTagsParam params, WebserviceHttpResponseHandler cb);

		/**
		 * Login with tags.
		 *
		 * @param params
		 *            the params
		 * @param cb
		 *            the cb
		 */
		@POST("/user/authentication")
		public void loginWithTags(@Body LoginWithTagsParam params, WebserviceHttpResponseHandler cb);

		/**
		 * Logout.
		 *
		 * @param params
		 *            the params
		 * @return the authentication response
		 */
		@DELETE("/user/authentication")
		public AuthenticationResponse logout(@Body Map<String, String> params);

		/**
		 * Link device.
		 *
		 * @param data
		 *            the data
		 * @return the authentication response
		 */
		@POST("/user/link")
		public AuthenticationResponse linkDevice(@Body Map<String, String> data);

		/**
		 * Signup.
		 *
		 * @param data
		 *            the data
		 * @return the sign up response
		 */
		@POST("/user/registration")
		public SignUpResponse signup(@Body Map<String, String> data);

		/**
		 * Gets the e wallet history.
		 *
		 * @param parameters
		 *            the parameters
		 * @param cb
		 *            the cb
		 */
		@GET("/wallet")
		public void getUserWalletHistory(@QueryMap Map<String, String> parameters, WebserviceHttpResponseHandler cb);

		/**
		 * Gets the user wallet price step.
		 *
		 * @param cb
		 *            the cb
		 */
		@GET("/wallet/refill/googleIAP/priceSteps")
		public void getTopupPriceSteps(WebserviceHttpResponseHandler cb);

		/**
		 * Gets the transaction info to check whether the transaction id exists.
		 *
		 * @param transactionId
		 *            the transaction id
		 * @param signature
		 *            the signature
		 * @param cb
		 *            the cb
		 */
		@GET("/wallet/transaction/{transaction_id}")
		public void getTransactionInfo(@Path("transaction_id") String transactionId, @Query("signature") String signature,
				WebserviceHttpResponseHandler cb);

		/**
		 * Gets the Credit price step.
		 *
		 * @param cb
		 *            the cb
		 */
		@GET("/wallet/refill/onePay/credit/priceSteps")
		public void getCreditPriceSteps(WebserviceHttpResponseHandler cb);

		/**
		 * CreateTransactionId.
		 *
		 * @param cb
		 *            the cb
		 */
		@POST("/wallet/transaction")
		public void CreateTransactionId(WebserviceHttpResponseHandler cb);

		/**
		 * get Enable Topup Type
		 *
		 * @param cb
		 *            the cb
		 */
		@GET("/wallet/refill/services")
		public void getEnableTopupType(WebserviceHttpResponseHandler cb);

		/**
		 * verify atm authentication
		 *
		 * @param parameters
		 * @param cb
		 */
		@GET("/wallet/onePay/atm")
		public void atmVerifyAuthentication(@QueryMap Map<String, String> parameters, WebserviceHttpResponseHandler cb);

		/**
		 * Get facebook friend.
		 *
		 * @param parameters
		 *            the parameters
		 * @param cb
		 *            the cb
		 */
		@GET("/user/fbfriends")
		public void getFacebookFriend(@QueryMap Map<String, String> parameters, WebserviceHttpResponseHandler cb);

		/**
		 * Get reading face book friend page.
		 *
		 * @param bookId
		 *            the book id
		 * @param parameters
		 *            the parameters
		 * @param cb
		 *            the cb
		 */
		@GET("/store/books/{book_id}/fbfriends")
		public void getReadingFacebookFriend(@Path("book_id") String bookId, @QueryMap Map<String, String> parameters,
				WebserviceHttpResponseHandler cb);

		/**
		 * Gift books.
		 *
		 * @param parameters
		 *            the parameters
		 * @param cb
		 *            the cb
		 */
		@GET("/store/gifts")
		public void getGiftBooks(@QueryMap Map<String, String> parameters, WebserviceHttpResponseHandler cb);

		/**
		 * Gets the search top keyword.
		 *
		 * @param cb
		 *            the cb
		 */
		@GET("/store/search/top")
		public void getSearchTopKeyword(WebserviceHttpResponseHandler cb);

		/**
		 * get SuggestionBook
		 *
		 * @param parameters
		 * @param cb
		 */
		@GET("/store/endreading")
		public void getSuggestionBook(@QueryMap Map<String, String> parameters, WebserviceHttpResponseHandler cb);

		@GET("/entity/like/{id}")
		public void likeHighLight(@Path("id") String id, @QueryMap Map<String, String> params, WebserviceHttpResponseHandler cb);
	}

	/**
	 * The Interface BookStoreWebservice.
	 */
	interface BookStoreWebservice {

		/**
		 * Gets the categories.
		 *
		 * @param parameters
		 *            the parameters
		 * @param cb
		 *            the cb
		 */
		@GET("/store/categories")
		public void getCategories(@QueryMap Map<String, Integer> parameters, WebserviceHttpResponseHandler cb);

		@GET("/store/events/books")
		public void getEventPromotion(@QueryMap Map<String, String> parameters, WebserviceHttpResponseHandler cb);

		@GET("/store/events/game/{game_id}")
		public void getEventPromotionDetail(@Path("game_id") String game_id, WebserviceHttpResponseHandler cb);

		@POST("/store/events/game/{event_id}/play")
		public void getEventPresent(@Path("event_id") String event_id, WebserviceHttpResponseHandler cb);

		/**
		 * Gets the category collection
		 *
		 * @param parameters
		 * @param cb
		 */
		@GET("/store/books")
		public void getCategoryItemCollection(@QueryMap Map<String, String> parameters, WebserviceHttpResponseHandler cb);

		@GET("/store/publishers/{publisher_id}/books")
		public void getBookPublisherCollection(@Path("publisher_id") String publisher_id, @QueryMap Map<String, String> parameters, WebserviceHttpResponseHandler cb);

		/**
		 * Get category item tag.
		 *
		 * @param tagId
		 * @param parameters
		 * @param cb
		 */
		@GET("/store/tag/{id}")
		public void getCategoryItemTag(@Path("id") String tagId, @QueryMap Map<String, String> parameters, WebserviceHttpResponseHandler cb);

		/**
		 * get best seller tag collection
		 *
		 * @param parameters
		 * @param cb
		 */
		@POST("/store/tag/b_ban_chay")
		public void getBestSellerBook(@QueryMap Map<String, String> parameters, WebserviceHttpResponseHandler cb);
		@GET("/entity/bookHighlight")
		public void getBookQuotes(@QueryMap Map<String, String> parameters, WebserviceHttpResponseHandler cb);
		@GET("/store/tagsBook")
		public void getRecommendBook(@QueryMap Map<String, String> parameters, WebserviceHttpResponseHandler cb);

		/**
		 * Search category.
		 *
		 * @param parameters
		 *            the parameters
		 * @param cb
		 *            the cb
		 */
		@POST("/store/searchBook")
		public void searchCategory(@Body Map<String, String> parameters, WebserviceHttpResponseHandler cb);

		/**
		 * Request buy book.
		 *
		 * @param parameters
		 *            the parameters
		 * @param cb
		 *            the cb
		 */
		@POST("/store/buy")
		public void requestBuy(@Body Map<String, String> parameters, WebserviceHttpResponseHandler cb);

		/**
		 * Gets the free book by invoice id.
		 *
		 * @param parameters
		 *            the parameters
		 * @param cb
		 *            the cb
		 */
		@GET("/store/discountPayment")
		public void getFreeBook(@QueryMap Map<String, String> parameters, WebserviceHttpResponseHandler cb);

		/**
		 * Gets the book store info.
		 *
		 * @param bookId
		 *            the book id
		 * @param parameters
		 *            the parameters
		 * @param cb
		 *            the cb
		 */
		@GET("/store/books/{book_id}")
		public void getBookStoreInfo(@Path("book_id") String bookId, @QueryMap Map<String, String> parameters, WebserviceHttpResponseHandler cb);

		/**
		 * Gets all comment book store.
		 *
		 * @param bookId
		 *            the book id
		 * @param parameters
		 *            the parameters
		 * @param cb
		 *            the cb
		 */
		@GET("/store/allComment/{book_id}")
		public void getAllComments(@Path("book_id") String bookId, @QueryMap Map<String, String> parameters, WebserviceHttpResponseHandler cb);

		/**
		 * Gets the related books.
		 *
		 * @param bookId
		 *            the book id
		 * @param parameters
		 *            the parameters
		 * @param cb
		 *            the cb
		 */
		@GET("/store/books/related/{book_id}")
		public void getRelativeBooks(@Path("book_id") String bookId, @QueryMap Map<String, String> parameters, WebserviceHttpResponseHandler cb);

		/**
		 * Gets the reading room.
		 *
		 * @param parameters
		 *            the parameters.
		 * @param cb
		 *            the cb
		 */
		@POST("/store/room")
		public void getReadingRoom(@QueryMap Map<String, String> parameters, WebserviceHttpResponseHandler cb);

		/**
		 * Gets the restore user info.
		 *
		 * @param cb
		 *            the cb
		 */
		@GET("/store/getInfoRestoreUser")
		public void getRestoreUserInfo(WebserviceHttpResponseHandler cb);

		/**
		 * Gets the free room book.
		 *
		 * @param parameters
		 *            the parameters
		 * @param cb
		 *            the cb
		 */
		@POST("/store/free")
		public void getFreeRoomBook(@QueryMap Map<String, String> parameters, WebserviceHttpResponseHandler cb);

		/**
		 * Get tags collection
		 *
		 * @param parameters
		 * @param cb
		 */
		@GET("/store/tag")
		public void getTags(@QueryMap Map<String, String> parameters, WebserviceHttpResponseHandler cb);

		/**
		 * Gets the info payment by invoice id.
		 *
		 * @param parameters
		 *            the parameters
		 * @param cb
		 *            the cb
		 */
		@POST("/store/getInfoPayment")
		public void getInfoPayment(@Body Map<String, String> parameters, WebserviceHttpResponseHandler cb);

		/**
		 * Verify iab.
		 *
		 * @param parameters
		 *            the parameters
		 * @param cb
		 *            the cb
		 */
		@POST("/store/googleIAP")
		public void verifyIAB(@Body Map<String, String> parameters, WebserviceHttpResponseHandler cb);

		/**
		 * Verify promo code.
		 *
		 * @param parameters
		 *            the parameters
		 * @param cb
		 *            the cb
		 */
		@POST("/user/verifyCode")
		public void verifyPromoCode(@Body Map<String, String> parameters, WebserviceHttpResponseHandler cb);

		/**
		 * Update promo code.
		 *
		 * @param parameters
		 *            the parameters
		 * @param cb
		 *            the cb
		 */
		@POST("/user/updateYourCode")
		public void updatePromoCode(@Body Map<String, String> parameters, WebserviceHttpResponseHandler cb);

		/**
		 * Request otp.
		 *
		 * @param parameters
		 *            the parameters
		 * @param cb
		 *            the cb
		 */
		@POST("/auth/otp")
		public void requestOTP(@Body Map<String, String> parameters, WebserviceHttpResponseHandler cb);

		/**
		 * Verify otp.
		 *
		 * @param parameters
		 *            the parameters
		 * @param cb
		 *            the cb
		 */
		@POST("/auth/otp/verify")
		public void verifyOTP(@Body Map<String, String> parameters, WebserviceHttpResponseHandler cb);

		/**
		 * Gets the chapters of a serie.
		 *
		 * @param serieId
		 *            the serie id
		 * @param parameters
		 *            the parameters
		 * @param cb
		 *            the cb
		 */
		@GET("/store/books/{serie_id}/chapters")
		public void getChapter(@Path("serie_id") String serieId, @QueryMap Map<String, String> parameters, WebserviceHttpResponseHandler cb);

		/**
		 * Buy book using wallet.
		 *
		 * @param parameters
		 *            the parameters
		 * @param cb
		 *            the cb
		 */
		@POST("/store/payment/mikiWallet")
		public void buyBookUsingWallet(@Body Map<String, String> parameters, WebserviceHttpResponseHandler cb);

		/**
		 * @param bookId
		 *            the book id
		 * @param parameters
		 *            the parameters
		 * @param cb
		 *            the cb
		 */
		@POST("/store/like/{book_id}")
		public void likeABook(@Path("book_id") String bookId, @Body Map<String, String> parameters, WebserviceHttpResponseHandler cb);
		/**
		 * @param param
		 *            the book ids param
		 * @param cb
		 *            the cb
		 */
		@POST("/store/like")
		public void likeBooks(@Body BookRecommendParam param, WebserviceHttpResponseHandler cb);

	}

	/**
	 * Inits the rest adapter.
	 */
	final void initRestAdapter() {
		// Both connect and read timeouts are 30 s (30 * 1000 ms).
		OkHttpClient client = new OkHttpClient();
		client.setConnectTimeout(CONNECT_TIMEOUT, TimeUnit.MILLISECONDS);
		client.setReadTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS);

		// The interceptor runs for every request, so it reads the access token current at send
		// time, not when the adapter was built. No access_token parameter is added while no token
		// is stored.
		final RequestInterceptor requestInterceptor = new RequestInterceptor() {
			@Override
			public void intercept(RequestFacade requestFacade) {
				requestFacade.addHeader("User-Agent", CoverUrlResizer.getUserAgent());
				final String token = UserPreferences.getAccessToken();
				if (token != null) {
					requestFacade.addQueryParam("access_token", token);
				}
			}
		};

		// Requests carry the access token and credentials, so they are not logged.
		mRestAdapter = new RestAdapter.Builder().setClient(new BufferingClient(client)).setEndpoint(MikiConfig.getApiUrl())
				.setRequestInterceptor(requestInterceptor).setErrorHandler(new RetrofitErrorHandler()).setLogLevel(LogLevel.NONE).build();
	}

	/**
	 * Replaces the instance's adapter with one for another base url. Every later call on this
	 * instance goes there until initRestAdapter() runs again. With isRequiredToken false the
	 * stored access token is kept off these requests.
	 */
	private void initRestAdapter(String url, final boolean isRequiredToken) {
		OkHttpClient client = new OkHttpClient();
		client.setConnectTimeout(CONNECT_TIMEOUT, TimeUnit.MILLISECONDS);
		client.setReadTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS);

		final RequestInterceptor requestInterceptor = new RequestInterceptor() {
			@Override
			public void intercept(RequestFacade requestFacade) {
				requestFacade.addHeader("User-Agent", CoverUrlResizer.getUserAgent());
				final String token = UserPreferences.getAccessToken();
				if (token != null && isRequiredToken) {
					requestFacade.addQueryParam("access_token", token);
				}
			}
		};

		mRestAdapter = new RestAdapter.Builder().setClient(new BufferingClient(client)).setEndpoint(url).setRequestInterceptor(requestInterceptor)
				.setErrorHandler(new RetrofitErrorHandler()).setLogLevel(LogLevel.NONE).build();
	}

	/**
	 * Keeps each reply body in memory, so WebserviceHttpResponseHandler.success can parse it again
	 * after Retrofit's converter has read it.
	 */
	static class BufferingClient extends OkClient {
		BufferingClient(OkHttpClient client) {
			super(client);
		}

		@Override
		public Response execute(retrofit.client.Request request) throws java.io.IOException {
			Response response = super.execute(request);
			TypedInput body = response.getBody();
			if (body == null)
				return response;
			java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
			java.io.InputStream in = body.in();
			try {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) != -1; )
					bytes.write(buffer, 0, n);
			} finally {
				in.close();
			}
			return new Response(response.getUrl(), response.getStatus(), response.getReason(), response.getHeaders(),
					new TypedByteArray(body.mimeType(), bytes.toByteArray()));
		}
	}

	/**
	 * The Class WebserviceHttpResponseHandler.
	 */
	class WebserviceHttpResponseHandler implements retrofit.Callback<WebserviceResponse> {

		/** The request type. */
		private RequestType requestType;

		/** The result data class. */
		private Class resultDataClass;

		/** The webservice util. */
		final WebserviceUtil webserviceUtil;

		/**
		 * Instantiates a new webservice http response handler.
		 *
		 * @param webserviceUtil
		 *            the webservice util
		 * @param requestType
		 *            the request type
		 * @param resultDataClass
		 *            the result data class
		 */
		WebserviceHttpResponseHandler(WebserviceUtil webserviceUtil, RequestType requestType, Class resultDataClass) {
			super();
			this.webserviceUtil = webserviceUtil;
			this.requestType = requestType;
			this.resultDataClass = resultDataClass;
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see
		 * retrofit.Callback#failure(retrofit.RetrofitError)
		 */
		@Override
		public void failure(RetrofitError data) {
			// The flag is read at delivery time, so cancel() called after the request was sent
			// still drops this result. The HTTP call itself is not aborted.
			if (isCancle) {
				return;
			}
			try {
				// When there is no HTTP response at all (timeout, no connection), getBodyAs
				// returns null, so the next line throws and the catch reports the generic error. A
				// body that cannot be read as WebserviceResponse also ends in the catch.
				WebserviceResponse result = (WebserviceResponse) data.getBodyAs(WebserviceResponse.class);
				result.requestType = requestType;
				// This is whichever handler was stored last on the instance, not necessarily the
				// one passed with this request.
				if (mWebserviceHandler != null) {
					mWebserviceHandler.responseReceived(result);
				}
			} catch (Exception e) {
				e.printStackTrace();
				onWebserviceException(requestType);
			}
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see retrofit.Callback#success(java.lang.Object,
		 * retrofit.client.Response)
		 */
		@Override
		public void success(WebserviceResponse data, Response arg1) {
			if (isCancle) {
				return;
			}
			try {
				// The converted data argument is not used. The raw body is parsed again through
				// parseWebserviceData with this request's own result class. Any exception from
				// parsing turns into the generic error below.
				WebserviceResponse dataResult = WebserviceResponse.parseWebserviceData(requestType, arg1.getBody().in(), resultDataClass);

				if (mWebserviceHandler != null) {
					mWebserviceHandler.responseReceived(dataResult);
				}
			} catch (Exception e) {
				e.printStackTrace();
				onWebserviceException(requestType);
			}
		}
	}

	public void getChapter(String bookId, int pageNumber, int itemPerPage, Class<?> resultType,
			WebserviceHandler wbHandler) {
		mWebserviceHandler = wbHandler;
		resultDataClass = resultType;
		BookStoreWebservice bookStoreWebservice = mRestAdapter.create(BookStoreWebservice.class);
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put(PAGE_NUMBER, String.valueOf(pageNumber));
		parameters.put(ITEM_PER_PAGE, String.valueOf(itemPerPage));
		// The book id fills the {serie_id} path segment.
		bookStoreWebservice.getChapter(bookId, parameters, new WebserviceHttpResponseHandler(this,
				RequestType.getChapterList, resultType));
	}

	public void getEventPromotion(int page, Class<?> resultType, WebserviceHandler wbHandler) {
		mWebserviceHandler = wbHandler;
		resultDataClass = resultType;
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put(PAGE_NUMBER, String.valueOf(page));
		// String.valueOf("10") is just "10", so the page size is fixed at 10 whatever page is
		// asked for.
		parameters.put(ITEM_PER_PAGE, String.valueOf("10"));
		BookStoreWebservice giftBookWebService = mRestAdapter.create(BookStoreWebservice.class);
		giftBookWebService.getEventPromotion(parameters, new WebserviceHttpResponseHandler(this,
				RequestType.getEventPromotion, resultType));
	}

	public void getComment(String productId, String page, final Class<?> resultType, WebserviceHandler wbHandler) {
		mWebserviceHandler = wbHandler;
		resultDataClass = resultType;
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("page", String.valueOf(page));
		parameters.put("product_id", String.valueOf(productId));

		// Comments come from another host without the access token; the default adapter is restored afterwards.
		initRestAdapter(MikiConfig.getApiUrl(), false);
		// From here until one of the callbacks below runs, mRestAdapter points at the comment
		// host. Any other call made on this instance in the meantime is sent there too, without
		// the access token.
		Webservice bookStoreWebservice = mRestAdapter.create(Webservice.class);
		// Unlike WebserviceHttpResponseHandler, this callback does not check isCancle, so cancel()
		// does not stop its delivery.
		bookStoreWebservice.getComment(parameters, new Callback<List<CommentResponse>>() {

			@Override
			public void success(List<CommentResponse> comments, Response response) {
				// The default adapter is restored before parsing, so even a parse failure below
				// leaves later calls pointed at the main API with the token.
				initRestAdapter();
				try {
					CommentAllResponse resultData = new CommentAllResponse();
					resultData.comments = comments;
					// The body is the comment list Retrofit already converted, so no class is
					// parsed from it again, and responseObject is set to that list.
					WebserviceResponse dataResult = WebserviceResponse.parseWebserviceData(RequestType.getComment, response.getBody().in(), null);
					dataResult.responseObject = resultData;

					if (mWebserviceHandler != null) {
						mWebserviceHandler.responseReceived(dataResult);
					}
				} catch (Exception e) {
					e.printStackTrace();
					onWebserviceException(RequestType.getComment);
				}
			}
			@Override
			public void failure(RetrofitError data) {
				// Restored first for the same reason as in success. A missing body makes result
				// null and falls into the catch.
				initRestAdapter();
				try {
					WebserviceResponse result = (WebserviceResponse) data.getBodyAs(WebserviceResponse.class);
					result.requestType = RequestType.getComment;
					if (mWebserviceHandler != null) {
						mWebserviceHandler.responseReceived(result);
					}
				} catch (Exception e) {
					e.printStackTrace();
					onWebserviceException(RequestType.getComment);
				}
			}
		});

	}

	public void getBookQuotes(int by_date, String request_book_id, Class<?> resultType, WebserviceHandler wbHandler) {
		mWebserviceHandler = wbHandler;
		resultDataClass = resultType;
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("contentEncryptedId", request_book_id);
		parameters.put("by_date", String.valueOf(by_date));
		BookStoreWebservice bookStoreWebservice = mRestAdapter.create(BookStoreWebservice.class);
		bookStoreWebservice.getBookQuotes(parameters, new WebserviceHttpResponseHandler(this,RequestType.getBookQuotes,resultType));
	}

	public void getReadingFacebookFriend(String bookId, int page, int numberOfItem, Class<?> resultType,
			WebserviceHandler wbHandler) {
		mWebserviceHandler = wbHandler;
		resultDataClass = resultType;
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put(PAGE_NUMBER, String.valueOf(page));
		parameters.put(ITEM_PER_PAGE, String.valueOf(numberOfItem));
		Webservice bookStoreWebservice = mRestAdapter.create(Webservice.class);
		bookStoreWebservice.getReadingFacebookFriend(bookId, parameters, new WebserviceHttpResponseHandler(this,
				RequestType.getReadingFacebookFriend, resultType));
	}

	public void getFacebookFriend(int page, int numberOfItem, Class<?> resultType, WebserviceHandler wbHandler) {
		mWebserviceHandler = wbHandler;
		resultDataClass = resultType;
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put(PAGE_NUMBER, String.valueOf(page));
		parameters.put(ITEM_PER_PAGE, String.valueOf(numberOfItem));
		Webservice bookStoreWebservice = mRestAdapter.create(Webservice.class);
		bookStoreWebservice.getFacebookFriend(parameters, new WebserviceHttpResponseHandler(this,
				RequestType.getFacebookFriend, resultType));
	}

	/**
	 * Gets the gift book page
	 *
	 * @param page
	 *            the page
	 * @param itemPerPage
	 *            the item per page
	 * @param resultType
	 *            the result type
	 * @param wbHandler
	 *            the handler to handle success
	 */
	public void getGiftBook(int page, int itemPerPage, Class<?> resultType, WebserviceHandler wbHandler) {
		mWebserviceHandler = wbHandler;
		resultDataClass = resultType;
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put(PAGE_NUMBER, String.valueOf(page));
		parameters.put(ITEM_PER_PAGE, String.valueOf(itemPerPage));
		Webservice giftBookWebService = mRestAdapter.create(Webservice.class);
		giftBookWebService.getGiftBooks(parameters, new WebserviceHttpResponseHandler(this, RequestType.getGiftBook,
				resultType));
	}

	/**
	 * Gets the search top keyword.
	 *
	 * @param resultType
	 *            the result type
	 * @param wbHandler
	 *            the handler to handle success
	 */
	public void getSearchTopKeyword(Class<?> resultType, WebserviceHandler wbHandler) {
		mWebserviceHandler = wbHandler;
		resultDataClass = resultType;
		Webservice searchTopKeywordWebservice = mRestAdapter.create(Webservice.class);
		searchTopKeywordWebservice.getSearchTopKeyword(new WebserviceHttpResponseHandler(this, RequestType.getSearchTopKeyWord, resultType));
	}

	/**
	 * Get free room book.
	 *
	 * @param page
	 *            the page
	 * @param resultType
	 *            the result type
	 * @param wbHandler
	 *            the w bhandler
	 */
	public void getFreeRoomBook(int page, Class<?> resultType, WebserviceHandler wbHandler) {
		mWebserviceHandler = wbHandler;
		resultDataClass = resultType;
		BookStoreWebservice bookWebservice = mRestAdapter.create(BookStoreWebservice.class);
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put(ITEM_PER_PAGE, "10");
		parameters.put(PAGE_NUMBER, String.valueOf(page));
		bookWebservice.getFreeRoomBook(parameters, new WebserviceHttpResponseHandler(this, RequestType.getFreeRoomBook,
				resultType));
	}

	/**
	 * Gets the best seller book.
	 *
	 * @param page
	 *            the page
	 * @param resultType
	 *            the result type
	 * @param wbHandler
	 *            the w bhandler
	 */
	public void getBestSellerBook(int page, Class<?> resultType, WebserviceHandler wbHandler) {
		mWebserviceHandler = wbHandler;
		resultDataClass = resultType;
		BookStoreWebservice bookWebservice = mRestAdapter.create(BookStoreWebservice.class);
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put(ITEM_PER_PAGE, "10");
		parameters.put(PAGE_NUMBER, String.valueOf(page));
		bookWebservice.getBestSellerBook(parameters, new WebserviceHttpResponseHandler(this,
				RequestType.getBestSellerBook, resultType));
	}
	
	public void getRecommendBook(String[] bookIds, Class<?> resultType, WebserviceHandler wbHandler) {
		mWebserviceHandler = wbHandler;
		resultDataClass = resultType;
		BookStoreWebservice bookWebservice = mRestAdapter.create(BookStoreWebservice.class);
		Map<String, String> parameters = new HashMap<String, String>();
		String books = "";
		// Ids are joined in array order with no escaping, so an id containing a comma cannot be
		// told apart on the server.
		for (String string : bookIds) {
			books += string+",";
		}
		// Drops the trailing comma: {"12","34"} builds "12,34," and sends "12,34". An empty array
		// leaves books as "" and sends an empty tagList. A null array throws NullPointerException
		// in the loop after the handler and result class have already been replaced.
		if (books.length() > 0)
			books = books.substring(0, books.length()-1);
		parameters.put("tagList", books);
		bookWebservice.getRecommendBook(parameters, new WebserviceHttpResponseHandler(this,
				RequestType.getRecommendBook, resultType));
	}

	public void getEventPromotionDetail(String game_id, Class<?> resultType, WebserviceHandler wbHandler) {
		mWebserviceHandler = wbHandler;
		resultDataClass = resultType;
		BookStoreWebservice bookStoreWebService = mRestAdapter.create(BookStoreWebservice.class);
		bookStoreWebService.getEventPromotionDetail(game_id, new WebserviceHttpResponseHandler(this,
				RequestType.getEventPromotionDetail, resultType));
	}

	public void getEventPresent(String event_id, Class<?> resultType, WebserviceHandler wbHandler) {
		mWebserviceHandler = wbHandler;
		resultDataClass = resultType;
		BookStoreWebservice bookStoreWebService = mRestAdapter.create(BookStoreWebservice.class);
		bookStoreWebService.getEventPresent(event_id, new WebserviceHttpResponseHandler(this,
				RequestType.getEventPresent, resultType));
	}

	public void getSuggestion(String request_book_id, Class<?> resultType, WebserviceHandler wbHandler) {
		mWebserviceHandler = wbHandler;
		resultDataClass = resultType;
		Map<String, String> parameters = new HashMap<String, String>();
		// request_book_id is sent as user_content_id.
		parameters.put("user_content_id", String.valueOf(request_book_id));
		Webservice bookStoreWebservice = mRestAdapter.create(Webservice.class);
		bookStoreWebservice.getSuggestionBook(parameters, new WebserviceHttpResponseHandler(this,
				RequestType.getSuggestionBook, resultType));
	}
	
	public void likeHighLight(String request_book_id, int like, Class<?> resultType,
			WebserviceHandler wbHandler) {
		mWebserviceHandler = wbHandler;
		resultDataClass = resultType;
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("like", String.valueOf(like));
		Webservice bookStoreWebservice = mRestAdapter.create(Webservice.class);
		bookStoreWebservice.likeHighLight(request_book_id, parameters, new WebserviceHttpResponseHandler(this,
				RequestType.getLikeHighLightUpdate, resultType));
		
	}
	
	public void likeABook(String request_book_id, int like, Class<?> resultType,
			WebserviceHandler wbHandler) {
		mWebserviceHandler = wbHandler;
		resultDataClass = resultType;
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("like", String.valueOf(like));
		BookStoreWebservice bookStoreWebservice = mRestAdapter.create(BookStoreWebservice.class);
		bookStoreWebservice.likeABook(request_book_id, parameters, new WebserviceHttpResponseHandler(this,
				RequestType.getLikeABook, resultType));
		
	}
	
	public void likeBooks(String[] request_book_id, Class<?> resultType,
			WebserviceHandler wbHandler) {
		mWebserviceHandler = wbHandler;
		resultDataClass = resultType;
		BookRecommendParam param = new BookRecommendParam();
		param.bookIds = request_book_id;
		BookStoreWebservice bookStoreWebservice = mRestAdapter.create(BookStoreWebservice.class);
		bookStoreWebservice.likeBooks(param, new WebserviceHttpResponseHandler(this,
				RequestType.getLikeBooks, resultType));
		
	}

	/**
	 * Gives the handler a response carrying only a NetworkError with the localized
	 * "somethingWentWrong" text and the request type. Local failures therefore reach the caller in
	 * the same shape as a server error. Nothing is delivered when no handler is set.
	 */
	final void onWebserviceException(RequestType requestType) {
		WebserviceResponse resultData = new WebserviceResponse();
		String somethingWentWrongText = LocalizedLabel.forKey("bookDownloader").lookup("somethingWentWrong").text();

		resultData.error = new NetworkError(somethingWentWrongText);
		resultData.requestType = requestType;
		if (mWebserviceHandler != null) {
			mWebserviceHandler.responseReceived(resultData);
		}
	}

	public void getFreeBook(String transactionId, Class<?> resultType, WebserviceHandler wbHandler) {
		mWebserviceHandler = wbHandler;
		resultDataClass = resultType;
		BookStoreWebservice bookWebservice = mRestAdapter.create(BookStoreWebservice.class);
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("invoice_id", transactionId);
		bookWebservice.getFreeBook(parameters, new WebserviceHttpResponseHandler(this, RequestType.getFreeBook,
				resultType));
	}

	public void getTags(int page, Class<?> resultType, WebserviceHandler wbHandler) {
		mWebserviceHandler = wbHandler;
		resultDataClass = resultType;
		BookStoreWebservice bookStoreWebService = mRestAdapter.create(BookStoreWebservice.class);
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put(ITEM_PER_PAGE, "30");
		parameters.put(PAGE_NUMBER, String.valueOf(page));
		bookStoreWebService.getTags(parameters, new WebserviceHttpResponseHandler(this, RequestType.getTags,
				resultType));
	}

	public void verifyPromoCode(String codeNumber, Class<?> resultType, WebserviceHandler wbHandler) {
		mWebserviceHandler = wbHandler;
		resultDataClass = resultType;
		BookStoreWebservice bookStoreWebService = mRestAdapter.create(BookStoreWebservice.class);
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("code", codeNumber);
		bookStoreWebService.verifyPromoCode(parameters, new WebserviceHttpResponseHandler(this,
				RequestType.verifyPromoCode, resultType));
	}

	public void updatePromoCode(String codeNumber, Class<?> resultType, WebserviceHandler wbHandler) {
		mWebserviceHandler = wbHandler;
		resultDataClass = resultType;
		BookStoreWebservice bookStoreWebService = mRestAdapter.create(BookStoreWebservice.class);
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("code", codeNumber);
		bookStoreWebService.updatePromoCode(parameters, new WebserviceHttpResponseHandler(this,
				RequestType.updatePromoCode, resultType));
	}

	public void getRelativeBooks(String bookId, int page, Class<?> resultType, WebserviceHandler wbHandler) {
		mWebserviceHandler = wbHandler;
		resultDataClass = resultType;
		BookStoreWebservice bookStoreWebService = mRestAdapter.create(BookStoreWebservice.class);
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put(ITEM_PER_PAGE, "7");
		parameters.put(PAGE_NUMBER, String.valueOf(page));
		bookStoreWebService.getRelativeBooks(bookId, parameters, new WebserviceHttpResponseHandler(this,
				RequestType.getRelativeBooks, resultType));
	}

	public void getInfoPayment(String transactionId, Class<?> resultType, WebserviceHandler wbHandler) {
		mWebserviceHandler = wbHandler;
		resultDataClass = resultType;
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("invoice_id", transactionId);
		parameters.put("device_id", DeviceInfo.getDeviceId());
		BookStoreWebservice bookStoreWebService = mRestAdapter.create(BookStoreWebservice.class);
		bookStoreWebService.getInfoPayment(parameters, new WebserviceHttpResponseHandler(this,
				RequestType.getInfoPayment, resultType));
	}

	public void verifyIAB(String packageName, String productId, String purchaseToken, Class<?> resultType,
			WebserviceHandler wbHandler) {
		mWebserviceHandler = wbHandler;
		resultDataClass = resultType;
		Map<String, String> parameters = new HashMap<String, String>();
		// As above, packageName is sent as invoice_id, productId as signed_data and purchaseToken
		// as signature.
		parameters.put("invoice_id", packageName);
		parameters.put("signed_data", productId);
		parameters.put("signature", purchaseToken);
		BookStoreWebservice bookStoreWebService = mRestAdapter.create(BookStoreWebservice.class);
		bookStoreWebService.verifyIAB(parameters, new WebserviceHttpResponseHandler(this, RequestType.verifyIAB,
				resultType));
	}

	public void requestOTP(String phoneNumber, Class<?> resultType, WebserviceHandler wbHandler) {
		mWebserviceHandler = wbHandler;
		resultDataClass = resultType;
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("phone_number", phoneNumber);
		BookStoreWebservice bookStoreWebService = mRestAdapter.create(BookStoreWebservice.class);
		bookStoreWebService.requestOTP(parameters, new WebserviceHttpResponseHandler(this, RequestType.requestOTP,
				resultType));
	}

	public void verifyOTP(String phoneNumber, String otp, Class<?> resultType, WebserviceHandler wbHandler) {
		mWebserviceHandler = wbHandler;
		resultDataClass = resultType;
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("phone_number", phoneNumber);
		parameters.put("otp", otp);
		parameters.put("device_id", DeviceInfo.getDeviceId());
		parameters.put("device_name", DeviceInfo.getDeviceName());
		parameters.put("device_os", Build.VERSION.RELEASE);

		// Same preferences file and empty-string default as the login methods.
		SharedPreferences prefs = CustomAndroidApplication.getAppContext().getSharedPreferences(
				IntroActivity.class.getSimpleName(), Context.MODE_PRIVATE);
		String registrationId = prefs.getString("registration_id", "");
		parameters.put("device_token", registrationId);
		parameters.put("type_os", "2");

		BookStoreWebservice bookStoreWebService = mRestAdapter.create(BookStoreWebservice.class);
		bookStoreWebService.verifyOTP(parameters, new WebserviceHttpResponseHandler(this, RequestType.verifyOTP,
				resultType));
	}

	public void getUserWalletHistory(int pageNumbe, int itemPerPage, Class<?> resultClass, WebserviceHandler wbHandler) {
		mWebserviceHandler = wbHandler;
		resultDataClass = resultClass;
		Map<String, String> params = new HashMap<String, String>();
		// Writes the same keys as PAGE_NUMBER and ITEM_PER_PAGE, spelled out.
		params.put("page_number", String.valueOf(pageNumbe));
		params.put("item_per_page", String.valueOf(itemPerPage));
		Webservice webServie = mRestAdapter.create(Webservice.class);
		webServie.getUserWalletHistory(params, new WebserviceHttpResponseHandler(this, RequestType.userWalletHistory,
				resultClass));
	}

	public void getTopupPriceSteps(Class<?> resultClass, WebserviceHandler wbHandler) {
		mWebserviceHandler = wbHandler;
		resultDataClass = resultClass;
		Webservice webServie = mRestAdapter.create(Webservice.class);
		webServie.getTopupPriceSteps(new WebserviceHttpResponseHandler(this, RequestType.getTopupPriceStep,
				resultClass));
	}

	public void createTractionId(Class<?> resultClass, WebserviceHandler wbHandler) {
		mWebserviceHandler = wbHandler;
		resultDataClass = resultClass;
		Webservice webServie = mRestAdapter.create(Webservice.class);
		// Responses are tagged getCreateTransactionId, so a handler must switch on that value, not
		// on createTransactionId.
		webServie.CreateTransactionId(new WebserviceHttpResponseHandler(this, RequestType.getCreateTransactionId,
				resultClass));
	}

	public void getEnableTopypType(Class<?> resultClass, WebserviceHandler wbHandler) {
		mWebserviceHandler = wbHandler;
		resultDataClass = resultClass;
		Webservice webServie = mRestAdapter.create(Webservice.class);
		webServie.getEnableTopupType(new WebserviceHttpResponseHandler(this, RequestType.getEnableTopupType,
				resultClass));
	}

	public void getCreditPriceStep(Class<?> resultClass, WebserviceHandler wbHandler) {
		mWebserviceHandler = wbHandler;
		resultDataClass = resultClass;
		Webservice webServie = mRestAdapter.create(Webservice.class);
		webServie.getCreditPriceSteps(new WebserviceHttpResponseHandler(this, RequestType.getCreditPriceSteps,
				resultClass));
	}

	public void buyBookUsingWallet(String pinCode, String serialCard, String type, Class<?> resultClass,
			WebserviceHandler wbHandler) {
		mWebserviceHandler = wbHandler;
		resultDataClass = resultClass;
		Map<String, String> params = new HashMap<String, String>();
		// Keys follow position, not parameter names. pinCode is sent as amount, serialCard as
		// invoice_id and type as signature.
		params.put("amount", String.valueOf(pinCode));
		params.put("invoice_id", String.valueOf(serialCard));
		params.put("signature", String.valueOf(type));
		BookStoreWebservice webServie = mRestAdapter.create(BookStoreWebservice.class);
		webServie
				.buyBookUsingWallet(params, new WebserviceHttpResponseHandler(this, RequestType.buyBookUsingWallet,
						resultClass));
	}

	public void atmVerifyAuthentication(String params, Class<?> resultClass, WebserviceHandler wbHandler) {
		mWebserviceHandler = wbHandler;
		resultDataClass = resultClass;
		// Turns the "key=value&key=value" string into query parameters.
		Map<String, String> newParam = new HashMap<String, String>();
		String[] tmp = params.split("&");
		for (int i = 0; i < tmp.length; i++) {
			// Each pair is split on "=", so "a=1&b=2" gives {a=1, b=2}, and "a=" an empty value. A
			// pair without "=" has no index 1 and throws ArrayIndexOutOfBoundsException. That
			// covers "a" and an empty params string, which splits into one empty pair. A value that
			// holds its own "=" keeps only the text before it. A repeated key keeps its last value,
			// and values are passed on as they stand, without URL decoding.
			String[] tmp2 = tmp[i].split("=", -1);
			newParam.put(tmp2[0], tmp2[1]);
		}
		Webservice webServie = mRestAdapter.create(Webservice.class);
		webServie.atmVerifyAuthentication(newParam, new WebserviceHttpResponseHandler(this,
				RequestType.atmVerifyAuthentication, resultClass));
	}

	public void getTransactionInfo(String transactionId, String signature, Class<?> resultClass,
			WebserviceHandler wbHandler) {
		mWebserviceHandler = wbHandler;
		resultDataClass = resultClass;

		Webservice webServie = mRestAdapter.create(Webservice.class);
		webServie.getTransactionInfo(transactionId, signature, new WebserviceHttpResponseHandler(this,
				RequestType.getTransactionInfo, resultClass));
	}

	/**
	 * Returns null without sending anything when no token is stored or the token is empty, so
	 * callers must handle null. Otherwise the call is synchronous and the time is sent as the
	 * decimal form of the long.
	 */
	public GetBooksResponse getEbooksWithLastSyncTime(long lastSyncTime) {
		String accessToken = UserPreferences.getAccessToken();
		if (accessToken == null || accessToken.length() <= 0)
			return null;
		Webservice webservice = mRestAdapter.create(Webservice.class);
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("last_synced_time", String.valueOf(lastSyncTime));
		return webservice.getEbooksWithLastSyncTime(parameters);
	}

	/**
	 * Synchronous. If a token is already stored, the interceptor also appends it to this request.
	 */
	public AuthenticationResponse login(String email, String password) {
		Webservice webservice = mRestAdapter.create(Webservice.class);
		Map<String, String> params = new HashMap<String, String>();
		params.put("email", email);
		params.put("password", password);
		params.put("device_id", DeviceInfo.getDeviceId());
		params.put("device_name", DeviceInfo.getDeviceName());
		params.put("device_os", Build.VERSION.RELEASE);
		return webservice.login(params);
	}

	/**
	 * Cache directories are reset before the request is sent, so they are cleared even when the
	 * login then fails.
	 */
	public void loginBlankUser(Class<?> resultClass, WebserviceHandler wbHandler) {
		mWebserviceHandler = wbHandler;
		resultDataClass = resultClass;
		StorageUtils.resetCacheDirs();
		Webservice webservice = mRestAdapter.create(Webservice.class);
		Map<String, String> params = new HashMap<String, String>();
		params.put("device_id", DeviceInfo.getDeviceId());
		params.put("device_name", DeviceInfo.getDeviceName());
		params.put("device_os", Build.VERSION.RELEASE);

		// The registration id is read from the preferences file named after IntroActivity's simple
		// name. When none is stored the empty string is sent as device_token.
		SharedPreferences prefs = CustomAndroidApplication.getAppContext().getSharedPreferences(
				IntroActivity.class.getSimpleName(), Context.MODE_PRIVATE);
		String registrationId = prefs.getString("registration_id", "");
		params.put("device_token", registrationId);
		params.put("type_os", "2");
		webservice.loginBlankUser(params, new WebserviceHttpResponseHandler(this, RequestType.loginBlankUser,
				resultClass));
	}

	public void loginBlankUserWithTags(String[] tags, Class<?> resultClass, WebserviceHandler wbHandler) {
		mWebserviceHandler = wbHandler;
		resultDataClass = resultClass;
		StorageUtils.resetCacheDirs();
		Webservice webservice = mRestAdapter.create(Webservice.class);
		SharedPreferences prefs = CustomAndroidApplication.getAppContext().getSharedPreferences(
				IntroActivity.class.getSimpleName(), Context.MODE_PRIVATE);
		String registrationId = prefs.getString("registration_id", "");

		LoginWithTagsParam params = new LoginWithTagsParam();
		params.deviceId = DeviceInfo.getDeviceId();
		params.deviceName = DeviceInfo.getDeviceName();
		params.deviceOS = Build.VERSION.RELEASE;
		params.deviceToken = registrationId;
		params.typeOS = "2";
		params.tags = tags;
		webservice.loginBlankUserWithTags(params, new WebserviceHttpResponseHandler(this,
				RequestType.loginBlankUserWithTags, resultClass));
	}

	/**
	 * Only email, facebookId, facebookAccessToken, name and gender are taken from parameter. The
	 * device fields, deviceToken and typeOS are filled here, and tags come from the tags argument,
	 * not from parameter. A null parameter throws NullPointerException after the caches have
	 * already been reset.
	 */
	public void loginFacebookUserWithTags(String[] tags, LoginWithTagsParam parameter, Class<?> resultClass,
			WebserviceHandler wbHandler) {
		mWebserviceHandler = wbHandler;
		resultDataClass = resultClass;
		StorageUtils.resetCacheDirs();
		Webservice webservice = mRestAdapter.create(Webservice.class);
		SharedPreferences prefs = CustomAndroidApplication.getAppContext().getSharedPreferences(
				IntroActivity.class.getSimpleName(), Context.MODE_PRIVATE);
		String registrationId = prefs.getString("registration_id", "");

		LoginWithTagsParam params = new LoginWithTagsParam();
		params.deviceId = DeviceInfo.getDeviceId();
		params.deviceName = DeviceInfo.getDeviceName();
		params.deviceOS = Build.VERSION.RELEASE;
		params.email = parameter.email;
		params.facebookId = parameter.facebookId;
		params.facebookAccessToken = parameter.facebookAccessToken;
		params.name = parameter.name;
		params.gender = parameter.gender;
		params.deviceToken = registrationId;
		params.typeOS = "2";
		params.tags = tags;
		webservice.loginWithTags(params, new WebserviceHttpResponseHandler(this,
				RequestType.loginFacebookUserWithTags, resultClass));
	}

	public void updateUserFavoriteTags(String[] tags, Class<?> resultClass, WebserviceHandler wbHandler) {
		mWebserviceHandler = wbHandler;
		resultDataClass = resultClass;
		Webservice webservice = mRestAdapter.create(Webservice.class);
		UpdateFavoriteTagsParam params = new UpdateFavoriteTagsParam();
		params.tags = tags;
		webservice.updateUserFavoriteTags(params, new WebserviceHttpResponseHandler(this,
				RequestType.updateUserFavoriteTags, resultClass));
	}

	/**
	 * Builds its own adapter with 5 s timeouts, whose interceptor adds only the User-Agent. The
	 * token is sent in the DELETE body rather than as a query parameter, and a null token is still
	 * put into the map. The call is synchronous.
	 */
	public AuthenticationResponse logout() {
		final OkHttpClient client = new OkHttpClient();
		client.setConnectTimeout(5000, TimeUnit.MILLISECONDS);
		client.setReadTimeout(5000, TimeUnit.MILLISECONDS);

		final RequestInterceptor requestInterceptor = new RequestInterceptor() {
			@Override
			public void intercept(RequestFacade requestFacade) {
				requestFacade.addHeader("User-Agent", CoverUrlResizer.getUserAgent());
			}
		};

		final ErrorHandler errorHandler = new RetrofitErrorHandler();

		RestAdapter restAdapter = new RestAdapter.Builder().setClient(new OkClient(client))
				.setEndpoint(MikiConfig.getApiUrl()).setRequestInterceptor(requestInterceptor)
				.setErrorHandler(errorHandler).build();

		Webservice webservice = restAdapter.create(Webservice.class);
		final Map<String, String> params = new HashMap<String, String>();
		// This map is the request body. The access token is the only field.
		params.put("access_token", UserPreferences.getAccessToken());
		return webservice.logout(params);
	}

	public AuthenticationResponse linkDevice(final String linkCode, String phone) {
		Webservice webservice = mRestAdapter.create(Webservice.class);
		Map<String, String> params = new HashMap<String, String>();
		params.put("link_code", linkCode);
		params.put("device_id", DeviceInfo.getDeviceId());
		params.put("device_name", DeviceInfo.getDeviceName());
		params.put("device_os", Build.VERSION.RELEASE);
		params.put("phone", phone);
		params.put("type_os", "2");

		// device_token here comes from UserPreferences.getRegistrationId(), not from the
		// preferences file the login methods read.
		params.put("device_token", UserPreferences.getRegistrationId());
		return webservice.linkDevice(params);
	}

	public AuthenticationResponse loginFacebook(String accessToken) {
		Webservice webservice = mRestAdapter.create(Webservice.class);
		Map<String, String> params = new HashMap<String, String>();
		params.put("facebook_access_token", accessToken);
		params.put("device_id", DeviceInfo.getDeviceId());
		params.put("device_name", DeviceInfo.getDeviceName());
		params.put("device_os", Build.VERSION.RELEASE);
		return webservice.login(params);
	}

	public SignUpResponse signup(String fullname, String email, String password) {
		Webservice webservice = mRestAdapter.create(Webservice.class);
		Map<String, String> params = new HashMap<String, String>();
		params.put("email", email);
		params.put("fullname", fullname);
		params.put("password", password);
		return webservice.signup(params);
	}

	public PostBookResponse postEbook(String filePath) {
		Webservice webservice = mRestAdapter.create(Webservice.class);
		File file = new File(filePath);
		// The file is not checked here. A missing file only fails when Retrofit reads it while
		// sending the part.
		TypedFile typedFile = new TypedFile("multipart/mixed", file);
		return webservice.postEbook(typedFile);
	}

	public DelegateBookResponse deleteEbook(String libraryBookId) {
		Webservice webservice = mRestAdapter.create(Webservice.class);
		return webservice.deleteEbook(libraryBookId);
	}

	public GetBookmarksResponse putBookmarks(String libraryBookId, String postBookmarksData) {
		Webservice webservice = mRestAdapter.create(Webservice.class);
		// Only fields marked @Expose in PutBookmarkResponse are read from the JSON text, while
		// deleteBookmarks uses a plain Gson that reads all fields. Malformed JSON throws before
		// any request is sent.
		Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
		return webservice.putBookmarks(libraryBookId,
				gson.fromJson(postBookmarksData, PutBookmarkResponse.class));
	}

	public WebserviceResponse deleteBookmarks(String libraryBookId, String deleteBookmarkData) {
		Webservice webservice = mRestAdapter.create(Webservice.class);
		return webservice.deleteBookmarks(libraryBookId,
				new Gson().fromJson(deleteBookmarkData, DeleteBookmarkResponse.class));
	}

	public GetBookResponse getEbook(String libraryBookId) {
		Webservice webservice = mRestAdapter.create(Webservice.class);
		return webservice.getEbook(libraryBookId);
	}

	public void getCategories(int pageNumber, Class<?> resultClass, WebserviceHandler wbHandler) {
		mWebserviceHandler = wbHandler;
		resultDataClass = resultClass;
		BookStoreWebservice bookStoreWebService = mRestAdapter.create(BookStoreWebservice.class);
		Map<String, Integer> parameters = new HashMap<String, Integer>();
		// The values are Integers, and Retrofit writes each one's string form into the query. Page
		// 2 gives item_per_page=15 and page_number=2.
		parameters.put(ITEM_PER_PAGE, 15);
		parameters.put(PAGE_NUMBER, pageNumber);
		bookStoreWebService.getCategories(parameters, new WebserviceHttpResponseHandler(this,
				RequestType.getCategories, resultClass));
	}

	public void getCategoryItem(int categoryType, String id, int pageNumber, Class<?> resultClass,
			WebserviceHandler wbHandler) {
		mWebserviceHandler = wbHandler;
		resultDataClass = resultClass;
		BookStoreWebservice bookStoreWebService = mRestAdapter.create(BookStoreWebservice.class);
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put(ITEM_PER_PAGE, "15");
		parameters.put(PAGE_NUMBER, String.valueOf(pageNumber));
		// Only types 0 (tag), 1 (category, sent as the category_id query parameter) and 4
		// (publisher) send a request. Any other value sends nothing and the handler is never
		// called, although handler and result class have already been replaced.
		switch (categoryType) {
		case 0:
			bookStoreWebService.getCategoryItemTag(id, parameters, new WebserviceHttpResponseHandler(this,
					RequestType.getCategoryItemTag, resultClass));
			break;
		case 1:
			parameters.put("category_id", id);
			bookStoreWebService.getCategoryItemCollection(parameters, new WebserviceHttpResponseHandler(this,
					RequestType.getCategoryItemCollection, resultClass));
			break;
		case 4:
			bookStoreWebService.getBookPublisherCollection(id, parameters, new WebserviceHttpResponseHandler(this,
					RequestType.getBookPublisher, resultClass));
			break;
		default:
			break;
		}
	}

	public void getBookStoreInfo(String bookId, Class<?> resultClass, WebserviceHandler wbHandler) {
		mWebserviceHandler = wbHandler;
		resultDataClass = resultClass;
		BookStoreWebservice bookWebservice = mRestAdapter.create(BookStoreWebservice.class);
		Map<String, String> parameters = new HashMap<String, String>();
		// Asks for the first page of related books, seven per page, together with the book
		// details. getRelativeBooks uses the same page size for later pages.
		parameters.put("related_books_item_per_page", "7");
		parameters.put("related_books_page_number", "1");
		bookWebservice.getBookStoreInfo(bookId, parameters, new WebserviceHttpResponseHandler(this,
				RequestType.getBookStoreInfo, resultClass));
	}

	public void getRestoreUserInfo(Class<?> resultClass, WebserviceHandler wbHandler) {
		mWebserviceHandler = wbHandler;
		resultDataClass = resultClass;
		BookStoreWebservice bookStoreWebService = mRestAdapter.create(BookStoreWebservice.class);
		bookStoreWebService.getRestoreUserInfo(new WebserviceHttpResponseHandler(this,
				RequestType.getRestoreUserInfo, resultClass));
	}

	public void getReadingRoom(int pageNumber, String deviceToken, Class<?> resultClass, WebserviceHandler wbHandler) {
		mWebserviceHandler = wbHandler;
		resultDataClass = resultClass;
		BookStoreWebservice bookStoreWebService = mRestAdapter.create(BookStoreWebservice.class);
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put(ITEM_PER_PAGE, "10");
		parameters.put(PAGE_NUMBER, String.valueOf(pageNumber));
		// Only the first page carries the device identification.
		if (pageNumber == 1) {
			parameters.put("device_id", DeviceInfo.getDeviceId());
			parameters.put("device_token", deviceToken);

		} else {
			// On later pages the two keys are still sent, with empty values.
			parameters.put("device_id", "");
			parameters.put("device_token", "");
		}
		bookStoreWebService.getReadingRoom(parameters, new WebserviceHttpResponseHandler(this,
				RequestType.getReadingRoomInfo, resultClass));
	}

	public void getAllComments(String bookId, int page, Callback<CommentAllResponse> callback) {
		BookStoreWebservice webservice = mRestAdapter.create(BookStoreWebservice.class);
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put(ITEM_PER_PAGE, "10");
		parameters.put(PAGE_NUMBER, String.valueOf(page));
	}

	public void searchCategory(String request_book_id, int pageNumber, Class<?> resultClass, WebserviceHandler wbHandler) {
		mWebserviceHandler = wbHandler;
		resultDataClass = resultClass;
		Map<String, String> parameters = new HashMap<String, String>();
		// The first argument is sent as the search keyword, key_word, with 15 results per page.
		parameters.put("key_word", request_book_id);
		parameters.put(ITEM_PER_PAGE, "15");
		parameters.put(PAGE_NUMBER, String.valueOf(pageNumber));
		BookStoreWebservice bookStoreWebService = mRestAdapter.create(BookStoreWebservice.class);
		bookStoreWebService.searchCategory(parameters, new WebserviceHttpResponseHandler(this,
				RequestType.searchCategory, resultClass));
	}

	public void requestBuy(String contentId, Class<?> resultClass, WebserviceHandler wbHandler) {
		mWebserviceHandler = wbHandler;
		resultDataClass = resultClass;
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("content_id", contentId);
		parameters.put("buy_type", "1");
		parameters.put("currency", "VND");
		BookStoreWebservice bookStoreWebService = mRestAdapter.create(BookStoreWebservice.class);
		bookStoreWebService.requestBuy(parameters, new WebserviceHttpResponseHandler(this,
				RequestType.requestBuyBook, resultClass));
	}

	/**
	 * Cancel.
	 */
	public void cancel() {
		// Only marks the instance. Requests already sent still complete and their results are
		// dropped on arrival. getComment's callback ignores the flag.
		isCancle = true;
	}


}
