/*
 * Runs the launch screen: after a one-second delay it picks between a background task, the main
 * screen, an OTP login fragment, Facebook and skip buttons, or the intro pager, based on the
 * persisted "is_logged_in" flag, the in-memory user state, tag selection mode and the timezone.
 * The skip button sends an anonymous login request. The Facebook button chains
 * permissionsListener, then loginListener, then profileListener, which sends a Facebook login
 * request or, on failure, falls back to the anonymous one. Both requests report to
 * responseReceived, which stores the returned credentials, sets the flag and shows the intro
 * pages. A single loadingDialog field is shared by all these paths.
 */
package tiki.vn.ebook.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.mikiapp.R;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnNewPermissionsListener;
import com.sromku.simple.fb.listeners.OnProfileListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tiki.vn.ebook.fragmentview.LoginFragment;
import tiki.vn.ebook.webservice.WebserviceUtil;
import tiki.vn.ebook.webservice.response.BlankUserResponse;
import tiki.vn.ebook.webservice.response.FacebookUserResponse;
import tiki.vn.ebook.webservice.response.LoginWithTagsParam;
import tiki.vn.ebook.webservice.response.WebserviceResponse;
import tiki.vn.ebook.widget.IntroViewPager;
import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

import unnamed.AnalyticsInitializer;
import unnamed.AnalyticsTracker;
import unnamed.AppComponents;
import unnamed.BookLibrary;
import unnamed.AppDataManager;
import unnamed.AppModule;
import unnamed.AppSettings;
import unnamed.BookFileNames;
import unnamed.StorageUtils;
import unnamed.ComponentInstaller;
import unnamed.DialogFactory;
import android.support.v4.app.FragmentManager;
import unnamed.IntroPagerAdapter;
import unnamed.ProcessLoadingDialog;
import unnamed.LoginStateHolder;
import unnamed.LocalizedLabel;
import unnamed.AppUtils;
import unnamed.LibraryLoader;
import android.support.v4.app.FragmentTransaction;
import unnamed.StateListener;
import unnamed.CroutonHelper;
import unnamed.TrackingFlag;
import unnamed.AsyncTask;

/**
 * Acts as handler for both web service login requests and for the state callbacks, so each result
 * comes back to this activity.
 */
public class IntroActivity  extends FragmentActivity implements StateListener, WebserviceUtil.WebserviceHandler{

