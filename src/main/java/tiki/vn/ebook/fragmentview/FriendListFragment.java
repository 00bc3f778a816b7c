/*
 * Shows the user's Facebook friends in a pull-to-refresh list and lets them share a link through
 * the Facebook share dialog. Pages of 50 friends are requested with the current pageNumber and
 * come back through responseReceived, which appends them to the adapter and moves pageNumber on.
 * The loading flag, pageNumber and friendListResponse together decide whether loadNextPage may
 * issue a request. Tapping invite shows a wait dialog, and the callbacks registered on
 * callbackManager close it once the share finishes.
 */
package tiki.vn.ebook.fragmentview;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.mikiapp.R;

import java.util.List;

import tiki.vn.ebook.webservice.response.FacebookFriendListResponse;
import tiki.vn.ebook.webservice.response.FacebookFriendResponse;
import tiki.vn.ebook.webservice.response.NextPageProvider;
import tiki.vn.ebook.webservice.response.WebserviceResponse;

import unnamed.DialogFactory;
import unnamed.FacebookFriendAdapter;
import unnamed.ConfigBuilder;
import unnamed.DefaultPullConfig;
import unnamed.GridViewSetup;
import unnamed.LocalizedLabel;
import unnamed.ProcessLoadingDialogAlt;
import unnamed.PtrAttacher;
import unnamed.PtrBuilder;
import unnamed.RefreshListener;
import unnamed.CroutonHelper;

