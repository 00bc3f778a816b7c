/*
 * Collects the card details and an amount, then runs the top-up in three steps across threads. The
 * button starts a job that creates a transaction id. The EventBus answer, on the main thread,
 * builds and signs the card-check request and posts it on a new thread. The gateway's reply comes
 * back to the main thread in followBank. The waiting flag lets only the first transaction-id event
 * after a button press through. followBank then closes the screen, hands off to the bank's web
 * page, or swaps in the OTP form on the back stack.
 */
package tiki.vn.ebook.fragmentview;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.mikiapp.R;

import de.greenrobot.event.EventBus;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

import tiki.vn.ebook.activity.ATMTopupWebviewActivity;
import tiki.vn.ebook.webservice.CreateTransactionIdWorker;
import tiki.vn.ebook.webservice.WebserviceEvent;
import tiki.vn.ebook.webservice.response.ATMVertifyCardResponse;
import tiki.vn.ebook.webservice.response.CreditPriceStepResponse;
import tiki.vn.ebook.webservice.response.CreditPriceStepsGroupResponse;
import tiki.vn.ebook.webservice.response.TransactionIdResponse;
import tiki.vn.ebook.webservice.response.WebserviceResponse;
import tiki.vn.ebook.webservice.WebserviceUtil;
import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

import unnamed.BankInfo;
import unnamed.CreditPriceStepAdapter;
import unnamed.CroutonHelper;
import unnamed.DialogFactory;
import unnamed.LocalizedLabel;
import unnamed.MikiConfig;
import unnamed.NetworkUtils;
import unnamed.ProcessLoadingDialogAlt;
import unnamed.SessionState;
import unnamed.StringHelper;

/**
 * The ATM card form for the bank chosen in BankGridviewFragment (the issue date only where the
 * bank requires it) and the amount (the gateway's price steps). Continuing creates a top-up
 * transaction and sends the card to the payment gateway, which checks it and answers with the
 * bank's auth URL: a bank whose auth_method is "redirect" has its own page
 * (ATMTopupWebviewActivity), the others ask for their OTP (OTPTopUpFromATMFragment).
 */
public class TopUpFromATMInputFragment extends FragmentBase implements View.OnClickListener {

    /** The card check of the payment gateway (outside this app; placeholder merchant values). */
    String verifyCardUrl = MikiConfig.getPaymentUrl() + "/onecomm-pay/verifycardapi.op";
    /**
     * The key that NetworkUtils.signParams combines with the request fields to produce
     * vpc_SecureHash.
     */
    String secureSecret = "YOUR_SECURE_SECRET";

