/*
 * Robolectric tests for the social screens, each run against a fresh StubServer whose base URL is
 * put in a system property. A private helper signs in over the API, saves the token and sets the
 * logged-in and privacy flags, then launches the main tabs on one tab. The tests cover the news
 * feed tab and its exit prompt, the Facebook friend list and invite, and liking a quote and seeing
 * the count survive a reload. They also cover the shake gift, with both its outcomes, and sharing
 * a quote as a picture. Views are reached through the shared AppHost or searched directly in the
 * window's view tree.
 */
package tiki.vn.ebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.lorentzos.flingswipe.SwipeFlingAdapterView;
import com.mikiapp.R;
import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import stubserver.StubServer;
import tiki.vn.ebook.activity.AllQuotesActivity;
import tiki.vn.ebook.activity.BookStoreInfoActivity;
import tiki.vn.ebook.activity.FriendListActivity;
import tiki.vn.ebook.activity.FullQuoteViewActivity;
import tiki.vn.ebook.activity.MainTabActivity;
import tiki.vn.ebook.activity.ShakeGiftActivity;
import tiki.vn.ebook.fragmentview.FriendListElement;
import tiki.vn.ebook.webservice.WebserviceManager;
import tiki.vn.ebook.webservice.response.AuthenticationResponse;
import unnamed.TrackingFlag;
import unnamed.UserPreferences;

