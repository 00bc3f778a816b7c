/*
 * Shows a credit card top-up page in a WebView and watches its navigation for a URL containing the
 * app's API address, which marks the end of the payment flow. On that match it shows a waiting
 * dialog, hides the web view once pages finish, and polls the transaction status through
 * WebserviceUtil. The result message and a page index are written into SessionState before the
 * activity finishes; a BookstoreEvent from EventBus ends it the same way. Pending handler
 * callbacks and the EventBus registration are cleared in onDestroy.
 */
package tiki.vn.ebook.activity;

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
import tiki.vn.ebook.webservice.response.PushNotificationResponse;
import tiki.vn.ebook.webservice.response.WebserviceResponse;

import unnamed.AppConfig;
import unnamed.DialogFactory;
import unnamed.LocalizedLabel;
import unnamed.ProcessLoadingDialogAlt;
import unnamed.SessionState;
import unnamed.StringHelper;

public class CreditCardWebViewActivity extends Activity implements
WebserviceHandler {

    public WebserviceUtil webservice;
    WebView webView;
    String hashSuffix = "HASH_SUFFIX_PLACEHOLDER";
    ProcessLoadingDialogAlt progressDialog;
    /**
     * Set on the first API-URL match so later redirects to the same address do not start a second
     * polling chain.
     */
    boolean urlMatched = false;
    private final Handler handler = new Handler();

    String transactionId;

    /**
     * Polling state shared across the chain of runnables: the count of status requests made and
     * the delay before the next one, in milliseconds.
     */
    int retryCount = 0;
    int pollDelay = 30000; // 30 second
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_credit_card_web_view);

        EventBus.getDefault().register(this);

        webservice = new WebserviceUtil(this);
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");

        transactionId = intent.getStringExtra("transaction");

        webView = (WebView) findViewById(R.id.topup_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Matching is a case-insensitive substring test against the configured API URL.
                if (!urlMatched && url.toLowerCase().contains(AppConfig.getApiUrl()
                        .toLowerCase())) {
                    showWaitingDialog();
                    urlMatched = true;
                    scheduleTransactionCheck();
                }
                // Returning false lets the WebView load the URL itself; this callback only
                // observes navigation.
                return false; // don't override load, just detect
                // special links
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                // After a match each finished page is hidden and the waiting dialog stays up;
                // before a match, the dialog opened for loading is closed.
                if (urlMatched)
                    CreditCardWebViewActivity.this.webView.setVisibility(View.INVISIBLE);
                else {
                    dismissWaitingDialog();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                dismissWaitingDialog();
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

        });

        showWaitingDialog();
        webView.loadUrl(url);

        // header title
        View btnLeft = findViewById(R.id.leftBtn);
        ImageView btnLeftImg = (ImageView) findViewById(R.id.leftBtnImg);
        TextView tvHeaderTitle = (TextView) findViewById(R.id.headerTitleTv);

        btnLeft.setVisibility(View.VISIBLE);
        btnLeftImg.setBackgroundResource(R.drawable.ic_btn_back);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        tvHeaderTitle.setText(LocalizedLabel
                .forKey("homeScreen")
                .lookup("topupFromCreditCardTitle")
                .text());

    }

    /**
     * Any existing dialog is dismissed first, so at most one is tracked in progressDialog.
     */
    public final void showWaitingDialog() {
        dismissWaitingDialog();
        progressDialog = DialogFactory.createProgressDialog(this,
                LocalizedLabel.forKey("dialog")
                .lookup("waitMessage")
                .lookup("processing").text());

        progressDialog.show();
    }

    public final void dismissWaitingDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Called by events
     * @param bookstoreEvent
     */
    public void onEventMainThread(BookstoreEvent bookstoreEvent) {

        PushNotificationResponse webserviceResponse = bookstoreEvent.getResponse();

        SessionState.lastQuery = webserviceResponse.message;
        SessionState.selectedIndex = SessionState.pageSize;
        dismissWaitingDialog();
        finish();
    }

    /**
     * Each run reschedules itself. Trace: first run at 30 s; while the dialog is showing and fewer
     * than 3 requests were made, it requests status, switches to 10 s and repeats, so requests go
     * out at 30, 40 and 50 s. At 60 s retryCount is 3, so counters reset, an unexpected-error
     * message is stored and the activity finishes. If the dialog was dismissed before that, the
     * chain stops without rescheduling.
     */
    public final void scheduleTransactionCheck() {
        handler.postDelayed(new Runnable() {

            public void run() {
                if (progressDialog != null && retryCount < 3) {
                    webservice.getTransactionInfo(
                            transactionId,
                            StringHelper.md5(transactionId + hashSuffix),
                            GetTransactionInfoResponse.class,
                            CreditCardWebViewActivity.this);
                    pollDelay = 10000;
                    retryCount++;
                    scheduleTransactionCheck();
                } else if (retryCount >= 3) {
                    retryCount = 0;
                    pollDelay = 30000;
                    SessionState.lastQuery = LocalizedLabel
                            .forKey("commonMessage")
                            .lookup("unexpectedError")
                            .text();
                    SessionState.selectedIndex = SessionState.currentPage;
                    finish();
                }
            }
        }, pollDelay);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Stops a pending poll from running after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Only successful responses are handled; others are ignored here, leaving the dialog and the
     * polling chain running.
     */
    @Override
    public void responseReceived(WebserviceResponse reponse) {
        if (reponse.isSuccess()) {
            dismissWaitingDialog();
            if (reponse.requestType == RequestType.getTransactionInfo) {
                GetTransactionInfoResponse transactionInfo = (GetTransactionInfoResponse) reponse.responseObject;

                // The transaction's message is stored either way; status picks selectedIndex,
                // pageSize on success and currentPage otherwise.
                if (transactionInfo.status) {
                    SessionState.lastQuery = transactionInfo.message;
                    SessionState.selectedIndex = SessionState.pageSize;
                } else {
                    SessionState.lastQuery = (transactionInfo.message);
                    SessionState.selectedIndex = SessionState.currentPage;
                }
            } else {
                SessionState.lastQuery = (reponse.error.message);
                SessionState.selectedIndex = SessionState.currentPage;
            }
            finish();
        }
    }
}
