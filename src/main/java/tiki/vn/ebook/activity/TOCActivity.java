/*
 * Shows reading tabs in a ViewPager backed by ReadingPagerAdapter, with tab titles from
 * TabTitleProvider in a FixedTabsView. It opens on the page given by the
 * "toc_fragment_position_key" extra, or page 0 by default. Any finish first saves the reading
 * position and refreshes the page view through the shared ReaderController in
 * ScreenManager.instance.
 */
package tiki.vn.ebook.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Window;

import com.astuetz.viewpager.extensions.FixedTabsView;
import com.mikiapp.R;

import unnamed.EpubBook;
import unnamed.ReaderController;
import unnamed.ReadingPagerAdapter;
import unnamed.ScreenManager;
import unnamed.TabTitleProvider;
import unnamed.TabViewAdapter;

public class TOCActivity extends FragmentActivity {

    private ViewPager pager;
    private ReadingPagerAdapter pagerAdapter;
    private FixedTabsView tabs;
    private TabViewAdapter tabsAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.list_activity_fixed_tabs);
        pager = ((ViewPager) findViewById(R.id.pager));
        pagerAdapter = new ReadingPagerAdapter(getSupportFragmentManager(), this);
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(0);
        pager.setAnimation(null);
        tabs = (FixedTabsView) findViewById(R.id.fixed_tabs);
        tabsAdapter = new TabTitleProvider(this);
        tabs.setAdapter(tabsAdapter);
        // The tabs are linked to the pager only after both adapters are set, so they follow page
        // changes.
        tabs.setViewPager(this.pager);
        // Applied last, once the pager and tabs are wired; the earlier setCurrentItem(0) is
        // overridden by this value.
        int fragmentPosition = this.getIntent().getIntExtra("toc_fragment_position_key", 0);
        pager.setCurrentItem(fragmentPosition);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Back also ends up here through finish(), so the reading position is saved on every close.
     * The cast throws ClassCastException if ScreenManager.instance is not a ReaderController.
     */
    @Override
    public void finish() {
        ReaderController rc = (ReaderController)ScreenManager.instance;
        rc.saveReadingPosition();
        rc.pageView.refresh();
        super.finish();
    }
}
