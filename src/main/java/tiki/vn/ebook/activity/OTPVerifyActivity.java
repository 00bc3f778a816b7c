/*
 * Verifies the one-time code typed into four PIN boxes for the phone number passed in the
 * "phone_number" extra, then signs the user in. Chained PinTextWatchers feed the boxes, and the
 * last one calls submitOtp, which joins the boxes and sends the code with this activity as the
 * handler. In responseReceived, when no phone is stored and the stored access token equals the
 * returned one, only the phone is saved. Otherwise the local user state is reset on an io thread
 * through an Rx Observable. Then, on the main thread, the new credentials are saved, OTP_SUCCESS
 * is posted on EventBus, and the screen closes, either directly or after a Facebook logout.
 */
package tiki.vn.ebook.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.mikiapp.R;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.listeners.OnLogoutListener;

import de.greenrobot.event.EventBus;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import de.keyboardsurfer.android.widget.crouton.Crouton;

import tiki.vn.ebook.webservice.WebserviceEvent;
import tiki.vn.ebook.webservice.WebserviceEvent.WebserviceEventCase;
import tiki.vn.ebook.webservice.WebserviceUtil;
import tiki.vn.ebook.webservice.WebserviceUtil.WebserviceHandler;
import tiki.vn.ebook.webservice.response.BlankUserResponse;
import tiki.vn.ebook.webservice.response.WebserviceResponse;
import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

import unnamed.Analytics;
import unnamed.AppComponents;
import unnamed.AppContext;
import unnamed.PinKeyListener;
import unnamed.CroutonHelper;
import unnamed.DefaultTracker;
import unnamed.DialogFactory;
import unnamed.LocalizedLabel;
import unnamed.OtpSubmitListener;
import unnamed.PinTextWatcher;
import unnamed.ProcessLoadingDialogAlt;
import unnamed.ScreenManager;
import unnamed.StorageUtils;
import unnamed.TooltipPrefs;
import unnamed.UserPreferences;

public class OTPVerifyActivity extends Activity implements OtpSubmitListener, View.OnClickListener, WebserviceHandler {
	EditText pinBox1;
	private EditText pinBox2, pinBox3, pinBox4;

	private ProcessLoadingDialogAlt progressDialog;

