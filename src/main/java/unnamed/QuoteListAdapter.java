/*
 * Groups a book's quotes into pages of ten, one list row per page, each row showing its page in a
 * horizontal cover flow backed by its own QuoteAdapter. getView copies the row's slice of quotes
 * into that inner adapter and titles the row with the 1-based range. Clicking a quote sets its
 * index in the full list as the activity result and finishes the activity. bookTitle and
 * bookAuthor are copied to each inner adapter on every bind.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.mikiapp.R;

import java.util.ArrayList;
import java.util.List;

import tiki.vn.ebook.activity.AllQuotesActivity;
import tiki.vn.ebook.webservice.response.QuoteResponse;

public final class QuoteListAdapter extends BaseListAdapter {
    public String bookTitle;
    public List<QuoteResponse> quotes;
    public String bookAuthor;
    Activity activity;

    public QuoteListAdapter(Activity activity) {
        this.activity = activity;
        Analytics.init(activity.getApplication());
        quotes = new ArrayList<>();
    }

    // Each row shows a page of up to 10 quotes
    @Override
    public final int getCount() {
        // Ceiling of size / 10: 25 quotes give 2 + 1 = 3 rows, 20 give 2, and an empty list gives
        // 0.
        if (quotes.size() % 10 == 0) {
            return quotes.size() / 10;
        }
        return (quotes.size() / 10) + 1;
    }

    @Override
    public final Object getItem(int position) {
        return quotes.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        QuoteViewHolder quoteViewHolder;
        if (convertView == null) {
            // Inflated with no parent; the inner QuoteAdapter is created once per row view and
            // reused on later binds.
            convertView = View.inflate(activity, R.layout.list_quotes_item, null);
            quoteViewHolder = new QuoteViewHolder(this);
            quoteViewHolder.coverFlow = convertView.findViewById(R.id.image_pager);
            quoteViewHolder.titleView = convertView.findViewById(R.id.title);
            quoteViewHolder.adapter = new QuoteAdapter(activity);
            quoteViewHolder.coverFlow.setAdapter(quoteViewHolder.adapter);


            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            ViewGroup.MarginLayoutParams layoutParam = (ViewGroup.MarginLayoutParams) quoteViewHolder.coverFlow.getLayoutParams();
            // The left margin becomes minus half the screen width, e.g. -540 px on a 1080 px
            // screen, shifting the cover flow left; the other margins are kept.
            layoutParam.setMargins(-metrics.widthPixels / 2, layoutParam.topMargin, layoutParam.rightMargin, layoutParam.bottomMargin);
            convertView.setTag(quoteViewHolder);

        } else {
            quoteViewHolder = (QuoteViewHolder) convertView.getTag();
            QuoteAdapter adapter = quoteViewHolder.adapter;
            // A recycled row drops the previous page's quotes and returns to the first item before
            // the new page is added.
            adapter.clear();
            quoteViewHolder.coverFlow.setSelection(0);
        }
        int from = position * 10;
        int to = position * 10 + 10;

        // The last page may be short: row 2 of 25 quotes gives from 20 and to 30 clamped to 25,
        // titled "21 - 25".
        if (to > quotes.size()) {
            to = quotes.size();
        }

        quoteViewHolder.titleView.setText(String.valueOf(from + 1) + " - " + String.valueOf(to));
        QuoteAdapter quoteAdapter = quoteViewHolder.adapter;
        List<QuoteResponse> page = quotes.subList(from, to);
        if (quoteAdapter.quotes != null && page != null) {
            // subList is a view of quotes; addAll copies its elements into the inner adapter's own
            // list.
            quoteAdapter.quotes.addAll(page);
            quoteAdapter.notifyDataSetChanged();
        }
        quoteViewHolder.adapter.bookTitle = bookTitle;
        quoteViewHolder.adapter.bookAuthor = bookAuthor;
        quoteViewHolder.coverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                Intent resultIntent = new Intent();
                DefaultTracker.getInstance().trackCustomEvent("Action On List", "Click item in list", quotes.get(position * 10 + position1).highlightId + " - " + String.valueOf(position1), 1);
                // position1 is the index within the page, so row 2, item 3 returns 23.
                resultIntent.putExtra(AllQuotesActivity.itemPositionKey, position * 10 + position1);
                activity.setResult(Activity.RESULT_OK, resultIntent);
                activity.finish();
            }
        });
        return convertView;
    }
}
