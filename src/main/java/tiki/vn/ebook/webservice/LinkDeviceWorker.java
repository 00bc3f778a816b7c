/*
 * Job that links this device to a user account with a stored link code and a phone number. On
 * success it marks the user logged in, saves phone number, tokens, secret key and referral code in
 * preferences, and posts LINK_DEVICE. Otherwise it clears the RTN code and posts LINK_DEVICE_ERROR
 * with the response, which may be null.
 */
package tiki.vn.ebook.webservice;

import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import tiki.vn.ebook.webservice.WebserviceEvent.WebserviceEventCase;
import tiki.vn.ebook.webservice.response.AuthenticationResponse;
import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

import unnamed.LoginStateHolder;
import unnamed.StorageUtils;
import unnamed.TooltipPrefs;
import unnamed.UserPreferences;

public class LinkDeviceWorker extends BaseWorker {

    private static final long serialVersionUID = 2340937693970958807L;
    private String linkCode;
    private String phoneNo;

    public LinkDeviceWorker(String phoneNo) {
        super(new Params(Priority.HIGH).requireNetwork().groupBy("webservice_sync"));
        // The code is read when the job is created, so a code saved later is not used; a missing
        // value becomes an empty string.
        linkCode = CustomAndroidApplication.getAppContext()
                .getSharedPreferences("pref_user_key", 0)
                .getString("link_code_prefs", "");
        this.phoneNo = phoneNo;
    }

    @Override
    public void onRun() {

        /*
         * reset cache before linking the device
         */
        StorageUtils.resetCacheDirs();
        AuthenticationResponse response = WebserviceManager.linkDevice(linkCode, phoneNo);
        LoginStateHolder loginState = CustomAndroidApplication.getInstance().syncUsernamePref;

        if (response != null && response.isSuccess()) {
            new TooltipPrefs("user_logged_status", "is_logged_in", false).setValue(true);
            UserPreferences.setUserPhoneNumber(response.phoneNumber);
            UserPreferences.setAccessTokenLinkUser(response.accessToken);
            UserPreferences.setSecretKeyOtp(response.secretKey);
            UserPreferences.setReferalCode(response.referalCode);
            UserPreferences.saveAccessToken(response.accessToken);
            EventBus.getDefault().post(new WebserviceEvent(WebserviceEventCase.LINK_DEVICE, response));
        } else {
            loginState.setRTNCode(null);// set RTNCode to null
            EventBus.getDefault().post(
                    new WebserviceEvent(WebserviceEventCase.LINK_DEVICE_ERROR, response));
        }

    }

    @Override
    public boolean shouldReRunOnThrowable(Throwable throwable) {
        // Any throwable clears the saved link code before the base class decides about JOB_ERROR
        // and declines a rerun.
        UserPreferences.setLinkCode(null);
        return super.shouldReRunOnThrowable(throwable);
    }

    @Override
    public void onAdded() {


    }

    @Override
    public void onCancel() {


    }

}
