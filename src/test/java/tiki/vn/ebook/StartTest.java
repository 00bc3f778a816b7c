/*
 * Launches the app from its launcher under Robolectric, against the stub server that the Server
 * class rule holds for the whole class, and checks which first screen comes up. One case pins the
 * default time zone to Vietnam and expects IntroActivity, with its login frame visible and holding
 * a LoginFragment. The other turns on the logged-in tracking flag and expects MainTabActivity with
 * the store tab current.
 */
package tiki.vn.ebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.mikiapp.R;

import java.util.TimeZone;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tiki.vn.ebook.activity.IntroActivity;
import tiki.vn.ebook.activity.MainTabActivity;
import tiki.vn.ebook.fragmentview.LoginFragment;
import unnamed.TrackingFlag;

/** From the launcher, the first screen IntroActivity chooses. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppHost.RealTabActivity.class, AppHost.RealTabHost.class, AppHost.RealTabSpec.class})
public class StartTest {
    @ClassRule
    public static final AppHost.Server SERVER = new AppHost.Server();

    @Test
    public void newUserInVietnamGetsThePhoneLogin() {
        // The default zone is process-wide, so it is saved here and put back in the finally block;
        // otherwise later tests in the same JVM would run in Vietnam time.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Ho_Chi_Minh"));
        try {
            Activity screen = new AppHost().launch();
            assertTrue(screen instanceof IntroActivity);
            assertEquals(View.VISIBLE, screen.findViewById(R.id.login_frame).getVisibility());
            assertTrue(((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.login_frame) instanceof LoginFragment);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void signedInUserGetsTheMainTabs() {
        // Turning this flag on is what makes the launch treat the user as signed in, as the
        // expected main tabs below show.
        new TrackingFlag("user_logged_status", "is_logged_in", false).setEnabled(true);
        Activity screen = new AppHost().launch();
        assertTrue(screen instanceof MainTabActivity);
        assertEquals("tab_store", ((MainTabActivity) screen).getTabHost().getCurrentTabTag());
    }
}
