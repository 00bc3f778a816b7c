/*
 * Lists files found by a scan as rows with book name, file name, thumbnail and checkbox, and lets
 * the user toggle rows for import. Row taps go through clickListener rather than onItemClick: the
 * row's position is read back from a tag, the item's selected flag and selectedItems change
 * together, and selectionListener gets the new count. ScanListUpdateTask replaces the synchronized
 * items list, and each entry must be a DownloadRequest.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mikiapp.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tiki.vn.ebook.activity.ScanActivity;

public class ScanTreeAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{
    private TagLogger logger;
    private CoverImageLoader thumbLoader;
    /**
     * Makes the first isEmpty call report false even with zero items; every later call reflects
     * the real count.
     */
    public boolean initialEmpty;
    /** Whether the scan found books to list. */
    public boolean loaded;
    /**
     * Holds the view most recently bound at position 0.
     */
    public View firstView;

    public final ScanActivity activity;
    public final List<BookItem> items;

    SelectionListener selectionListener = null;
    /**
     * clickListener keeps this in step with each item's selected flag; removal matches items by
     * equals.
     */
    public List<BookItem> selectedItems;

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public ScanTreeAdapter(ScanActivity activity, SelectionListener selectionListener) {
        this.activity = activity;
        items = Collections.synchronizedList(new ArrayList<BookItem>());
        logger = TagLogger.forClass(ScanTreeAdapter.class);

        this.selectionListener = selectionListener;
        selectedItems = new ArrayList<BookItem>();

        initialEmpty = true;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public final BookItem getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEmpty() {
        if(initialEmpty) {
            initialEmpty = false;
            return false;
        } else {
            return super.isEmpty();
        }
    }

    /**
     * Empty. Row taps are handled by clickListener, which getView sets on each row.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int index = 0;
            // A row that is exactly a RelativeLayout is read through its third child, the checkbox
            // whose tag getView sets to the position. Any other view must carry an Integer
            // position tag itself.
            if(!v.getClass().equals(RelativeLayout.class)) {
                v.getParent();
                index = (Integer)v.getTag();
            } else {
                ImageView cb = (ImageView) ((RelativeLayout) v).getChildAt(2);
                index = (Integer)cb.getTag();
            }

            DownloadRequest item = (DownloadRequest) getItemAt(index);
            // The flag and the list change together. For example, with two items selected, tapping
            // a third adds it and the listener gets (true, 3).
            item.selected = !item.selected;

            if(item.selected) {
                selectedItems.add(getItemAt(index));
            } else {
                selectedItems.remove(getItemAt(index));
            }

            if(selectionListener != null) {
                selectionListener.updateSelection(selectedItems.size() > 0, selectedItems.size());
            }

            // Redraw so the checkbox image follows the new flag.
            notifyDataSetChanged();
        }
    };

    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setBackgroundResource(R.color.list_selector_color);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setBackgroundResource(R.color.trans_abs);
                break;
            }
            // Returns false, so the click listener still gets the tap after the highlight.
            return false;
        }
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DownloadRequest item = (DownloadRequest)getItemAt(position);
        final ScanItemHolder holder;
        View view;

        if( convertView == null) {
            holder = new ScanItemHolder(parent);
            view = holder.itemView;
            view.setOnClickListener(clickListener);
            view.setOnTouchListener(touchListener);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ScanItemHolder) view.getTag();
        }

        holder.getBookNameView().setText(item.getBookName());
        holder.getFileNameView().setText(item.getFileName());

        if(thumbLoader == null) {
            // Created on first bind from the activity's resources. Both sides use
            // small_cover_width, so thumbnails are requested square.
            int width = (int) activity.getResources().getDimension(R.dimen.small_cover_width);
            int height = (int) activity.getResources().getDimension(R.dimen.small_cover_width);
            thumbLoader = new CoverImageLoader(activity, width, height);
        }

        ImageView cover = holder.getIconView();
        ((View) cover.getParent()).setBackgroundColor(0);
        // false means no thumbnail was loaded, so the generic file image is shown.
        if(!thumbLoader.loadThumbnail(cover, item)) {
            cover.setImageResource(R.drawable.file_holder);
        }

        if(item.selected) {
            holder.getCheckBox().setImageResource(R.drawable.cb_checked);
        } else {
            holder.getCheckBox().setImageResource(R.drawable.cb_unchecked);
        }
        // clickListener reads this tag back, so it is refreshed on every bind as rows are
        // recycled.
        holder.getCheckBox().setTag(position);
        if(position == 0) {
            firstView = view;
        }
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        logger.debug("notifyDataSetChanged");
    }
}
