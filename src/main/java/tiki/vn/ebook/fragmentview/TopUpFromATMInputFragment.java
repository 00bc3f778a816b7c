package tiki.vn.ebook.fragmentview;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mikiapp.R;

import de.greenrobot.event.EventBus;

import tiki.vn.ebook.webservice.CreateTransactionIdWorker;
import tiki.vn.ebook.webservice.WebserviceEvent;
import tiki.vn.ebook.webservice.response.TransactionIdResponse;
import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

import unnamed.BankInfo;
import unnamed.CroutonHelper;
import unnamed.LocalizedLabel;

/**
 * The ATM card form for the bank chosen in BankGridviewFragment (the issue date only where the
 * bank requires it). Continuing creates a top-up transaction and opens the OTP step
 * (OTPTopUpFromATMFragment) for that bank and transaction.
 */
public class TopUpFromATMInputFragment extends FragmentBase implements View.OnClickListener {

    public BankInfo selectedBank;
    EditText cardNumber;
    EditText cardHolder;
    EditText cardDate;
    boolean waiting;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_top_up_from_atm_input, container, false);
        cardNumber = (EditText) view.findViewById(R.id.card_number);
        cardHolder = (EditText) view.findViewById(R.id.card_holder);
        cardDate = (EditText) view.findViewById(R.id.card_date);
        cardDate.setVisibility(selectedBank != null && selectedBank.dateRequired == 1 ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.continue_button).setOnClickListener(this);
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        if (cardNumber.getText().length() == 0 || cardHolder.getText().length() == 0
                || (cardDate.getVisibility() == View.VISIBLE && cardDate.getText().length() == 0)) {
            CroutonHelper.showError(getActivity(), LocalizedLabel.forKey("commonMessage").lookup("unexpectedError").text());
            return;
        }
        waiting = true;
        CustomAndroidApplication.getInstance().jobManager.addJobInBackground(new CreateTransactionIdWorker());
    }

    public void onEventMainThread(WebserviceEvent event) {
        if (!waiting || event.getEvent() != WebserviceEvent.WebserviceEventCase.CREATE_TRANSACTION_ID) {
            return;
        }
        waiting = false;
        OTPTopUpFromATMFragment otpFragment = new OTPTopUpFromATMFragment();
        otpFragment.bank = selectedBank;
        otpFragment.transactionNo = ((TransactionIdResponse) event.getResponse()).transaction_id;
        otpFragment.authUrl = "";
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container, otpFragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public final String getTitle() {
        return LocalizedLabel.forKey("homeScreen").lookup("topupFromATMTitle").text();
    }
}
