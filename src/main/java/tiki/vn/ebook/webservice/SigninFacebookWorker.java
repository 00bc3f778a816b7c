/*
 * Logs in with a Facebook token. It clears the cache directories, calls loginFacebook and clears
 * the stored user name. On success it marks the user logged in, saves the access token and posts
 * LOGIN_FACEBOOK; otherwise it replaces the response's error with a generic NetworkError and posts
 * LOGIN_FACEBOOK_ERROR.
 */
package tiki.vn.ebook.webservice;

import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import tiki.vn.ebook.webservice.response.AuthenticationResponse;
import tiki.vn.ebook.webservice.response.NetworkError;
import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

import unnamed.StorageUtils;
import unnamed.TooltipPrefs;
import unnamed.UserPreferences;

public class SigninFacebookWorker extends BaseWorker {
    private static final long serialVersionUID = 5243003575870144121L;
    private String token;

    public SigninFacebookWorker(String token) {
        super(new Params(Priority.HIGH).requireNetwork().groupBy("webservice_sync"));
        this.token = token;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() {
        StorageUtils.resetCacheDirs();
        AuthenticationResponse response = WebserviceManager.loginFacebook(token);

        // When isNonActiveUser is true, the worker stops here, before the user name is cleared or
        // any login event is posted from this method.
        if (isNonActiveUser(response))
            return;

        // The user name is cleared on success too, unlike SigninWorker, which stores the name
        // returned by the server.
        CustomAndroidApplication.getInstance().syncUsernamePref.setUserName(null);
        TooltipPrefs prefColumn = new TooltipPrefs("user_logged_status", "is_logged_in", false);

        if (response != null && response.isSuccess()) {
            prefColumn.setLoggedIn(true);
            UserPreferences.saveAccessToken(response.accessToken);
            EventBus.getDefault().post(new WebserviceEvent(WebserviceEvent.WebserviceEventCase.LOGIN_FACEBOOK, response));
        } else {
            // Any error detail from the server is overwritten with code -1 and the text Error.
            response.error = new NetworkError(-1, "Error");

            EventBus.getDefault().post(new WebserviceEvent(WebserviceEvent.WebserviceEventCase.LOGIN_FACEBOOK_ERROR, response));
        }
    }

    @Override
    public void onCancel() {
    }
}
