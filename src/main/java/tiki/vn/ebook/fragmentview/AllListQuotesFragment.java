/*
 * Fragment showing all quotes of one book from a BookQuotesResponse passed in the activity intent
 * under list_quote_obj. It fills a QuoteListAdapter with the response's quotes and the book's
 * author and title. It uses the title as the screen title and the author as the subheader. It
 * tracks a view event on resume and, when destroyed, the time spent on the screen.
 */
package tiki.vn.ebook.fragmentview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mikiapp.R;

import java.util.ArrayList;

import tiki.vn.ebook.webservice.response.BookQuotesResponse;
import tiki.vn.ebook.webservice.response.QuoteResponse;

import unnamed.Analytics;
import unnamed.DefaultTracker;
import unnamed.QuoteListAdapter;

public class AllListQuotesFragment extends FragmentBase {
    long startTime;
    ListView quoteList;
    BookQuotesResponse quotesResponse;

    QuoteListAdapter quoteAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.all_list_quotes_fragment, container, false);

        // The intent must carry this extra, since the code below reads quotesResponse's fields
        // directly, as do getTitle and onDestroy.
        quotesResponse = (BookQuotesResponse) getActivity().getIntent().getSerializableExtra("list_quote_obj");
        initViews(root);
        setSubHeader(quotesResponse.author);
        titleView.setText(getTitle());
        // Start of the viewing period reported in onDestroy.
        startTime = System.currentTimeMillis();

        quoteList = (ListView) root.findViewById(R.id.listQuotes);
        quoteAdapter = new QuoteListAdapter(getActivity());
        ArrayList<QuoteResponse> quoteResponses = quotesResponse.quoteResponses;
        // Quotes are added only when both the adapter's list and the response's list exist;
        // otherwise the adapter keeps whatever list it started with.
        if (quoteAdapter.quotes != null && quoteResponses != null) {
            quoteAdapter.quotes.addAll(quoteResponses);
            quoteAdapter.notifyDataSetChanged();
        }
        quoteAdapter.bookAuthor = quotesResponse.author;
        quoteAdapter.bookTitle = quotesResponse.title;
        quoteList.setAdapter(quoteAdapter);
        Analytics.init(getActivity().getApplication());
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the adapter's bookTitle, set from quotesResponse.title in onCreateView.
        DefaultTracker.getInstance().trackEvent("", "Overview Quotes Of Book " + quoteAdapter.bookTitle);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Back from the header ends the activity with RESULT_CANCELED and an empty intent.
     */
    @Override
    public final void onHeaderBackClick() {
        Intent intent = new Intent();
        getActivity().setResult(Activity.RESULT_CANCELED, intent);
        getActivity().finish();
    }


    @Override
    public void onDestroy() {
        Analytics.init(getActivity().getApplication());
        // The value sent is the time spent since startTime in seconds as a float. For example,
        // 1500 ms is sent as "1.5".
        DefaultTracker.getInstance().trackCustomEvent(
            "OverView",
            quotesResponse.title,
            String.valueOf((System.currentTimeMillis() - startTime) / 1000F),
            0
        );
        super.onDestroy();

    }

    @Override
    public final String getTitle() {
        return quotesResponse.title;
    }

}
