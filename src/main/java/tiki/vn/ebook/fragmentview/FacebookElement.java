/*
 * Shows a list entry that signs the user in to or out of Facebook and then logs in to the app's
 * own web service with the Facebook profile. A click builds a yes/no dialog, but only when a
 * connection is available. Its yes button calls facebook.a with either the logout listener or the
 * login listener. After login, the profile listener stores the profile's id, last name and full
 * name in app preferences. It then sends the access token and profile fields to
 * loginFacebookUserWithTags, with this element as handler, and responseReceived finishes the flow
 * by wiping downloaded and cached files and storing the returned account data.
 */
package tiki.vn.ebook.fragmentview;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnLogoutListener;
import com.sromku.simple.fb.listeners.OnProfileListener;

import java.io.File;
import java.util.List;

import tiki.vn.ebook.webservice.WebserviceUtil;
import tiki.vn.ebook.webservice.WebserviceUtil.WebserviceHandler;
import tiki.vn.ebook.webservice.response.FacebookUserResponse;
import tiki.vn.ebook.webservice.response.LoginWithTagsParam;
import tiki.vn.ebook.webservice.response.WebserviceResponse;
import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

import unnamed.Analytics;
import unnamed.AppSettings;
import unnamed.CroutonHelper;
import unnamed.DefaultTracker;
import unnamed.AppUtils;
import unnamed.LocalizedLabel;
import unnamed.LoginStateHolder;
import unnamed.StorageUtils;
import unnamed.TooltipPrefs;
import unnamed.UserPreferences;
import unnamed.YesNoQuestionDialog;

/**
 * Implements WebserviceHandler so the server login reply comes back to responseReceived on this
 * element.
 */
public class FacebookElement extends BaseListElement implements WebserviceHandler {

    Activity activity;
    WebserviceUtil webservice;
    SimpleFacebook facebook;

    YesNoQuestionDialog dialog;
    String userEmail = null;
    String userName = null;
    private boolean loginInProgress = false;
    ListElementHandler listHandler = null;
    private DialogInterface.OnClickListener confirmListener;

