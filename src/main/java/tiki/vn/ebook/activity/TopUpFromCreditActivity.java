/*
 * Loads the price steps into a spinner and, on the top-up button, starts a background job that
 * creates a transaction id. The job's answer arrives as a WebserviceEvent on the main thread
 * through EventBus, registered in onCreate and unregistered in onDestroy. The handler builds a
 * signed payment URL from the id and the chosen step, opens CreditCardWebViewActivity with it and
 * closes this screen. The progress dialog doubles as the marker that a top-up from this screen is
 * pending: it is set before the job starts and cleared when the answer is handled.
 */
package tiki.vn.ebook.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mikiapp.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import tiki.vn.ebook.webservice.CreateTransactionIdWorker;
import tiki.vn.ebook.webservice.WebserviceEvent;
import tiki.vn.ebook.webservice.WebserviceUtil;
import tiki.vn.ebook.webservice.WebserviceUtil.WebserviceHandler;
import tiki.vn.ebook.webservice.response.CreditPriceStepResponse;
import tiki.vn.ebook.webservice.response.CreditPriceStepsGroupResponse;
import tiki.vn.ebook.webservice.response.TransactionIdResponse;
import tiki.vn.ebook.webservice.response.WebserviceResponse;
import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

import unnamed.CreditPriceStepAdapter;
import unnamed.CroutonHelper;
import unnamed.DialogFactory;
import unnamed.LocalizedLabel;
import unnamed.MikiConfig;
import unnamed.NetworkUtils;
import unnamed.ProcessLoadingDialogAlt;

/**
 * Credit-card top-up: the user picks a price step (getCreditPriceStep), a transaction id is
 * created (CreateTransactionIdWorker), and the card payment page opens in
 * CreditCardWebViewActivity, which waits for the return URL and polls the transaction.
 */
public class TopUpFromCreditActivity extends Activity implements WebserviceHandler, View.OnClickListener {

    /** The card payment page of the payment gateway (outside this app; placeholder merchant values). */
    String payUrl = MikiConfig.getPaymentUrl() + "/onecomm-pay/vpc.op";
    /**
     * The key that NetworkUtils.signParams combines with the fields to produce vpc_SecureHash.
     */
    String secureSecret = "YOUR_SECURE_SECRET";

    Spinner priceSpinner;
    CreditPriceStepAdapter adapter;
    ProcessLoadingDialogAlt progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_up_from_credit);
        EventBus.getDefault().register(this);

        // Starts empty; responseReceived fills it when the price steps arrive.
        adapter = new CreditPriceStepAdapter(this, new ArrayList<CreditPriceStepResponse>());
        priceSpinner = (Spinner) findViewById(R.id.price_step_spinner);
        priceSpinner.setAdapter(adapter);
        findViewById(R.id.topup_button).setOnClickListener(this);

        View leftBtn = findViewById(R.id.leftBtn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((ImageView) findViewById(R.id.leftBtnImg)).setBackgroundResource(R.drawable.ic_btn_back);
        ((TextView) findViewById(R.id.headerTitleTv)).setText(LocalizedLabel.forKey("homeScreen")
                .lookup("topupFromCreditCardTitle").text());

        // The only request this screen sends through WebserviceUtil, which is why responseReceived
        // treats every successful answer as price steps.
        new WebserviceUtil(this).getCreditPriceStep(CreditPriceStepsGroupResponse.class, this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * Nulling the field matters: onEventMainThread ignores transaction events while it is null.
     */
    final void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Nothing happens before the price steps have loaded or while nothing is selected.
        if (adapter.getCount() == 0 || priceSpinner.getSelectedItemPosition() < 0) {
            return;
        }
        progressDialog = DialogFactory.createProgressDialog(this,
                LocalizedLabel.forKey("dialog").lookup("waitMessage").lookup("processing").text());
        progressDialog.show();
        // The worker reports through EventBus with the CREATE_TRANSACTION_ID case, handled in
        // onEventMainThread.
        CustomAndroidApplication.getInstance().jobManager.addJobInBackground(new CreateTransactionIdWorker());
    }

    @Override
    public void responseReceived(WebserviceResponse response) {
        if (response.isSuccess()) {
            CreditPriceStepsGroupResponse steps = (CreditPriceStepsGroupResponse) response.responseObject;
            adapter.addSteps(steps.listPriceSteps);
        } else {
            // On failure the message is shown and the spinner stays empty, so the button does
            // nothing.
            CroutonHelper.showError(this, response.error.getMessage());
        }
    }

    public void onEventMainThread(WebserviceEvent event) {
        // Events of other cases, and a transaction id that arrives while no top-up is pending
        // here, are dropped.
        if (event.getEvent() != WebserviceEvent.WebserviceEventCase.CREATE_TRANSACTION_ID || progressDialog == null) {
            return;
        }
        dismissProgressDialog();
        String transactionId = ((TransactionIdResponse) event.getResponse()).transaction_id;
        // The step is read when the id arrives, so it is whatever is selected at that moment.
        CreditPriceStepResponse step = (CreditPriceStepResponse) adapter.getItem(priceSpinner.getSelectedItemPosition());

        // A LinkedHashMap keeps insertion order, so signParams and buildUrl see the fields in the
        // order put; the hash covers the four fields before it and is added last.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("vpc_MerchTxnRef", transactionId);
        params.put("vpc_OrderInfo", step.paidCoins);
        // The amount goes out in hundredths: a paidValue of 50000 is sent as 5000000.
        params.put("vpc_Amount", String.valueOf(Math.round(step.paidValue * 100)));
        // The gateway sends the payer back to this API address when the card payment ends.
        params.put("vpc_ReturnURL", MikiConfig.getApiUrl() + "/wallet/onePay/credit");
        params.put("vpc_SecureHash", NetworkUtils.signParams(params, secureSecret));

        Intent intent = new Intent(this, CreditCardWebViewActivity.class);
        intent.putExtra("url", NetworkUtils.buildUrl(payUrl, params));
        // CreditCardWebViewActivity uses the id to poll the transaction.
        intent.putExtra("transaction", transactionId);
        startActivity(intent);
        // Finishing means back from the payment page does not return to this form.
        finish();
    }
}