public class FriendListFragment extends FragmentBase implements View.OnClickListener, RefreshListener, NextPageProvider {
    /**
     * Collects share results; onActivityResult forwards activity results here so the callback
     * registered in onCreateView can fire.
     */
    CallbackManager callbackManager;
    ShareDialog shareDialog;
    private FacebookFriendAdapter friendAdapter;
    /**
     * Number of the next page to request, starting at 1; it is reset to 1 on resume and on
     * refresh, and incremented after each non-null friend response.
     */
    private int pageNumber = 1;
    /**
     * Last page response received, or null before the first one; haveNextPage reads its friends
     * list to decide whether paging goes on.
     */
    private FacebookFriendListResponse friendListResponse;
    private ListView friendListView;
    private Button inviteButton;
    /**
     * Progress dialog shown while sharing, or null when none is showing.
     */
    private ProcessLoadingDialogAlt waitDialog;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.facebook_friend_list_view, container, false);
        friendListView = (ListView) root.findViewById(R.id.friend_list);
        friendAdapter = new FacebookFriendAdapter(getActivity(), this);
        friendListView.setAdapter(friendAdapter);
        // initViews must run after friendListView is assigned, because it attaches the
        // pull-to-refresh behaviour to that list.
        initViews(root);
        root.findViewById(R.id.leftBtn).setOnClickListener(this);
        callbackManager = CallbackManager.Factory.create();
        // Callback registration
        shareDialog = new ShareDialog(this);
        // Whether the share is cancelled, fails or succeeds, the wait dialog opened by the invite
        // button is closed; a failure also shows an error crouton.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onCancel() {
                dismissWaitDialog();
            }
            @Override
            public void onError(FacebookException error) {
                CroutonHelper.showError(getActivity(), LocalizedLabel.forKey("bookDownloader").lookup("somethingWentWrong").text());
                dismissWaitDialog();
            }
            @Override
            public void onSuccess(Sharer.Result result) {
                dismissWaitDialog();
            }
        });

        return root;
    }


    /**
     * The null check makes repeated calls harmless, and clearing the field lets the next invite
     * tap create a fresh dialog.
     */
    public final void dismissWaitDialog() {
        if (waitDialog != null) {
            waitDialog.dismiss();
            waitDialog =null;
        }
    }

    @Override
    public void loadPage(final int pageNumber) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starting again from page 1 makes the first response clear the adapter before new friends
        // are added; if the request from onViewCreated is still marked loading, the call below
        // does nothing.
        pageNumber = 1;
        loadNextPage();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Without this forwarding, the share callbacks never run and the wait dialog stays open.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadNextPage();
    }

    @Override
    public final void initViews(final View parent) {
        super.initViews(parent);
        inviteButton = ((Button) parent.findViewById(R.id.invite_button));
        inviteButton.setOnClickListener(this);
        // Builds pull-to-refresh for the friend list with the default header config and registers
        // this fragment as its listener, so a pull calls onRefresh.
        final PtrBuilder am = PtrAttacher.from(getActivity());
        am.options = ConfigBuilder.create().headerTransformer(new DefaultPullConfig()).options;
        final PtrBuilder refresher = am.pullableViews(friendListView);
        refresher.listener = this;
        refresher.useViewDelegate(ListView.class, new GridViewSetup()).setup(refreshLayout);
        refreshLayout.setEnabled(true);
    }

    @Override
    public final String getTitle() {
        // Title is the localized friendList label in upper case.
        return LocalizedLabel.forKey("MainTab").lookup("friendList").text().toUpperCase();
    }

    @Override
    public boolean haveNextPage() {

        // True only when a response exists, no request is in flight, and the last page held at
        // least one friend; for example, a page that returns 0 friends ends paging.
        return !(friendListResponse == null || loading) && !(friendListResponse.friends == null || friendListResponse.friends.size() == 0);

    }

    @Override
    public void loadNextPage() {
        // With no response yet, or on a refresh, the first page may load even though
        // haveNextPage() is false.
        if (!loading && (friendListResponse == null || pageNumber == 1 || haveNextPage())) {
            showRefreshing();
            // Requests page pageNumber with 50 friends per page; the loading flag set right after
            // blocks further requests until it is cleared.
            webservice.getFacebookFriend(pageNumber, 50, FacebookFriendListResponse.class, this);
            loading = true;
        }
    }

    @Override
    public final void onRefresh() {

        // A pull restarts at page 1, which loadNextPage allows even when haveNextPage is false.
        pageNumber = 1;
        loadNextPage();
    }

    @Override
    public void responseReceived(final WebserviceResponse response) {
        switch (response.requestType) {
            case getFacebookFriend:
                // Page 1 replaces the list, so the adapter is emptied before any friends are
                // added.
                if (pageNumber == 1) {
                    this.friendAdapter.clear();
                }
                friendListResponse = (FacebookFriendListResponse) response.responseObject;
                if (this.friendListResponse != null) {
                    // Example: after page 1 arrives, pageNumber becomes 2, so the next
                    // loadNextPage asks for friends 51 to 100.
                    this.pageNumber++;
                    final List<FacebookFriendResponse> friends = friendListResponse.friends;
                    // Friends are added only when both the adapter list and the response list
                    // exist; otherwise the adapter is left as it is.
                    if (this.friendAdapter.friends != null && friends != null) {
                        this.friendAdapter.friends.addAll(friends);
                        this.friendAdapter.notifyDataSetChanged();
                    }
                }
                break;
            default:
                break;
        }
        // Runs for every response type, including ones this fragment does not handle.
        hideRefreshing();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leftBtn:
                restoreRequest();
                break;
            case R.id.invite_button:
                final LocalizedLabel dg = LocalizedLabel.forKey("dialog").lookup("waitMessage");
                // The dialog is shown before the share attempt; a finished share closes it through
                // the registered callbacks.
                waitDialog = DialogFactory.createProgressDialog(getActivity(), dg.lookup("processing").text());
                waitDialog.show();

                // When the share dialog cannot show link content, an error crouton is shown
                // instead of sharing.
                if (ShareDialog.canShow(ShareLinkContent.class)) {
                    ShareLinkContent linkContent = new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse("https://ebookstore.example"))
                            .build();
                    ShareDialog.show(this, linkContent);
                } else {
                    CroutonHelper.showError(getActivity(), LocalizedLabel.forKey("bookDownloader").lookup("somethingWentWrong").text());
                    hideRefreshing();
                }
        }
    }
}
