/*
 * Shows the user's wallet: the balance, an optional promotion balance with its expiry, and a paged
 * transaction history in a pull-to-refresh list. loadNextPage requests pages through webservice
 * using the inherited loading flag. onResume and pull-to-refresh both reset page to 0 so the next
 * reply replaces the list. responseReceived appends transactions, advances page, updates the
 * balance texts and stores the wallet info in UserPreferences.
 */
package tiki.vn.ebook.fragmentview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mikiapp.R;

import java.util.ArrayList;

import tiki.vn.ebook.activity.TopUpChooserDialogActivity;
import tiki.vn.ebook.webservice.response.NextPageProvider;
import tiki.vn.ebook.webservice.response.UserWalletHistoryGroupResponse;
import tiki.vn.ebook.webservice.response.UserWalletHistoryResponse;
import tiki.vn.ebook.webservice.response.WebserviceResponse;

import unnamed.Analytics;
import unnamed.ConfigBuilder;
import unnamed.CroutonHelper;
import unnamed.DefaultPullConfig;
import unnamed.DefaultTracker;
import unnamed.GridViewSetup;
import unnamed.LocalizedLabel;
import unnamed.PtrAttacher;
import unnamed.PtrBuilder;
import unnamed.RefreshListener;
import unnamed.SessionState;
import unnamed.TradeHistoryAdapter;
import unnamed.UserPreferences;

public class UserWalletFragment extends FragmentBase implements NextPageProvider, View.OnClickListener, RefreshListener {
    ListView listView;
    TradeHistoryAdapter adapter;
    /**
     * Last reply received; holds totalPage for haveNextPage as well as the balances.
     */
    public UserWalletHistoryGroupResponse walletHistory;
    TextView balanceText;
    TextView promotionText;
    TextView promotionDateText;
    /**
     * Transactions requested per page.
     */
    int pageSize = 10;
    /**
     * Pages received since the last reset; each request asks for page + 1.
     */
    int page = 0;
    Button topUpButton;
    Activity activity;

    @Override
    public void onAttach(final Activity activity_) {
        super.onAttach(activity_);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_wallet, container, false);
        listView = (ListView)view.findViewById(R.id.history_list);
        ArrayList<UserWalletHistoryResponse> list = new ArrayList<UserWalletHistoryResponse>();
        // The adapter starts with an empty list, and responseReceived fills its history.
        adapter = new TradeHistoryAdapter(list,this);
        listView.setAdapter(adapter);
        initViews(view);
        topUpButton = (Button)view.findViewById(R.id.topup_button);
        topUpButton.setOnClickListener(this);
        balanceText = (TextView)view.findViewById(R.id.user_credit);
        promotionText = (TextView)view.findViewById(R.id.user_promotion_creadit);
        promotionDateText = (TextView)view.findViewById(R.id.user_promotion_date);
        // Kept for the messages in onResume and the top-up intent in onClick.
        activity = getActivity();
        Analytics.init(getActivity().getApplication());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onResume also resets page and calls loadNextPage; that call sends nothing while loading
        // is set.
        loadNextPage();
    }

    @Override
    public void onResume() {
        super.onResume();
        DefaultTracker.getInstance().trackEvent("", "Wallet");
        // A non-empty SessionState.lastQuery is shown once, as success when selectedIndex equals
        // SessionState.pageSize and as an error when it equals currentPage, then cleared so it
        // isn't shown again.
        if (!SessionState.lastQuery.equals("")) {
            if (SessionState.selectedIndex == SessionState.pageSize) {
                CroutonHelper.showSuccess(activity, SessionState.lastQuery);
            } else if (SessionState.selectedIndex == SessionState.currentPage) {
                CroutonHelper.showError(activity, SessionState.lastQuery);
            }
            SessionState.lastQuery = "";
        }

        // Each resume reloads from the first page so the balance and history are fresh.
        page = 0;
        loadNextPage();
    }

    @Override
    public final String getTitle() {
        return LocalizedLabel.forKey("homeScreen").lookup("walletTitle").text();
    }

    @Override
    public void loadPage(int page) {
    }

    @Override
    public boolean haveNextPage() {
        // True only after a first reply, with no request pending and fewer pages loaded than
        // totalPage; for example, page 1 and totalPage 4 gives true.
        return walletHistory !=null && !loading && page < walletHistory.totalPage;
    }

    @Override
    public final void initViews(View rootView) {
        super.initViews(rootView);
        // Attaches pull-to-refresh to the list, with this fragment as listener, so a pull calls
        // onRefresh.
        PtrBuilder builder = PtrAttacher.from(this.getActivity());
        builder.options = ConfigBuilder.create()
                .headerTransformer(new DefaultPullConfig()).options;
        PtrBuilder attachedBuilder = builder.pullableViews(listView);
        attachedBuilder.listener = this;

        attachedBuilder.useViewDelegate(ListView.class, new GridViewSetup()).setup(refreshLayout);

        refreshLayout.setEnabled(true);
    }

    @Override
    public void loadNextPage() {
        // The first load, with walletHistory still null, always requests when nothing is pending;
        // later loads also need haveNextPage.
        if (!loading && (walletHistory == null || this.haveNextPage())) {
            showRefreshing();
            // Only later pages are tracked as loading more.
            if(page>0){
                DefaultTracker.getInstance().trackCustomEvent("Action On List", "Loading more", "Wallet", 1);
            }
            webservice.getUserWalletHistory(page + 1, pageSize, UserWalletHistoryGroupResponse.class, this);
            loading = true;
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if(i==R.id.topup_button){
            DefaultTracker.getInstance().trackCustomEvent("Wallet", "Click to refill wallet", "", 1);
            startActivity(new Intent(activity, TopUpChooserDialogActivity.class));
        }
    }

    @Override
    public final void onRefresh() {
        page = 0;
        loadNextPage();
    }

    @Override
    public void responseReceived(WebserviceResponse response) {
        if (response.isSuccess()) {
            // Page 0 means a reset, so the old rows are cleared before the new page is added, and
            // a refresh replaces the list rather than duplicating it.
            if(page == 0){
                this.adapter.history.clear();
            }
            walletHistory = (UserWalletHistoryGroupResponse) response.responseObject;
            if(walletHistory!=null){
                // page advances only when the reply has a body, so a failed or empty reply retries
                // the same page.
                page++;
                balanceText.setText(walletHistory.balance);
                // The promotion lines are shown only when the promotion balance is present and not
                // "0".
                if(walletHistory.promotionBalance != null && !walletHistory.promotionBalance.equals("0")){
                    promotionText.setVisibility(View.VISIBLE);
                    promotionDateText.setVisibility(View.VISIBLE);
                    promotionText.setText("Tài khoản thưởng: " + walletHistory.promotionBalance + " Xu");
                    promotionDateText.setText("Ngày hết hạn " + walletHistory.expiryDate);
                }
                ArrayList<UserWalletHistoryResponse> transactions = walletHistory.listTransactions;
                if (this.adapter.history != null && transactions != null) {
                    this.adapter.history.addAll(transactions);
                    this.adapter.notifyDataSetChanged();
                }
                UserPreferences.setWalletInfo(walletHistory.walletInfo);
            }
        }
        // The refresh indicator is hidden after failures as well as successes.
        hideRefreshing();
    }
}
