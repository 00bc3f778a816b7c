package tiki.vn.ebook;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;

import com.mikiapp.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tiki.vn.ebook.activity.BookStoreActivity;
import tiki.vn.ebook.webservice.response.BookStoreCollectionResponse;
import tiki.vn.ebook.webservice.response.BookStoreInfoResponse;
import unnamed.TrackingFlag;

/** J17: the store tab's reading room lists the collections and books the server has. */
@RunWith(RobolectricTestRunner.class)
public class StoreHomeTest {
    @Rule
    public final AppHost.Server server = new AppHost.Server();

    /** True once the reading room shows a collection with this title holding this book. */
    private static boolean shows(BookStoreActivity store, String collection, String book) {
        View page = store.pagerAdapter.getItem(0).getView();
        ListAdapter rows = page == null ? null : ((ListView) page.findViewById(R.id.listView)).getAdapter();
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            if (!(rows.getItem(i) instanceof BookStoreCollectionResponse)) continue;
            BookStoreCollectionResponse c = (BookStoreCollectionResponse) rows.getItem(i);
            if (!collection.equals(c.title) || c.bookInfos == null) continue;
            for (BookStoreInfoResponse b : c.bookInfos) {
                if (book.equals(b.title)) return true;
            }
        }
        return false;
    }

    @Test
    public void readingRoomListsTheServersBooks() throws Exception {
        new TrackingFlag("user_logged_status", "is_logged_in", false).setEnabled(true);
        TabActivity tabs = (TabActivity) new AppHost().launch();
        // Robolectric's TabHost keeps the tabs without starting them: start the current one in the
        // tab screen's activity group,
        TabHost host = tabs.getTabHost();
        Intent tab = shadowOf(shadowOf(host).getSpecByTag(host.getCurrentTabTag())).getContentAsIntent();
        tabs.getLocalActivityManager().startActivity(host.getCurrentTabTag(), tab);
        Activity current = tabs.getLocalActivityManager().getCurrentActivity();
        assertTrue(current instanceof BookStoreActivity);
        BookStoreActivity store = (BookStoreActivity) current;
        // and show its window in the tab content, as TabHost does.
        ((ViewGroup) tabs.findViewById(android.R.id.tabcontent)).addView(store.getWindow().getDecorView());
        AppHost.runFor(10000, () -> shows(store, "Đọc miễn phí", "Dế Mèn phiêu lưu ký"));
        assertTrue(shows(store, "Đọc miễn phí", "Dế Mèn phiêu lưu ký"));
        assertTrue(shows(store, "Kỹ năng sống", "Đắc nhân tâm"));
    }
}
