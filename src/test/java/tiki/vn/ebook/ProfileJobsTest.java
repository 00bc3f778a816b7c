/*
 * Robolectric tests that drive the profile side of the app through an AppHost helper and a server
 * rule. They cover logging out, linking this device with another account's link code, and the
 * profile header after a Facebook sign-in. They also cover the language switch in Settings, the
 * privacy prompt on the library tab, the one-time pin screen and connecting Facebook from the
 * avatar. Each test starts with nobody signed in to Facebook. It then either sets the stored flags
 * and token itself or signs in through the screens, tapping views by their id names or their
 * labels.
 */
package tiki.vn.ebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.app.AlertDialog;
import android.widget.TextView;
import com.mikiapp.R;
import java.util.TimeZone;
import com.facebook.login.LoginManager;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import tiki.vn.ebook.activity.IntroActivity;
import tiki.vn.ebook.activity.PinValueDialogActivity;
import tiki.vn.ebook.activity.PrivacyDialogActivity;
import tiki.vn.ebook.activity.MainTabActivity;
import tiki.vn.ebook.webservice.WebserviceManager;
import tiki.vn.ebook.webservice.response.AuthenticationResponse;
import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;
import unnamed.TrackingFlag;
import unnamed.UserPreferences;

/** Linking this device to an account with the link code of the other device. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppHost.RealTabActivity.class, AppHost.RealTabHost.class, AppHost.RealTabSpec.class})
public class ProfileJobsTest {
    // As a JUnit rule, the server is set up before each test method and taken down after it, so no
    // test sees another's server state.
    @Rule
    public final AppHost.Server server = new AppHost.Server();
    // JUnit builds a new instance of the class for each test method, so every test gets its own
    // host.
    private final AppHost host = new AppHost();

    @Before
    public void setUp() {
        LoginManager.getInstance().logOut(); // a fresh device: nobody signed in to Facebook
    }

    @Test
    public void logOutFromTheProfile() {
        // With the logged-in flag on and a token saved, the launch is expected to land on the main
        // tabs, which the cast below relies on.
        new TrackingFlag("user_logged_status", "is_logged_in", false).setEnabled(true);
        UserPreferences.saveAccessToken("token-of-this-user");
        MainTabActivity tabs = (MainTabActivity) host.launch();
        tabs.getTabHost().setCurrentTabByTag("tab_profile");
        host.settle();
        ListView rows = AppHost.listIn(host.current().getWindow().getDecorView());
        // Selecting the last row scrolls the list so its final rows, where the log-out entry is
        // looked for, are laid out before the tap by its label.
        rows.setSelection(rows.getCount() - 1);
        host.settle();
        host.tap("Đăng xuất");
        // Cancelling the confirmation must leave the saved token exactly as it was.
        host.tap("cancel_button");
        assertEquals("token-of-this-user", UserPreferences.getAccessToken());

        host.tap("Đăng xuất");
        // Confirming this time clears the token and the logged-in state and sends the user back to
        // the intro.
        host.tap("ok_button");
        assertTrue(host.current() instanceof IntroActivity);
        assertFalse(OnboardingJobsTest.loggedIn());
        assertNull(UserPreferences.getAccessToken());
    }

    @Test
    public void linkThisDeviceWithTheOtherDevicesCode() throws Exception {
        // A one-element array lets the lambda hand its result out, since a lambda may only capture
        // effectively final locals.
        final AuthenticationResponse[] other = new AuthenticationResponse[1];
        Thread login = new Thread(() -> other[0] = WebserviceManager.login("reader@example.com", "reader123"));
        login.start();
        // join() blocks until the login returns and makes the response written by that thread
        // visible to the test thread.
        login.join();

        new TrackingFlag("user_logged_status", "is_logged_in", false).setEnabled(true);
        MainTabActivity tabs = (MainTabActivity) host.launch();
        tabs.openLinkDevice();
        // The first attempt gives only the phone number and no link code, so the dialog stays open
        // and no token is saved.
        host.type("edt", "0911222333");
        host.tap("ok_button");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(UserPreferences.getAccessToken());

        // the code with a phone the account does not have links nothing
        host.type("edt_1", other[0].linkCode);
        // The other account's code with a phone number it does not have.
        host.type("edt", "0900000000");
        host.tap("ok_button");
        assertNull(UserPreferences.getAccessToken());

        // The dialog is opened again and filled with both the right phone and the right code.
        tabs.openLinkDevice();
        host.type("edt", "0911222333");
        host.type("edt_1", other[0].linkCode);
        host.tap("ok_button");
        // The token is waited for rather than asserted at once, because the link is expected to
        // finish a little later.
        host.waitFor(() -> UserPreferences.getAccessToken() != null);
        // This device is given a token of its own, not a copy of the other device's token.
        assertNotEquals(other[0].accessToken, UserPreferences.getAccessToken());
        assertEquals(false, ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    public void profileAfterAFacebookSignIn() {
        // A time zone outside Vietnam, which the reader tests tie to the intro offering Skip; the
        // skipBtn tap below relies on it.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
        host.launch();
        host.tap("facebookSignin");
        // button1 is the id Android gives a dialog's positive button.
        host.tap("button1");
        host.waitFor(OnboardingJobsTest::loggedIn);
        host.tap("skipBtn");
        host.waitFor(() -> host.current() instanceof MainTabActivity);
        host.tap("Cá nhân");
        TextView name = (TextView) host.find("nameTv");
        assertEquals("Trần Thị Sách", name.getText().toString());
        // the white name is drawn on the header's backdrop, not on the white window
        View decor = host.current().getWindow().getDecorView();
        // NATIVE graphics mode and the fixed 360x640dp screen give the window a real size and real
        // pixels to draw into.
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        int[] at = new int[2];
        name.getLocationInWindow(at);
        // The name view's top-left pixel must not be white, so the backdrop lies behind it.
        assertNotEquals(Color.WHITE, screen.getPixel(at[0], at[1]));
        boolean drawn = false;
        // Scans one row across the middle of the name; the |= keeps drawn true once any pixel
        // there is white, meaning the white text was painted.
        for (int x = at[0]; x < at[0] + name.getWidth(); x++) drawn |= screen.getPixel(x, at[1] + name.getHeight() / 2) == Color.WHITE;
        assertTrue(drawn && name.getLayout().getHeight() <= name.getHeight()); // all its lines fit
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp") // the start command's screen, where the Settings row shows
    public void aLanguageSwitchChangesTheLabels() {
        host.openTab("tab_profile");
        host.tap("Cài đặt");
        // Before the switch, the language row reads Vietnamese.
        assertEquals("Tiếng Việt", ((TextView) host.find("subTextTv")).getText().toString());
        host.tap("Ngôn ngữ");
        assertEquals("English", ((TextView) host.find("subTextTv")).getText().toString());
        // The settings header is retitled at once, without reopening the screen.
        assertEquals("Settings", ((TextView) host.find("headerTitleTv")).getText().toString());
        host.back();
        assertTrue(host.find("Profile").isShown()); // the tab's title, shown again as the profile resumes
        assertTrue(host.find("Settings").isShown());
    }

    @Test
    public void acceptThePrivacyPolicyInTheLibrary() {
        host.openTab("tab_home");
        assertTrue(host.current() instanceof PrivacyDialogActivity);
        // Back does not dismiss the privacy screen; it stays until the user chooses.
        host.back();
        assertTrue(host.current() instanceof PrivacyDialogActivity);
        // nothing is agreed until the user chooses, so the decline button is offered
        assertFalse(new TrackingFlag("introduction", "privacy_v1", false).isEnabled());
        assertTrue(host.find("disAgreeBtn").isShown());
        host.tap("agreeBtn");
        assertTrue(host.current() instanceof MainTabActivity);
        // Agreeing stores the privacy flag and moves on to the main tabs.
        assertTrue(new TrackingFlag("introduction", "privacy_v1", false).isEnabled());
    }

    @Test
    public void oneTimePinForAnotherDevice() {
        // A fixed secret key is saved first, so the pin screen has a key to derive a pin from.
        UserPreferences.setSecretKeyOtp("3132333435363738393031323334353637383930");
        // The pin screen is built directly; setup() takes it through create, start, resume and
        // visible.
        PinValueDialogActivity pin = Robolectric.buildActivity(PinValueDialogActivity.class).setup().get();
        host.settle();
        // Only the pin's form, six digits, is asserted, not its value.
        assertTrue(((TextView) pin.findViewById(R.id.pin_value)).getText().toString().matches("[0-9]{6}"));
    }

    @Test
    public void connectFacebookFromTheProfile() {
        host.openTab("tab_profile");
        View avatar = host.find("avatar");
        avatar.performClick();
        host.tap("cancel_button");
        // Cancelling the avatar's prompt connects nothing.
        assertNull(UserPreferences.getAccessToken());

        avatar.performClick();
        host.tap("ok_button");
        // The latest alert dialog's positive button confirms the Facebook sign-in started by the
        // ok tap.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.waitFor(() -> UserPreferences.getAccessToken() != null);
        // The Facebook user id from the server's data is stored in the app's preference once the
        // token has arrived.
        assertEquals("100000000000001", CustomAndroidApplication.getInstance().facebookUserIdPref.getValue());
    }
}
