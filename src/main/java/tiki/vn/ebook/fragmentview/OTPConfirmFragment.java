/*
 * Runs the four-box OTP entry screen and turns a verified code into a logged-in session. The
 * fourth box's text watcher gets this fragment as its OtpSubmitListener, so submitOtp joins the
 * digits and sends them with phoneNumber through WebserviceUtil. Both the verify reply and the
 * resend reply arrive in responseReceived. On a verified code, a background step resets user
 * state, caches and components. The main thread then stores the returned credentials, posts
 * OTP_SUCCESS and, after a Facebook logout when one is active, asks IntroActivity to load the
 * intro pages. showProgress and dismissProgress share progressDialog across every request.
 */
package tiki.vn.ebook.fragmentview;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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

import tiki.vn.ebook.activity.IntroActivity;
import tiki.vn.ebook.webservice.WebserviceEvent;
import tiki.vn.ebook.webservice.WebserviceEvent.WebserviceEventCase;
import tiki.vn.ebook.webservice.WebserviceUtil;
import tiki.vn.ebook.webservice.WebserviceUtil.WebserviceHandler;
import tiki.vn.ebook.webservice.response.BlankUserResponse;
import tiki.vn.ebook.webservice.response.VerifyResponse;
import tiki.vn.ebook.webservice.response.WebserviceResponse;
import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

import unnamed.Analytics;
import unnamed.AppComponents;
import unnamed.BooleanOption;
import unnamed.CroutonHelper;
import unnamed.DefaultTracker;
import unnamed.DialogFactory;
import unnamed.LocalizedLabel;
import unnamed.OtpSubmitListener;
import unnamed.PinKeyListener;
import unnamed.PinTextWatcher;
import unnamed.ProcessLoadingDialogAlt;
import unnamed.ScreenManager;
import unnamed.AppContext;
import unnamed.StorageUtils;
import unnamed.UserPreferences;

