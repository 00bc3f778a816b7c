/*
 * Shows a title-less sign-in dialog on a transparent background, with labels taken from
 * LocalizedLabel lookups. It checks the email and password, then hands the credentials to a
 * background SigninWorker job. Results come back as WebserviceEvents on the default EventBus,
 * which the activity joins in onCreate and leaves in onDestroy. onEvent sends each event to one of
 * three outcomes: an inline error message, a restart into MainTabActivity, or an alert that links
 * to the website. While a request is pending, the sign-in button and both fields are disabled;
 * restoreForm enables them again.
 */
package tiki.vn.ebook.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mikiapp.R;

import de.greenrobot.event.EventBus;
import de.keyboardsurfer.android.widget.crouton.Crouton;

import tiki.vn.ebook.webservice.SigninWorker;
import tiki.vn.ebook.webservice.WebserviceEvent;
import tiki.vn.ebook.webservice.response.NetworkError;
import tiki.vn.ebook.webservice.response.WebserviceResponse;
import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

import unnamed.DialogFactory;
import unnamed.EditTextValidator;
import unnamed.EmailRule;
import unnamed.ErrorListener;
import unnamed.InputValidator;
import unnamed.LocalizedLabel;
import unnamed.MikiConfig;
import unnamed.LengthRule;
import unnamed.ProcessLoadingDialogAlt;
import unnamed.RequiredRule;
import unnamed.TooltipPrefs;
import unnamed.UserPreferences;
import unnamed.Validator;

public class SignInActivity extends Activity implements ErrorListener {

