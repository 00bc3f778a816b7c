/*
 * Asks the user whether to restore an account and, on yes, pays for it through carrier-billed
 * PaymentItems, then polls the server until the payment completes and stores the credentials it
 * returns. onCreate shows a progress dialog and requests the restore info, and responseReceived
 * reveals the question once it arrives. OK starts an AsyncTask given this activity as its
 * StateListener: onUpdate matches the bundled supplier list against the carrier and the user's
 * services and requests an invoice, and onRelease, which reads what onUpdate set, queues
 * PaymentItems that are sent one at a time. After the last succeeds, or a push event reports
 * completion, getInfoPayment is checked; the caller receives restore_account_success as true or
 * false.
 */
package tiki.vn.ebook.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mikiapp.R;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;

import tiki.vn.ebook.webservice.BookstoreEvent;
import tiki.vn.ebook.webservice.WebserviceManager;
import tiki.vn.ebook.webservice.WebserviceUtil;
import tiki.vn.ebook.webservice.response.BookStoreRequestBuyResponse;
import tiki.vn.ebook.webservice.response.PushNotificationResponse;
import tiki.vn.ebook.webservice.response.RestoreUserInfoResponse;
import tiki.vn.ebook.webservice.response.TransactionResponse;
import tiki.vn.ebook.webservice.response.WebserviceResponse;

import unnamed.Analytics;
import unnamed.AssetFile;
import unnamed.AppContext;
import unnamed.PaymentItem;
import unnamed.PaymentItemListener;
import unnamed.TelcoService;
import unnamed.Telco;
import unnamed.TelcoCatalog;
import unnamed.ServiceListResponse;
import unnamed.PaymentItemFactory;
import unnamed.NetworkUtils;
import unnamed.AsyncTask;
import unnamed.StateListener;
import unnamed.DialogFactory;
import unnamed.UserPreferences;
import unnamed.ProcessLoadingDialogAlt;
import unnamed.LocalizedLabel;

