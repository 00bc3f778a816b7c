/*
 * Logs in with email and password after clearing the cache directories. A non-null successful
 * response sets the logged-in flag, saves the access token, stores the returned user name and
 * posts LOGIN. A null or failed response clears the stored user name and posts LOGIN_ERROR with
 * that response, which may be null.
 */
package tiki.vn.ebook.webservice;

import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import tiki.vn.ebook.webservice.response.AuthenticationResponse;
import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

import unnamed.LoginStateHolder;
import unnamed.StorageUtils;
import unnamed.TooltipPrefs;
import unnamed.UserPreferences;

public class SigninWorker extends BaseWorker {
    private static final long serialVersionUID = 5243003575870144121L;
    private String email, password;

    public SigninWorker(String email, String password) {
        super(new Params(Priority.HIGH).requireNetwork().groupBy("webservice_sync"));
        this.email = email;
        this.password = password;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() {
        StorageUtils.resetCacheDirs();
        AuthenticationResponse response = WebserviceManager.login(email, password);

        CustomAndroidApplication app = CustomAndroidApplication.getInstance();
        LoginStateHolder syncUsernamePref = app.syncUsernamePref;
        if (response != null && response.isSuccess()) {
            // The preference file and key names are the same as in SigninFacebookWorker, so both
            // logins write the same stored flag.
            TooltipPrefs prefColumn = new TooltipPrefs("user_logged_status", "is_logged_in", false);
            prefColumn.setLoggedIn(true);
            UserPreferences.saveAccessToken(response.accessToken);
            syncUsernamePref.setUserName(response.userName);
            EventBus.getDefault().post(new WebserviceEvent(WebserviceEvent.WebserviceEventCase.LOGIN, response));
        } else {
            // Failure does not reset the logged-in flag; only the user name is cleared.
            syncUsernamePref.setUserName(null);
            EventBus.getDefault().post(new WebserviceEvent(WebserviceEvent.WebserviceEventCase.LOGIN_ERROR, response));
        }
    }

    @Override
    public void onCancel() {
    }
}
