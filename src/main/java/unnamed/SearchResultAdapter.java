/*
 * Shows text search matches and adds a trailing load-more row while the activity still has matches
 * past its offset. Binding that row asks the activity to reload, and new results arrive through
 * addResults. Tapping a real result closes the search activity, moves the reader's page view to
 * the match and switches to the text search popup.
 */
package unnamed;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mikiapp.R;

import java.util.ArrayList;
import java.util.List;

import tiki.vn.ebook.activity.SearchActivity;
import tiki.vn.ebook.entity.SearchResult;

public final class SearchResultAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    /**
     * Position of the last bound load-more row. getView passes false to reloadResults when that
     * same position is bound again, and true otherwise.
     */
    private int headerPosition;
    private SearchActivity activity;

    public ArrayList<SearchResult> results = new ArrayList<SearchResult>();
    public int selectedPosition;

    /**
     * Makes the first isEmpty call report false; after that, the real emptiness applies.
     */
    public boolean headerShown;

    public SearchResultAdapter(SearchActivity activity) {
        this.activity = activity;
        headerShown = true;
    }

    @Override
    public boolean isEmpty() {
        if(headerShown) {
            headerShown = false;
            return false;
        } else {
            return super.isEmpty();
        }
    }


    @Override
    public int getCount() {
        // Example: 20 results with offset 40 of 100 matches give 21 rows, the last being
        // load-more. Once offset reaches the match count, the count is 20.
        return activity.offset < activity.matchIndexes.size()?  results.size() + 1 : results.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the SearchResult.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        SearchRowHolder holder;
        if (view == null) {
            holder = new SearchRowHolder(parent);
            View rowView = holder.rowView;
            rowView.setTag(holder);
            view = rowView;
        } else {
            holder = (SearchRowHolder) view.getTag();
        }

        // Only the extra row has position equal to results.size(); it is returned without text.
        boolean isLoadMore = position == results.size();
        if (isLoadMore && headerPosition == position) {
            headerPosition = position;
            activity.reloadResults(false);
            return view;
        } else if(isLoadMore) {
            headerPosition = position;
            activity.reloadResults(true);
            return view;
        }

        if (holder.textView == null) {
            holder.textView = (TextView) holder.rowView.findViewById(R.id.search_result_text);
        }

        // resultText is parsed as HTML, so tags in it are rendered as formatting.
        holder.textView.setText(Html.fromHtml(results.get(position).resultText));

        view.setEnabled(false);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

        // Ignores the load-more row.
        if (position >= results.size()) {
            return;
        }
        final SearchResult result = results.get(position);
        activity.finish();

        ReaderController controller = (ReaderController) ScreenManager.instance;
        controller.pageView.goTo(result.textMark);
        controller.pageView.refresh();

        SearchPopup popup = (SearchPopup) controller.getScreen("TextSearchPopup");
        // matchCount is taken from the public selectedPosition field.
        popup.matchCount = selectedPosition;
        controller.switchScreen("TextSearchPopup");
    }

    public final void addResults(List<SearchResult> results2) {
        results.addAll(results2);
        // Empties the caller's list after copying it.
        results2.clear();
        notifyDataSetChanged();
    }
}
