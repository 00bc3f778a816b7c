/*
 * Displays one quote from the launching intent with its book title and author, the quoting user's
 * name, avatar and relative time, and a like toggle. onCreate reads the extras, fills the views
 * and wires the like and share buttons. A like tap flips the quote's like state and count locally
 * and sends the new state through WebserviceUtil.likeHighLight. A share tap shows a progress
 * dialog and queues a ShareFacebookJob on the application job manager from a background thread.
 * The Facebook share dialog opens later from onEventMainThread when an event carries an image file
 * path, and analytics events record whether a like or the whole visit came after more than two
 * seconds.
 */
package tiki.vn.ebook.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.mikiapp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import tiki.vn.ebook.entity.LocalBookEventBus;
import tiki.vn.ebook.webservice.ShareFacebookJob;
import tiki.vn.ebook.webservice.WebserviceUtil;
import tiki.vn.ebook.webservice.response.QuoteResponse;
import tiki.vn.ebook.webservice.response.WebserviceResponse;
import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

import unnamed.AnalyticsInitializer;
import unnamed.AnalyticsTracker;
import unnamed.DateFormatter;
import unnamed.BitmapUtils;
import unnamed.LocalizedLabel;
import unnamed.AppUtils;
import unnamed.CroutonHelper;

/**
 * Shows one quote in full, with a like toggle and sharing through the Facebook share dialog. The
 * quote and the book details arrive as intent extras. The share result comes back through
 * onEventMainThread.
 */
public class FullQuoteViewActivity extends BaseMasterActivity implements View.OnClickListener, WebserviceUtil.WebserviceHandler {

	private TextView bookTitleView;
	private TextView bookAuthorView;

	private TextView quoteContentView;

	private TextView userNameView;

	private TextView timeView;

	TextView likeCountView;

	ProgressDialog progressDialog;

	String bookTitle;

	String bookAuthor;

	String bookBitmapPath;

	/**
	 * Changed by the like listener: isLike and like hold the local state after each tap and are
	 * never refreshed from a server reply.
	 */
	QuoteResponse quote;

	private ImageView shareButton;

	private ImageView userImageView;
	ImageView likeIcon;
	ImageView likeSymbol;

	private ShareDialog shareDialog;
	private CallbackManager callbackManager;