/** The social jobs: the news feed tab, Facebook friends and inviting them, liking and sharing a quote, the shake gift. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppHost.RealTabActivity.class, AppHost.RealTabHost.class, AppHost.RealTabSpec.class})
public class SocialJobsTest {
    // A new stub server is started before each test and stopped after it, so every test sees the
    // server's starting data.
    private StubServer server;
    private final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        // The app's API URL property is pointed at this run's stub server.
        System.setProperty("mikiapp.apiUrl", server.baseUrl());
    }

    @After
    public void tearDown() {
        // Stopping the server after each test frees it before the next test starts its own.
        server.stop();
    }

    /** Signs in as the Facebook user of the server's data and opens the main tabs on this tab. */
    private MainTabActivity openTab(String tag) throws Exception {
        final AuthenticationResponse[] user = new AuthenticationResponse[1];
        // The login runs on its own thread and is joined, so its response can be read on the test
        // thread.
        Thread login = new Thread(() -> user[0] = WebserviceManager.login("fbuser@example.com", "fb-only-7Qx"));
        login.start();
        login.join();
        UserPreferences.saveAccessToken(user[0].accessToken);
        new TrackingFlag("user_logged_status", "is_logged_in", false).setEnabled(true);
        // Both flags are set before the launch so it reaches the main tabs directly; without the
        // privacy flag the library tab opens the privacy screen instead.
        new TrackingFlag("introduction", "privacy_v1", false).setEnabled(true);
        MainTabActivity tabs = (MainTabActivity) host.launch();
        tabs.getTabHost().setCurrentTabByTag(tag);
        // Settling after the tab switch lets the chosen tab's activity start and lay out.
        host.settle();
        return tabs;
    }

    // Depth-first search in child order for the first ListView on screen; isShown skips the lists
    // of hidden tabs, and null means none was found.
    private static ListView listIn(View view) {
        if (view instanceof ListView && view.isShown()) return (ListView) view;
        // The instanceof check in the loop condition makes a leaf view end the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void newsFeedTab() throws Exception {
        MainTabActivity tabs = openTab("tab_news_feed");
        // Each tab's activity is kept by the local activity manager under its tag, so the header
        // is looked up there.
        TextView title = (TextView) tabs.getLocalActivityManager().getActivity("tab_news_feed").findViewById(R.id.headerTitleTv);
        assertEquals("Bảng tin", title.getText().toString());
        // A full back press, key down then key up, asks before leaving; the app must not be
        // finishing while the question is shown.
        tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        host.settle();
        TextView question = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Thoát ứng dụng?", question.getText().toString());
        assertFalse(tabs.isFinishing());
    }

    @Test
    public void friendListFromProfile() throws Exception {
        openTab("tab_profile");
        ListView rows = listIn(host.current().getWindow().getDecorView());
        for (int i = 0; i < rows.getCount(); i++) {
            // Every friend-list row found overrides the selection, so the last one is scrolled
            // into view before its label is tapped.
            if (rows.getItemAtPosition(i) instanceof FriendListElement) rows.setSelection(i);
        }
        host.settle();
        host.tap("Bạn bè");
        assertTrue(host.current() instanceof FriendListActivity);
        ListView list = (ListView) host.find("friend_list");
        // The server's data gives this user exactly one friend.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Lê Bạn Bè", ((TextView) list.getChildAt(0).findViewById(R.id.userName)).getText().toString());
        host.tap("invite_button");
        // Whatever dialog the invite raised must be closed again once it is done.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The card on top of the quote stack (the stack adds it last). */
    private View topCard() {
        SwipeFlingAdapterView cards = (SwipeFlingAdapterView) host.find("frame");
        // The stack adds cards in order, so the last child is the card on top.
        return cards.getChildAt(cards.getChildCount() - 1);
    }

    @Test
    public void likeAQuoteOfABook() throws Exception {
        MainTabActivity tabs = openTab("tab_store");
        // Book b102 of the server's data has quotes, starting with a like count of 3.
        tabs.startActivity(new Intent(tabs, BookStoreInfoActivity.class).putExtra("book_store_id", "b102"));
        host.settle();
        host.tap("viewAllQuotesBtn");
        assertTrue(host.current() instanceof AllQuotesActivity);
        assertEquals("3", ((TextView) topCard().findViewById(R.id.like_number)).getText().toString());
        topCard().findViewById(R.id.like_icon).performClick();
        host.settle();
        // A tap on the like icon raises the top card's count from 3 to 4.
        assertEquals("4", ((TextView) topCard().findViewById(R.id.like_number)).getText().toString());
        // the server counts the like: the quotes asked for again show it
        Object firstStack = ((SwipeFlingAdapterView) host.find("frame")).getAdapter();
        host.tap("newest_button");
        // Switching to Newest and then back to Most care asks the server again and builds a new
        // stack.
        host.tap("most_care_button");
        // a stack that a tab dropped no longer hears the bus
        assertFalse(EventBus.getDefault().isRegistered(firstStack));
        assertEquals("4", ((TextView) topCard().findViewById(R.id.like_number)).getText().toString());

        // a tap on the stack opens the top quote whole
        View cards = host.find("frame");
        // A hand-made tap at (2, 2) inside the stack: down and up at the same point, 50 ms apart.
        long now = SystemClock.uptimeMillis();
        cards.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 2, 2, 0));
        cards.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 2, 2, 0));
        host.settle();
        assertTrue(host.current() instanceof FullQuoteViewActivity);
        // The full quote view shows the same count of 4.
        assertEquals("4", ((TextView) host.find("like_number")).getText().toString());
    }

    @Test
    public void shakeForAGift() throws Exception {
        MainTabActivity tabs = openTab("tab_store");
        tabs.startActivity(new Intent(tabs, ShakeGiftActivity.class).putExtra("itemId", "g1"));
        host.settle();
        assertTrue(host.current() instanceof ShakeGiftActivity);
        host.tap("receive_button");
        // Whether the shake wins depends on the server's answer, so both outcomes are accepted.
        if (!host.current().findViewById(R.id.confirm_button).isShown()) {
            // no gift this time: the server's message ends the event
            assertTrue(((TextView) host.find("final_response_text")).getText().toString().startsWith("Chúc bạn may mắn"));
            return;
        }
        // The response text is read before the tap on confirm leaves this screen.
        boolean code = ((TextView) host.find("response_text")).getText().toString().contains("mã quà");
        host.tap("confirm_button");
        assertTrue(host.current() instanceof MainTabActivity);
        // a gift code waits in the profile's promo code dialog
        if (code) assertEquals("SHAKE5K", ((TextView) host.find("edt")).getText().toString());
    }

    /** A quote shared as a picture: the picture is written and handed to the share dialog. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    public void shareAQuoteAsAPicture() throws Exception {
        MainTabActivity tabs = openTab("tab_store");
        tabs.startActivity(new Intent(tabs, BookStoreInfoActivity.class).putExtra("book_store_id", "b102"));
        host.settle();
        host.tap("quotesExpandableView");
        ListView quotes = (ListView) host.find("quotesList");
        quotes.performItemClick(quotes.getChildAt(0), 0, 0);
        host.settle();
        assertTrue(host.current() instanceof FullQuoteViewActivity);
        // The share dialog's static record is cleared, so the wait below ends only on this test's
        // share.
        ShareDialog.shown = null;
        host.tap("share_button");
        host.waitFor(() -> ShareDialog.shown != null);
        // the picture written (the quote on the book's cover) is the one photo handed to the share dialog
        File[] pictures = new File(Environment.getExternalStorageDirectory(), ".temp_screen_shot").listFiles();
        assertEquals(1, pictures.length);
        List<SharePhoto> photos = ((SharePhotoContent) ShareDialog.shown).photos;
        assertEquals(1, photos.size());
        // sameAs compares pixels, so the photo handed over must match the decoded file.
        assertTrue(photos.get(0).bitmap.sameAs(BitmapFactory.decodeFile(pictures[0].getPath())));
        // its "Đang xử lý" closed, the quote stays on the screen
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(host.current() instanceof FullQuoteViewActivity);
    }
}
