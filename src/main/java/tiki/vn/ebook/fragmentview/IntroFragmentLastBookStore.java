/*
 * Final intro page, whose Get Started button signs in a blank user and registers the device for
 * push messages. A click, when the network is reachable, starts an AsyncTask that is handed this
 * fragment as its StateListener; onReset shows the loading indicator and locks paging, and
 * onUpdate performs the registration. As a Retrofit Callback, success saves the access token,
 * marks the user as logged in and opens the main screen, while failure restores the page and shows
 * an error. Both the success and failure paths call hideLoading to undo what onReset did.
 */
package tiki.vn.ebook.fragmentview;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.mikiapp.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.io.IOException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import tiki.vn.ebook.activity.IntroActivity;
import tiki.vn.ebook.webservice.response.BlankUserResponse;

import unnamed.AppConfig;
import unnamed.AppSettings;
import unnamed.AsyncTask;
import unnamed.LocalizedLabel;
import unnamed.AppUtils;
import unnamed.StateListener;
import unnamed.CroutonHelper;
import unnamed.TrackingFlag;

public class IntroFragmentLastBookStore extends Fragment implements View.OnClickListener, StateListener,Callback {

    private Button startButton;

    private LinearLayout loadingIndicator;
    private Animation fadeAnimation;

    /**
     * Push messaging client, obtained in onUpdate once Play Services are confirmed.
     */
    GoogleCloudMessaging gcm;

    /**
     * Registration id currently in use; it is empty when a new registration is needed and set to
     * the new id after one succeeds.
     */
    String registrationId;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.intro_fragment_last_bookstore, container, false);
        final RelativeLayout buttonContainer = (RelativeLayout) root.findViewById(R.id.btnContainer);

        buttonContainer.setVisibility(View.VISIBLE);
        startButton = (Button) root.findViewById(R.id.getStartedBtn);
        startButton.setOnClickListener(this);
        loadingIndicator = (LinearLayout) root.findViewById(R.id.pbLoadingIndicator);

        return root;
    }

    @Override
    public void onDestroy() {
        // Removes any croutons still queued from this page so they do not show after it is gone.
        Crouton.cancelAllCroutons();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        final LocalizedLabel strings = LocalizedLabel.forKey("introScreen");

        // The label is read on each resume and rendered as HTML, so markup inside it is applied to
        // the button text.
        startButton.setText(Html.fromHtml(strings.lookup("getStarted").text()));
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.getStartedBtn:

                // Without a connection nothing starts and the button stays enabled.
                if (AppUtils.checkInternetConnection(this.getActivity())) {
                    new AsyncTask(this).execute();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Undoes onReset: fades the indicator out, hides it, enables the button and unlocks paging of
     * the intro pager.
     */
    private void hideLoading() {
        fadeAnimation = AnimationUtils.loadAnimation(this.getActivity().getApplicationContext(), R.anim.fade_out);
        loadingIndicator.startAnimation(fadeAnimation);
        loadingIndicator.setVisibility(View.GONE);
        startButton.setEnabled(true);
        ((IntroActivity) getActivity()).setPagingEnabled(true);
    }


    @Override
    public void success(final Object responseObject, final Response response) {
        // Marks the user as logged in and saves the access token before opening the main screen,
        // so both are stored when it appears.
        final BlankUserResponse blankUserResponse = (BlankUserResponse) responseObject;
        final TrackingFlag isLoggedIn = new TrackingFlag("user_logged_status", "is_logged_in", false);
        isLoggedIn.setValue(true);
        AppSettings.saveAccessToken(blankUserResponse.accessToken);
        hideLoading();
        ((IntroActivity) getActivity()).openMainScreen();
    }

    @Override
    public void failure(final RetrofitError error) {
        // Any exception here, for example from a fragment that is no longer attached, is only
        // printed.
        try {
            hideLoading();
            CroutonHelper.showError((IntroActivity) getActivity(), LocalizedLabel.forKey("errorMessage").lookup("somethingWentWrong").text());
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onReset() {
        // Fades the loading indicator in and blocks both the button and paging, so no second
        // request can start while one is in progress.
        fadeAnimation = AnimationUtils.loadAnimation(this.getActivity().getApplicationContext(), R.anim.fade_in);
        loadingIndicator.startAnimation(fadeAnimation);
        loadingIndicator.setVisibility(View.VISIBLE);
        startButton.setEnabled(false);
        ((IntroActivity) getActivity()).setPagingEnabled(false);
    }

    @Override
    public final void onRelease() {
    }

    @Override
    public final void onUpdate() {

        // Nothing is registered when Play Services are unavailable.
        if (((IntroActivity) getActivity()).checkPlayServices()) {
            gcm = GoogleCloudMessaging.getInstance(getActivity());
            FragmentActivity context = getActivity();
            SharedPreferences prefs = getPreferences();
            String registrationId = prefs.getString("registration_id", "");

            // A stored id is reused only if it was saved under the current versionCode; for
            // example, an id stored with 5 and a current versionCode of 6 is discarded. A missing
            // version reads as Integer.MIN_VALUE, so that id is discarded as well.
            if (registrationId != null && !registrationId.equals("")) {
                int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
                if (registeredVersion != getAppVersion(context)) {
                    registrationId = "";
                }
            } else {
                registrationId = "";
            }
            this.registrationId = registrationId;
            if(registrationId== null || registrationId.equals("")) {
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(getActivity());
                    }
                    // gcm.register makes a blocking network call, so onUpdate has to run off the
                    // main thread; the new id is then stored along with the current versionCode.
                    this.registrationId = gcm.register(AppConfig.getSenderId());
                    final Context applicationContext = getActivity().getApplicationContext();
                    final String newRegistrationId = this.registrationId;
                    final SharedPreferences registrationPrefs = getPreferences();
                    final int appVersion = getAppVersion(applicationContext);
                    final SharedPreferences.Editor editor = registrationPrefs.edit();
                    editor.putString("registration_id", newRegistrationId);
                    editor.putInt("appVersion", appVersion);
                    editor.commit();
                    new StringBuilder("RegId : ").append(this.registrationId);
                } catch (IOException e) {
                    // A failed registration is only printed, and registrationId stays empty.
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Reads this app's versionCode; if its own package cannot be found, it throws a
     * RuntimeException instead of returning a value.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Private preferences file named after IntroActivity's simple name, holding the
     * registration_id and appVersion entries.
     */
    private SharedPreferences getPreferences() {
        return getActivity().getSharedPreferences(
                IntroActivity.class.getSimpleName(), Context.MODE_PRIVATE);
    }
}
