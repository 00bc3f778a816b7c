/*
 * Hosts the book-store pager, whose tab strip shows three fixed sections and an optional promotion
 * tab. onCreate builds the adapter, pager and strip, wires a side-menu button on the parent
 * MainTabActivity, and then asks the web service for an event promotion. The reply comes back
 * through responseReceived, which either appends a fourth page or stretches the three tabs to fill
 * the strip. After any change to the strip, updateTabColors must run again to mark the selected
 * tab. A Facebook share dialog is also set up here, and its results reach it through
 * onActivityResult.
 */
package tiki.vn.ebook.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.widget.ShareDialog;
import com.mikiapp.R;

import tiki.vn.ebook.webservice.WebserviceUtil;
import tiki.vn.ebook.webservice.WebserviceUtil.WebserviceHandler;
import tiki.vn.ebook.webservice.response.EventPromotionResponse;
import tiki.vn.ebook.webservice.response.WebserviceResponse;

import unnamed.Analytics;
import unnamed.DefaultTracker;
import unnamed.EventPromotionFragment;
import unnamed.PageChangeListener;
import unnamed.SessionState;

public class BookStoreActivity extends BaseMasterActivity implements WebserviceHandler {
    public final String screenName = "Library";
    private CallbackManager mCallbackManager;
    public ShareDialog mShareDialog;
    public BookStoreActivity$SectionsPagerAdapter pagerAdapter;
    ViewPager viewPager;
    PagerSlidingTabStrip tabStrip;
    WebserviceUtil webserviceUtil;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        webserviceUtil = new WebserviceUtil(this);
        // FaceBook SDK
        mCallbackManager = CallbackManager.Factory.create();
        mShareDialog = new ShareDialog(this);
        // The share callback ignores every outcome, and registering it only ties the dialog to
        // mCallbackManager.
        mShareDialog.registerCallback(mCallbackManager, new FacebookCallback() {
            @Override
            public void onSuccess(Object o) {
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException e) {

            }
        });

        setContentView(R.layout.activity_book_store);

        Analytics.init(getApplication());
        pagerAdapter = new BookStoreActivity$SectionsPagerAdapter(this, this.getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 4 lets the three fixed pages and a promotion page all stay alive, so
        // switching tabs never recreates them.
        viewPager.setOffscreenPageLimit(4);

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabStrip.setViewPager(viewPager);

        (findViewById(R.id.leftBtn)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The activity is assumed to run inside a MainTabActivity, because getParent is
                // cast to it, so the button can toggle the parent's menu drawer.
                if(((MainTabActivity) BookStoreActivity.this.getParent()).menuDrawer.isMenuVisible() == true){
                    ((MainTabActivity) BookStoreActivity.this.getParent()).menuDrawer.closeMenu();
                } else {
                    DefaultTracker.getInstance().trackCustomEvent("Categories", "Open menu of categories", "", 1);
                    (((MainTabActivity) BookStoreActivity.this.getParent()).menuDrawer).openMenu();
                }
            }
        });

        tabStrip.setOnPageChangeListener(new PageChangeListener() {
            @Override
            public final void onPageScrollStateChanged(int i) {
            }

            @Override
            public final void onPageScrolled(int i, float f, int j) {
            }

            @Override
            public final void onPageSelected(int k) {
                // The tab strip does not highlight the selected tab itself, so it is recoloured on
                // every page change.
                updateTabColors(tabStrip, k);
                // The analytics label is the tab's title at the same index, which relies on titles
                // staying aligned with fragments.
                DefaultTracker.getInstance().trackCustomEvent("Tabs", "Click on tab", pagerAdapter.titles.get(k), 1);
            }
        });
        Analytics.init(getApplication());
        // Colours the starting tab, since onPageSelected does not fire for the first page.
        updateTabColors(tabStrip, viewPager.getCurrentItem());
        // The reply is delivered to responseReceived, which decides whether a fourth tab appears.
        webserviceUtil.getEventPromotion(0, EventPromotionResponse.class, this);
    }


    /**
     * Treats the strip's first child as the LinearLayout that holds one view per tab. It greys
     * every tab, then highlights the one at pos. If a child is not a TextView, the cast throws and
     * colouring stops silently, so some tabs may keep their old colour.
     */
    static void updateTabColors(PagerSlidingTabStrip strip, int pos) {
        try {
            for (int i = 0; i < ((LinearLayout) strip.getChildAt(0)).getChildCount(); i++) {
                TextView tv = (TextView) ((LinearLayout) strip.getChildAt(0)).getChildAt(i);
                if (tv != null) {
                    tv.setTextColor(Color.parseColor("#777777"));
                }
            }
            TextView tv = (TextView) ((LinearLayout) strip.getChildAt(0)).getChildAt(pos);
            if (tv != null) {
                tv.setTextColor(Color.parseColor("#0DC2F3"));
            }
        } catch (ClassCastException e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        DefaultTracker.getInstance().trackEvent("", screenName);
        if (SessionState.isLoading) {
            // Index 3 is the promotion page. When no promotion was added, ViewPager clamps the
            // index to the last existing page. The flag is then cleared so this jump happens only
            // once.
            viewPager.setCurrentItem(3);
            SessionState.isLoading = false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result so the share dialog registered in onCreate can finish its Facebook
        // flow.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onTitleChanged(String s) {
        this.setTitle(s);
    }

    @Override
    public void responseReceived(WebserviceResponse response) {
        switch (response.requestType) {
            case getEventPromotion:
                if (response.isSuccess()) {
                    EventPromotionResponse rsp = (EventPromotionResponse) response.responseObject;
                    // When both status and time are 0, no tab is added, and the three tabs are
                    // stretched to fill the strip's width instead.
                    if (rsp.status == 0 && rsp.time == 0) {
                        tabStrip.setShouldExpand(true);
                        // notifyDataSetChanged rebuilds the tab views, which drops their colours,
                        // so the selection is coloured again straight after.
                        tabStrip.notifyDataSetChanged();
                        updateTabColors(tabStrip, viewPager.getCurrentItem());
                        return;
                    }
                    EventPromotionFragment eventPromotionFragment = new EventPromotionFragment(rsp);
                    // The fragment and its title are appended together to keep the two adapter
                    // lists the same length.
                    pagerAdapter.fragments.add(eventPromotionFragment);
                    pagerAdapter.titles.add(rsp.name);
                    // The adapter must be refreshed before the strip, because the strip reads its
                    // tab count and titles from the adapter.
                    pagerAdapter.notifyDataSetChanged();
                    tabStrip.notifyDataSetChanged();
                    updateTabColors(tabStrip, viewPager.getCurrentItem());
                } else {
                    // A failed request falls back to the same three-tab layout as the no-promotion
                    // case.
                    tabStrip.setShouldExpand(true);
                    tabStrip.notifyDataSetChanged();
                    updateTabColors(tabStrip, viewPager.getCurrentItem());
                }
                break;
            default:
                break;
        }

    }

}
