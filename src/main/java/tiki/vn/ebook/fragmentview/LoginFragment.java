/*
 * Collects a phone number, validates it and asks the web service for a one-time password. When the
 * reply has status 1, it swaps in OTPConfirmFragment carrying that number. A request starts from
 * either the Next button or the Enter key, and both call requestOtp. Server replies come back
 * through responseReceived and validation failures through onError; both route messages through
 * postError or a crouton and close the progress dialog. requestOtp creates progressDialog lazily
 * and dismissProgress discards it, so each request builds a fresh dialog.
 */
package tiki.vn.ebook.fragmentview;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mikiapp.R;

import tiki.vn.ebook.activity.IntroActivity;
import tiki.vn.ebook.webservice.WebserviceUtil;
import tiki.vn.ebook.webservice.WebserviceUtil.WebserviceHandler;
import tiki.vn.ebook.webservice.response.VerifyResponse;
import tiki.vn.ebook.webservice.response.WebserviceResponse;
import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

import unnamed.Analytics;
import unnamed.CroutonHelper;
import unnamed.DefaultTracker;
import unnamed.DialogFactory;
import unnamed.EditTextValidator;
import unnamed.RequiredRule;
import unnamed.ErrorListener;
import unnamed.LengthRule;
import unnamed.LocalizedLabel;
import unnamed.PhoneNumberRule;
import unnamed.ProcessLoadingDialogAlt;
import unnamed.Validator;

public class LoginFragment extends Fragment implements View.OnClickListener, ErrorListener, WebserviceHandler {
    TextView errorText;

    /**
     * Number sent with the last request, with every plus sign removed; it is handed to the confirm
     * screen on success.
     */
    private String phoneNumber;
    private WebserviceUtil webservice;

    private ProcessLoadingDialogAlt progressDialog;
    private EditText phoneField;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view=inflater.inflate(R.layout.fragment_login, container,false);
        LinearLayout btnNext=(LinearLayout)view.findViewById(R.id.btnNext);
        btnNext.setOnClickListener(this);

        errorText = (TextView) view.findViewById(R.id.errorTv);
        phoneField = (EditText) view.findViewById(R.id.etPhoneNumber);
        // Reacts only to the key release, so one Enter press sends one request; returning false
        // leaves the event to the field's normal handling.
        phoneField.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int code, KeyEvent event) {
                if ((code == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_UP) {
					requestOtp();
				}
				return false;
			}
		});
        // Focuses the phone field and forces the soft keyboard open so the user can type straight
        // away.
        phoneField.requestFocus();
        ((InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
                InputMethodManager.SHOW_FORCED, 0);
        // requestOtp depends on this, so it must not run before onCreateView has built the view.
        webservice = new WebserviceUtil(getActivity());
        Analytics.init(getActivity().getApplication());
        return view;
    }

    /**
     * Checks connectivity first, then shows progress, validates the field, and only then sends the
     * request; a failed rule reports through onError, which hides the dialog again.
     */
    public final void requestOtp() {
        if (!CustomAndroidApplication.isAnyNetworkConnected()) {
            postError(LocalizedLabel.forKey("commonMessage").lookup("noInternetConnection")
                    .text());
            return;
        }
        // Built on first use and reused until dismissProgress clears it.
        if (progressDialog == null) {
            LocalizedLabel dialogLabels = LocalizedLabel.forKey("dialogLabels");
            progressDialog = DialogFactory.createProgressDialog(getActivity(), dialogLabels
                    .lookup("processing").text());
        }
        progressDialog.show();

        // Start webservice to get OTP
        Validator otpValidator = new Validator(
                new RequiredRule("Số điện thoại không hợp lệ"), new PhoneNumberRule(
                "Số điện thoại không hợp lệ"), new LengthRule(
                "Số điện thoại không hợp lệ", 9));

        // All three rules check phoneField, and a failing rule's message is passed to this
        // fragment's onError.
        EditTextValidator validator1 = new EditTextValidator(phoneField, otpValidator,
                this);
        if (!validator1.validate())
            return;
        DefaultTracker.getInstance().trackCustomEvent("Authentication", "Request OTP code", "Lấy mật khẩu đăng nhập OTP", Integer.valueOf(1));
        phoneNumber = phoneField.getText().toString();
        // Strips every plus sign, so "+123" is sent as "123".
        phoneNumber = phoneNumber.replace("+", "");

        webservice.requestOTP(phoneNumber, VerifyResponse.class,
                LoginFragment.this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId())
        {
            case R.id.btnNext:requestOtp();break;
        }
    }

    @Override
    public void responseReceived(WebserviceResponse response) {
        // Progress closes first, whatever the outcome.
        dismissProgress();
        if (response.isSuccess()) {
            VerifyResponse data = (VerifyResponse) response.responseObject;
            // A non-empty otp in the reply is shown in a long toast.
            if (!TextUtils.isEmpty(data.otp))
                Toast.makeText(getActivity(), data.otp, Toast.LENGTH_LONG).show();
            // Only status 1 advances; any other successful status leaves the user on this screen.
            if (data.status == 1)
            {
                OTPConfirmFragment otpConfirmFragment=new OTPConfirmFragment();
                otpConfirmFragment.phoneNumber=phoneNumber;
                IntroActivity activity=(IntroActivity)getActivity();
                try {
                    // Replaces the login frame and adds the change to the back stack so Back
                    // returns here; if the transaction throws, a generic error is shown instead.
                    activity.session = activity.fragmentManager.beginTransaction();
                    activity.session.replace(R.id.login_frame, otpConfirmFragment, "LoginActivity");
                    activity.session.addToBackStack("LoginActivity");
                    activity.session.commit();
                } catch (Exception e) {
                    if (activity != null)
                        postError(LocalizedLabel.forKey("errorMessage").lookup("somethingWentWrong").text());
                }
            }
        } else {
            CroutonHelper.showError(getActivity(), response.error.message);
            dismissProgress();
        }

    }

    void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Nulling the field makes the next requestOtp build a new dialog.
            progressDialog = null;
        }
    }

    @Override
    public void onError(String error) {
        postError(error);
    }

    /**
     * Posts to the UI thread so it can be called from callbacks off that thread; a null error
     * hides the error text, and progress is closed in every case.
     */
    private void postError(final String error) {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (error != null) {
                    errorText.setText(error);
                    errorText.setVisibility(View.VISIBLE);
                } else
                    errorText.setVisibility(View.GONE);
                dismissProgress();
            }
        });
    }
}
