/*
 * Collects a name, email, password and password confirmation, and creates an account with them,
 * then signs in with the returned credentials. A shared text watcher enables the create button
 * only while all four fields are filled, the email matches Android's email pattern, the password
 * has at least 8 characters and the confirmation equals it. On submit, createAccount fades the
 * form out behind a logo and progress indicators, re-checks the inputs and queues a SignUpWorker
 * on the application's job manager. Results come back as WebserviceEvents through EventBus: a
 * successful SIGN_UP queues a SigninWorker, and a successful LOGIN opens HomeActivity and closes
 * this screen.
 */
package tiki.vn.ebook.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mikiapp.R;

import de.greenrobot.event.EventBus;

import tiki.vn.ebook.webservice.SignUpWorker;
import tiki.vn.ebook.webservice.SigninWorker;
import tiki.vn.ebook.webservice.WebserviceEvent;
import tiki.vn.ebook.webservice.response.SignUpResponse;
import tiki.vn.ebook.webservice.response.WebserviceResponse;
import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

import unnamed.Analytics;
import unnamed.TrackingFlag;

public class CreateAccountActivity extends Activity {

    EditText nameField;
    EditText emailField;
    EditText passwordField;
    EditText passwordConfirmField;
    Button createButton;

    private RelativeLayout formLayout;
    private TextView termsText;
    private FrameLayout logoLayout;
    private ProgressBar loadingIndicator;
    private ProgressBar loadingIndicatorInverse;
    /**
     * Reused for both fades: createAccount first loads fade_out into it for the form, then
     * replaces it with fade_in for the logo and indicators.
     */
    private Animation animation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_account_activity);

        nameField = (EditText) this.findViewById(R.id.etName);
        emailField = (EditText) this.findViewById(R.id.etEmail);
        passwordField = (EditText) this.findViewById(R.id.etPassword);
        passwordConfirmField = (EditText) this
                .findViewById(R.id.etPasswordConfirm);
        createButton = (Button) findViewById(R.id.btnCreateAccount);
        formLayout = (RelativeLayout) findViewById(R.id.RlViewCreateAccount);
        termsText = (TextView) findViewById(R.id.tvTermAndCondition);
        logoLayout = (FrameLayout) findViewById(R.id.FlEbookiLogo);
        loadingIndicator = (ProgressBar) findViewById(R.id.pbLoadingIndicator);
        loadingIndicatorInverse = (ProgressBar) findViewById(
                R.id.pbLoadingIndicatorInverse);
        // The terms string resource holds HTML, so it is parsed into styled text; the movement
        // method set next makes its links respond to taps.
        Spanned termsHtml = Html.fromHtml(
                getString(R.string.term_and_condition));

        // make term links clickable
        termsText.setMovementMethod(LinkMovementMethod.getInstance());
        termsText.setText(termsHtml);

        // Registration lets onEvent receive sign-up and login results; it is paired with the
        // unregister in onDestroy so a destroyed activity stops receiving events.
        EventBus.getDefault().register(this);

        // One watcher on all four fields means an edit to any of them re-validates the whole form
        // and updates the button state.
        nameField.addTextChangedListener(textWatcher);
        emailField.addTextChangedListener(textWatcher);
        passwordField.addTextChangedListener(textWatcher);
        passwordConfirmField.addTextChangedListener(textWatcher);

        Analytics.trackActivity(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    /**
     * Hides the form before validating, so the checks below run with the loading view already
     * showing; only a queued sign-up leads to onEvent.
     */
    public void createAccount(View view) {
        animation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.fade_out);

        // Inputs are locked so the submitted values cannot change while the request is pending;
        // showForm turns them back on.
        createButton.setEnabled(false);
        nameField.setEnabled(false);
        emailField.setEnabled(false);
        passwordField.setEnabled(false);
        passwordConfirmField.setEnabled(false);
        termsText.setEnabled(false);

        formLayout.startAnimation(animation);
        termsText.startAnimation(animation);

        // GONE removes the form from layout, while INVISIBLE keeps the terms text's space
        // reserved.
        formLayout.setVisibility(View.GONE);
        termsText.setVisibility(View.INVISIBLE);

        // The field is reloaded with fade_in, and the logo and both progress bars then share this
        // one animation instance.
        animation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.fade_in);

        logoLayout.startAnimation(animation);
        logoLayout.setVisibility(View.VISIBLE);

        loadingIndicator.startAnimation(animation);
        loadingIndicatorInverse.startAnimation(animation);

        loadingIndicator.setVisibility(View.VISIBLE);
        loadingIndicatorInverse.setVisibility(View.VISIBLE);

        String name = nameField.getText().toString();
        String email = emailField.getText().toString();
        String password = passwordField.getText().toString();
        String passwordConfirm = passwordConfirmField.getText().toString();

        if (name == null || name.length() == 0 || email == null
                || email.length() == 0 || password == null || password.length() == 0
                || passwordConfirm == null || passwordConfirm.length() == 0) {
            CustomAndroidApplication.showToast("please fill information");
            return;
        }

        // Length is checked before equality; for example a 7-character password shows this toast
        // even if the confirmation matches.
        if (password.length() < 8 || passwordConfirm.length() < 8) {
            CustomAndroidApplication.showToast("password must equal or longer than 8 characters");
            return;
        }

        // The comparison is exact and case-sensitive, so "Secret123" and "secret123" are rejected.
        if (!password.equals(passwordConfirm)) {
            CustomAndroidApplication.showToast("password must equal confirm password");
            return;
        }

        // addJobInBackground only queues the work; the outcome arrives later as a SIGN_UP event in
        // onEvent.
        CustomAndroidApplication.getInstance().jobManager
                .addJobInBackground(new SignUpWorker(name, email, password));
    }

    /**
     * Runs its check in onTextChanged, after every change to any field, recomputing each flag from
     * scratch so the button state always reflects the current text.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            boolean emailCheck = false;
            boolean passwordCheck = false;
            boolean passwordConfirmCheck = false;

            // If e-mail is valid
            if (android.util.Patterns.EMAIL_ADDRESS.matcher(
                    emailField.getText().toString()).matches()) {
                emailField.setBackgroundResource(R.drawable.edittext_border_login);
                emailCheck = true;
            } else {
                emailField.setBackgroundResource(R.drawable.edittext_border_login_validate);
                emailCheck = false;
            }

            // If password is valid.
            if (validatePassword(passwordField.getText().toString())) {
                passwordCheck = true;
            } else {
                passwordCheck = false;
            }

            // If confirm password is match password
            if (passwordConfirmField.getText().length() >= 8
                    && validatePassword(passwordField.getText())
                    && passwordField.getText().toString()
                            .equals(passwordConfirmField.getText().toString())) {

                passwordConfirmField.setBackgroundResource(R.drawable.edittext_border_login);
                passwordConfirmCheck = true;
            } else {
                passwordConfirmField.setBackgroundResource(R.drawable.edittext_border_login_validate);
                passwordConfirmCheck = false;
            }

            // If all inputs are valid
            if (TextUtils.isEmpty(emailField.getText()) == false
                    && TextUtils.isEmpty(passwordField.getText()) == false
                    && TextUtils.isEmpty(passwordConfirmField.getText()) == false
                    && TextUtils.isEmpty(nameField.getText()) == false
                    && emailCheck && passwordCheck && passwordConfirmCheck) {
                createButton.setEnabled(true);
            } else {
                createButton.setEnabled(false);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * EventBus delivers onEvent on the thread that posted the event, so toasts and view changes
     * are wrapped in runOnUiThread.
     */
    public void onEvent(WebserviceEvent signUpEvent) {
        WebserviceEvent.WebserviceEventCase event = signUpEvent.getEvent();
        final WebserviceResponse response = signUpEvent.getResponse();
        switch (event) {
            case SIGN_UP:
                // A null response shows a bare "Error"; otherwise the response's error message is
                // appended.
                if (response == null || !response.isSuccess()) {
                    this.runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(CreateAccountActivity.this,
                                    response == null ? "Error"
                                            : "Error : " + response.error.getMessage(),
                                    Toast.LENGTH_SHORT).show();
                            showForm();
                        }
                    });
                } else {
                    // auto login after signup
                    SignUpResponse signupResponse = null;
                    // Auto-login needs the email and password carried by a SignUpResponse; any
                    // other successful response type falls to the error toast below.
                    if (response instanceof SignUpResponse) {
                        signupResponse = (SignUpResponse) response;
                    }
                    if (signupResponse != null) {
                        CustomAndroidApplication
                                .getInstance().jobManager
                                .addJobInBackground(
                                        new SigninWorker(
                                        signupResponse.email,
                                        signupResponse.password));
                    } else {
                        this.runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(CreateAccountActivity.this,
                                        "Error : " + response.error.getMessage(),
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
                break;
            // Both cases share one path: success is decided by response.isSuccess(), not by which
            // case was posted.
            case LOGIN:
            case LOGIN_ERROR:
                if (response != null && response.isSuccess()) {
                    this.runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(CreateAccountActivity.this,
                                    "logged in", Toast.LENGTH_SHORT).show();
                        }
                    });
                    Intent intent = new Intent(CreateAccountActivity.this,
                            HomeActivity.class);
                    startActivity(intent);
                    // Marks the "introduction" tracking flag as set before this screen closes.
                    TrackingFlag tracker = new TrackingFlag("introduction", "v1", false);
                    tracker.set(true);
                    finish();

                } else {
                    this.runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(CreateAccountActivity.this,
                                    response == null ? "Error"
                                            : "Error : " + response.error.getMessage(),
                                    Toast.LENGTH_SHORT).show();
                            showForm();
                        }
                    });
                }
                break;
        }
    }


	/**
	 * Passes only on length, 8 characters or more; takes a CharSequence so both a String and the
	 * field's Editable can be checked. Whatever text is passed, the password field's border is the
	 * one recolored.
	 */
	final boolean validatePassword(CharSequence s){
    	if(s.length() >= 8){
    		passwordField.setBackgroundResource(R.drawable.edittext_border_login);
    		return true;
    	}else{
    		passwordField.setBackgroundResource(R.drawable.edittext_border_login_validate);
    		return false;
    	}
    }
    
    /**
     * Reverses the hiding done in createAccount after a failed request: stops the indicator
     * animations, hides the progress bars and brings back and re-enables the form.
     */
    private void showForm() {
        loadingIndicator.clearAnimation();
        loadingIndicatorInverse.clearAnimation();
        loadingIndicator.setVisibility(View.GONE);
        loadingIndicatorInverse.setVisibility(View.GONE);
        formLayout.setVisibility(View.VISIBLE);
        termsText.setVisibility(View.VISIBLE);
        nameField.setEnabled(true);
        emailField.setEnabled(true);
        passwordField.setEnabled(true);
        passwordConfirmField.setEnabled(true);
        termsText.setEnabled(true);
        createButton.setEnabled(true);
    }

    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    	// Called after the superclass so the push-right animations apply to the closing
    	// transition.
    	overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
