/*
 * Robolectric tests of the launcher's sign-in paths: phone number with a one-time code, the
 * Facebook test account, a guest without an account, and picking a genre that leads on to
 * recommended books. Each test gets its own server and starts with nobody signed in to Facebook,
 * and most set the default time zone before launching. Success is judged by introPagesShown, which
 * needs both the logged-in flag and the visible intro pager, together with a stored access token.
 */
package tiki.vn.ebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;
import java.util.TimeZone;
import com.facebook.login.LoginManager;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import tiki.vn.ebook.activity.BookRecommendActivity;
import tiki.vn.ebook.activity.MainTabActivity;
import unnamed.TrackingFlag;
import unnamed.UserPreferences;

/** Onboarding from the launcher: phone and one-time code, Facebook, guest. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppHost.RealTabActivity.class, AppHost.RealTabHost.class, AppHost.RealTabSpec.class})
public class OnboardingJobsTest {
    // A plain rule, so each test gets its own server and no code issued in one test is seen in
    // another.
    @Rule
    public final AppHost.Server server = new AppHost.Server();
    private final AppHost host = new AppHost();

    @Before
    public void setUp() {
        LoginManager.getInstance().logOut(); // a fresh device: nobody signed in to Facebook
    }

    static boolean loggedIn() {
        return new TrackingFlag("user_logged_status", "is_logged_in", false).isEnabled();
    }

    private boolean introPagesShown() {
        // The short circuit skips looking up the pager while the flag is still off.
        return loggedIn() && host.find("viewPager").getVisibility() == View.VISIBLE;
    }

    private void typePin(String code) {
        // Types one character into each of pinBox1 to pinBox4; the code needs at least four
        // characters and only the first four are used, so "4821" types 4, 8, 2, 1.
        for (int i = 0; i < 4; i++) host.type("pinBox" + (i + 1), code.substring(i, i + 1));
    }

    @Test
    public void phoneAndOneTimeCode() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Ho_Chi_Minh"));
        host.launch();
        host.tap("btnNext");
        // With no number typed, the error shows and no code is issued for the number.
        assertEquals("Số điện thoại không hợp lệ", ((TextView) host.find("errorTv")).getText().toString());
        assertNull(server.stub.otp("0912345678"));

        host.type("etPhoneNumber", "0912345678");
        host.tap("btnNext");
        host.waitFor(() -> server.stub.otp("0912345678") != null);
        String code = server.stub.otp("0912345678");
        host.waitFor(() -> host.find("pinBox1").isShown());

        // A wrong code: the first digit becomes 9, or 0 when it already is 9, so it always
        // differs; "9123" gives "0123" and "4123" gives "9123".
        typePin((code.charAt(0) == '9' ? "0" : "9") + code.substring(1));
        host.settle();
        assertFalse(loggedIn());

        typePin(code);
        host.waitFor(this::introPagesShown);
        assertNotNull(UserPreferences.getAccessToken());
    }

    @Test
    public void facebookTestAccount() {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
        host.launch();
        host.tap("facebookSignin");
        // The negative button declines, so nobody is logged in and the sign-in button stays
        // visible for the second try.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        host.settle();
        assertFalse(loggedIn());
        assertEquals(View.VISIBLE, host.find("facebookSignin").getVisibility());

        host.tap("facebookSignin");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.waitFor(this::introPagesShown);
        assertNotNull(UserPreferences.getAccessToken());
    }

    @Test
    public void guestWithoutAccount() {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
        host.launch();
        // Skipping sign-in still ends with an access token stored.
        host.tap("facebook_skip_login");
        host.waitFor(this::introPagesShown);
        assertNotNull(UserPreferences.getAccessToken());
    }

    @Test
    public void genresThenRecommendedBooks() {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
        host.launch();
        host.tap("facebook_skip_login");
        host.waitFor(this::introPagesShown);
        // Waits for the genre to appear before tapping it; the continue button then leads to the
        // recommendations and next to the main tabs.
        host.waitFor(() -> host.find("Tiểu thuyết").isShown());
        host.tap("Tiểu thuyết");
        host.tap("continueBtn");
        host.waitFor(() -> host.current() instanceof BookRecommendActivity);
        host.tap("next_button");
        host.waitFor(() -> host.current() instanceof MainTabActivity);
    }
}
