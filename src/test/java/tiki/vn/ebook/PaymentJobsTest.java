package tiki.vn.ebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

import tiki.vn.ebook.activity.ATMTopupWebviewActivity;
import tiki.vn.ebook.activity.BookStoreInfoActivity;
import tiki.vn.ebook.activity.MainTabActivity;
import tiki.vn.ebook.activity.UserWalletActivity;
import tiki.vn.ebook.fragmentview.WalletElement;
import tiki.vn.ebook.gcm.GcmIntentService;
import tiki.vn.ebook.webservice.WebserviceManager;
import unnamed.TrackingFlag;
import unnamed.UserPreferences;

/** Paying for a book by SMS, the payment push, the top-up chooser and ATM top-ups. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppHost.RealTabActivity.class, AppHost.RealTabHost.class, AppHost.RealTabSpec.class})
public class PaymentJobsTest {
    @Rule
    public final AppHost.Server server = new AppHost.Server();
    private final AppHost host = new AppHost();
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        // a fresh app process: the screens of earlier tests get none of this one's events
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        System.clearProperty("device.simOperator");
    }

    /** Signed in, on a phone in Vietnam with a Viettel SIM, from the launcher to the store tab. */
    private MainTabActivity openStore() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Ho_Chi_Minh"));
        System.setProperty("device.simOperator", "45204");
        final String[] token = new String[1];
        Thread login = new Thread(() -> token[0] = WebserviceManager.login("reader@example.com", "reader123").accessToken);
        login.start();
        login.join();
        UserPreferences.saveAccessToken(token[0]);
        new TrackingFlag("user_logged_status", "is_logged_in", false).setEnabled(true);
        return (MainTabActivity) host.launch();
    }

    @Test
    public void smsPaymentStaysUnpaidThenAFailurePushReachesTheDetailsScreen() throws Exception {
        openStore();
        host.tap("Đắc nhân tâm"); // sold by carrier SMS only
        assertTrue(host.current() instanceof BookStoreInfoActivity);
        host.tap("btnImport");
        host.tap("ok_button"); // yes to sending the SMS
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("8900", sms.getDestinationAddress()); // the carrier's 15.000đ number
        assertTrue(sms.getText().startsWith("EBOOK MUA "));
        for (int i = 0; i < 20; i++) host.settle(); // the three payment checks find it unpaid
        host.find("Giao dịch không thành công");
        assertEquals("45.000đ SMS", ((TextView) host.find("btnImportTv")).getText().toString().trim());

        // The push service hands the app's receiver a message; Android then runs its intent service
        Thread.sleep(2600); // the screen shows one error message at a time
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(host.current().getPackageName())
                .putExtra("extra", "{\"status\": false, \"in_progress\": false, \"content_id\": \"b103\"}")
                .putExtra("a", "Thanh toán không thành công");
        host.current().sendOrderedBroadcast(push, null);
        host.settle();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(GcmIntentService.class, service).create().startCommand(0, 1); // on its worker thread
        AppHost.runFor(3000, () -> false);
        // the screen answers on the main thread: off it, taking down the shown message throws
        host.find("Giao dịch không thành công");
    }

    /**
     * Signed in, from the launcher through the profile's wallet to the top-up chooser; answers the views of the decline
     * banners that the wallet shows from then on (a banner is up 2.5 s, which the quiet end of a command may outlast).
     */
    private List<View> openTopUpChooser() throws Exception {
        openStore();
        host.tap("Cá nhân"); // the tab, by its title
        ListView rows = AppHost.listIn(host.current().getWindow().getDecorView());
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItemAtPosition(i) instanceof WalletElement) rows.setSelection(i); // scrolled to
        }
        host.settle();
        host.tap("Ví");
        ArrayList<View> declines = new ArrayList<>();
        ((ViewGroup) host.current().findViewById(android.R.id.content)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                child.findViewsWithText(declines, "Ngân hàng từ chối giao dịch", View.FIND_VIEWS_WITH_TEXT);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        host.tap("topup_button");
        return declines;
    }

    @Test
    public void atmTopUpWithAnOtpBankEndsDeclined() throws Exception {
        List<View> declines = openTopUpChooser();
        assertTrue(host.find("topup_from_card_button").isShown()); // the scratch-card choice
        host.tap("topup_from_atm_button");
        host.tap("bank_icon"); // the first bank asks for an OTP
        host.type("card_number", "9704000000000018");
        host.type("card_holder", "NGUYEN VAN A");
        host.tap("continue_button");
        host.type("otp_code", "123456");
        host.tap("verify_button");
        assertTrue(host.current() instanceof UserWalletActivity);
        assertFalse(declines.isEmpty());
    }

    @Test
    public void atmTopUpWithARedirectBankEndsInTheGatewaysDecline() throws Exception {
        List<View> declines = openTopUpChooser();
        host.tap("topup_from_atm_button");
        GridView banks = (GridView) host.find("bank_gridview");
        banks.performItemClick(banks.getChildAt(2), 2, 0); // the third bank has its own page
        host.settle();
        host.type("card_number", "9704000000000018");
        host.type("card_holder", "NGUYEN VAN A");
        host.tap("continue_button");
        assertTrue(host.current() instanceof ATMTopupWebviewActivity);
        for (int i = 0; i < 20 && !(host.current() instanceof UserWalletActivity); i++) host.settle(); // its checks, 10 s apart
        assertTrue(host.current() instanceof UserWalletActivity);
        assertFalse(declines.isEmpty()); // the gateway's decline, kept by its return page
    }
}
