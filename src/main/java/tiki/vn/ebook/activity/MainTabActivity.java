package tiki.vn.ebook.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import java.util.ArrayList;

import tiki.vn.ebook.webservice.LinkDeviceWorker;
import tiki.vn.ebook.webservice.WebserviceUtil;
import tiki.vn.ebook.webservice.response.CategoryGroupResponse;
import tiki.vn.ebook.webservice.response.CategoryItemResponse;
import tiki.vn.ebook.webservice.response.WebserviceResponse;
import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

import unnamed.CategoryExpandableAdapter;
import unnamed.LocalizedLabel;
import unnamed.RequiredRule;
import unnamed.TwoInputDialog;
import unnamed.UserPreferences;
import unnamed.Validator;

/**
 * The main screen: four tabs, each a child activity that reaches this host through getParent()
 * (tab_store BookStoreActivity, tab_home HomeActivity, the library, tab_news_feed
 * NewsFeedTabActivity, tab_profile ProfileActivity), under a drawer of the store's categories.
 * The data mikiapp://library opens the library tab.
 */
public class MainTabActivity extends TabActivity implements WebserviceUtil.WebserviceHandler {
    private static final String[] TAGS = {"tab_store", "tab_home", "tab_news_feed", "tab_profile"};
    /** Titles under the labels' MainTab group, where the store's own title is "store". */
    private static final String[] LABELS = {"store", "library", "newsFeed", "profile"};
    private static final String[] SCREENS = {"BookStoreActivity", "HomeActivity", "NewsFeedTabActivity", "ProfileActivity"};

    /** The category drawer, under the three names the tabs use. */
    public Drawer drawer, slideMenu, menuDrawer;
    /**
     * The ActivityLauncher of the child on top, set by it under two names. This host only keeps
     * it, so it is held as an Object and the tabs need not all build for this screen to.
     */
    public Object launcher, activityLauncher;

    private final ArrayList<CategoryItemResponse> categories = new ArrayList<CategoryItemResponse>();
    private CategoryExpandableAdapter categoryAdapter;
    private WebserviceUtil webservice;
    private int categoryPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TabHost tabHost = new TabHost(this, null);
        tabHost.setId(android.R.id.tabhost);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        FrameLayout content = new FrameLayout(this);
        content.setId(android.R.id.tabcontent);
        column.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        TabWidget tabs = new TabWidget(this);
        tabs.setId(android.R.id.tabs);
        column.addView(tabs, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tabHost.addView(column);

        ExpandableListView categoryList = new ExpandableListView(this);
        categoryList.setBackgroundColor(0xFFFFFFFF);
        categoryAdapter = new CategoryExpandableAdapter(this);
        categoryList.setAdapter(categoryAdapter);
        drawer = slideMenu = menuDrawer = new Drawer(this);
        drawer.addView(tabHost);
        drawer.addView(categoryList, new DrawerLayout.LayoutParams(
                getResources().getDisplayMetrics().widthPixels * 4 / 5, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));
        setContentView(drawer);

        tabHost = getTabHost();
        for (int i = 0; i < TAGS.length; i++) {
            tabHost.addTab(tabHost.newTabSpec(TAGS[i]).setIndicator(label(i))
                    .setContent(new Intent().setClassName(this, screen(SCREENS[i])).putExtras(getIntent())));
        }
        openTab(getIntent());

        webservice = new WebserviceUtil(this);
        webservice.getCategories(1, CategoryGroupResponse.class, this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        openTab(intent);
    }

    private void openTab(Intent intent) {
        Uri data = intent.getData();
        if (data != null && "library".equals(data.getHost())) getTabHost().setCurrentTabByTag("tab_home");
        if (data != null && "profile".equals(data.getHost())) getTabHost().setCurrentTabByTag("tab_profile");
    }

    /** The tabs' screens are named, not linked, so this host does not need all of them to build. */
    private static String screen(String name) {
        return MainTabActivity.class.getPackage().getName() + "." + name;
    }

    private static String label(int tab) {
        return LocalizedLabel.forKey("MainTab").lookup(LABELS[tab]).text();
    }

    /** Shows the tab titles again, in the language set now. */
    public void updateTabState() {
        TabWidget tabs = getTabWidget();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TextView title = (TextView) tabs.getChildTabViewAt(i).findViewById(android.R.id.title);
            if (title != null) title.setText(label(i));
        }
    }

    /** Asks for the link code shown on the other device and this account's phone, then links. */
    public void openLinkDevice() {
        final String codeTitle = LocalizedLabel.forKey("commonMessage").lookup("enterNewCode").text();
        final String phoneTitle = LocalizedLabel.forKey("profile").lookup("phoneTitle").text();
        final TwoInputDialog[] dialog = new TwoInputDialog[1];
        dialog[0] = new TwoInputDialog(this, new Runnable() {
            @Override
            public void run() {
                UserPreferences.setLinkCode(dialog[0].firstInput.getText().toString().trim());
                CustomAndroidApplication.getInstance().jobManager.addJobInBackground(
                        new LinkDeviceWorker(dialog[0].secondInput.getText().toString().trim()));
                dialog[0].dismiss();
            }
        }, new Runnable() {
            @Override
            public void run() {
                dialog[0].dismiss();
            }
        }, codeTitle, phoneTitle);
        dialog[0].firstValidator = new Validator(new RequiredRule(codeTitle));
        dialog[0].secondValidator = new Validator(new RequiredRule(phoneTitle));
        dialog[0].show();
    }

    /** The categories come in pages; each page is added to the drawer and the next one asked for. */
    @Override
    public void responseReceived(WebserviceResponse response) {
        if (response.requestType != WebserviceUtil.RequestType.getCategories || !response.isSuccess()) return;
        CategoryGroupResponse page = (CategoryGroupResponse) response.responseObject;
        if (page == null || page.categories == null || page.categories.isEmpty()) return;
        categories.addAll(page.categories);
        categoryAdapter.setCategories(new ArrayList<CategoryItemResponse>(categories));
        if (categoryPage < page.totalPage) webservice.getCategories(++categoryPage, CategoryGroupResponse.class, this);
    }

    @Override
    public void onBackPressed() {
        if (drawer.isOpen()) drawer.close();
        else super.onBackPressed();
    }

    /** The drawer beside the tabs, with the open/close calls of both the tabs that use it. */
    public static final class Drawer extends DrawerLayout {
        Drawer(Context context) {
            super(context);
        }

        public boolean isOpen() {
            return isDrawerOpen(GravityCompat.START);
        }

        public void open() {
            openDrawer(GravityCompat.START);
        }

        public void close() {
            closeDrawer(GravityCompat.START);
        }

        public boolean isMenuVisible() {
            return isOpen();
        }

        public void openMenu() {
            open();
        }

        public void closeMenu() {
            close();
        }
    }
}
