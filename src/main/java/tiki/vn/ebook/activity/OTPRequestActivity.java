/*
 * Collects a phone number, validates it and asks the web service to send a one-time login code,
 * then opens OTPVerifyActivity once the reply has status 1. The Next button and the Enter key in
 * the field both lead to requestOtp, which checks the network, shows the progress dialog,
 * validates the number and sends the request with this activity as the handler. responseReceived
 * closes the dialog and then either moves on to verification or shows the server error. The
 * progressDialog field is shared by requestOtp, showError and dismissProgress; it is created
 * lazily and set to null when dismissed, so each request builds a fresh dialog.
 */
package tiki.vn.ebook.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mikiapp.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import tiki.vn.ebook.webservice.WebserviceUtil;
import tiki.vn.ebook.webservice.WebserviceUtil.WebserviceHandler;
import tiki.vn.ebook.webservice.response.VerifyResponse;
import tiki.vn.ebook.webservice.response.WebserviceResponse;
import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

import unnamed.Analytics;
import unnamed.DefaultTracker;
import unnamed.CroutonHelper;
import unnamed.DialogFactory;
import unnamed.EditTextValidator;
import unnamed.ErrorListener;
import unnamed.LengthRule;
import unnamed.LocalizedLabel;
import unnamed.PhoneFormatRule;
import unnamed.PhoneNumberRule;
import unnamed.ProcessLoadingDialogAlt;
import unnamed.Validator;

@SuppressLint("NewApi")
public class OTPRequestActivity extends FragmentActivity implements View.OnClickListener, ErrorListener,
		WebserviceHandler {
	private EditText phoneNumberEdit;

	private ProcessLoadingDialogAlt progressDialog;
	private WebserviceUtil webservice;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.otp_activity);

		findViewById(R.id.leftBtn).setVisibility(View.VISIBLE);
		findViewById(R.id.leftBtn).setOnClickListener(this);

		((View) findViewById(R.id.leftBtnImg)).setBackgroundResource(R.drawable.ic_btn_back);
		((TextView) findViewById(R.id.headerTitleTv)).setText(LocalizedLabel.forKey("profile").lookup("otpTitle")
				.text());

		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		((TextView) findViewById(R.id.titleTv)).setText(LocalizedLabel.forKey("introScreen").lookup("logIn").text());
		((LinearLayout) findViewById(R.id.btnNext)).setOnClickListener(this);

		phoneNumberEdit = (EditText) findViewById(R.id.etPhoneNumber);
		phoneNumberEdit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Reacting only to ACTION_UP makes one Enter press send one request, not one for
				// key down and another for key up.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
					requestOtp();
				}
				// Returning false leaves the key event unconsumed, so the field still gets its
				// default Enter handling.
				return false;
			}
		});
		phoneNumberEdit.requestFocus();
		InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Forces the keyboard open at once; onWindowFocusChanged hides it again when the window
		// loses focus.
		mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

		webservice = new WebserviceUtil(OTPRequestActivity.this);
		Analytics.init(getApplication());
	}

	@Override
	public void onResume() {
		super.onResume();

		// Both events are sent on every resume, not only on first creation.
		DefaultTracker.getInstance().trackEvent("", "Change Account By OTP Login");
		DefaultTracker.getInstance().trackCustomEvent("Authentication", "Request OTP code",
				"Lấy mật khẩu đăng nhập OTP", 1);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// Drops any queued Crouton messages so none is shown for this destroyed activity.
		Crouton.cancelAllCroutons();
		super.onDestroy();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if (!hasFocus) {
			InputMethodManager imm = (InputMethodManager) phoneNumberEdit.getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(phoneNumberEdit.getWindowToken(), 0);
		}
	}

	public final void requestOtp() {
		if (!CustomAndroidApplication.isAnyNetworkConnected()) {
			showError(LocalizedLabel.forKey("commonMessage").lookup("noInternetConnection").text());
			return;
		}

		// The dialog is rebuilt here because dismissProgress sets the field to null after every
		// response or error.
		if (progressDialog == null) {
			progressDialog = DialogFactory.createProgressDialog(this, LocalizedLabel.forKey("dialogLabels")
					.lookup("processing").text());

		}
		progressDialog.show();

		Validator phoneValidator = new Validator(new PhoneFormatRule("Số điện thoại không hợp lệ"),
				new PhoneNumberRule("Số điện thoại không hợp lệ"), new LengthRule("Số điện thoại không hợp lệ", 9));

		// This activity is passed as the ErrorListener, so errors reported through onError go to
		// showError, which also hides the progress dialog.
		EditTextValidator editTextPhoneValidator = new EditTextValidator(phoneNumberEdit, phoneValidator, this);

		if (!editTextPhoneValidator.validate()) return;

		// The plus sign is removed before sending, so "+84901234567" is sent as "84901234567".
		String phone = phoneNumberEdit.getText().toString().replace("+", "");
		webservice.requestOTP(phone, VerifyResponse.class, this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The null check makes repeated calls harmless, and clearing the field makes the next
	 * requestOtp create a new dialog.
	 */
	final void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	private void showError(final String message) {
		// Runs on the UI thread so that error callbacks from any thread can update the view. A
		// null message hides the error line instead of showing text.
		runOnUiThread(new Runnable() {
			public void run() {
				TextView errorTv = (TextView) findViewById(R.id.errorTv);
				if (message != null) {
					errorTv.setText(message);
					errorTv.setVisibility(View.VISIBLE);
				} else {
					errorTv.setVisibility(View.GONE);
				}

				dismissProgress();
			}
		});
	}

	/**************************************
	* ErrorListener
	**************************************/

	@Override
	public final void onError(String message) {
		showError(message);
	}

	/**************************************
	* OnClick Listener
	**************************************/

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnNext:
			requestOtp();
			break;
		case R.id.leftBtn:
			// After a 500 ms delay, toggles the soft keyboard and closes the screen.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					final Runnable mRunnable = new Runnable() {

						@Override
						public void run() {
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

							finish();
						}
					};

					runOnUiThread(mRunnable);
				}
			}, 500);

			break;
		default:
			break;
		}
	}

	@Override
	public void responseReceived(WebserviceResponse result) {
		dismissProgress();
		// A failed result carries an error whose message is shown with CroutonHelper; a successful
		// one carries a VerifyResponse.
		if (result.isSuccess()) {
			VerifyResponse response = (VerifyResponse) result.responseObject;

			// Any code returned in the response is shown in a long toast.
			if (!TextUtils.isEmpty(response.otp)) {
				Toast.makeText(this, response.otp, Toast.LENGTH_LONG).show();
			}
			// A successful reply with any status other than 1 keeps the user on this screen.
			if (response.status == 1) {
				Intent i = new Intent(OTPRequestActivity.this, OTPVerifyActivity.class);

				// OTPVerifyActivity reads this "phone_number" extra in submitOtp. The number is
				// sent without its plus sign and trimmed, to match what was requested.
				i.putExtra("phone_number", phoneNumberEdit.getText().toString().replace("+", "").trim());
				startActivity(i);
				finish();
			}
		} else {
			CroutonHelper.showError(this, result.error.message);
			dismissProgress();
		}
	}

}
