/*
 * Feeds bookmark rows to a ListView. The constructor attaches the adapter to the list and loads
 * the highlight colors. The bookmark runnables add entries to the shared items list and then call
 * notifyDataSetChanged. Positions map straight to items unless a leading "new" row is reserved,
 * which shifts every position down by one. getView recycles TocItemHolder rows and paints each
 * bookmark's text over a background color chosen by its colorIndex.
 */
package unnamed;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mikiapp.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public final class BookmarkAdapter extends BaseAdapter {
	// When true, position 0 is reserved for a "new" row
	private final boolean hasNewItemRow = false; 
	
    public Activity activity;

    /**
     * Collections.synchronizedList uses the wrapper itself as its lock, so the runnables'
     * synchronized blocks on this object share the lock with the list's own methods.
     */
    final List<Bookmark> items = Collections.synchronizedList(new LinkedList<Bookmark>());

    private final LocalizedLabel tracker = LocalizedLabel.forKey("bookmarksView");
    /**
     * getView indexes this by Bookmark.colorIndex, so a colorIndex must lie between 0 and size
     * minus one, which is 0 to 3 with the four entries added in the constructor.
     */
    private List<Integer> highlightColors = new ArrayList<Integer>();

    public BookmarkAdapter(final ListView listView, Activity act) {
        activity = act;
        listView.setAdapter(this);

        highlightColors.add(act.getResources().getColor(R.color.highlight_style1));
        highlightColors.add(act.getResources().getColor(R.color.highlight_style1));
        highlightColors.add(act.getResources().getColor(R.color.highlight_style2));
        highlightColors.add(act.getResources().getColor(R.color.highlight_style3));
    }

    @Override
    public final long getItemId(final int position) {
        return position;
    }

    public final Bookmark getBookmark(final int position) {	
        // With the "new" row on, position 0 gives index -1 and so null, and position 3 gives
        // items[2]; with it off, position and index are equal.
        int index = hasNewItemRow ? position - 1 : position;

        if (index >= 0) {
            return items.get(index);
        } else {
            return null;
        }
    }

    @Override
    public final Object getItem(final int position) {
        return getBookmark(position);
    }

    @Override
    public final int getCount() {
        return hasNewItemRow ? items.size() + 1 : items.size();
    }

     @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        TocItemHolder holder = null;
        View rowView = null;

        if (convertView == null) {
            holder = new TocItemHolder(parent);
            rowView = holder.rowView;
            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (TocItemHolder) rowView.getTag();
        }
        
        TextView firstText = holder.getItemTextView();
        Bookmark bookmark = getBookmark(position);

        if (bookmark == null) {
            // A null bookmark can only come from the reserved leading row, which shows the
            // localized "new" label.
            firstText.setText(tracker.lookup("new").text());
        } else {
            String bookmarkText = StringHelper.replaceNewlines(bookmark.getText());

            if (highlightColors.size() > 0) {
                Spannable str = new SpannableString(bookmarkText);
                // One span covers the whole text; EXCLUSIVE_EXCLUSIVE keeps it from spreading to
                // text inserted at either end.
                str.setSpan(
                        new BackgroundColorSpan(highlightColors.get(bookmark.colorIndex)),
                        0,
                        bookmarkText.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                firstText.setText(str);
            } else {
                firstText.setText(bookmarkText);
            }
        }

        return rowView;
    }

    @Override
    public final boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public final boolean isEnabled(final int position) {
        return true;
    }
}
