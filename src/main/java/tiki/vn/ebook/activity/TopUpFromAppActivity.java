/*
 * Lets the user refill a wallet with Google in-app purchase ids. It loads price steps from the web
 * service and fills each one with product details from billingHelper. A tapped step's googleIAPId
 * is handed to billingHelper. The wc callbacks feed back into the activity: b() enables clicks,
 * and a(wg) stores the wallet data, queues a transaction-id job and starts polling. Results arrive
 * through EventBus in onEvent and through WebserviceUtil in responseReceived. The progressDialog
 * field is shared by both paths and also decides whether polling continues.
 */
package tiki.vn.ebook.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mikiapp.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import tiki.vn.ebook.webservice.CreateTransactionIdWorker;
import tiki.vn.ebook.webservice.TopupFromAppWoker;
import tiki.vn.ebook.webservice.WebserviceEvent;
import tiki.vn.ebook.webservice.WebserviceUtil;
import tiki.vn.ebook.webservice.WebserviceUtil.RequestType;
import tiki.vn.ebook.webservice.response.GetTransactionInfoResponse;
import tiki.vn.ebook.webservice.response.TopupFromAppResponse;
import tiki.vn.ebook.webservice.response.TopupPriceStepResponse;
import tiki.vn.ebook.webservice.response.TopupPricestepsGroupResponse;
import tiki.vn.ebook.webservice.response.TransactionIdResponse;
import tiki.vn.ebook.webservice.response.WebserviceResponse;
import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

import unnamed.Analytics;
import unnamed.CroutonHelper;
import unnamed.DefaultTracker;
import unnamed.DialogFactory;
import unnamed.LocalizedLabel;
import unnamed.PriceStepAdapter;
import unnamed.ProcessLoadingDialogAlt;
import unnamed.SessionState;
import unnamed.StringHelper;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import unnamed.wb;
import unnamed.wc;
import unnamed.wf;
import unnamed.wg;

public class TopUpFromAppActivity extends Activity implements WebserviceUtil.WebserviceHandler,wc {

    ListView priceStepsList;
    PriceStepAdapter priceStepsAdapter;
    ProcessLoadingDialogAlt progressDialog;
    public WebserviceUtil webservice;
    wb billingHelper;
    wg walletInfo;
    /**
     * Starts as an empty response, so it is not null before the first click; each accepted click
     * replaces it with the tapped step.
     */
    TopupPriceStepResponse selectedPriceStep = new TopupPriceStepResponse();
    String transactionId;
    /**
     * Appended to the transaction id before MD5 hashing to sign the request carried by
     * TopupFromAppWoker.
     */
    String signatureSalt = "YOUR_SIGNATURE_SALT";
    Subscription purchaseSubscription = null;
    /**
     * Set by b() and cleared in onDestroy; price-step clicks do nothing while it is false.
     */
    boolean billingReady = false;
    /**
     * Appended to transactionId before MD5 hashing for each getTransactionInfo query.
     */
    String querySalt = "YOUR_QUERY_SALT";
    /**
     * Queries made in the current poll chain; schedulePoll gives up once this reaches 2.
     */
    int pollAttempts = 0;
    /**
     * The first poll waits 20000 ms, later polls wait 10000 ms, and the value goes back to 20000
     * when the chain gives up.
     */
    int pollDelayMillis = 20000;
    private wf productDetails;


