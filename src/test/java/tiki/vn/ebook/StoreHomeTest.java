/*
 * Drives the store tab through AppHost against a stub server held by the per-test Server rule.
 * Each test opens tab_store and waits or settles until the reading room has loaded. It then taps
 * views by id name or by shown text and checks which activity is current and what its intent
 * carries. The shows helper walks the first pager page's list adapter to find a collection row by
 * title and a book inside it. The last test swaps the stub's data for a copy with a later event
 * start and repoints mikiapp.apiUrl before launching.
 */
package tiki.vn.ebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mikiapp.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import stubserver.StubServer;
import tiki.vn.ebook.activity.AllCommentActivity;
import tiki.vn.ebook.activity.BookStoreActivity;
import tiki.vn.ebook.activity.BookStoreInfoActivity;
import tiki.vn.ebook.activity.ReaderActivity;
import tiki.vn.ebook.webservice.WebserviceManager;
import tiki.vn.ebook.webservice.response.BookStoreCollectionResponse;
import tiki.vn.ebook.webservice.response.BookStoreInfoResponse;
import tiki.vn.ebook.webservice.response.CommentResponse;
import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;
import unnamed.BookLibrary;
import unnamed.ReadingRoomFragment;
import unnamed.UserPreferences;

/** The store tab: its reading room, a book's comments, the event tab. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppHost.RealTabActivity.class, AppHost.RealTabHost.class, AppHost.RealTabSpec.class})
public class StoreHomeTest {
    // A per-test rule rather than a class rule gives each test its own server, which the event
    // test replaces through the public stub field.
    @Rule
    public final AppHost.Server server = new AppHost.Server();

    /** True once the reading room shows a collection with this title holding this book. */
    private static boolean shows(BookStoreActivity store, String collection, String book) {
        // Page 0 of the pager is the reading room. Its view is null until the fragment is created;
        // shows then returns false rather than throwing, so it can be polled by runFor.
        View page = store.pagerAdapter.getItem(0).getView();
        ListAdapter rows = page == null ? null : ((ListView) page.findViewById(R.id.listView)).getAdapter();
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            // The list mixes row kinds, so only collection rows are checked, and a collection
            // whose bookInfos is null is passed over.
            if (!(rows.getItem(i) instanceof BookStoreCollectionResponse)) continue;
            BookStoreCollectionResponse c = (BookStoreCollectionResponse) rows.getItem(i);
            if (!collection.equals(c.title) || c.bookInfos == null) continue;
            for (BookStoreInfoResponse b : c.bookInfos) {
                if (book.equals(b.title)) return true;
            }
        }
        return false;
    }

    /** The room lists the server's rows, and a tap on a cover of one opens the book's details. */
    @Test
    public void readingRoomListsTheServersBooksAndACoverOpensItsDetails() throws Exception {
        AppHost host = new AppHost();
        TabActivity tabs = host.openTab("tab_store");
        BookStoreActivity store = (BookStoreActivity) tabs.getLocalActivityManager().getCurrentActivity();
        // The rows come from the server asynchronously, so runFor polls until the first pair
        // shows. The second collection is then expected to be there from the same load.
        AppHost.runFor(10000, () -> shows(store, "Đọc miễn phí", "Dế Mèn phiêu lưu ký"));
        assertTrue(shows(store, "Đọc miễn phí", "Dế Mèn phiêu lưu ký"));
        assertTrue(shows(store, "Kỹ năng sống", "Đắc nhân tâm"));
        host.tap("image_view"); // the first cover of "Đọc miễn phí"
        assertTrue(host.current() instanceof BookStoreInfoActivity);
        assertEquals("b101", host.current().getIntent().getStringExtra("book_store_id"));
    }

    /** The details page lists a book's first two reviews, "view all" lists them all. */
    @Test
    public void commentsOfABookAreListed() throws Exception {
        AppHost host = new AppHost();
        host.openTab("tab_store");
        // A view without that id name is tapped by the text it shows, here a book title in the
        // reading room.
        host.tap("Nhà giả kim");
        host.tap("tikiCommentExpandableView");
        ListView details = (ListView) host.find("bookDetailContainer");
        StringBuilder listed = new StringBuilder();
        // Only CommentResponse rows are collected, because the details list holds other rows too.
        // Two names here against three rows on the all-comments screen shows the page lists just
        // the first two.
        for (int i = 0; i < details.getCount(); i++) {
            if (details.getItemAtPosition(i) instanceof CommentResponse) listed.append(((CommentResponse) details.getItemAtPosition(i)).user.name).append(';');
        }
        assertEquals("Minh Anh;Quốc Bảo;", listed.toString());
        // Scrolling to the last row and settling gets the row holding viewAllBtn laid out before
        // it is tapped.
        details.setSelection(details.getCount() - 1);
        host.settle();
        host.tap("viewAllBtn");
        assertTrue(host.current() instanceof AllCommentActivity);
        assertEquals(3, ((ListView) host.find("comment_list")).getAdapter().getCount());
    }

    /** A book downloaded and opened shows in "Sách đang đọc" under its title, and a tap opens it again. */
    @Test
    public void readingRowOpensTheDownloadedBook() throws Exception {
        // WebserviceManager.login returns its reply directly, so it runs on a separate thread that
        // is joined, leaving the access token saved before the app launches.
        Thread login = new Thread(() -> UserPreferences.saveAccessToken(WebserviceManager.login("reader@example.com", "reader123").accessToken));
        login.start();
        login.join();
        AppHost host = new AppHost();
        TabActivity tabs = host.openTab("tab_store");
        tabs.startActivity(new Intent(tabs, BookStoreInfoActivity.class).putExtra("book_store_id", "b101"));
        host.settle();
        // The same button is tapped on both sides of the dialog's ok_button; ReaderActivity is
        // expected to be current only after the second tap.
        host.tap("btnImport");
        host.tap("ok_button");
        host.tap("btnImport");
        assertTrue(host.current() instanceof ReaderActivity);
        // The two backs leave the reader and the details page, returning to the store tab whose
        // room is refreshed next.
        host.back();
        host.back();
        ReadingRoomFragment room = (ReadingRoomFragment) ((BookStoreActivity) tabs.getLocalActivityManager().getCurrentActivity()).pagerAdapter.getItem(0);
        // onRefresh is called directly so the room reloads its reading row with the book just
        // opened, and settle lets that load finish.
        room.onRefresh();
        host.settle();
        // The expected title is taken from the library session's first read book rather than
        // written out, so it matches whatever title the downloaded file carries.
        String title = ((BookLibrary) CustomAndroidApplication.getInstance().session).getReadBooks().get(0).title;
        View cell = unnamed.ReaderJobTest.withText(room.getView(), title);
        while (!cell.isClickable()) cell = (View) cell.getParent();
        cell.performClick();
        host.settle();
        assertTrue(host.current() instanceof ReaderActivity);
        // The reader is opened on a file path ending in the server id b101 with the .mke suffix,
        // which shows it is the downloaded copy.
        assertTrue(host.current().getIntent().getData().getPath().endsWith("/b101.mke"));
    }

    /** An event that starts later gets its tab, which counts down to the start. */
    @Test
    public void eventTabCountsDownToALaterEvent() throws Exception {
        // A temp copy of the stub data with the event's start moved later. The replace needs the
        // exact spacing of the original text; if that text does not match, the copy stays
        // unchanged and the countdown check fails.
        Path data = Files.createTempFile("store", ".json");
        String json = new String(Files.readAllBytes(Paths.get("stubs/stubserver/store.json")), StandardCharsets.UTF_8);
        Files.write(data, json.replace("\"start\": 1700000000, \"end\": 2000000000, \"books\"",
                "\"start\": 1950000000, \"end\": 2000000000, \"books\"").getBytes(StandardCharsets.UTF_8));
        // The rule's stub is stopped and replaced by one serving the temp file. apiUrl is
        // repointed at its new baseUrl before the app launches below.
        server.stub.stop();
        server.stub = StubServer.start(0, data);
        System.setProperty("mikiapp.apiUrl", server.stub.baseUrl());
        AppHost host = new AppHost();
        BookStoreActivity store = (BookStoreActivity) host.openTab("tab_store").getLocalActivityManager().getCurrentActivity();
        host.tap("Tuần lễ sách");
        // Page 3 is the event page selected by the tap on the tab labelled Tuần lễ sách, and
        // noEventText carries its countdown.
        TextView countdown = (TextView) store.pagerAdapter.getItem(3).getView().findViewById(R.id.noEventText);
        assertTrue(countdown.isShown());
        assertTrue(countdown.getText().toString().startsWith("Sự kiện bắt đầu sau "));
    }
}