    private IntroViewPager viewPager;
    /**
     * Holds at most one wait dialog: showLoadingDialog dismisses any earlier one first, and
     * dismissLoadingDialog nulls the field, so repeated calls in either order do no harm.
     */
    private ProcessLoadingDialog loadingDialog;
    public FragmentTransaction session;
    int state = START;
    SharedPreferences preferences = null;
    /**
     * Reassigned on every onResume; the click handlers, listeners and delayed runnable read
     * whatever instance is set when they run.
     */
    SimpleFacebook simpleFacebook;
    TextView facebookSignInButton, skipLoginButton;
    public FragmentManager fragmentManager;
    WebserviceUtil webservice;
    FrameLayout loginFrame;
    /**
     * Read once from the launching intent's "tags_selection_mode" extra, default false; when true,
     * even a logged-in user gets the intro pages instead of the main screen, and the pager adapter
     * receives the mode.
     */
    protected boolean tagsSelectionMode;
    /**
     * Kept so onDestroy can drop the pending routing runnable, which would otherwise touch views
     * of a destroyed activity.
     */
    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.intro_activity);

        ComponentInstaller.install(this, new AppModule());

        tagsSelectionMode = getIntent().getBooleanExtra("tags_selection_mode", false);
        webservice = new WebserviceUtil(this);

        facebookSignInButton = (TextView) findViewById(R.id.facebookSignin);
        facebookSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the friends permission is requested; on success permissionsListener starts
                // the login, then loginListener and profileListener continue the flow.
                Permission[] permissions = new Permission[] {
                        Permission.USER_FRIENDS
                };
                simpleFacebook.a(permissions, permissionsListener);
            }
        });

        skipLoginButton = (TextView) findViewById(R.id.facebook_skip_login);

        skipLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons are hidden while the anonymous login runs; showLoginError makes
                // them visible again if the response reports failure.
                facebookSignInButton.setVisibility(View.GONE);
                skipLoginButton.setVisibility(View.GONE);
                showLoadingDialog();
                // The result arrives in responseReceived under the loginBlankUserWithTags case.
                webservice.loginBlankUserWithTags(null, BlankUserResponse.class, IntroActivity.this);
            }
        });

        final BookLibrary appContext = (BookLibrary) CustomAndroidApplication.getInstance().session;
        // Called for its side effect; the returned value is not used.
        appContext.getDatabase();
        String baseDir = BookFileNames.getRootDir();
        File file = new File(baseDir);
        // mkdirs also creates missing parent directories; its boolean result is not checked.
        if (!file.exists()) {
            file.mkdirs();
        }

        loginFrame = (FrameLayout) findViewById(R.id.login_frame);
        LoginStateHolder holder = AppComponents.getInstance().settings.fontHolder;
        // Only a stored font of exactly "Palatino" is replaced; any other font name is left as is.
        if (holder.getFontName().equals("Palatino"))
            holder.setFontName("Open Sans");

        preferences = getSharedPreferences("com.tiki.miki", 0);
        AnalyticsInitializer.init(getApplication());

        final TrackingFlag userLoggedOutStatus = new TrackingFlag("preference_data", "didMigratePrefs", false);

        // One-time migration guarded by the "didMigratePrefs" flag; the flag is set after the
        // block whether or not an OTP key was found, so later launches skip it.
        if (!userLoggedOutStatus.isEnabled()) {
            SharedPreferences pref = CustomAndroidApplication.getAppContext().getSharedPreferences("pref_user_key", 0);
            String otpCode = pref.getString("secret_key_otp", "");
            //if exist otpCode in old shared preference
            if (!TextUtils.isEmpty(otpCode)) {
                //move otpCode from current shared preference to new shared preference
                AppSettings.setSecretKeyOtp(otpCode);
                //delete key otp code in old shared preference
                SharedPreferences.Editor editor = pref.edit();
                // The old key is overwritten with an empty string and committed, so the isEmpty
                // check above finds nothing to move on any later pass.
                editor.putString("secret_key_otp", "");
                editor.commit();
                editor.remove("secret_key_otp");
            }

            userLoggedOutStatus.setEnabled(true);
        }

        // Same file and key as in onRelease and responseReceived; this persisted flag marks that a
        // login has completed, separately from the in-memory user state.
        final TrackingFlag isLoggedIn = new TrackingFlag("user_logged_status", "is_logged_in", false);
        final Animation fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out_long);
        final View logoImg = findViewById(R.id.logoImg);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int height = displayMetrics.heightPixels;

        RelativeLayout.LayoutParams logoImgParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        logoImgParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The logo's top edge sits at 35% of the screen height, e.g. a 1920 px tall display gives
        // a 672 px margin.
        logoImgParam.topMargin = (int) (0.35 * height);
        logoImg.setLayoutParams(logoImgParam);

        // The fade runs only for users without the login flag or in tag selection mode; a
        // logged-in user on a normal launch sees the logo without it.
        if (!isLoggedIn.isEnabled() || tagsSelectionMode)
            logoImg.startAnimation(fadeAnimation);

        handler = new Handler();
        // Routing waits one second, then takes the first branch that matches and returns.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Flag set but in-memory state not logged in: the AsyncTask is started and no
                // later branch runs.
                if (isLoggedIn.isEnabled() && !AppDataManager.getUserState().isLoggedIn()) {
                    new AsyncTask(IntroActivity.this).execute();
                    return;
                }

                // An exception from openMainScreen is printed and routing falls through to the
                // checks below instead of stopping.
                try {
                    if (isLoggedIn.isEnabled() && !tagsSelectionMode) {
                        openMainScreen();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                boolean isVnTimezone = AppUtils.isVietnamTimezone();

                // Users in the Vietnam timezone without a recorded login get the OTP login
                // fragment in login_frame; the Facebook buttons stay hidden.
                if (isVnTimezone && !isLoggedIn.isEnabled()) {
                    AnalyticsTracker.getInstance().trackEvent("", "OTP authentication");
                    logoImg.setVisibility(View.GONE);
                    final LoginFragment loginFragment = new LoginFragment();
                    fragmentManager = getSupportFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.login_frame, loginFragment).commit();
                    loginFrame.setVisibility(View.VISIBLE);
                    return;
                }

                boolean isLoginFB = simpleFacebook.b();
                // When the SimpleFacebook check returns false and no login is recorded, the
                // Facebook and skip buttons are shown and the user's tap continues the flow.
                if (!isLoginFB && !isLoggedIn.isEnabled()) {
                    AnalyticsTracker.getInstance().trackEvent("", "Facebook authentication");
                    logoImg.setVisibility(View.VISIBLE);
                    facebookSignInButton.setVisibility(View.VISIBLE);
                    skipLoginButton.setVisibility(View.VISIBLE);
                    return;
                }
                // Reached when the flag is set with tag selection mode on (or openMainScreen
                // threw), or when no login is recorded outside the Vietnam timezone and the
                // SimpleFacebook check returned true.
                logoImg.setVisibility(View.GONE);
                loadIntroPages();
            }
        }, 1000);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are not forwarded to SimpleFacebook; all others are, before the
        // superclass sees them.
        if(resultCode != RESULT_CANCELED)
            SimpleFacebook.a(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-fetched with this activity on each resume; the Play Services check also runs on each
        // resume and its boolean result is ignored here.
        simpleFacebook =  SimpleFacebook.a(this);
        checkPlayServices();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // A null token removes every pending callback and message, including the routing runnable
        // if it has not fired yet.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        // Turns paging back on before teardown; this does nothing if the pager was never loaded.
        setPagingEnabled(true);
        super.onDestroy();
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS; a user-recoverable error shows the Play
     * Services dialog with request code 9000 and still returns false, and any exception is printed
     * and yields false.
     */
    public final boolean checkPlayServices() {
        try {
            int resultCode = GooglePlayServicesUtil
                    .isGooglePlayServicesAvailable(this);
            if (resultCode != ConnectionResult.SUCCESS) {
                if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                    GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                            9000).show();
                } else {
                    return false;
                }
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sets the "introduction"/"v1" flag on every call, then finishes this activity after starting
     * the main tabs, so back does not return here.
     */
    public final void openMainScreen() {

        Intent intent = new Intent(IntroActivity.this, MainTabActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("is_from_intro", true);
        AppSettings.setFadeInDisplayer(true);
        new TrackingFlag("introduction", "v1", false).setEnabled(true);

        // Offline with at least one book in the loaded library, the main screen gets the library
        // deep link; otherwise the data URI of the launching intent is passed through, or null if
        // there is none.
        if(!AppUtils.checkInternetConnection(this)) {
            LibraryLoader readingStore = new LibraryLoader((BookLibrary) CustomAndroidApplication.getInstance().session);
            readingStore.load();
            if (readingStore.getBooks().size() > 0)
                intent.setData(Uri.parse("mikiapp://library"));
            else {
                Intent appLinkIntent = getIntent();
                intent.setData(appLinkIntent == null ? null : appLinkIntent.getData());
            }

        } else {
            Intent appLinkIntent = getIntent();
            intent.setData(appLinkIntent == null ? null : appLinkIntent.getData());
        }

        startActivity(intent);
        finish();
    }

    /**
     * Tag ids go as a String array under "list_tag_id"; unlike openMainScreen, this activity stays
     * open underneath.
     */
    public final void openBookRecommend(ArrayList<String> lstId){
        Intent intent = new Intent(IntroActivity.this, BookRecommendActivity.class);
        intent.putExtra("list_tag_id", lstId.toArray(new String[lstId.size()]));
        startActivity(intent);
    }

    /**
     * Hides the login frame and shows the pager; called from the routing runnable, onRelease and
     * both successful login responses.
     */
    public final void loadIntroPages() {
        loginFrame.setVisibility(View.GONE);
        viewPager = (IntroViewPager) findViewById(R.id.viewPager);
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(new IntroPagerAdapter(getSupportFragmentManager(), tagsSelectionMode));
        viewPager.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onUpdate() {
        // Each of the three directories is deleted only if it exists; the delete results are not
        // checked.
        StorageUtils.resetCacheDirs();

        File primaryCacche = new File(AppDataManager.getPrimaryDir().getPath());
        if(primaryCacche.exists())
            primaryCacche.delete();
        File secondaryCacche = new File(AppDataManager.getSecondaryDir().getPath());
        if(secondaryCacche.exists())
            secondaryCacche.delete();
        File tertiaryCacche = new File(AppDataManager.getTertiaryDir().getPath());
        if(tertiaryCacche.exists())
            tertiaryCacche.delete();
    }

    @Override
    public final void onRelease() {
        // Marks the in-memory state logged in, then repeats the runnable's choice: main screen
        // when the persisted flag is set outside tag selection mode, otherwise the intro pages,
        // which are also the fallback if openMainScreen throws.
        AppDataManager.getUserState().setLoggedIn(true);
        dismissLoadingDialog();
        try {
            boolean isLoggedIn = new TrackingFlag("user_logged_status", "is_logged_in", false)
                    .isEnabled();
            if (isLoggedIn && !tagsSelectionMode) {
                openMainScreen();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadIntroPages();
    }

    @Override
    public final void onReset() {
        // Only shows the wait dialog; onRelease is the callback that dismisses it.
        showLoadingDialog();
    }

    @Override
    public void responseReceived(WebserviceResponse response) {
        // Both success branches store the returned credentials, set the persisted flag and
        // in-memory state, dismiss the dialog and show the intro pages; any failure goes to
        // showLoginError, and other request types are ignored.
        switch (response.requestType) {
            case loginBlankUserWithTags:
                // The anonymous login is tracked for both outcomes before the result is checked;
                // the Facebook branch records no such event here.
                AnalyticsTracker.getInstance().trackCustomEvent("Authentication", "Auto authentification", response.isSuccess() ? "success" : "fail", 1);
                if (response.isSuccess()) {
                    BlankUserResponse blankUser = (BlankUserResponse) response.responseObject;
                    TrackingFlag flag = new TrackingFlag("user_logged_status", "is_logged_in", false);
                    flag.setEnabled(true);
                    AppSettings.setReferalCode(blankUser.referalCode);
                    // Only the anonymous response's secret key is stored as the OTP key; the
                    // Facebook branch leaves any stored key unchanged.
                    AppSettings.setSecretKeyOtp(blankUser.secretKey);
                    // A null or empty phone leaves any previously stored phone number in place.
                    if (!TextUtils.isEmpty(blankUser.phone))
                        AppSettings.setUserPhoneNumber(blankUser.phone);
                    AppSettings.saveAccessToken(blankUser.accessToken);
                    AppSettings.setWalletInfo(blankUser.walletInfo);

                    AppDataManager.getUserState().setLoggedIn(true);
                    dismissLoadingDialog();
                    loadIntroPages();
                } else {
                    showLoginError();
                    return;
                }
                break;
            case loginFacebookUserWithTags:
                if (response.isSuccess()) {
                    FacebookUserResponse facebookUser = (FacebookUserResponse) response.responseObject;
                    TrackingFlag flag = new TrackingFlag("user_logged_status", "is_logged_in", false);
                    flag.setEnabled(true);
                    AppSettings.setReferalCode(facebookUser.referalCode);
                    // As in the anonymous branch, a null or empty phone keeps the stored number.
                    if (!TextUtils.isEmpty(facebookUser.phone))
                        AppSettings.setUserPhoneNumber(facebookUser.phone);
                    AppSettings.saveAccessToken(facebookUser.accessToken);
                    AppSettings.setWalletInfo(facebookUser.walletInfo);

                    AppDataManager.getUserState().setLoggedIn(true);
                    dismissLoadingDialog();
                    loadIntroPages();
                } else {
                    showLoginError();
                    return;
                }
                break;
            default:
                break;
        }

    }


    /**
     * Does nothing until loadIntroPages has assigned the pager.
     */
    public final void setPagingEnabled(boolean b) {
        if (viewPager != null)
            viewPager.setPagingEnabled(b);
    }

    final void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Restores the Facebook and skip buttons hidden during the request so the user can retry.
     */
    private void showLoginError() {
        dismissLoadingDialog();
        facebookSignInButton.setVisibility(View.VISIBLE);
        skipLoginButton.setVisibility(View.VISIBLE);
        CroutonHelper.showError(this, LocalizedLabel.forKey("errorMessage").lookup("somethingWentWrong").text());
    }

    final void showLoadingDialog() {
        dismissLoadingDialog();
        loadingDialog = DialogFactory.createWaitDialog(this, LocalizedLabel.forKey("dialog").lookup("waitMessage").lookup("processing").text());
        loadingDialog.show();
    }

    /**
     * START is 0 and is only the initial value of state.
     */
    private static final int START = 0;

    /**
     * Final step of the Facebook flow; an exception or failure falls back to the anonymous login,
     * so the user still ends up signed in, just without Facebook data.
     */
    OnProfileListener profileListener = new OnProfileListener() {

        @Override
        public void onThinking() {
        }

        @Override
        public void onException(Throwable throwable) {
            webservice.loginBlankUserWithTags(null, BlankUserResponse.class, IntroActivity.this);
        }

        @Override
        public void onFail(String reason) {
            webservice.loginBlankUserWithTags(null, BlankUserResponse.class, IntroActivity.this);
        }

        @Override
        public final void a(Object response) {
            Profile profile = (Profile) response;
            LoginWithTagsParam data = new LoginWithTagsParam();
            data.facebookAccessToken = simpleFacebook.c().getToken();
            data.email = profile.getEmail();
            data.facebookId = profile.getId();
            if ("male".equals(profile.getGender()))
                data.gender =  1;
            else
                data.gender =  0;

            data.name = profile.getName();
            showLoadingDialog();
            webservice.loginFacebookUserWithTags(null, data, FacebookUserResponse.class, IntroActivity.this);

        }


    };

    /**
     * Cancel, exception and failure all dismiss the dialog and show the same localized error; only
     * onFail records an analytics event, and an exception while showing the message is printed
     * rather than rethrown.
     */
    OnLoginListener loginListener = new OnLoginListener() {
        @Override
        public void onCancel() {
            dismissLoadingDialog();
            try {
                CroutonHelper.showError(IntroActivity.this, LocalizedLabel.forKey("homeScreen").lookup("facebookToastLoginFail").text());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onException(Throwable throwable) {
            dismissLoadingDialog();
            try {
                CroutonHelper.showError(IntroActivity.this, LocalizedLabel.forKey("homeScreen").lookup("facebookToastLoginFail").text());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFail(String reason) {
            dismissLoadingDialog();
            try {
                CroutonHelper.showError(IntroActivity.this, LocalizedLabel.forKey("homeScreen").lookup("facebookToastLoginFail").text());
            } catch (Exception e) {
                e.printStackTrace();
            }
            AnalyticsTracker.getInstance().trackCustomEvent("Authentication", "Facebook login", "fail", 1);
        }

        @Override
        public void onLogin(String accessToken, List<Permission> acceptedPermissions,
                            List<Permission> declinedPermissions) {
            // Buttons are hidden and the profile is requested; profileListener then sends the
            // Facebook login request.
            facebookSignInButton.setVisibility(View.GONE);
            skipLoginButton.setVisibility(View.GONE);
            AnalyticsTracker.getInstance().trackCustomEvent("Authentication", "Facebook login", "success", 1);
            simpleFacebook.a(profileListener);
        }

    };
    /**
     * Exceptions and failures in the permission step are ignored, leaving the user on the visible
     * buttons.
     */
    OnNewPermissionsListener permissionsListener = new OnNewPermissionsListener() {
        @Override
        public void onException(Throwable throwable) {
        }

        @Override
        public void onFail(String reason) {
        }

        @Override
        public final void a() {
            // Runs only after the permission step succeeds; loginListener handles the outcome.
            simpleFacebook.a(loginListener); //relogin
        }
    };

}