    String publicKey = "YOUR_LICENSE_PUBLIC_KEY";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_up_from_app);
        // Registered before any job is queued, so onEvent receives the job results; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);

        webservice = new WebserviceUtil(TopUpFromAppActivity.this);

        priceStepsList = (ListView) findViewById(R.id.price_steps_list);
        final ArrayList<TopupPriceStepResponse> priceStepList = new ArrayList<TopupPriceStepResponse>();

        priceStepsAdapter = new PriceStepAdapter(TopUpFromAppActivity.this,priceStepList);
        priceStepsList.setAdapter(priceStepsAdapter);
        priceStepsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DefaultTracker.getInstance().trackCustomEvent("Wallet","Choose price step","",1);
                if (billingReady) {
                    showProgressDialog();

                    // Kept in a field because the CREATE_TRANSACTION_ID handler reads this step's
                    // prices later, after the billing round trip.
                    selectedPriceStep = priceStepList.get(position);

                    // The first billingHelper call runs on an IO thread, and completion is
                    // observed on the main thread, so the second call, which takes the activity,
                    // happens on the UI thread.
                    Observable createPurchase = Observable.create(new Observable.OnSubscribe() {
                        @Override
                        public void call(Object subscriberObject) {
                            Subscriber subscriber = (Subscriber) subscriberObject;
                            if (billingHelper != null) {
                                billingHelper.a(selectedPriceStep.googleIAPId);
                            }
                            subscriber.onNext((Object) null);
                            subscriber.onCompleted();
                        }
                    }).delay(0, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()); // the delay's length is lost in the obfuscated call


                    purchaseSubscription =  createPurchase.subscribe(
                            new Subscriber<Object>() {
                                @Override
                                public final void onCompleted() {
                                    dismissProgressDialog();
                                    DefaultTracker.getInstance().trackCustomEvent("Wallet","Process to refill wallet","",1);
                                    billingHelper.a(TopUpFromAppActivity.this, selectedPriceStep.googleIAPId);
                                }

                                @Override
                                public final void onNext(Object response) {

                                }

                                @Override
                                public final void onError(Throwable e) {
                                    TopUpFromAppActivity.this.a();
                                }
                            });


                }
            }

        });



        View titleBar = findViewById(R.id.leftBtn);
        titleBar.setVisibility(View.VISIBLE);

        titleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        });


        ImageView leftBtnImg = (ImageView) findViewById(R.id.leftBtnImg);
        leftBtnImg.setBackgroundResource(R.drawable.ic_btn_back);
        TextView tx = (TextView) findViewById(R.id.headerTitleTv);
        tx.setText(LocalizedLabel.forKey("homeScreen").lookup("topupFromAppTitle").text());

        // Stays visible until responseReceived handles the price-step reply.
        showProgressDialog();
        // Created before the price-step request because responseReceived calls billingHelper.c for
        // every step it receives.
        billingHelper = new wb(this, publicKey, this);
        webservice.getTopupPriceSteps(TopupPricestepsGroupResponse.class, TopUpFromAppActivity.this);
        Analytics.init(this.getApplication());

    }



    /**
     * Each call builds a new dialog and overwrites the field, so dismissProgressDialog can only
     * close the most recent one.
     */
    public final void showProgressDialog() {
        progressDialog = DialogFactory.createProgressDialog(this, LocalizedLabel.forKey("dialog").lookup("waitMessage").lookup("processing").text());
        progressDialog.show();

    }

    /**
     * Nulling the field also ends the poll chain, since schedulePoll queries only while
     * progressDialog is non-null.
     */
    public final void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        DefaultTracker.getInstance().trackEvent("", "Refill Wallet By Google IAP");



    }

    /**
     * onEvent of this EventBus runs on the posting thread, so every UI change here is wrapped in
     * runOnUiThread.
     */
    public void onEvent(WebserviceEvent event) {
        final WebserviceResponse response2 = event.getResponse();

        switch (event.getEvent()) {
            case CREATE_TRANSACTION_ID:
                if(response2 != null && response2.getSuccess()) {

                    TransactionIdResponse createTransactionIdRes = null;

                    if (response2 instanceof TransactionIdResponse) {
                        createTransactionIdRes = (TransactionIdResponse) response2;
                    }

                    if (createTransactionIdRes != null) {

                        // Depends on walletInfo, which a(wg) sets before it queues
                        // CreateTransactionIdWorker. The signature is MD5 of the returned
                        // transaction_id followed by signatureSalt.
                        CustomAndroidApplication.getInstance().jobManager.addJobInBackground(new TopupFromAppWoker(

                                walletInfo.e.a,
                                selectedPriceStep.paidCoins,
                                walletInfo.e.b,
                                String.valueOf(selectedPriceStep.localPaidCoins),
                                selectedPriceStep.paidLocalCurrency,
                                selectedPriceStep.paidValueCurrency,
                                String.valueOf(selectedPriceStep.paidValue),
                                createTransactionIdRes.transaction_id,
                                StringHelper.md5(createTransactionIdRes.transaction_id + signatureSalt)));

                    }
                    else
                    {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CroutonHelper.showError(TopUpFromAppActivity.this, response2.error.getMessage());
                                dismissProgressDialog();
                            }
                        });
                    }
                }
                else
                {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CroutonHelper.showError(TopUpFromAppActivity.this, "Nạp thẻ không thành công");
                            dismissProgressDialog();
                        }
                    });

                }
                break;
            case TOP_UP_FROM_APP:
                if(response2 != null && response2.getSuccess()) {
                    TopupFromAppResponse topupRes = null;

                    if (response2 instanceof TopupFromAppResponse) {
                        topupRes = (TopupFromAppResponse) response2;
                    }

                    if (topupRes != null) {

                        final TopupFromAppResponse result = topupRes;

                        if(result.status) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // Same effect as the successful getTransactionInfo branch: the
                                    // server message goes to SessionState.lastQuery and
                                    // selectedIndex is set to pageSize.
                                    SessionState.lastQuery = result.message;
                                    SessionState.selectedIndex = SessionState.pageSize;
                                    dismissProgressDialog();
                                }
                            });
                            // Called on the posting thread without waiting for the Runnable above
                            // to run.
                            finish();
                        }
                        else
                        {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    CroutonHelper.showError(TopUpFromAppActivity.this, result.message);
                                    dismissProgressDialog();
                                }
                            });

                        }
                    }
                    else
                    {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CroutonHelper.showError(TopUpFromAppActivity.this, response2.error.getMessage());
                                dismissProgressDialog();
                            }
                        });
                    }
                }
                else
                {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CroutonHelper.showError(TopUpFromAppActivity.this, "Nạp tiền không thành công");
                            dismissProgressDialog();
                        }
                    });

                }

                break;
            // Reads response2.error without a check, so this case expects a response that carries
            // an error.
            case SHOW_MESSAGE_ONLY: {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CroutonHelper.showError(TopUpFromAppActivity.this, response2.error.getMessage());
                        dismissProgressDialog();
                    }
                });

                break;
            }
        }
    }

    @Override
    protected void onDestroy() {

        // Teardown order: the dialog, then the billing helper (blocking further clicks), then the
        // pending purchase subscription, then the EventBus registration.
        dismissProgressDialog();
        if (billingHelper != null) {
            billingHelper.d();
            billingReady = false;

        }


        if (purchaseSubscription != null) {
            purchaseSubscription.unsubscribe();
        }

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Override
    public final void a() {
    }

    /**
     * Sets walletInfo before queuing CreateTransactionIdWorker because the CREATE_TRANSACTION_ID
     * handler dereferences walletInfo.e. The fresh progress dialog is what keeps the poll chain
     * started below alive.
     */
    @Override
    public final void a(wg walletInfo) {
        this.walletInfo = walletInfo;
        CustomAndroidApplication.getInstance().jobManager.addJobInBackground(new CreateTransactionIdWorker());
        showProgressDialog();

        schedulePoll();
    }

    @Override
    public final void b() {
        billingReady = true;
    }

    @Override
    public final void c() {

    }

    /**
     * Only successful responses are handled; anything else falls through with no UI change.
     */
    @Override
    public void responseReceived(final WebserviceResponse res) {

        if (res.isSuccess()) {

            if (res.requestType == RequestType.getTopupPriceStep) {
                TopupPricestepsGroupResponse topupPriceSteps = (TopupPricestepsGroupResponse) res.responseObject;

                if (topupPriceSteps != null) {

                    // For each step, looks up product details by googleIAPId with type "inapp". It
                    // copies f (formatted by StringHelper.formatDouble), g and e into
                    // localPaidCoins, showPaidCoins and paidLocalCurrency.
                    for(int i = 0; i < topupPriceSteps.listPriceSteps.size(); i++) {
                        productDetails = billingHelper.c(topupPriceSteps.listPriceSteps.get(i).googleIAPId, "inapp");
                        topupPriceSteps.listPriceSteps.get(i).localPaidCoins = StringHelper.formatDouble(productDetails.f.doubleValue());
                        topupPriceSteps.listPriceSteps.get(i).showPaidCoins = productDetails.g;
                        topupPriceSteps.listPriceSteps.get(i).paidLocalCurrency = productDetails.e;
                    }

                    ArrayList<TopupPriceStepResponse> listPriceSteps = topupPriceSteps.listPriceSteps;
                    // Appends to the adapter's list rather than replacing it, so a second reply
                    // would add the steps again.
                    if (priceStepsAdapter.priceSteps != null && listPriceSteps != null) {
                        priceStepsAdapter.priceSteps.addAll(listPriceSteps);
                        priceStepsAdapter.notifyDataSetChanged();
                    }

                }
            }
            else if (res.requestType == RequestType.getTransactionInfo) {

                // This is the reply to a schedulePoll query. A true status finishes the activity,
                // as in TOP_UP_FROM_APP; a false status only shows the server message.
                final GetTransactionInfoResponse responseObj = (GetTransactionInfoResponse) res.responseObject;
                if (responseObj.status) {
                    DefaultTracker.getInstance().trackCustomEvent("Wallet","Receive refill wallet result","success",1);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            SessionState.lastQuery = responseObj.message;
                            SessionState.selectedIndex = SessionState.pageSize;
                            dismissProgressDialog();
                        }
                    });
                    finish();
                }
                else
                {
                    DefaultTracker.getInstance().trackCustomEvent("Wallet","Receive refill wallet result","fail",1);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CroutonHelper.showError(TopUpFromAppActivity.this, responseObj.message);
                        }
                    });
                }
            }
            else {
                DefaultTracker.getInstance().trackCustomEvent("Wallet","Receive refill wallet result","fail",1);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CroutonHelper.showError(TopUpFromAppActivity.this, res.error.message);
                    }
                });
            }

           // Runs for every successful response, including a false transaction status, so any
           // handled reply also stops further polling.
           dismissProgressDialog();
        }


    }


    @Override
    protected void onStop() {

        // Dismissing here also halts the poll chain when the activity leaves the screen.
        dismissProgressDialog();
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (!billingHelper.a(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Worked example after a(wg): at 20 s the dialog is up and attempts is 0, so it queries and
     * sets the delay to 10 s and attempts to 1. At 30 s it queries again and sets attempts to 2.
     * At 40 s the else branch resets both counters and shows the unexpected-error message.
     */
    public final void schedulePoll() {
        // The Handler binds to the calling thread's Looper, so each rescheduled poll runs on that
        // same thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Query the transaction state while the progress dialog is showing, at most twice
                if (progressDialog != null && pollAttempts < 2) {
                    // Each query sends transactionId with its MD5 signature, transactionId
                    // followed by querySalt.
                    webservice.getTransactionInfo(transactionId,StringHelper.md5(transactionId +querySalt),GetTransactionInfoResponse.class,TopUpFromAppActivity.this);

                    pollDelayMillis = 10000;

                    pollAttempts++;
                    schedulePoll();
                } else if (pollAttempts >= 2) {
                    pollAttempts = 0;
                    pollDelayMillis = 20000;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CroutonHelper.showError(TopUpFromAppActivity.this, LocalizedLabel.forKey("commonMessage").lookup("unexpectedError").text());
                            dismissProgressDialog();
                        }
                    });

                }

            }
        }, pollDelayMillis);
    }





}