    /**
     * Set by the caller before the view is created: onCreateView reads dateRequired from it, and
     * its id and authMethod shape the request and the route taken afterwards.
     */
    public BankInfo selectedBank;
    EditText cardNumber;
    EditText cardHolder;
    EditText cardDate;
    Spinner priceSpinner;
    CreditPriceStepAdapter adapter;
    ProcessLoadingDialogAlt progressDialog;
    /**
     * True from a valid button press until the next CREATE_TRANSACTION_ID event, so transaction
     * ids this form did not ask for are not acted on.
     */
    boolean waiting;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_top_up_from_atm_input, container, false);
        cardNumber = (EditText) view.findViewById(R.id.card_number);
        cardHolder = (EditText) view.findViewById(R.id.card_holder);
        cardDate = (EditText) view.findViewById(R.id.card_date);
        // A dateRequired of 1 shows the issue date field; any other value, or no bank, hides it,
        // and from then on visibility decides whether the date is checked and sent.
        cardDate.setVisibility(selectedBank != null && selectedBank.dateRequired == 1 ? View.VISIBLE : View.GONE);
        adapter = new CreditPriceStepAdapter(getActivity(), new ArrayList<CreditPriceStepResponse>());
        priceSpinner = (Spinner) view.findViewById(R.id.price_step_spinner);
        priceSpinner.setAdapter(adapter);
        view.findViewById(R.id.continue_button).setOnClickListener(this);
        // Paired with unregister in onDestroyView, so events reach this fragment only while its
        // view exists.
        EventBus.getDefault().register(this);
        // Passes this as the handler, so the price steps arrive in responseReceived.
        new WebserviceUtil(getActivity()).getCreditPriceStep(CreditPriceStepsGroupResponse.class, this);
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        dismissProgressDialog();
        super.onDestroyView();
    }

    /**
     * Called from both onDestroyView and followBank; nulling the field makes a second call
     * harmless.
     */
    final void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void responseReceived(WebserviceResponse response) {
        if (response.isSuccess()) {
            adapter.addSteps(((CreditPriceStepsGroupResponse) response.responseObject).listPriceSteps);
        } else {
            CroutonHelper.showError(getActivity(), response.error.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        // The date counts only while its field is shown; an empty required field or no price steps
        // shows a generic error and sends nothing.
        if (cardNumber.getText().length() == 0 || cardHolder.getText().length() == 0
                || (cardDate.getVisibility() == View.VISIBLE && cardDate.getText().length() == 0)
                || adapter.getCount() == 0) {
            CroutonHelper.showError(getActivity(), LocalizedLabel.forKey("commonMessage").lookup("unexpectedError").text());
            return;
        }
        waiting = true;
        progressDialog = DialogFactory.createProgressDialog(getActivity(),
                LocalizedLabel.forKey("dialog").lookup("waitMessage").lookup("processing").text());
        progressDialog.show();
        CustomAndroidApplication.getInstance().jobManager.addJobInBackground(new CreateTransactionIdWorker());
    }

    public void onEventMainThread(WebserviceEvent event) {
        if (!waiting || event.getEvent() != WebserviceEvent.WebserviceEventCase.CREATE_TRANSACTION_ID) {
            return;
        }
        waiting = false;
        final String transactionId = ((TransactionIdResponse) event.getResponse()).transaction_id;
        // The step selected when the id arrives is the one used.
        CreditPriceStepResponse step = (CreditPriceStepResponse) adapter.getItem(priceSpinner.getSelectedItemPosition());

        // Insertion order is kept, so signParams and buildUrl see the fields as put; the hash
        // covers every field put before it.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("vpc_MerchTxnRef", transactionId);
        params.put("vpc_OrderInfo", step.paidCoins);
        // The amount goes out in hundredths: a paidValue of 100000 becomes 10000000.
        params.put("vpc_Amount", String.valueOf(Math.round(step.paidValue * 100)));
        params.put("vpc_BankId", String.valueOf(selectedBank.id));
        params.put("vpc_CardNum", cardNumber.getText().toString());
        params.put("vpc_CardHolderName", cardHolder.getText().toString());
        // Sent only for banks that require the date, in step with the field's visibility set in
        // onCreateView.
        if (cardDate.getVisibility() == View.VISIBLE) params.put("vpc_CardDate", cardDate.getText().toString());
        // The device's local IP address goes in the ticket field.
        params.put("vpc_TicketNo", StringHelper.getLocalIpAddress());
        params.put("vpc_ReturnURL", MikiConfig.getApiUrl() + "/wallet/onePay/atm");
        params.put("vpc_SecureHash", NetworkUtils.signParams(params, secureSecret));
        final String requestUrl = NetworkUtils.buildUrl(verifyCardUrl, params);
        // The HTTP call runs on a new thread so the main thread is not blocked; its outcome is
        // passed back through runOnUiThread.
        new Thread(new Runnable() {
            public void run() {
                ATMVertifyCardResponse card = null;
                try {
                    // BasicResponseHandler returns the body as a string and throws for a status of
                    // 300 or more; any exception here, including one from parsing, leaves card
                    // null.
                    card = new ATMVertifyCardResponse(new DefaultHttpClient().execute(new HttpPost(requestUrl),
                            new BasicResponseHandler()));
                } catch (Exception e) {
                    // the gateway can't be reached or its answer can't be read
                }
                final ATMVertifyCardResponse answer = card;
                // Once the fragment is detached there is no activity, and the answer is dropped.
                if (getActivity() != null) getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        followBank(transactionId, answer);
                    }
                });
            }
        }).start();
    }

    /** The gateway's answer to the card check: declined, or on to the bank's own way of authenticating. */
    final void followBank(String transactionId, ATMVertifyCardResponse card) {
        dismissProgressDialog();
        // No reply, or one without a response code, gets a generic error and leaves the form open
        // for another try.
        if (card == null || card.vpc_TxnResponseCode == null) {
            CroutonHelper.showError(getActivity(), LocalizedLabel.forKey("bookDownloader").lookup("somethingWentWrong").text());
            return;
        }
        // A response code other than "0" stores the message and the current page in SessionState
        // and closes the activity.
        if (!"0".equals(card.vpc_TxnResponseCode)) {
            SessionState.lastQuery = "Ngân hàng từ chối giao dịch";
            SessionState.selectedIndex = SessionState.currentPage;
            getActivity().finish();
            return;
        }
        // A "redirect" bank authenticates on its own page; the auth URL arrives encoded and is
        // decoded before it is loaded.
        if ("redirect".equals(selectedBank.authMethod)) {
            Intent intent = new Intent(getActivity(), ATMTopupWebviewActivity.class);
            try {
                intent.putExtra("url", URLDecoder.decode(card.vpc_AuthURL, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                // Every Java platform supports UTF-8, so this branch is not expected to run.
                return;
            }
            intent.putExtra("transaction", transactionId);
            startActivity(intent);
            getActivity().finish();
            return;
        }
        // Other banks take an OTP; the auth URL is handed on as received, without decoding.
        OTPTopUpFromATMFragment otpFragment = new OTPTopUpFromATMFragment();
        otpFragment.bank = selectedBank;
        otpFragment.transactionNo = transactionId;
        otpFragment.authUrl = card.vpc_AuthURL;
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container, otpFragment);
        // On the back stack, so back from the OTP form returns to this one.
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public final String getTitle() {
        return LocalizedLabel.forKey("homeScreen").lookup("topupFromATMTitle").text();
    }
}