public class OTPConfirmFragment extends Fragment implements OtpSubmitListener, View.OnClickListener, WebserviceHandler {
    EditText pinBox1;
    private EditText pinBox2, pinBox3, pinBox4;
    private TextView changePhoneButton, resendOtpButton, resendQuestion;
    String phoneNumber;
    private WebserviceUtil webservice;
    /**
     * Null whenever no dialog is held: showProgress creates it on demand and dismissProgress nulls
     * it, so the next showProgress builds a fresh one.
     */
    private ProcessLoadingDialogAlt progressDialog;
    /**
     * Holds the post-verify reset pipeline so onDestroy can unsubscribe it.
     */
    private Subscription loadSubscription;
    SimpleFacebook facebook;
    /**
     * The handler and its runnable are kept as fields so onStop can cancel the delayed focus
     * request that onStart posts.
     */
    private final Handler focusHandler = new Handler();
    private Runnable focusRunnable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_otp_confirm, container, false);
        pinBox1 = (EditText) view.findViewById(R.id.pinBox1);
        pinBox2 = (EditText) view.findViewById(R.id.pinBox2);
        pinBox3 = (EditText) view.findViewById(R.id.pinBox3);
        pinBox4 = (EditText) view.findViewById(R.id.pinBox4);
        changePhoneButton = (TextView) view.findViewById(R.id.change_phone_btn);
        resendOtpButton = (TextView) view.findViewById(R.id.resend_otp_btn);
        resendQuestion = (TextView) view.findViewById(R.id.resend_question);

        changePhoneButton.setOnClickListener(this);
        resendOtpButton.setOnClickListener(this);

        changePhoneButton.setText(LocalizedLabel.forKey("introScreen").lookup("changePhoneNumber").text());
        resendOtpButton.setText(LocalizedLabel.forKey("introScreen").lookup("resendOTP").text());
        resendQuestion.setText(LocalizedLabel.forKey("introScreen").lookup("otpConfirm").text());

        // Each watcher is given its own box and then the next box twice, chaining focus forward
        // from box to box.
        pinBox1.addTextChangedListener(new PinTextWatcher(pinBox1, pinBox2, pinBox2));
        pinBox2.addTextChangedListener(new PinTextWatcher(pinBox2, pinBox3, pinBox3));
        pinBox3.addTextChangedListener(new PinTextWatcher(pinBox3, pinBox4, pinBox4));
        // The last box passes itself in every slot because no box follows it; only this watcher
        // carries the submit listener.
        PinTextWatcher phoneTextWatcher = new PinTextWatcher(pinBox4, pinBox4, pinBox4);
        phoneTextWatcher.onOtpSubmitListener = this;
        pinBox4.addTextChangedListener(phoneTextWatcher);

        // Boxes two to four each get a key listener bound to the box before them; box one has
        // none.
        pinBox2.setOnKeyListener(new PinKeyListener(pinBox1));
        pinBox3.setOnKeyListener(new PinKeyListener(pinBox2));
        pinBox4.setOnKeyListener(new PinKeyListener(pinBox3));

        // Every request below passes this fragment as the handler, so all replies come back
        // through responseReceived.
        webservice = new WebserviceUtil(getActivity());
        Analytics.init(getActivity().getApplication());
        DefaultTracker.getInstance().trackEvent("", "OTP authentication: verify");

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // After a 500 ms delay this focuses the first box and forces the soft keyboard open,
        // wrapped in runOnUiThread so the view and IME calls run on the UI thread.
        focusRunnable = new Runnable() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pinBox1.requestFocus();
                        InputMethodManager lManager = (InputMethodManager) getActivity()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        lManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    }
                });
            }
        };
        focusHandler.postDelayed(focusRunnable, 500);
    }

    @Override
    public void onStop() {
        // Dropping the pending runnable keeps a stopped screen from forcing the keyboard open
        // later.
        if (focusRunnable != null) {
            focusHandler.removeCallbacks(focusRunnable);
        }
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Create object simpleFacebook
        facebook = SimpleFacebook.getInstance(getActivity());
    }

    @Override
    public void onDestroy() {
        // Cancelling croutons and the subscription keeps queued error messages and main-thread
        // callbacks from reaching a destroyed fragment.
        Crouton.cancelAllCroutons();
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }

        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_phone_btn:
                // Returns to whatever fragment lies below this one on the back stack.
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.resend_otp_btn:
                // The dialog stays up until the requestOTP branch of responseReceived dismisses it
                // on success or failure.
                showProgress();
                webservice.requestOTP(phoneNumber, VerifyResponse.class, this);
                break;
        }
    }

    // Once the Facebook logout finishes, continue to the intro pages
    OnLogoutListener logoutListener = new OnLogoutListener() {
        @Override
        public void onLogout() {
            dismissProgress();
            ((IntroActivity) getActivity()).loadIntroPages();
        }
    };

    @Override
    public final void submitOtp() {
        hideKeyboard();
        showProgress();

        // The boxes are joined in order: "1", "2", "3", "4" gives "1234". Boxes are not checked
        // for being filled, so a blank box simply shortens the code, and trim removes only outer
        // whitespace.
        String code = pinBox1.getText().toString() + pinBox2.getText().toString()
                + pinBox3.getText().toString() + pinBox4.getText().toString();
        code = code.trim();

        DefaultTracker.getInstance().trackCustomEvent("Authentication", "Submit otp code to verify", "", 1);
        webservice.verifyOTP(phoneNumber, code, BlankUserResponse.class, this);
    }

    @Override
    public void responseReceived(WebserviceResponse response) {
        // Only the verify and resend replies are handled; any other request type falls through
        // without dismissing the dialog.
        switch (response.requestType) {
            case verifyOTP:
                hideKeyboard();
                final BlankUserResponse responseObject;

                // The outcome is tracked before branching, so both success and failure are
                // recorded once.
                DefaultTracker.getInstance().trackCustomEvent("Authentication", "OTP login",
                        response.isSuccess() ? "success" : "fail", 0);

                if (response.isSuccess()) {
                    responseObject = (BlankUserResponse) response.responseObject;
                    UserPreferences.setWalletInfo(responseObject.walletInfo);
                    // The reset work runs on an io thread (subscribeOn) and its result is observed
                    // on the main thread (observeOn), where the UI and preference steps happen. An
                    // exception thrown while resetting goes to onError instead of the success
                    // steps.
                    loadSubscription = Observable.create(new Observable.OnSubscribe() {
                        @Override
                        public void call(Object o) {
                            Subscriber<Object> emitter = (Subscriber<Object>) o;

                            UserPreferences.resetUserState();
                            StorageUtils.resetCacheDirs();
                            AppComponents.resetComponents();

                            if (ScreenManager.instance != null) {
                                ScreenManager.instance.initialize();
                            }
                            CustomAndroidApplication.getInstance().clearAppData();

                            // A failed Facebook SDK logout is only printed, so the session is
                            // still marked logged in below.
                            try {
                                LoginManager.getInstance().logOut();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            new BooleanOption("user_logged_status", "is_logged_in", false).setValue(true);
                            AppContext.getUserSession().setLoggedIn(true);

                            // The emitter only calls onNext and never signals completion, so
                            // onNext calls onCompleted itself; the success steps therefore run
                            // exactly once.
                            emitter.onNext(null);
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<Object>() {
                                @Override
                                public final void onCompleted() {
                                    // responseObject is final so this callback can read it; the
                                    // phone number is overwritten only when the reply carries a
                                    // non-empty one.
                                    UserPreferences.setReferalCode(responseObject.referalCode);
                                    UserPreferences.setSecretKeyOtp(responseObject.secretKey);
                                    if (!TextUtils.isEmpty(responseObject.phone)) {
                                        UserPreferences.setUserPhoneNumber(responseObject.phone);
                                    }
                                    UserPreferences.saveAccessToken(responseObject.accessToken);

                                    EventBus.getDefault().post(new WebserviceEvent(WebserviceEventCase.OTP_SUCCESS));

                                    // When logged in to Facebook, dismissing the dialog and
                                    // loading the intro pages wait for logoutListener; otherwise
                                    // they happen right away.
                                    if (facebook.isLogin()) {
                                        facebook.logout(logoutListener);
                                    } else {
                                        dismissProgress();
                                        ((IntroActivity) getActivity()).loadIntroPages();
                                    }

                                }

                                @Override
                                public final void onError(Throwable e) {
                                    String errorMsg = LocalizedLabel.forKey("bookDownloader").lookup("somethingWentWrong")
                                            .text();
                                    CroutonHelper.showError(getActivity(), errorMsg);
                                    dismissProgress();
                                }

                                @Override
                                public final void onNext(Object args) {
                                    onCompleted();
                                }
                            });
                } else {
                    // A failed verify leaves the entered digits in place and shows the server's
                    // error message.
                    CroutonHelper.showError(getActivity(), response.error.message);
                    dismissProgress();
                }
                break;
            case requestOTP:
                if (response.isSuccess()) {
                    VerifyResponse responseObj = (VerifyResponse) response.responseObject;
                    // When the reply includes the code itself, it is shown in a long toast; an
                    // empty or missing code shows nothing.
                    if (!TextUtils.isEmpty(responseObj.otp)) {
                        Toast.makeText(getActivity(), responseObj.otp, Toast.LENGTH_LONG).show();
                    }
                    dismissProgress();
                } else {
                    CroutonHelper.showError(getActivity(), response.error.message);
                    dismissProgress();
                }
                break;
        }
    }

    /**
     * Safe to call repeatedly: once dismissed, the field is null and later calls do nothing.
     */
    final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * getCurrentFocus can return null when no view has focus; the resulting exception is caught
     * and printed, leaving the keyboard as it is.
     */
    private void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getCurrentFocus().getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity()
                    .getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses the existing dialog when one is held, so repeated calls do not stack dialogs.
     */
    private void showProgress() {
        if (progressDialog == null) {
            LocalizedLabel labels = LocalizedLabel.forKey("dialogLabels");
            progressDialog = DialogFactory.createProgressDialog(getActivity(),
                    labels.lookup("processing").text());
        }
        progressDialog.show();
    }
}