public class RestoreAccountDialogActivity extends Activity implements View.OnClickListener,
        PaymentItemListener, StateListener, WebserviceUtil.WebserviceHandler {

    private ProcessLoadingDialogAlt progressDialog;
    private RestoreUserInfoResponse userInfo;
    private BookStoreRequestBuyResponse buyResponse;
    /**
     * Queue of items still to send; index 0 is the item in flight and is removed on success so the
     * next one can be sent.
     */
    private ArrayList<PaymentItem> pendingTransactions = new ArrayList<PaymentItem>();
    /**
     * Replaced in onUpdate with a catalog built from the services that match both the carrier and
     * the user; an empty catalog stops the flow in onRelease.
     */
    TelcoCatalog telcoCatalog = new TelcoCatalog();
    /**
     * Created on the main thread, so delayed polls run there; onDestroy removes everything it
     * still holds.
     */
    private Handler handler = new Handler();
    /**
     * Kept so the pending poll can be cancelled when a push event or a final answer makes it
     * unnecessary.
     */
    private Runnable pollRunnable = null;
    /**
     * Counts status answers that were not yet complete; a count above 3 ends the attempt with
     * failure.
     */
    private int pollCount = 0;
    private WebserviceUtil webserviceUtil;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets onEventMainThread receive BookstoreEvents; onDestroy unregisters so
        // the finished activity stops receiving them.
        EventBus.getDefault().register(this);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_yes_no_question);
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        TextView messageTv = (TextView) findViewById(R.id.messageTv);
        LocalizedLabel restoreLabel = LocalizedLabel.forKey("commonMessage");
        messageTv.setText(restoreLabel.lookup("restoreAccountQuestion").text());

        LocalizedLabel labels = LocalizedLabel.forKey("buttonLabels");
        Button yesButton = (Button) findViewById(R.id.ok_button);
        yesButton.setText(labels.lookup("ok").text());
        yesButton.setOnClickListener(this);

        Button noButton = (Button) findViewById(R.id.cancel_button);
        noButton.setText(labels.lookup("cancel").text());
        noButton.setOnClickListener(this);

        // The progress dialog stays up and the question stays hidden until the getRestoreUserInfo
        // answer arrives in responseReceived.
        showProgressDialog();
        webserviceUtil = new WebserviceUtil(this);
        webserviceUtil.getRestoreUserInfo(RestoreUserInfoResponse.class, this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Dropping queued callbacks keeps a delayed checkPaymentInfo from running after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel finishes without calling setResult, so the caller gets the default cancelled
            // result and no restore_account_success extra.
            case R.id.cancel_button: {
                finish();
                break;
            }
            case R.id.ok_button: {
                new AsyncTask(this).execute();
                break;
            }
        }
    }

    @Override
    public void finish() {
        // runOnUiThread runs immediately on the UI thread and posts otherwise, so finish can be
        // called from any thread and still dismiss the dialog correctly.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
            }
        });

        super.finish();
    }

    private void finishWithFailure() {
        Intent result = new Intent();
        result.putExtra("restore_account_success", false);
        // Failure is still reported as RESULT_OK; callers tell the outcomes apart only by the
        // restore_account_success extra.
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    private void showProgressDialog() {
        // Created lazily and set to null on dismiss, so showing again after a dismiss builds a
        // fresh dialog.
        if (progressDialog == null) {
            LocalizedLabel label = LocalizedLabel.forKey("dialogLabels");
            progressDialog = DialogFactory.createProgressDialog(this,
                    label.lookup("processing").text());
        }

        findViewById(R.id.contentId).setVisibility(View.INVISIBLE);
        progressDialog.show();
    }

    final void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public final void onReset() {
        showProgressDialog();
    }

    @Override
    public final void onRelease() {
        // An empty catalog means onUpdate found no service for this carrier and this user; the
        // flow ends before any invoice is used.
        if (!telcoCatalog.hasEntries()) {
            LocalizedLabel label = LocalizedLabel.forKey("errorMessage");
            String msg = label.lookup("simError").text();

            finishWithFailure();
            return;
        }

        // A null buyResponse covers a thrown request, a response carrying an error, or no request
        // having been made.
        if (buyResponse == null) {
            LocalizedLabel label = LocalizedLabel.forKey("bookDownloader");
            String msg = label.lookup("somethingWentWrong").text();
            finishWithFailure();
            return;
        }

        // salePrice is text; for example "15000" parses to 15000, while non-numeric text makes
        // Integer.valueOf throw NumberFormatException.
        int price = Integer.valueOf(userInfo.salePrice);
        pendingTransactions = PaymentItemFactory.createItems(buyResponse.invoiceId, price,
                telcoCatalog, this);
        // Reset so that processNextTransaction schedules the first status poll once every item has
        // been sent.
        pollCount = 0;

        if (pendingTransactions.size() == 0) {
            LocalizedLabel label = LocalizedLabel.forKey("errorMessage");
            String msg = label.lookup("serviceUnavailable").text();

            finishWithFailure();
            return;
        }

        processNextTransaction();
    }

    @Override
    public final void onUpdate() {
        AssetFile file = AssetFile.fromPath("resources/payment_supplier.json");
        Gson gson = new Gson();
        ServiceListResponse resultObj = new ServiceListResponse();

        // If reading the asset fails, resultObj stays the empty ServiceListResponse created above.
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(file.openStream()));
            try {
                resultObj = gson.fromJson(reader, ServiceListResponse.class);
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // get carrier service list
        ArrayList<TelcoService> tempTelcoServices = resultObj.services;
        ArrayList<TelcoService> telcoServices = new ArrayList<TelcoService>();
        String carrier = NetworkUtils.getCarrierName();
        int i;
        // A service is kept when any of its telcos equals the carrier name; a service listing that
        // carrier twice is added twice.
        for (TelcoService service : tempTelcoServices) {
            for (Telco telco : service.telcos) {
                if (telco.telco.equals(carrier)) {
                    telcoServices.add(service);
                }
            }
        }

        // clear temp data
        tempTelcoServices.clear();

        // no services for this carrier
        if(telcoServices.size() == 0){
            pendingTransactions.clear();
        } else {
            // get user service list
            String[] userServices = userInfo.paymentServices;
            // Services whose serviceKey is not among the user's paymentServices are removed; for
            // example carrier services A and B with user services [B, C] leaves only B.
            ArrayList<String> listUserServices = new ArrayList<String>();
            Collections.addAll(listUserServices, userServices);
            ArrayList<TelcoService> listRemainedServices = new ArrayList<TelcoService>();
            for(i = 0; i < telcoServices.size(); i++){
                TelcoService service = telcoServices.get(i);
                if(!listUserServices.contains(service.serviceKey)){
                    listRemainedServices.add(service);
                }
            }
            telcoServices.removeAll(listRemainedServices);

            // create telco catalog
            telcoCatalog = TelcoCatalog.fromServices(telcoServices, carrier);
        }

        // request buy
        if (!telcoCatalog.hasEntries()) {
            // With no usable catalog no invoice is requested and buyResponse keeps its previous
            // value.
            return;
        }

        try {
            buyResponse = WebserviceManager.requestBuy(userInfo.contentId);
        } catch (Exception e) {
            e.printStackTrace();
            buyResponse = null;
            return;
        }

        // A response with an error is treated like a failed request, so onRelease sees null and
        // finishes with failure.
        if(buyResponse != null && buyResponse.error != null){
            buyResponse = null;
        }
    }

    final void checkPaymentInfo() {
        // Needs buyResponse to be non-null; the answer comes back to responseReceived as a
        // getInfoPayment response.
        webserviceUtil.getInfoPayment(buyResponse.invoiceId, TransactionResponse.class, this);
    }

    private void processNextTransaction() {
        if (pendingTransactions.size() == 0) {
            // nothing left to send: start polling the payment status
            if (pollCount == 0) {
                // Polling starts only from this first pass with pollCount 0; later polls are
                // scheduled from responseReceived.
                schedulePoll();
            }

            return;
        }

        PaymentItem item = pendingTransactions.get(0);
        item.setListener(this);
        item.send();
    }

    private void schedulePoll() {
        // give up after more than 3 polls
        if (pollCount > 3) {
            return;
        }

        pollRunnable = new Runnable() {
            @Override
            public void run() {
                checkPaymentInfo();
            }
        };

        // The status check runs 10000 ms (10 seconds) after scheduling.
        handler.postDelayed(pollRunnable, 10000);
    }

    private void failTransaction(final PaymentItem item) {

        item.clearListener();
        if (pendingTransactions.size() > 0) {
            pendingTransactions.remove(0);
        }
        // Clearing the whole queue means items after the failed one are never sent.
        pendingTransactions.clear();

        LocalizedLabel label = LocalizedLabel.forKey("commonMessage");
        String msg = label.lookup("unsuccessfullTransaction").text();
        finishWithFailure();

        dismissProgressDialog();
        finishWithFailure();

    }

    @Override
    public void responseReceived(WebserviceResponse response) {
        final WebserviceResponse resultResponse = response;

        switch (resultResponse.requestType) {
            case getRestoreUserInfo: {
                // Success shows the question and failure finishes with restore_account_success
                // false; either way the progress dialog from onCreate is dismissed.
                if (resultResponse.isSuccess()) {
                    userInfo = (RestoreUserInfoResponse) resultResponse.responseObject;
                    findViewById(R.id.contentId).setVisibility(View.VISIBLE);
                } else {
                    finishWithFailure();
                }
                dismissProgressDialog();
                break;
            }
            case getInfoPayment: {
                try {
                    if (resultResponse.isSuccess()) {
                        final TransactionResponse trans = (TransactionResponse) resultResponse.responseObject;
                        // A completed payment saves the returned OTP key, phone number, referral
                        // code and access token, then finishes with restore_account_success true.
                        if (trans.isComplete) {
                            pollCount = 0;

                            UserPreferences.setSecretKeyOtp(trans.secretKey);
                            UserPreferences.setUserPhoneNumber(trans.phoneNumber);
                            UserPreferences.setReferalCode(trans.referalCode);
                            UserPreferences.saveAccessToken(trans.accessToken);

                            Analytics.setPhoneNumber(trans.phoneNumber);

                            dismissProgressDialog();
                            AppContext.getInstance().setLastUpdateTime(0L);

                            Intent result = new Intent();
                            result.putExtra("restore_account_success", true);
                            setResult(Activity.RESULT_OK, result);
                            finish();
                        } else {
                            // For example, incomplete answers 1 to 3 schedule another poll, while
                            // the fourth makes pollCount 4 and ends the attempt.
                            pollCount++;
                            if (pollCount > 3) {
                                if (pollRunnable != null && handler != null) {
                                    handler.removeCallbacks(pollRunnable);
                                }

                                // When an item is still queued the failure goes through
                                // failTransaction, which also empties the queue.
                                if (pendingTransactions.size() > 0) {
                                    PaymentItem item = pendingTransactions.get(0);
                                    if (item != null) {
                                        failTransaction(item);
                                    } else {
                                        LocalizedLabel label = LocalizedLabel.forKey("commonMessage");
                                        String msg = label.lookup("unsuccessfullTransaction").text();
                                        finishWithFailure();
                                    }
                                } else {
                                    LocalizedLabel label = LocalizedLabel.forKey("commonMessage");
                                    final String mes = label.lookup("unsuccessfullTransaction").text();
                                    finishWithFailure();
                                }
                                pollCount = 0;
                                return;
                            }

                            schedulePoll();
                        }
                    } else {
                        finishWithFailure();
                        dismissProgressDialog();
                    }
                } catch (final Exception ex) {
                    ex.printStackTrace();

                    LocalizedLabel label = LocalizedLabel.forKey("commonMessage");
                    final String mes = label.lookup("unsuccessfullTransaction").text();

                    finishWithFailure();
                    pollCount = 0;
                }

                break;
            }
        }
    }

    @Override
    public final void onFailure(final PaymentItem item) {
        failTransaction(item);
    }

    @Override
    public final void onPending(final PaymentItem item) {
        // A pending result empties the queue and hides the progress dialog without scheduling a
        // poll, so completion then relies on a BookstoreEvent or a poll already scheduled.
        item.clearListener();

        if (pendingTransactions.size() > 0) {
            pendingTransactions.clear();
        }

        dismissProgressDialog();
    }

    @Override
    public final void onSuccess(final PaymentItem item) {
        // this transaction is done, remove it
        item.clearListener();
        // The head is the item processNextTransaction just sent; removing it lets the next call
        // send the following one.
        if (pendingTransactions.size() > 0) {
            pendingTransactions.remove(0);
        }

        processNextTransaction();
    }

    /**
     * EventBus calls this for posted BookstoreEvents on the main thread (onEventMainThread).
     */
    public void onEventMainThread(BookstoreEvent event) {
        // Cancels the notification with id 1 before the push payload is inspected.
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(1);
        PushNotificationResponse response = event.getResponse();

        String _remain = response.remain;

        boolean isContinue = false;

        // A remain value that is null, empty or "0" means nothing is left; for example "2" sets
        // isContinue.
        if (!(TextUtils.isEmpty(_remain) || _remain.equals("0"))) isContinue = true;

        // A final successful push cancels the delayed poll and checks the payment status at once
        // instead of waiting for the delay.
        if (response.isSuccess && !response.inProgress && !isContinue) {
            if (pollRunnable != null && handler != null)
                handler.removeCallbacks(pollRunnable);
            checkPaymentInfo();
        } else {
            // An unsuccessful push fails the head item, or finishes with failure when the queue is
            // empty; in-progress or still-continuing pushes change nothing.
            if (!response.isSuccess) {
                if (pendingTransactions.size() > 0) {
                    failTransaction(pendingTransactions.get(0));
                } else {
                    finishWithFailure();
                }
            }
        }
    }
}
