/*
 * Fragment listing a book's comments page by page, with pull-to-refresh. The book id and title
 * come from the hosting activity's intent extras. loadNextPage sends a getComment request for
 * pageNumber and sets loading; responseReceived clears the adapter on page one, appends the
 * returned comments, advances pageNumber and hides the refresh indicator. Resume and refresh both
 * reset pageNumber to 1 before loading, and the adapter receives this fragment, which implements
 * NextPageProvider.
 */
package tiki.vn.ebook.fragmentview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mikiapp.R;

import tiki.vn.ebook.webservice.response.CommentAllResponse;
import tiki.vn.ebook.webservice.response.NextPageProvider;
import tiki.vn.ebook.webservice.response.WebserviceResponse;

import unnamed.Analytics;
import unnamed.CommentListAdapter;
import unnamed.ConfigBuilder;
import unnamed.DefaultPullConfig;
import unnamed.DefaultTracker;
import unnamed.GridViewSetup;
import unnamed.LocalizedLabel;
import unnamed.PtrAttacher;
import unnamed.PtrBuilder;
import unnamed.RefreshListener;

public class AllCommentFragment extends FragmentBase implements View.OnClickListener, RefreshListener, NextPageProvider {

    private ListView commentList;
    private CommentListAdapter commentAdapter;
    private CommentAllResponse commentResponse;
    /**
     * Next page to request. It starts at 1 and is incremented only when a response object arrives,
     * so a null response leaves it unchanged and the next call asks for the same page.
     */
    private int pageNumber = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.allcomment_list_view, container, false);

        commentList = (ListView) rootView.findViewById(R.id.comment_list);

        commentAdapter = new CommentListAdapter(getActivity(), this);
        commentList.setAdapter(commentAdapter);

        initViews(rootView);

        rootView.findViewById(R.id.leftBtn).setOnClickListener(this);
        Analytics.init(getActivity().getApplication());
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        DefaultTracker.getInstance().trackEvent(
            "",
            "View All Comments Of Book " +
                getActivity().getIntent().getStringExtra("book_store_title")
        );
        pageNumber = 1;
        loadNextPage();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadNextPage();
    }

    @Override
    public final String getTitle() {
        return LocalizedLabel.forKey("buttonLabels").lookup("comment")
            .text().toUpperCase();
    }

    /**
     * More pages are assumed while the last response held at least one comment; with no response
     * yet, or while a request is in flight, it answers false.
     */
    @Override
    public boolean haveNextPage() {
        if (commentResponse == null || loading) {
            return false;
        } else {
            return commentResponse.comments.size() != 0;
        }
    }

    @Override
    public void loadNextPage() {
        // Skips the call while a request is in flight, and past page one once the last page came
        // back empty; page one is requested whenever nothing is loading. For example, if page 3
        // returns zero comments, pageNumber becomes 4 and haveNextPage is false, so nothing more
        // is sent until a refresh resets pageNumber to 1.
        if (loading || (
                commentResponse != null &&
                pageNumber > 1 &&
                !haveNextPage()
            )
            ) {
            return;
        }

        showRefreshing();

        // The load-more event is tracked only beyond page one, so first loads and refreshes are
        // not counted.
        if (pageNumber > 1) {
            DefaultTracker.getInstance().trackCustomEvent(
                "Action On List",
                "Loading more",
                "View All Comments Of Book " +
                    getActivity().getIntent().getStringExtra("book_store_title"),
                1
            );
        }

        String book_store_id = getActivity().getIntent().getStringExtra("book_store_id");
        webservice.getComment(book_store_id, String.valueOf(pageNumber), CommentAllResponse.class, this);
        loading = true;
    }

    @Override
    public void loadPage(int requestPage) {
    }

    @Override
    public final void initViews(View rootView) {
        super.initViews(rootView);

        // Attaches pull-to-refresh to the comment list with this fragment as listener, so a pull
        // calls onRefresh; super.initViews runs first, before the inherited refreshLayout is used.
        final PtrBuilder builder = PtrAttacher.from(getActivity());
        builder.options = ConfigBuilder.create()
            .headerTransformer(new DefaultPullConfig())
            .options;
        final PtrBuilder listBuilder = builder.pullableViews(commentList);
        listBuilder.listener = this;
        listBuilder.useViewDelegate(ListView.class, new GridViewSetup())

            .setup(refreshLayout);
        refreshLayout.setEnabled(true);
    }

    @Override
    public void responseReceived(WebserviceResponse webserviceResponse) {
        switch (webserviceResponse.requestType) {
            case getComment: {
                // Page one replaces the list, which is how a resume or refresh drops the old
                // comments.
                if (pageNumber == 1) {
                    commentAdapter.clear();
                }
                commentResponse = (CommentAllResponse) webserviceResponse.responseObject;
                if (commentResponse != null) {
                    pageNumber++;
                    commentAdapter.appendComments(commentResponse.comments);
                }
                break;
            }
            default:
                break;

        }

        // Runs for every response type, not only getComment.
        hideRefreshing();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.leftBtn) {
            handleBack();
        }
    }

    @Override
    public final void onRefresh() {
        pageNumber = 1;
        loadNextPage();
    }
}