    public FacebookElement(Activity activity, int viewType, SimpleFacebook facebook, ListElementHandler listElementHandler, LocalizedLabel stringsProvider) {
        super(viewType);
        this.stringsProvider = stringsProvider;
        this.activity = activity;
        this.loginInProgress = false;
        this.listHandler = listElementHandler;
        this.facebook = facebook;
        this.webservice = new WebserviceUtil(activity);
        this.checked = true;
        setupTexts();
        initTrackerForAnalytics();
        // Java runs field initializers before the constructor body, so profileListener is already
        // non-null when initFacebook passes it on.
        initFacebook();
        confirmListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    if (facebook.b())
                        // logout
                        facebook.a(logoutListener);
                    else
                        // login
                        facebook.a(loginListener);
                    if (listHandler != null) {
                        listHandler.onElementClicked(97);
                    }
                }
            }
        };
    }

    /**
     * Returns facebookUserIdPref, which the profile callback fills with profile.getId() and logout
     * resets to an empty string.
     */
    public static String getStoredUserName() {
        return CustomAndroidApplication.getInstance().facebookUserIdPref.get();
    }

    /**
     * Returns facebookFullnamePref, which the profile callback fills with profile.getName() and
     * logout resets to an empty string.
     */
    public static String getStoredUserEmail() {
        return CustomAndroidApplication.getInstance().facebookFullnamePref.get();
    }

    public final void setupTexts() {
        setTitleKey("facebookElementTitle");
        setSubtitleKey("facebookElementDescription");
    }

    private void initTrackerForAnalytics() {
        Analytics.init(activity.getApplication());
    }

    private void initFacebook() {
        // already logged in: load the profile
        if (SimpleFacebook.b()) {
            SimpleFacebook.a(profileListener);
        }
    }

    @Override
    public final View.OnClickListener createClickListener() {

        return new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                // Without a connection, as judged by checkInternetConnection, the click is ignored
                // and no dialog is created.
                if (!AppUtils.checkInternetConnection(activity)) {
                    return;
                }
                dialog = new YesNoQuestionDialog(activity, dialogYesListener, dialogNoListener);
                // The message is chosen by the same b() test, but the dialog is shown only when
                // b() returns false. With b() true, the logout question is built but never
                // displayed.
                dialog.message = SimpleFacebook.b() ? LocalizedLabel.forKey("homeScreen").lookup("facebookDialogLogoutQuestion").text()
                        : LocalizedLabel.forKey("homeScreen").lookup("facebookDialogLoginQuestion").text();

                if (!SimpleFacebook.b()) dialog.show();
            }


        };
    }

    /**
     * Both the yes and no handlers rely on dialog having been set by the click listener, the only
     * place it is assigned. listHandler gets code 97 right after facebook.a is called, before any
     * listener reports a result.
     */
    View.OnClickListener dialogYesListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (facebook.b())
                // logout
                facebook.a(logoutListener);
            else
                // login
                facebook.a(loginListener);
            if (listHandler != null) {
                listHandler.onElementClicked(97);
            }

            dialog.dismiss();
        }

    };

    View.OnClickListener dialogNoListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dialog.dismiss();
        }
    };

    // login listener
    OnLoginListener loginListener = new OnLoginListener() {
        // On success the event is tracked first, then the profile is requested. All further work,
        // including the server login, continues in profileListener.
        @Override
        public void onLogin(String accessToken, List<Permission> acceptedPermissions, List<Permission> declinedPermissions) {
            DefaultTracker.getInstance().trackCustomEvent("Authentication", "Facebook login", "success", 1);

            // get user profile
            facebook.a(profileListener);
        }

        @Override
        public void onCancel() {
            // The try/catch keeps an exception raised while showing the message from escaping the
            // callback; it is printed instead. Cancel, failure and exception all show the same
            // facebookToastLoginFail text, and only onFail also tracks a fail event.
            try {
                CroutonHelper.showError(activity, LocalizedLabel.forKey("homeScreen").lookup("facebookToastLoginFail").text());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFail(String reason) {
            try {
                CroutonHelper.showError(activity, LocalizedLabel.forKey("homeScreen").lookup("facebookToastLoginFail").text());
            } catch (Exception e) {
                e.printStackTrace();
            }
            DefaultTracker.getInstance().trackCustomEvent("Authentication", "Facebook login", "fail", 1);
        }

        @Override
        public void onException(Throwable throwable) {
            try {

                CroutonHelper.showError(activity, LocalizedLabel.forKey("homeScreen").lookup("facebookToastLoginFail").text());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };


    OnLogoutListener logoutListener = new OnLogoutListener() {
        @Override
        public void onLogout() {
            // Both stored values become an empty string rather than null, so the two static
            // getters return "" after logout. listHandler then gets code 99.
            CustomAndroidApplication.getInstance().facebookUserIdPref.set("");
            CustomAndroidApplication.getInstance().facebookFullnamePref.set("");

            if (listHandler != null) {
                listHandler.onElementClicked(99);
            }
            CroutonHelper.showSuccess(activity, LocalizedLabel.forKey("homeScreen").lookup("facebookToastLogoutSuccess").text());
        }
    };


    OnProfileListener profileListener = new OnProfileListener() {
        @Override
        public void onThinking() {
        }

        @Override
        public void a(Profile profile) {
            LoginStateHolder facebookName = CustomAndroidApplication.getInstance().facebookUserIdPref;
            LoginStateHolder usernamePref = CustomAndroidApplication.getInstance().facebookUsernamePref;
            LoginStateHolder facebookEmailPref = CustomAndroidApplication.getInstance().facebookFullnamePref;

            // syncUsernamePref is cleared before the new values are written. The id goes to
            // facebookUserIdPref, the last name to facebookUsernamePref and the full name to
            // facebookFullnamePref.
            CustomAndroidApplication.getInstance().syncUsernamePref.set(null);
            facebookName.set(profile.getId());


            usernamePref.set(profile.getLastName());

            facebookEmailPref.set(profile.getName());

            CustomAndroidApplication.getInstance().facebookUsernamePref.set(profile.getLastName());

            // listHandler is notified twice, first with code 98 and then with this element's
            // viewType. Both calls happen before the server request is sent.
            if (listHandler != null) {
                listHandler.onElementClicked(98);
            }
            if (listHandler != null) {
                listHandler.onElementClicked(viewType);
            }

            LoginWithTagsParam loginParam = new LoginWithTagsParam();
            // The token is read from facebook.c() at the moment the profile arrives; the other
            // fields are copied from the profile.
            loginParam.facebookAccessToken = facebook.c().getToken();
            loginParam.email = profile.getEmail();
            loginParam.facebookId = profile.getId();
            // Gender is 1 only for the exact string "male". "female", any other value or null
            // gives 0, because calling equals on the literal handles null.
            if ("male".equals(profile.getGender()))
                loginParam.gender = 1;
            else
                loginParam.gender = 0;
            loginParam.name = profile.getName();
            // The request is sent with an empty tag array.
            String[] tags = new String[0];
            // The progress dialog opened here is dismissed in both branches of responseReceived.
            showProgressDialog();
            webservice.loginFacebookUserWithTags(tags, loginParam, FacebookUserResponse.class, FacebookElement.this);
        }

        @Override
        public void onFail(String reason) {
            // Profile errors show the facebookToastLogoutFail label and leave the stored
            // preferences unchanged.
            try {
                CroutonHelper.showError(activity, LocalizedLabel.forKey("homeScreen").lookup("facebookToastLogoutFail").text());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onException(Throwable throwable) {
            try {

                CroutonHelper.showError(activity, LocalizedLabel.forKey("homeScreen").lookup("facebookToastLogoutFail").text());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };


    @Override
    public void responseReceived(WebserviceResponse response) {
        // Only loginFacebookUserWithTags replies are handled; any other request type passes
        // through the switch with no effect.
        switch (response.requestType) {

            case loginFacebookUserWithTags:
                if (response.isSuccess()) {
                    // On success the download directory is cleared, and the cache, data and temp
                    // files named by their preferences are removed before the new account data is
                    // saved. Each file is deleted only when it exists.
                    StorageUtils.clearDownloadDir();
                    String cacheFilePath = AppSettings.cacheFilePref().get();
                    File cacheFile = new File(cacheFilePath);
                    if (cacheFile.exists())
                        cacheFile.delete();

                    String dataFilePath = AppSettings.dataFilePref().get();
                    File dataFile = new File(dataFilePath);
                    if (dataFile.exists()) {
                        dataFile.delete();
                    }

                    String tempFilePath = AppSettings.tempFilePref().get();
                    File tempFile = new File(tempFilePath);
                    if (tempFile.exists()) {
                        tempFile.delete();
                    }

                    // The cast relies on FacebookUserResponse.class having been passed with the
                    // request.
                    final FacebookUserResponse res = (FacebookUserResponse) response.responseObject;

                    // Sets is_logged_in in the user_logged_status tooltip store to true; its
                    // default is false.
                    TooltipPrefs tooltipPrefStatus = new TooltipPrefs("user_logged_status", "is_logged_in", false);
                    tooltipPrefStatus.setValue(true);
                    UserPreferences.setReferalCode(res.referalCode);
                    // A phone number is stored only when non-empty, so a null or empty phone keeps
                    // whatever was saved before.
                    if (!TextUtils.isEmpty(res.phone)) {
                        UserPreferences.setUserPhoneNumber(res.phone);
                    }

                    // The server's access token is saved before the login state is set to true.
                    UserPreferences.saveAccessToken(res.accessToken);
                    AppSettings.loginState().setLoggedIn(true);
                    dismissProgressDialog();
                } else {
                    // On failure the progress dialog is closed and a generic error is shown. The
                    // preferences written in the profile step are kept.
                    dismissProgressDialog();
                    CroutonHelper.showError(activity, LocalizedLabel.forKey("errorMessage").lookup("somethingWentWrong").text());
                }
                break;

        }
    }
}
