/*
 * Sends the name, email and password through WebserviceManager.signup as a high-reach network job:
 * it needs network, runs at medium priority and shares the webservice_sync group with the other
 * sync jobs.
 */
package tiki.vn.ebook.webservice;

import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import tiki.vn.ebook.webservice.response.SignUpResponse;

import unnamed.UserPreferences;

/**
 * Creates an account. On success it saves the access token. It posts SIGN_UP with the response,
 * failed or not.
 */
public class SignUpWorker extends BaseWorker {
    private static final long serialVersionUID = 5243003575870144121L;
    private String fullName, email, password;

    public SignUpWorker(String fullName, String email, String password) {
        super(new Params(Priority.MID).requireNetwork().groupBy("webservice_sync"));
        this.fullName = fullName;
        this.email = email;
        this.password = password;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() {
        SignUpResponse response = WebserviceManager.signup(fullName, email, password);

        if (response.isSuccess()) {
            UserPreferences.saveAccessToken(response.accessToken);
            // Copies the submitted credentials onto a successful response so SIGN_UP listeners get
            // them with the token; failed responses go out without them.
            response.email = this.email;
            response.password = this.password;
        }
        EventBus.getDefault().post(new WebserviceEvent(WebserviceEvent.WebserviceEventCase.SIGN_UP, response));
    }

    @Override
    public void onCancel() {
        //do nothing
    }

}
