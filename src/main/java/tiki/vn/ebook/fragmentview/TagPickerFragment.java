/*
 * Shows a paged cloud of genre tags, records which ones the user picks, and on Continue either
 * submits them as favourites or first signs the user in with them. Tag pages are fetched through
 * webservice when the view is created and again whenever the scroll view stops at its bottom.
 * Every server reply arrives in responseReceived, which branches on the request type. For a
 * logged-out user without skipLogin, Continue runs a chain: internet check, Play Services check,
 * push registration (reusing a stored id when its version matches), then a Facebook profile
 * request whose listener logs in with Facebook or as a blank user. A successful login or
 * favourites update hands selectedTags to IntroActivity.openBookRecommend.
 */
package tiki.vn.ebook.fragmentview;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.mikiapp.R;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnProfileListener;

import java.io.IOException;
import java.util.ArrayList;

import tiki.vn.ebook.ReaderApplication;
import tiki.vn.ebook.activity.IntroActivity;
import tiki.vn.ebook.webservice.WebserviceUtil;
import tiki.vn.ebook.webservice.WebserviceUtil.WebserviceHandler;
import tiki.vn.ebook.webservice.response.BlankUserResponse;
import tiki.vn.ebook.webservice.response.FacebookUserResponse;
import tiki.vn.ebook.webservice.response.LoginWithTagsParam;
import tiki.vn.ebook.webservice.response.TagResponse;
import tiki.vn.ebook.webservice.response.TagsResponse;
import tiki.vn.ebook.webservice.response.VerifyResponse;
import tiki.vn.ebook.webservice.response.WebserviceResponse;
import tiki.vn.ebook.widget.ScrollViewX;
import tiki.vn.ebook.widget.TagCloudLinkView;

import unnamed.Analytics;
import unnamed.AppContext;
import unnamed.AppUtils;
import unnamed.CroutonHelper;
import unnamed.DefaultTracker;
import unnamed.DialogFactory;
import unnamed.LocalizedLabel;
import unnamed.MikiConfig;
import unnamed.ProcessLoadingDialog;
import unnamed.OnScrollStoppedListener;
import unnamed.TocEntry2;
import unnamed.TocListener;
import unnamed.TrackingFlag;
import unnamed.UserPreferences;

public class TagPickerFragment extends Fragment implements View.OnClickListener, OnScrollStoppedListener, TocListener, WebserviceHandler {
    /**
     * Event name sent to the tracker each time the fragment resumes.
     */
    public static String screenTitle = "Choose Favourites Genres";
    /**
     * When true, Continue goes straight to submitFavourites even for a logged-out user; only the
     * one-argument constructor sets it.
     */
    boolean skipLogin;
    private TagCloudLinkView tagCloud;
    private ScrollViewX scrollView;
    WebserviceUtil webservice;
    private ProcessLoadingDialog progressDialog;
    private TagsResponse tagsResponse;
    /**
     * Set while a getTags request is pending so repeated scroll stops don't send a second one;
     * responseReceived clears it on both success and failure.
     */
    private boolean loading = false;
    /**
     * Count of tag pages received so far; loadTags asks for pageIndex + 1, so the first request is
     * page 1.
     */
    private int pageIndex = 0;
    /**
     * Values sent to the server on submit or login; filled by taps and by the user's saved tags
     * merged from each tag page reply.
     */
    ArrayList<String> selectedTags = new ArrayList<String>();
    private TextView continueButton;
    private TextView skipButton;
    /**
     * User tag ids already merged into selectedTags, so a user tag returned again on a later page
     * is added only once.
     */
    private ArrayList<String> knownTags = new ArrayList<String>();
    SimpleFacebook facebook;
    GoogleCloudMessaging gcm;
    String registrationId;
    /**
     * Built by profileListener from the Facebook profile and sent with the Facebook login request.
     */
    LoginWithTagsParam loginParam;

    // Logs in with the Facebook profile; falls back to a blank user when the profile can't be fetched
    private OnProfileListener profileListener = new OnProfileListener() {

        @Override
        public final void a(Object o) {
            // Builds the Facebook login request from the profile and the current selection; the
            // reply is handled in the loginFacebookUserWithTags branch of responseReceived.
            Profile profile = (Profile) o;
            loginParam = new LoginWithTagsParam();
            loginParam.facebookAccessToken = SimpleFacebook.c().getToken();
            loginParam.email = profile.getEmail();
            loginParam.facebookId = profile.getId();
            // Gender is sent as 1 for the exact string "male" and 0 for anything else.
            if (profile.getGender().equals("male")) {
                loginParam.gender = 1;
            } else {
                loginParam.gender = 0;
            }
            loginParam.name = profile.getName();
            String[] tagsList = selectedTags.toArray(new String[selectedTags.size()]);
            webservice.loginFacebookUserWithTags(tagsList, loginParam, FacebookUserResponse.class, TagPickerFragment.this);
        }

        @Override
        public void onFail(String reason) {
            // The dialog is closed before the fallback, so the blank-user request runs without a
            // progress dialog.
            dismissProgress();
            loginBlankUser();
        }

        @Override
        public void onException(Throwable throwable) {
            dismissProgress();
            loginBlankUser();
        }

        @Override
        public void onThinking() {
        }
    };

