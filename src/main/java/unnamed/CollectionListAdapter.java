/*
 * Lists book collections as rows, each with a title and a horizontal HListView of covers backed by
 * its own RecommendCoverAdapter. The row adapter is created once per inflated row and kept in the
 * row holder. Whenever the row is rebound, that adapter is emptied, refilled with the collection's
 * books and reattached to the row's list, and it also becomes the click listener for cover taps.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.it.sephiroth.hlistview.HListView;
import com.mikiapp.R;

import java.util.ArrayList;
import java.util.List;

import tiki.vn.ebook.webservice.response.BookStoreCollectionResponse;
import tiki.vn.ebook.webservice.response.BookStoreInfoResponse;

public final class CollectionListAdapter extends BaseListAdapter implements
        AdapterView.OnItemClickListener {

    /**
     * Collection list
     */
    public List<BookStoreCollectionResponse> collections;

    /**
     * Application's context, it's used when we cannot get the context thru the
     * parent view
     */
    private Context context;

    private SparseArray<RecommendCoverAdapter> holders;

    @SuppressLint("UseSparseArrays")
    public CollectionListAdapter(final BaseMasterFragment fragment,
            Context context) {
        this.fragment = fragment;
        collections = new ArrayList<BookStoreCollectionResponse>();
        this.context = context;

        holders = new SparseArray<RecommendCoverAdapter>();
    }

    @Override
    public int getCount() {
        return collections.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return collections.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final BookStoreCollectionResponse collection = collections
                .get(position);

        final CollectionRowHolder holder;

        // A new row builds its holder from the parent and gets its own RecommendCoverAdapter; a
        // recycled row keeps the adapter it already has.
        if (convertView == null) {
            holder = new CollectionRowHolder(parent);

            convertView = holder.rootView;
            convertView.setTag(holder);
            holder.rowAdapter = new RecommendCoverAdapter(fragment, context);
        } else {
            holder = (CollectionRowHolder) convertView.getTag();
        }
        // Emptied before the refill so a recycled row does not keep the previous collection's
        // books.
        if (holder.rowAdapter != null) {
            holder.rowAdapter.clear();
        }

        holder.getTitleTv().setText(collection.title);

        HListView bookGrid = holder.getBookGrid();
        RecommendCoverAdapter adapter = (RecommendCoverAdapter) holder.rowAdapter;
        ArrayList<BookStoreInfoResponse> bookInfos = collection.bookInfos;
        // A collection with no book list leaves the row's cover list empty.
        if (adapter.books != null && bookInfos != null) {
            adapter.books.addAll(bookInfos);
        }
        bookGrid.setOnItemClickListener((RecommendCoverAdapter) holder.rowAdapter);
        // Setting the adapter again makes the inner list redraw from the refilled book list.
        bookGrid.setAdapter(holder.rowAdapter);

        // The row position is kept as the title view's tag.
        holder.getTitleTv().setTag(position);

        convertView.setBackgroundResource(R.color.color_white);

        return convertView;
    }

    @Override
    public void clear() {
        // Empties the collections and the holder map without calling notifyDataSetChanged.
        collections.clear();
        holders.clear();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