	private WebserviceUtil webservice;
	/**
	 * Kept so onDestroy can unsubscribe, which stops main-thread callbacks from reaching a
	 * destroyed activity.
	 */
	private Subscription subscription;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.otp_verify_activity);

		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		findViewById(R.id.leftBtn).setVisibility(View.VISIBLE);
		findViewById(R.id.leftBtn).setOnClickListener(this);

		((View) findViewById(R.id.leftBtnImg)).setBackgroundResource(R.drawable.ic_btn_back);
		((TextView) findViewById(R.id.headerTitleTv)).setText(LocalizedLabel.forKey("profile")
				.lookup("enterOtpTitle").text());

		pinBox1 = (EditText) findViewById(R.id.pinBox1);
		pinBox2 = (EditText) findViewById(R.id.pinBox2);
		pinBox3 = (EditText) findViewById(R.id.pinBox3);
		pinBox4 = (EditText) findViewById(R.id.pinBox4);

		// Add listeners to perform actions when a PIN box receives text
		pinBox1.addTextChangedListener(new PinTextWatcher(pinBox1, pinBox2, pinBox2));
		pinBox2.addTextChangedListener(new PinTextWatcher(pinBox2, pinBox3, pinBox3));
		pinBox3.addTextChangedListener(new PinTextWatcher(pinBox3, pinBox4, pinBox4));
		// The last box points at itself and is the only watcher given this activity as its
		// OtpSubmitListener, so it alone triggers submitOtp.
		PinTextWatcher lastWatcher = new PinTextWatcher(pinBox4, pinBox4, pinBox4);
		lastWatcher.onOtpSubmitListener = this;
		pinBox4.addTextChangedListener(lastWatcher);

		// Add listeners to perform actions when a PIN box receives a keyboard
		// event
		pinBox2.setOnKeyListener(new PinKeyListener(pinBox1));
		pinBox3.setOnKeyListener(new PinKeyListener(pinBox2));
		pinBox4.setOnKeyListener(new PinKeyListener(pinBox3));

		Analytics.init(getApplication());

		webservice = new WebserviceUtil(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Show keyboard
		new Handler().postDelayed(new Runnable() {
			public void run() {
				final Runnable mRunnable = new Runnable() {

					@Override
					public void run() {
						pinBox1.requestFocus();

						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
					}
				};

				runOnUiThread(mRunnable);
			}
		}, 500);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetched on each resume; onCompleted uses it to log out of Facebook.
		simpleFacebook = SimpleFacebook.getInstance(this);
	}

	@Override
	protected void onDestroy() {
		Crouton.cancelAllCroutons();
		if (subscription != null) {
			subscription.unsubscribe();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Close the screen after a short delay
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
	}

	@Override
	public final void submitOtp() {
		hideKeyboard();

		if (progressDialog == null) {
			progressDialog = DialogFactory.createProgressDialog(this, LocalizedLabel.forKey("dialogLabels")
					.lookup("processing").text());
		}
		progressDialog.show();

		String code = pinBox1.getText().toString() + pinBox2.getText().toString() + pinBox3.getText().toString()
				+ pinBox4.getText().toString();

		// Trimming removes surrounding whitespace from the joined value; boxes "1", "2", "3" and
		// an empty fourth box give "123".
		code = code.trim();

		// Holds null if the activity was started without the extra.
		final String phone = getIntent().getStringExtra("phone_number");

		DefaultTracker.getInstance().trackCustomEvent("Authentication", "Submit otp code to verify", "", 1);

		webservice.verifyOTP(phone, code, BlankUserResponse.class, this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (!hasFocus) {
			hideKeyboard();
		}
	}

	private void hideKeyboard() {
		try {
			// getCurrentFocus() is null when no view has focus; the exception that follows is
			// caught, so the call then does nothing.
			InputMethodManager imm = (InputMethodManager) getCurrentFocus().getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	SimpleFacebook simpleFacebook;
	OnLogoutListener logoutListener = new OnLogoutListener() {
		@Override
		public void onLogout() {
			dismissProgress();

			finish();
		}
	};

	@Override
	public void responseReceived(WebserviceResponse result) {
		hideKeyboard();
		if (result.isSuccess()) {
			final BlankUserResponse responseObject = (BlankUserResponse) result.responseObject;

			UserPreferences.setWalletInfo(responseObject.walletInfo);

			DefaultTracker.getInstance().trackCustomEvent("Authentication", "OTP login", "success", 1);

			// The same signed-in session with no stored phone skips the reset: only the phone is
			// recorded before the screen closes.
			if (TextUtils.isEmpty(UserPreferences.getUserPhoneNumber())
					&& UserPreferences.getAccessToken().equals(responseObject.accessToken)) {
				if (!TextUtils.isEmpty(responseObject.phone)) {
					UserPreferences.setUserPhoneNumber(responseObject.phone);
				}
				dismissProgress();
				finish();
				return;
			}

			// subscribeOn runs the reset below on an io thread, and observeOn delivers the results
			// on the main thread where the views and the dialog are touched.
			subscription = Observable
					.create(new Observable.OnSubscribe() {
						@Override
						public void call(Object previousEmission) {
							Subscriber emitter = (Subscriber) previousEmission;

							UserPreferences.resetUserState();
							StorageUtils.resetCacheDirs();
							AppComponents.clear();

							if (ScreenManager.instance != null) {
								ScreenManager.instance.initialize();
							}

							CustomAndroidApplication.getInstance().clearAppData();

							try {
								// Wrapped separately so a Facebook logout failure does not stop
								// the rest of the reset.
								LoginManager.getInstance().logOut();
							} catch (Exception e) {
								e.printStackTrace();
							}

							new TooltipPrefs("user_logged_status", "is_logged_in", false).setLoggedIn(true);
							AppContext.getUserSession().setLoggedIn(true);

							// The source sends one null item and never completes; onNext forwards
							// it to onCompleted.
							emitter.onNext(null);
						}
					})
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Subscriber<Object>() {
						@Override
						public final void onError(Throwable t) {
							String message = LocalizedLabel.forKey("bookDownloader").lookup("somethingWentWrong")
									.text();

							CroutonHelper.showError(OTPVerifyActivity.this, message);

							dismissProgress();
						}

						@Override
						public final void onCompleted() {
							// The new credentials are saved only after the io-thread reset has
							// finished, so that reset cannot wipe them.
							UserPreferences.setReferalCode(responseObject.referalCode);
							UserPreferences.setSecretKeyOtp(responseObject.secretKey);

							if (!TextUtils.isEmpty(responseObject.phone)) {
								UserPreferences.setUserPhoneNumber(responseObject.phone);
							}

							UserPreferences.saveAccessToken(responseObject.accessToken);
							EventBus.getDefault().post(new WebserviceEvent(WebserviceEventCase.OTP_SUCCESS));

							// When SimpleFacebook.b() returns true, logoutListener closes the
							// screen after the Facebook logout; otherwise it closes here.
							if (SimpleFacebook.b()) {
								simpleFacebook.logout(logoutListener);
							}
							else {
								dismissProgress();
								finish();
							}
						}

						@Override
						public final void onNext(Object body) {
							onCompleted();
						}
					});
		} else {
			// A failed verification keeps the boxes on screen so the user can try again.
			DefaultTracker.getInstance().trackCustomEvent("Authentication", "OTP login", "fail", 1);

			CroutonHelper.showError(this, result.error.message);
			dismissProgress();
		}
	}

	/**
	 * Null-guarded, so the repeated calls on the response paths are harmless; clearing the field
	 * makes the next submit build a new dialog.
	 */
	final void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

}
