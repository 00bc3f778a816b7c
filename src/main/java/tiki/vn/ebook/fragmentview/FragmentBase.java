/*
 * Gives screen fragments a shared header, a pull-to-refresh layout and a web service client.
 * onCreate creates the client, and initViews or initRefreshLayout binds the views. Subclasses
 * supply getTitle and may override the left icon, responseReceived and onHeaderBackClick. The
 * title is set when the header is bound and again on each resume, and when the host stops,
 * refreshing is hidden and loading is reset.
 */
package tiki.vn.ebook.fragmentview;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mikiapp.R;

import tiki.vn.ebook.webservice.WebserviceUtil;
import tiki.vn.ebook.webservice.response.WebserviceResponse;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

import unnamed.BaseMasterFragment;
import unnamed.LocalizedLabel;

public abstract class FragmentBase extends BaseMasterFragment implements WebserviceUtil.WebserviceHandler {

    public WebserviceUtil webservice;
    protected boolean loading = false;
    protected LocalizedLabel mainTab;
    protected PullToRefreshLayout refreshLayout;
    protected TextView titleView, subTitleView;
    boolean clickEnabled = true;
    protected ImageView leftIconView;
    /**
     * The label is built on the first call and cached, so later calls reuse the same MainTab
     * label.
     */
    public LocalizedLabel getMainTab() {
        if (mainTab == null)
            mainTab = LocalizedLabel.forKey("MainTab");
        return mainTab;
    }


    public void onHeaderBackClick() {
        restoreRequest();
    }

    /**
     * rootView must contain the header views, because setupHeader dereferences them without null
     * checks.
     */
    public void initViews(View rootView) {
        refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.swipe_container);

        setupHeader(rootView);
    }

    /** Finds only the pull-to-refresh layout, for screens without the shared header. */
    public void initRefreshLayout(View rootView) {
        refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.swipe_container);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The client exists only from onCreate on; code that uses webservice earlier finds it
        // null.
        webservice = new WebserviceUtil(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the title again on resume so a changed getTitle is shown. Before setupHeader runs,
        // titleView is null and this step is skipped.
        if (titleView != null) {
            titleView.setText(getTitle());
        }
    }

    @Override
    public void responseReceived(WebserviceResponse response) {
    }

    @Override
    public void onHostStop() {
        super.onHostStop();
        hideRefreshing();
    }

    public final void showRefreshing() {
        if (refreshLayout != null && !refreshLayout.a()) {
            refreshLayout.setRefreshing(true);
        }
    }

    public final void hideRefreshing() {
        // loading is cleared even when there is no refresh layout.
        loading = false;
        if (refreshLayout != null && refreshLayout.a()) {
            refreshLayout.b();
        }
    }

    public final void setupHeader(View rootView) {
        titleView = (TextView) rootView.findViewById(R.id.headerTitleTv);
        titleView.setText(getTitle());
        subTitleView = (TextView) rootView.findViewById(R.id.subHeaderTitleTv);
        leftIconView = (ImageView) rootView.findViewById(R.id.leftBtnImg);
        rootView.findViewById(R.id.leftBtn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // After a handled click, further clicks are ignored for 300 ms, until a Handler
                // created on the thread running onClick (the UI thread) re-enables them. For
                // example, taps at 0 ms and 200 ms run onHeaderBackClick once, and a tap at 350 ms
                // runs it again.
                if (!clickEnabled)
                    return;
                onHeaderBackClick();
                clickEnabled = false;
                Handler h = new Handler();
                h.postDelayed(new Runnable(){
                    public void run(){
                        clickEnabled = true;
                    }
                }, 300);
            }
        });
        // The icon id is read only once here, so an override of getLeftIconResId must return its
        // final value before setupHeader runs.
        leftIconView.setBackgroundResource(getLeftIconResId());
        rootView.findViewById(R.id.rightBtn).setVisibility(View.GONE);
    }

    public final void setSubHeader(String title) {
        // Does nothing until setupHeader has bound the subheader view.
        if (subTitleView != null) {
            subTitleView.setText(title);
            subTitleView.setVisibility(View.VISIBLE);
        }
    }

    public final void showCloseIcon() {
        if (leftIconView != null) {
            leftIconView.setBackgroundResource(R.drawable.ic_menu_close);
            leftIconView.setVisibility(View.VISIBLE);
        }
    }

    public int getLeftIconResId() {
        return R.drawable.ic_btn_back;
    }

    public abstract String getTitle();
}