	WebserviceUtil webservice;
	/**
	 * pageOpenTime times the like events and viewStartTime the whole visit; onCreate sets both to
	 * the same moment.
	 */
	public long                       pageOpenTime;
	public long                       viewStartTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_full_quote_view);
		this.pageOpenTime = System.currentTimeMillis();
		this.viewStartTime = System.currentTimeMillis();

		this.webservice = new WebserviceUtil(this);

		// Every later use dereferences quote without a check, so the intent must carry a
		// QuoteResponse under quote_obj.
		this.quote = (QuoteResponse) this.getIntent().getSerializableExtra("quote_obj");

		this.callbackManager = CallbackManager.Factory.create();
		this.shareDialog = new ShareDialog(this);

		// Unregistered in onDestroy, so onEventMainThread only receives posts while this screen exists.
		EventBus.getDefault().register(this);

		// Only errors reach the user; success and cancel change nothing, because the progress
		// dialog was already dismissed before the share dialog opened.
		this.shareDialog.registerCallback(this.callbackManager, new FacebookCallback<Sharer.Result>() {

			@Override
			public void onSuccess(Sharer.Result result) {
			}

			@Override
			public void onCancel() {

			}

			@Override
			public void onError(FacebookException error) {
				showError(error.getMessage());
			}

		});

		// These locals shadow the fields of the same name; the share thread below captures the
		// locals, while bookBitmapPath and quote are read from the fields.
		final String bookTitle = this.bookTitle = this.getIntent().getStringExtra("book_store_title");
		final String bookAuthor = this.bookAuthor = this.getIntent().getStringExtra("book_store_author");
		this.bookBitmapPath = this.getIntent().getStringExtra("book_store_bitmap");

		// While loading, for an empty link and on failure the default Facebook avatar is shown;
		// loaded images are cached in memory and on disk.
		final DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.facebook_default_avatar)
				.showImageForEmptyUri(R.drawable.facebook_default_avatar).showImageOnFail(R.drawable.facebook_default_avatar).cacheInMemory(true).cacheOnDisk(true).build();

		final View backButton = this.findViewById(R.id.leftBtn);
		final ImageView backIcon = (ImageView) this.findViewById(R.id.leftBtnImg);
		final TextView headerTitle = (TextView) this.findViewById(R.id.headerTitleTv);
		final TextView subHeaderTitle = (TextView) this.findViewById(R.id.subHeaderTitleTv);
		this.bookTitleView = (TextView) this.findViewById(R.id.book_title);
		this.bookAuthorView = (TextView) this.findViewById(R.id.book_author);
		this.shareButton = (ImageView) this.findViewById(R.id.share_button);
		this.quoteContentView = (TextView) this.findViewById(R.id.quote_content);
		this.userImageView = (ImageView) this.findViewById(R.id.user_image);
		this.userNameView = (TextView) this.findViewById(R.id.user_name);
		this.timeView = (TextView) this.findViewById(R.id.time);
		this.likeIcon = (ImageView) this.findViewById(R.id.like_icon);
		this.likeCountView = (TextView) this.findViewById(R.id.like_number);
		this.likeSymbol = (ImageView) this.findViewById(R.id.like_symbol);
		// Starts hidden and fully transparent; afterwards it is only handed to
		// BitmapUtils.playLikeAnimation.
		this.likeSymbol.setVisibility(View.GONE);

		backButton.setOnClickListener(this);

		headerTitle.setText(bookTitle);
		subHeaderTitle.setText(bookAuthor);
		subHeaderTitle.setVisibility(View.VISIBLE);
		backIcon.setImageResource(R.drawable.ic_menu_close);
		this.bookTitleView.setText(bookTitle);
		this.bookAuthorView.setText(bookAuthor);
		this.quoteContentView.setText(this.quote.highlight);
		// The value 1 means liked; any other value shows the empty heart.
		this.likeIcon.setImageResource(this.quote.isLike == 1 ? R.drawable.ic_quote_heart_active : R.drawable.ic_quote_heart);
		this.userNameView.setText(this.quote.name);
		this.likeCountView.setText(String.valueOf(this.quote.like));
		this.timeView.setText(String.valueOf(DateFormatter.formatTimeAgo(this, this.quote.createdTime)));

		this.likeSymbol.setAlpha(0f);

		// Graph API profile picture of the quote's author, requested as a 190 by 190 square.
		final String imgLink = "https://graph.facebook.com/" + this.quote.facebookId + "/picture?type=square&height=190&width=190";
		ImageLoader.getInstance().displayImage(imgLink, this.userImageView, options);

		this.likeIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isLike is checked before it is flipped, so the animation plays only on the
				// change from not liked to liked.
				if (FullQuoteViewActivity.this.quote.isLike == 0) {
					BitmapUtils.playLikeAnimation(FullQuoteViewActivity.this.likeSymbol);
				}

				// Turns 0 into 1 and 1 into 0; this arithmetic relies on isLike holding only those
				// two values.
				FullQuoteViewActivity.this.quote.isLike = 1 - FullQuoteViewActivity.this.quote.isLike;

				// The server gets the new state, but responseReceived does nothing, so the icon
				// and count below change at once without waiting for the reply.
				FullQuoteViewActivity.this.webservice.likeHighLight(String.valueOf(FullQuoteViewActivity.this.quote.highlightId),
						FullQuoteViewActivity.this.quote.isLike, WebserviceResponse.class, FullQuoteViewActivity.this);

				FullQuoteViewActivity.this.likeIcon.setImageResource(FullQuoteViewActivity.this.quote.isLike == 1
						? R.drawable.ic_quote_heart_active
						: R.drawable.ic_quote_heart);

				final TextView lc = FullQuoteViewActivity.this.likeCountView;
				// Adjusts and stores the count in one expression: liking at 5 gives 6, unliking at
				// 5 gives 4.
				lc.setText(String.valueOf(FullQuoteViewActivity.this.quote.like =
						FullQuoteViewActivity.this.quote.isLike == 0
						? FullQuoteViewActivity.this.quote.like - 1
						: FullQuoteViewActivity.this.quote.like + 1));

				AnalyticsInitializer.init(FullQuoteViewActivity.this.getApplication());
				// The millisecond difference is cast to int and then divided, giving whole
				// seconds: 2500 ms becomes 2 and counts as Short Time, 3000 ms becomes 3 and
				// counts as Long Time.
				final int timeOffset = (int) (System.currentTimeMillis() - FullQuoteViewActivity.this.pageOpenTime) / 1000;
				AnalyticsTracker.getInstance().trackCustomEvent(
						FullQuoteViewActivity.this.quote.isLike == 1 ? "Like Highlight" : "Dislike Highlight",
								timeOffset > 2 ? "Long Time" : "Short Time", FullQuoteViewActivity.this.quote.highlightId, 0);
			}
		});

		this.shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Without a connection only AppUtils.checkInternetConnection runs, so no progress
				// dialog is opened that nothing would dismiss.
				if (!CustomAndroidApplication.isAnyNetworkConnected()) {
					AppUtils.checkInternetConnection(FullQuoteViewActivity.this);
				} else {
					// The dialog stays up until onEventMainThread receives a screenshot event or showError
					// dismisses it.
					FullQuoteViewActivity.this.progressDialog = ProgressDialog.show(FullQuoteViewActivity.this, "", "Đang xử lý");

					// loadImageSync loads the cover bitmap on a background thread before the job is
					// queued.
					new Thread(new Runnable() {
						@Override
						public void run() {
							// loadImageSync blocks until the cover bitmap is loaded, which is why
							// it runs on this worker thread and not the UI thread.
							final ShareFacebookJob job = new ShareFacebookJob(
									ImageLoader.getInstance().loadImageSync(bookBitmapPath), quote.highlight,
									bookTitle,
									bookAuthor);
							CustomAndroidApplication.getInstance().jobManager.addJob(job);
						}
					}).start();
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		// Times the whole visit from viewStartTime, with the same two-second threshold as the like
		// event.
		AnalyticsInitializer.init(this.getApplication());
		final int timeOffset = (int) (System.currentTimeMillis() - this.viewStartTime) / 1000;
		AnalyticsTracker.getInstance().trackCustomEvent("See  Highlight", timeOffset > 2 ? "Long Time" : "Short Time", this.quote.highlightId,
				0);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Callable from any thread, such as the Facebook share callback; the work is posted to the UI
	 * thread, where it closes the progress dialog before showing the message with CroutonHelper.
	 */
	final void showError(final String error) {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				FullQuoteViewActivity.this.dismissProgress();
				CroutonHelper.showError(FullQuoteViewActivity.this, error);
			}
		});
	}

	/**
	 * Looks up key in the bookReaderScreen label group; used here for the share failure text.
	 */
	private static String localizedText(final String key) {
		return LocalizedLabel.forKey("bookReaderScreen").lookup(key).text();
	}

	/**
	 * EventBus finds this handler by its name and calls it on the main thread.
	 */
	public void onEventMainThread(final LocalBookEventBus evt) {
		// Any event type other than the two handled below is ignored.
		switch (evt.getEvent()) {
			case SCREEN_SHOT_SUCCESS:
				// Closed before the share dialog opens, so the progress dialog never sits on top
				// of it.
				this.dismissProgress();

				// evt.data is a file path to the image; a null or empty path is handled as a
				// failure.
				if (!TextUtils.isEmpty(evt.data)) {
					final Bitmap bm = BitmapFactory.decodeFile(evt.data);

					// When ShareDialog reports that photo content cannot be shown, the localized
					// actionFailed text is shown instead.
					if (ShareDialog.canShow(SharePhotoContent.class)) {
						final SharePhoto photo = new SharePhoto.Builder().setBitmap(bm).build();

						final SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();

						this.shareDialog.show(content);
					} else {
						this.showError(localizedText("actionFailed"));
					}
				} else {
					this.showError(localizedText("actionFailed"));
				}
				break;
			// A screenshot error only closes the progress dialog and shows no message.
			case SCREEN_SHOT_ERROR:
				this.dismissProgress();
				break;
		}
	}

	@Override
	public final void onTitleChanged(String message) {

	}

	@Override
	public void responseReceived(WebserviceResponse response) {

	}

	final void dismissProgress() {
		// progressDialog stays null until the first share tap with a connection, so an earlier
		// dismiss is skipped.
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the header back button is registered with this listener, and it closes the screen.
		if (v.getId() == R.id.leftBtn) {
			this.finish();
		}
	}
}