    /**
     * No-argument constructor the framework uses to recreate the fragment; it leaves skipLogin
     * false.
     */
    public TagPickerFragment() {

    }

    public TagPickerFragment(boolean skipLogin) {
        this.skipLogin = skipLogin;

    }

    @Override
    public void onResume() {
        super.onResume();
        facebook = SimpleFacebook.a(getActivity());
        // Records a screen view on every resume, not only the first.
        DefaultTracker.getInstance().trackEvent("", screenTitle);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is passed to SimpleFacebook before the default handling.
        SimpleFacebook.a(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment; each request below reports back to this fragment through
        // responseReceived.
        webservice = new WebserviceUtil(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tag_picker_layout, container, false);
        this.continueButton = ((TextView) view.findViewById(R.id.continueBtn));
        // Continue starts hidden and appears once the first tag is selected.
        continueButton.setVisibility(View.GONE);
        continueButton.setOnClickListener(this);
        skipButton = (TextView) view.findViewById(R.id.skipBtn);
        skipButton.setOnClickListener(this);
        scrollView = (ScrollViewX) view.findViewById(R.id.scrollView);
        // Scroll stops drive paging through onScrollStopped.
        scrollView.setOnScrollListener(this);
        tagCloud = (TagCloudLinkView) view.findViewById(R.id.tagCloud);
        tagCloud.setOnTagSelectListener(this);
        Analytics.init(getActivity().getApplication());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first page is requested only once the view exists, because its reply writes into
        // tagCloud.
        loadTags();

    }

    @Override
    public void onEntryClicked(final TocEntry2 item) {
        // A tap selects the entry: its title joins the list sent on submit, and the first
        // selection reveals Continue.
        selectedTags.add(item.title);
        DefaultTracker.getInstance().trackCustomEvent("User Favourites", "Choose favourites genres", ((TocEntry2) item).href, 1);
        if (!continueButton.isShown()) {
            continueButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onEntryLongClicked(final TocEntry2 item) {
        // A long press deselects; remove drops only the first matching entry, and Continue hides
        // only when the list becomes empty.
        selectedTags.remove(item.title);
        if (selectedTags.size() == 0 && continueButton.isShown()) {
            continueButton.setVisibility(View.GONE);
        } else if (selectedTags.size() > 0) {
            continueButton.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void responseReceived(WebserviceResponse response) {
        // The request type decides which branch runs and what responseObject is cast to.
        switch (response.requestType) {

            case getTags:
                if (response.isSuccess()) {
                    tagsResponse = (TagsResponse) response.responseObject;
                    // pageIndex advances on every successful reply, even one with a null body, so
                    // the next request moves on to the following page.
                    pageIndex++;
                    if (tagsResponse != null) {
                        ArrayList<TagResponse> tags = tagsResponse.tags;
                        ArrayList<TagResponse> userTags = tagsResponse.userTags;
                        // The user's saved tags are merged into the selection before the cloud is
                        // filled, so they are drawn preselected.
                        if(userTags!=null){
                            for (TagResponse tagResponse : userTags){
                                if (tagResponse!=null && tagResponse.id!=null &&! knownTags.contains(tagResponse.id)){
                                    knownTags.add(tagResponse.id);
                                    selectedTags.add(tagResponse.id);
                                }
                            }
                        }

                        for (TagResponse tagResponse : tags) {
                            TocEntry2 tag = new TocEntry2(tagResponse.id, tagResponse.title);
                            // For example, if userTags held id "5", the entry for id "5" on this
                            // page is created selected.
                            tag.selected =selectedTags.contains(tagResponse.id);
                            tagCloud.tags.add(tag);
                        }
                        // Entries accumulate across pages; refresh redraws the cloud with every
                        // page loaded so far.
                        tagCloud.refresh();
                        // The fade-in plays only for the first page, so later pages append without
                        // animating the whole cloud again.
                        if (pageIndex == 1) {
                            try {
                                Animation loadAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_long);
                                tagCloud.startAnimation(loadAnimation);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                    // Clearing loading lets the next scroll stop at the bottom fetch another page.
                    loading = false;
                } else {
                    showError();
                    loading = false;
                }
                break;

            case updateUserFavoriteTags:
                if (response.isSuccess()) {
                    // Marking the flag logged in makes a later Continue go straight to
                    // submitFavourites.
                    TrackingFlag userLoggedStatus = new TrackingFlag("user_logged_status", "is_logged_in", false);
                    userLoggedStatus.setValue(true);
                    dismissProgress();
                    ((IntroActivity) getActivity()).openBookRecommend(selectedTags);
                } else {
                    showError();
                }
                break;

            case loginBlankUserWithTags:
                if (response.isSuccess()) {
                    BlankUserResponse user = (BlankUserResponse) response.responseObject;
                    TrackingFlag userLoggedStatus = new TrackingFlag("user_logged_status", "is_logged_in", false);
                    userLoggedStatus.setValue(true);
                    // Unlike the Facebook branch, the blank-user branch also stores the OTP secret
                    // key.
                    UserPreferences.setReferalCode(user.referalCode);
                    UserPreferences.setSecretKeyOtp(user.secretKey);
                    // The phone number is written only when non-empty, so an empty reply leaves
                    // any stored number unchanged.
                    if (!TextUtils.isEmpty(user.phone)) {
                        UserPreferences.setUserPhoneNumber(user.phone);
                    }
                    UserPreferences.saveAccessToken(user.accessToken);
                    UserPreferences.setWalletInfo(user.walletInfo);
                    // The session is marked logged in before the screen changes to book
                    // recommendations.
                    AppContext.getSession().setLoggedIn(true);
                    dismissProgress();
                    ((IntroActivity) getActivity()).openBookRecommend(selectedTags);

                } else {
                    showError();
                }
                break;

            case loginFacebookUserWithTags:
                if (response.isSuccess()) {
                    FacebookUserResponse user = (FacebookUserResponse) response.responseObject;
                    TrackingFlag userLoggedStatus = new TrackingFlag("user_logged_status", "is_logged_in", false);
                    userLoggedStatus.setValue(true);
                    UserPreferences.setReferalCode(user.referalCode);
                    if (!TextUtils.isEmpty(user.phone)) {
                        UserPreferences.setUserPhoneNumber(user.phone);
                    }
                    UserPreferences.saveAccessToken(user.accessToken);
                    UserPreferences.setWalletInfo(user.walletInfo);
                    AppContext.getSession().setLoggedIn(true);
                    dismissProgress();
                    ((IntroActivity) getActivity()).openBookRecommend(selectedTags);
                } else {
                    showError();
                }

                break;
            default:
                break;
        }
    }

    /**
     * The progress dialog is closed first so it doesn't stay over the error message.
     */
    private void showError(){
        dismissProgress();
        LocalizedLabel errorMessage = LocalizedLabel.forKey("errorMessage");
        CroutonHelper.showError(getActivity(), errorMessage.lookup("somethingWentWrong").text());
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.continueBtn:

                DefaultTracker.getInstance().trackCustomEvent("User Favourites", "Decide to choose favourite genres", "update", 1);
                TrackingFlag userLoggedStatus = new TrackingFlag("user_logged_status", "is_logged_in", false);
                // A logged-out user without skipLogin must register and log in first; anyone else
                // submits the tags directly.
                if(!skipLogin && !userLoggedStatus.getValue()){
                    checkLoginAndSubmit();
                }else {
                    submitFavourites();
                }

                break;

            case R.id.skipBtn:
                DefaultTracker.getInstance().trackCustomEvent("User Favourites", "Decide to choose favourite genres", "deny", 1);
                ((IntroActivity) getActivity()).openMainScreen();
                break;

            default:
                break;
        }
    }

    /**
     * Sends the selected tags; the reply comes back as updateUserFavoriteTags in responseReceived,
     * which opens recommendations on success.
     */
    final void submitFavourites(){
        String[] tagsList = (String[]) selectedTags.toArray(new String[selectedTags.size()]);
        webservice.updateUserFavoriteTags(tagsList, VerifyResponse.class, this);
    }

    /**
     * Returns without any message when there is no connection; the progress dialog appears only
     * when IntroActivity confirms Play Services, and stays until a reply or failure closes it.
     */
    final void checkLoginAndSubmit() {
        if (!AppUtils.checkInternetConnection(getActivity()))
            return;
        if (((IntroActivity) getActivity()).checkPlayServices()) {
            showProgress();
            initRegistration();

        }
    }


    /**
     * Registers on a background thread, because GoogleCloudMessaging.register blocks on the
     * network, then returns to the UI thread to store the id with the current version code and
     * re-enter the login flow.
     */
    private void registerGcm(){
        if (gcm == null) {
            gcm = GoogleCloudMessaging.getInstance(ReaderApplication.getAppContext());
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // On IOException registrationId keeps the empty value initRegistration gave
                    // it, so the UI step shows an error.
                    registrationId = gcm.register(MikiConfig.getSenderId());

                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                // The fragment may have been detached during registration; then nothing more is
                // done.
                final FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because the UI runnable runs later and the fragment may
                        // have been detached by then.
                        if (getActivity() == null) {
                            return;
                        }
                        if (TextUtils.isEmpty(registrationId)) {
                            showError();
                            return;
                        }
                        SharedPreferences prefs = getPreferences();
                        int appVersion = getAppVersion(getActivity().getApplicationContext());
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("registration_id", registrationId);
                        // The version code is saved with the id so getRegistrationId can discard
                        // an id saved by a different app version.
                        editor.putInt("appVersion", appVersion);
                        editor.commit();
                        TrackingFlag userLoggedStatus = new TrackingFlag("user_logged_status", "is_logged_in", false);
                        // Now that the id is stored, checkLoginAndSubmit reaches initRegistration
                        // again, which finds it and moves on to the Facebook step instead of
                        // registering again.
                        if(!skipLogin && !userLoggedStatus.getValue()){
                            checkLoginAndSubmit();
                        }else {
                            submitFavourites();
                        }
                    }
                });

            }
        }).start();

    }
    /**
     * Reads the installed versionCode; a NameNotFoundException is rethrown unchecked.
     */
    private static int getAppVersion(final Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Private preferences file named by IntroActivity's simple class name; it holds
     * registration_id and appVersion.
     */
    final SharedPreferences getPreferences() {
        return getActivity().getSharedPreferences(IntroActivity.class.getSimpleName(),
                Context.MODE_PRIVATE);
    }

    /**
     * Returns "" when no id is stored or when the stored version differs from the installed one;
     * for example, stored appVersion 12 with installed 13 gives "", forcing a new registration.
     */
    private String getRegistrationId(Context context) {

        SharedPreferences prefs = getPreferences();
        String registrationId = prefs.getString("registration_id", "");
        if (registrationId == null || registrationId.equals("")) {
            return "";
        }
        int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            return "";
        }
        return registrationId;
    }

    /**
     * Uses a stored id when it is still valid and registers otherwise; with an id, a logged-out
     * user without skipLogin has profileListener handed to SimpleFacebook so its callbacks
     * continue the login.
     */
    private void initRegistration() {
        gcm = GoogleCloudMessaging.getInstance(getActivity());
        registrationId = getRegistrationId(getActivity());
        if (registrationId == null || registrationId.equals("")) {
            registerGcm();
        }else {
            TrackingFlag userLoggedStatus = new TrackingFlag("user_logged_status", "is_logged_in", false);
            if (!skipLogin && !userLoggedStatus.getValue()) {
                SimpleFacebook.a(profileListener);
            } else {
                submitFavourites();
            }
        }
    }

    /**
     * Logs in as a blank user with the selected tags; the reply is handled in the
     * loginBlankUserWithTags branch.
     */
    private void loginBlankUser() {
        String[] tagsList = selectedTags.toArray(new String[selectedTags.size()]);
        webservice.loginBlankUserWithTags(tagsList, BlankUserResponse.class, this);
    }



    /**
     * True only after a first reply, with no request pending and fewer pages loaded than
     * totalPage; for example, pageIndex 2 and totalPage 3 gives true, and the next request asks
     * for page 3.
     */
    private boolean hasMoreTags() {
        return tagsResponse != null && !loading && pageIndex < tagsResponse.totalPage;
    }

    private void loadTags() {
        if (!AppUtils.checkInternetConnection(getActivity()))
            return;
        // The first call, with tagsResponse still null, always requests when nothing is pending;
        // later calls also need hasMoreTags.
        if (!loading && (tagsResponse == null || hasMoreTags())) {
            this.webservice.getTags(pageIndex + 1, TagsResponse.class, this);
            loading = true;
        }
    }

    @Override
    public void onScrollStopped() {
        boolean scrolledToBottom = isScrolledToBottom();
        if (scrolledToBottom) {
            this.loadTags();
        }
    }

    private boolean isScrolledToBottom() {
        // Exact equality of the last child's bottom plus bottom padding with the visible bottom
        // edge; for example, child bottom 2000, padding 0, height 800 and scrollY 1200 count as
        // the bottom.
        return scrollView.getChildAt(scrollView.getChildCount() - 1).getBottom() + scrollView.getPaddingBottom() == (scrollView.getHeight() + scrollView.getScrollY());
    }

    private void showProgress() {
        // Closes any earlier dialog so the fragment holds only one at a time.
        dismissProgress();
        LocalizedLabel strings = LocalizedLabel.forKey("dialog");
        LocalizedLabel stringMain = strings.lookup("waitMessage");
        this.progressDialog = DialogFactory.createWaitDialog(getActivity(), stringMain.lookup("processing").text());
        this.progressDialog.show();
    }

    final void dismissProgress() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            // Cleared so later calls, including those from showError, do nothing.
            this.progressDialog = null;
        }
    }



}
