/*
 * Shows an ATM top-up page in a WebView. Once navigation reaches a URL containing the configured
 * API URL, it polls the web service for the transaction's status while a progress dialog stays up.
 * Before the activity finishes, the result message and an index value are written to SessionState.
 * A BookstoreEvent from EventBus, or three polls without an answer, also end the screen.
 */
package tiki.vn.ebook.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.mikiapp.R;

import de.greenrobot.event.EventBus;

import tiki.vn.ebook.webservice.BookstoreEvent;
import tiki.vn.ebook.webservice.WebserviceUtil;
import tiki.vn.ebook.webservice.WebserviceUtil.RequestType;
import tiki.vn.ebook.webservice.WebserviceUtil.WebserviceHandler;
import tiki.vn.ebook.webservice.response.GetTransactionInfoResponse;
import tiki.vn.ebook.webservice.response.WebserviceResponse;

import unnamed.DialogFactory;
import unnamed.LocalizedLabel;
import unnamed.MikiConfig;
import unnamed.ProcessLoadingDialogAlt;
import unnamed.SessionState;
import unnamed.StringHelper;

public class ATMTopupWebviewActivity extends Activity implements
		WebserviceHandler {

	public WebserviceUtil webserviceUtil;
	WebView webView;
	String transactionId;
	/**
	 * A non-null dialog also marks that the screen is still waiting: the polling runnable checks
	 * it, and a successful response clears it.
	 */
	ProcessLoadingDialogAlt progressDialog;
	/**
	 * Set on the first matching redirect, so polling is scheduled only once per activity.
	 */
	boolean redirectHandled = false;
	private final Handler handler = new Handler();
	// appended to the transaction id before hashing
	String suffix = "YOUR_TRANSACTION_SALT";
	int retryCount = 0;
	/**
	 * The first poll waits 30 s and the later ones wait 10 s.
	 */
	int delayMillis = 30 * 1000;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_atmtopup_webview);
		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		transactionId = intent.getStringExtra("transaction");
		EventBus.getDefault().register(this);
		webserviceUtil = new WebserviceUtil(this);
		webView = (WebView) findViewById(R.id.topup_webview);
		webView.getSettings().setJavaScriptEnabled(true);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Case-insensitive substring match against MikiConfig.getApiUrl(). Returning false
				// lets the WebView load the URL itself.
				if (!redirectHandled && url.toLowerCase().contains(
						MikiConfig.getApiUrl().toLowerCase())) {
					showProgress();
					redirectHandled = true;
					scheduleStatusCheck();
				}
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// After the redirect the page is hidden and the dialog is kept, so only the
				// waiting state is visible.
				if (redirectHandled) {
					webView.setVisibility(View.INVISIBLE);
				} else {
					hideProgress();
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				hideProgress();
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
		showProgress();
		webView.loadUrl(url);
		final View backbtn = findViewById(R.id.leftBtn);
		backbtn.setVisibility(View.VISIBLE);
		backbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((ImageView) findViewById(R.id.leftBtnImg))
				.setBackgroundResource(R.drawable.ic_btn_back);
		((TextView) findViewById(R.id.headerTitleTv)).setText(LocalizedLabel
				.forKey("homeScreen").lookup("topupFromATMTitle").text());
	}

	public final void showProgress() {
		// Dismissing any current dialog first keeps at most one on screen.
		hideProgress();
		progressDialog = DialogFactory.createProgressDialog(this, LocalizedLabel
				.forKey("dialog").lookup("waitMessage").lookup("processing")
				.text());
		progressDialog.show();
	}

	public final void hideProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public void onEventMainThread(BookstoreEvent event) {
		// Any BookstoreEvent ends the screen. Its message is stored with pageSize, the same pair
		// used for a successful status.
		SessionState.lastQuery = event.getResponse().message;
		SessionState.selectedIndex = SessionState.pageSize;
		hideProgress();
		finish();
	}

	public final void scheduleStatusCheck() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Trace: the checks run 30, 40 and 50 s after the redirect, each sending one
				// request. At 60 s retryCount is 3, so the counters reset and the activity
				// finishes with the generic error. If the dialog is dismissed sooner, the chain
				// stops.
				if (progressDialog != null && retryCount < 3) {
					ATMTopupWebviewActivity.this.webserviceUtil
							.getTransactionInfo(
									transactionId,
									StringHelper.md5(transactionId + suffix),
									GetTransactionInfoResponse.class,
									ATMTopupWebviewActivity.this);
					delayMillis = 10000;
					retryCount++;
					// The next check is rescheduled right after sending, without waiting for the
					// response.
					scheduleStatusCheck();
				} else if (retryCount >= 3) {
					retryCount = 0;
					delayMillis = 30000;
					SessionState.lastQuery = LocalizedLabel
							.forKey("commonMessage").lookup("unexpectedError")
							.text();
					SessionState.selectedIndex = SessionState.currentPage;
					finish();
				}
			}
		}, delayMillis);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		// Drops any pending poll so it cannot run or call finish after destruction.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void responseReceived(WebserviceResponse response) {
		// Unsuccessful responses change nothing here, and the already scheduled poll still runs.
		if (response.isSuccess()) {
			hideProgress();
			if (response.requestType == RequestType.getTransactionInfo) {
				GetTransactionInfoResponse getTransactionInfoResponse = (GetTransactionInfoResponse) response.responseObject;
				// A true status stores the message with pageSize and a false one with currentPage;
				// both finish.
				if (getTransactionInfoResponse.status) {
					SessionState.lastQuery = getTransactionInfoResponse.message;
					SessionState.selectedIndex = SessionState.pageSize;
					finish();
				} else {
					SessionState.lastQuery = getTransactionInfoResponse.message;
					SessionState.selectedIndex = SessionState.currentPage;
					finish();
				}
			} else {
				SessionState.lastQuery = response.error.message;
				SessionState.selectedIndex = SessionState.currentPage;
				finish();
			}
		}
	}

}
