/*
 * Robolectric tests that drive the account screens against a stub server started for each test:
 * e-mail sign-in, Facebook sign-in through the older dialog, linking a phone number with an OTP,
 * creating an account, and restoring an account. Each test builds activities directly, clicks
 * their buttons and reads UserPreferences' access token as the outcome. Input the screen can
 * reject locally is checked after a single idle of the main looper. Server replies arrive on other
 * threads, so those steps poll with waitUntil, which gives them real time.
 */
package tiki.vn.ebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.mikiapp.R;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import com.facebook.login.LoginManager;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import tiki.vn.ebook.activity.CreateAccountActivity;
import tiki.vn.ebook.activity.HomeActivity;
import tiki.vn.ebook.activity.LoginActivity;
import tiki.vn.ebook.activity.MainTabActivity;
import tiki.vn.ebook.activity.OTPRequestActivity;
import tiki.vn.ebook.activity.OTPVerifyActivity;
import tiki.vn.ebook.activity.RestoreAccountDialogActivity;
import tiki.vn.ebook.activity.SignInActivity;
import tiki.vn.ebook.webservice.WebserviceManager;
import unnamed.UserPreferences;

/** E-mail sign-in and a new e-mail account, each once with a too short password. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Starts a StubServer before each test and points the app's API and payment URL system
     * properties at it, then stops it and clears the properties afterwards.
     */
    @Rule
    public final AppHost.Server server = new AppHost.Server();

    @Before
    public void setUp() {
        LoginManager.getInstance().logOut(); // a fresh device: nobody signed in to Facebook
    }

    /**
     * Polls for up to 5 s of real time, in 25 ms steps, idling the main looper each time. The
     * assertion fails if the condition never holds.
     */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        assertTrue(AppHost.runFor(5000, done));
    }

    /**
     * Peeks without consuming, so a later getNextStartedActivity call still receives the same
     * intent.
     */
    private static boolean started(Class<?> type) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        return next != null && next.getComponent().getClassName().equals(type.getName());
    }

    @Test
    public void signInWithEmailAndPassword() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btnSignIn).performClick();
        // Consumes the intent the button started, so SignInActivity is built with the extras it
        // was given.
        Intent next = shadowOf(login).getNextStartedActivity();
        SignInActivity a = Robolectric.buildActivity(SignInActivity.class, next).setup().get();
        ((EditText) a.findViewById(R.id.etEmail)).setText("reader@example.com");
        ((EditText) a.findViewById(R.id.etPassword)).setText("reader1");
        a.findViewById(R.id.btnSignIn).performClick();
        // A single idle is enough here because the too-short password must be refused before any
        // request is made, which leaves the token null.
        shadowOf(Looper.getMainLooper()).idle();
        TextView error = a.findViewById(R.id.errorTv);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertNull(UserPreferences.getAccessToken());

        ((EditText) a.findViewById(R.id.etPassword)).setText("reader123");
        a.findViewById(R.id.btnSignIn).performClick();
        // The valid password needs the stub server's reply from another thread, so the test polls
        // instead of idling once.
        waitUntil(() -> started(MainTabActivity.class));
        assertNotNull(UserPreferences.getAccessToken());
    }

    @Test
    public void olderFacebookSignInScreen() throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        a.findViewById(R.id.btnSignInFacebook).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Dismissing the dialog with its negative button must not sign anyone in.
        assertNull(UserPreferences.getAccessToken());

        a.findViewById(R.id.btnSignInFacebook).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> started(HomeActivity.class));
        assertNotNull(UserPreferences.getAccessToken());
    }

    @Test
    public void linkAPhoneNumberFromTheProfile() throws Exception {
        final String[] token = new String[1];
        // Signs in on its own thread, and join waits for it before the token is saved. The
        // one-element array lets the lambda hand the result back.
        Thread login = new Thread(() -> token[0] = WebserviceManager.login("reader@example.com", "reader123").accessToken);
        login.start();
        login.join();
        UserPreferences.saveAccessToken(token[0]);

        OTPRequestActivity request = Robolectric.buildActivity(OTPRequestActivity.class).setup().get();
        ((EditText) request.findViewById(R.id.etPhoneNumber)).setText("09x1234567");
        request.findViewById(R.id.btnNext).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, request.findViewById(R.id.errorTv).getVisibility());

        ((EditText) request.findViewById(R.id.etPhoneNumber)).setText("0987654321");
        request.findViewById(R.id.btnNext).performClick();
        waitUntil(() -> started(OTPVerifyActivity.class));
        // Takes the intent that started() only peeked at, so the verify screen receives the
        // phone_number extra.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("0987654321", next.getStringExtra("phone_number"));
        OTPVerifyActivity verify = Robolectric.buildActivity(OTPVerifyActivity.class, next).setup().get();
        // Asks the stub for the code it issued to this number.
        String code = server.stub.otp("0987654321");
        int[] boxes = {R.id.pinBox1, R.id.pinBox2, R.id.pinBox3, R.id.pinBox4};
        // Puts one digit in each box: a code "4821" fills "4", "8", "2" and "1". No button is
        // pressed, so the screen must submit on its own.
        for (int i = 0; i < 4; i++) ((EditText) verify.findViewById(boxes[i])).setText(code.substring(i, i + 1));
        waitUntil(() -> "0987654321".equals(UserPreferences.getUserPhoneNumber()) && verify.isFinishing());
    }

    /** The sign-up form filled in and sent. */
    private static CreateAccountActivity signUp(String email, String password) {
        // Fills the password and its confirmation with the same text, so only the password itself
        // can be refused.
        CreateAccountActivity a = Robolectric.buildActivity(CreateAccountActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.etName)).setText("Phạm Mới");
        ((EditText) a.findViewById(R.id.etEmail)).setText(email);
        ((EditText) a.findViewById(R.id.etPassword)).setText(password);
        ((EditText) a.findViewById(R.id.etPasswordConfirm)).setText(password);
        a.findViewById(R.id.btnCreateAccount).performClick();
        return a;
    }

    @Test
    public void createAnEmailAccount() throws Exception {
        signUp("new@example.com", "short");
        // Allows 300 ms of real time for any background request before idling, so a sign-up that
        // slipped through would have set the token.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(UserPreferences.getAccessToken());

        // an email already registered: the server's error shows and the form comes back for another try
        CreateAccountActivity taken = signUp("reader@example.com", "newpass123");
        waitUntil(() -> taken.findViewById(R.id.RlViewCreateAccount).getVisibility() == View.VISIBLE);
        // The button is enabled again so the form can be sent once more.
        assertTrue(taken.findViewById(R.id.btnCreateAccount).isEnabled());
        assertEquals("Error : Email này đã được đăng ký", ShadowToast.getTextOfLatestToast());
        assertNull(UserPreferences.getAccessToken());

        signUp("new@example.com", "newpass123");
        // the sign-in's toast is posted before the home screen starts: both, so none reaches the next test
        waitUntil(() -> started(HomeActivity.class) && "logged in".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(UserPreferences.getAccessToken());
    }

    /** Opens the restore dialog, says yes, and lets its polls run (10 s apart on Robolectric's clock). */
    private static RestoreAccountDialogActivity restore() throws InterruptedException {
        RestoreAccountDialogActivity a = Robolectric.buildActivity(RestoreAccountDialogActivity.class).setup().get();
        waitUntil(() -> a.findViewById(R.id.contentId).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.ok_button).performClick();
        // Up to 400 rounds, each sleeping 25 ms of real time and moving the looper clock 500 ms.
        // That is at most about 10 s of real time and 200 s of app time, so one 10 s poll gap
        // takes 20 rounds.
        for (int i = 0; i < 400 && !a.isFinishing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        // Fails when the dialog never closed within those rounds.
        assertTrue(a.isFinishing());
        return a;
    }

    @Test
    public void restoreAnAccountIsRefusedWhileUnpaid() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0d2b7e4a61");
        final String[] token = new String[1];
        Thread login = new Thread(() -> token[0] = WebserviceManager.login("reader@example.com", "reader123").accessToken);
        login.start();
        login.join();
        UserPreferences.saveAccessToken(token[0]);

        // no SIM: no carrier service to pay with, refused at once
        long start = SystemClock.uptimeMillis();
        // Defaults to true, so a result without the extra fails as well.
        assertFalse(shadowOf(restore()).getResultIntent().getBooleanExtra("restore_account_success", true));
        // Less than 10000 ms of app time means no 10 s poll interval passed.
        assertTrue(SystemClock.uptimeMillis() - start < 10000);

        // Gives the device a SIM operator, so the restore goes on to the paid path.
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setSimOperator("45204"); // Viettel
        start = SystemClock.uptimeMillis();
        RestoreAccountDialogActivity a = restore();
        // the SMS items went out, then four polls 10 s apart found the invoice unpaid
        assertTrue(SystemClock.uptimeMillis() - start >= 40000);
        assertFalse(shadowOf(a).getResultIntent().getBooleanExtra("restore_account_success", true));
    }
}