    /**
     * Created lazily in signIn and set back to null by restoreForm, so each sign-in attempt builds
     * and shows a fresh dialog.
     */
    private ProcessLoadingDialogAlt progressDialog;
    private Button loginButton;
    private EditText emailField;
    private EditText passwordField;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sign_in_activity);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Registering lets EventBus call onEvent with the events posted for the sign-in job; the
        // matching unregister is in onDestroy.
        EventBus.getDefault().register(this);

        ((TextView) findViewById(R.id.titleTv)).setText(LocalizedLabel.forKey("introScreen").lookup("logIn").text());
        ((TextView) findViewById(R.id.emailTv)).setText(LocalizedLabel.forKey("introScreen").lookup("email").text());
        ((TextView) findViewById(R.id.passwordTv)).setText(LocalizedLabel.forKey("introScreen").lookup("password").text());
        LocalizedLabel buttonLabel = LocalizedLabel.forKey("buttonLabels");
        loginButton = ((Button) findViewById(R.id.btnSignIn));

        ((Button) findViewById(R.id.cancelBtn)).setText(buttonLabel.lookup("cancel").text());
        emailField = ((EditText) findViewById(R.id.etEmail));
        passwordField = ((EditText) findViewById(R.id.etPassword));
        loginButton.setText(LocalizedLabel.forKey("introScreen").lookup("logIn").text());

        // Tapping outside the dialog-styled window does not close it, so it closes only through
        // cancel, back or a successful login.
        setFinishOnTouchOutside(false);
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before destruction stops the bus from delivering events to, or holding on
        // to, a destroyed activity; pending Crouton messages are cancelled as well.
        EventBus.getDefault().unregister(this);
        Crouton.cancelAllCroutons();
        super.onDestroy();
    }

    /**
     * Error callback for the EditTextValidators built in signIn (this activity is passed as their
     * listener); messages go through showError, which also re-enables the form.
     */
    @Override
    public final void onError(String errorMessage) {
        showError(errorMessage);
    }
    public void onCancelBtn(View btn) {
        finish();
    }

    /**
     * EventBus finds this method by its name and may call it off the UI thread, so every branch
     * that touches views or dialogs goes through runOnUiThread, directly or through showError.
     */
    public void onEvent(final WebserviceEvent e) {
        switch (e.getEvent()) {
            case LOGIN_ERROR:
            case JOB_ERROR: {
                // Prefers the server's error message; when the response or its error is missing,
                // or the message is null, the localized logInError text is shown instead.
                String msg = null;
                if ((e.getResponse() != null) && (e.getResponse().error != null)) msg = e.getResponse().error.getMessage();
                showError(msg != null ? msg : LocalizedLabel.forKey("introScreen").lookup("logInError").text());
                break;
            }
            case LOGIN: {
                final WebserviceResponse res = e.getResponse();
                // Only a non-null, successful response leads anywhere; other LOGIN events reach
                // the break and nothing else happens here.
                if ((res != null) && res.isSuccess()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            restoreForm();

                            // makeRestartActivityTask clears the current task and starts
                            // MainTabActivity as its new root, so back cannot return to the
                            // sign-in or intro screens.
                            Intent intent = Intent.makeRestartActivityTask(new Intent(SignInActivity.this, MainTabActivity.class).
                                getComponent());
                            intent.putExtra("is_from_intro", true);
                            boolean b = true;
                            UserPreferences.setFadeInDisplayer(b);
                            startActivity(intent);
                            (new TooltipPrefs("introduction", "v1", false)).setShown(true);
                            finish();
                        }
                    });
                    break;
                }
                break;
            }
            // Both cases show the server's message in an alert instead of the inline error. The
            // message stays empty when the response or its error is missing. OK opens the
            // configured website URL in a viewer; Cancel only dismisses the alert.
            case NON_ACTIVE_USER:
            case SHOW_MESSAGE_ONLY:

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String msg = "";
                        WebserviceResponse res = e.getResponse();
                        if (res != null) {
                            NetworkError error = res.error;
                            if (error != null) msg = error.message;
                        }
                        // The inline error is hidden and the form restored before the alert
                        // appears, so the dialog underneath is usable again once the alert closes.
                        TextView errorTv = (TextView) findViewById(R.id.errorTv);
                        errorTv.setVisibility(View.GONE);
                        restoreForm();

                        LocalizedLabel buttonLabel = LocalizedLabel.forKey("buttonLabels");
                        new AlertDialog.Builder(SignInActivity.this)
                                .setMessage(msg)
                                .setIcon(0)
                                .setPositiveButton(buttonLabel.lookup("ok").text(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        String url = MikiConfig.getWebsiteUrl();
                                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                        startActivity(i);
                                    }
                                })
                                .setNegativeButton(buttonLabel.lookup("cancel").text(), null)
                                .create()
                                .show();
                    }
                });
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
            return super.onKeyDown(keyCode, event);
    }

    /**
     * The network check runs before the form is disabled, so without a connection only the error
     * is shown. Because the form is disabled and the progress dialog shown before validation, a
     * failed check leaves them that way unless the validator reports through onError, whose
     * showError call restores them.
     */
    public void signIn(View btn) {
        if (!CustomAndroidApplication.isAnyNetworkConnected()) {
            showError(LocalizedLabel.forKey("commonMessage").lookup("noInternetConnection").text());
            return;
        }
        loginButton.setEnabled(false);
        emailField.setEnabled(false);
        passwordField.setEnabled(false);
        // log in asynchronously
        if (progressDialog == null) {
            progressDialog = DialogFactory.createProgressDialog(this,
                LocalizedLabel.forKey("dialogLabels").lookup("processing").text());
        }
        progressDialog.show();
        // check input before start login job
        String emailInvalid = LocalizedLabel.forKey("introScreen").lookup("emailInvalid").text();
        String passwordInvalid = LocalizedLabel.forKey("introScreen").lookup("passwordInvalid").text();
        // The email must pass both RequiredRule and EmailRule, and both use the same emailInvalid
        // message.
        Validator emailValidator = new Validator(new RequiredRule(emailInvalid), new EmailRule(emailInvalid));
        Validator passwordValidator = new Validator(
            new LengthRule(passwordInvalid, 8));

        InputValidator emailInputValidator = new EditTextValidator(emailField, emailValidator, this);
        InputValidator passwordInputValidator = new EditTextValidator(passwordField,
            passwordValidator, this);
        // The password validator is chained behind the email validator, so the single validate()
        // call below decides for both fields.
        emailInputValidator.setNext(passwordInputValidator);
        if (!emailInputValidator.validate()) return;

        String email = emailField.getText().toString();
        String password = passwordField.getText().toString();
        // The job runs on the application's job manager; its outcome comes back only as a
        // WebserviceEvent to onEvent.
        CustomAndroidApplication.getInstance().jobManager.addJobInBackground(new SigninWorker(email, password));
    }

    /**
     * Touches views, so it must run on the UI thread; every caller in this class wraps it in
     * runOnUiThread.
     */
    final void restoreForm() {
        loginButton.setEnabled(true);
        emailField.setEnabled(true);
        passwordField.setEnabled(true);
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * A null message hides the error view instead of showing empty text.
     */
    private void showError(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                restoreForm();
                TextView errorTv = (TextView) findViewById(R.id.errorTv);
                if (message != null) {
                    errorTv.setText(message);
                    errorTv.setVisibility(View.VISIBLE);
                } else {
                    errorTv.setVisibility(View.GONE);
                }
                restoreForm();
            }
        });
    }
}
