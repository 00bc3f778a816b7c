/*
 * Drives a vertical list in which each row is one store collection: a title, an optional "more"
 * button, and a horizontal HListView filled by a child adapter picked from the collection's type.
 * appendCollections adds a page and refreshes the list. getView reuses CollectionRowHolder rows,
 * clears and refills the row adapter with that collection's books, alternates row backgrounds and
 * requests the next page when the last row is bound. Tapping the title or the more button opens
 * BookListActivity for that collection after a connectivity check.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.it.sephiroth.hlistview.HListView;
import com.mikiapp.R;

import java.util.ArrayList;
import java.util.List;

import tiki.vn.ebook.activity.BookListActivity;
import tiki.vn.ebook.webservice.response.BookStoreCollectionResponse;
import tiki.vn.ebook.webservice.response.BookStoreInfoResponse;
import tiki.vn.ebook.webservice.response.NextPageProvider;

public final class BookStoreCollectionAdapter extends BaseListAdapter
        implements AdapterView.OnItemClickListener {

    /**
     * Indexed by list position; the click listener reads it back through the position stored in
     * the clicked view's tag.
     */
    List<BookStoreCollectionResponse> collections;
    Context context;
    private SparseArray<BookCoverGridAdapter> childAdapters;
    private int previousItemCount, pageIndex;
    private boolean rowsRendered;

    
    @SuppressLint("UseSparseArrays")
    public BookStoreCollectionAdapter(BaseMasterFragment fragment,
            NextPageProvider provider, Context context) {
        this.fragment = fragment;
        nextPageProvider = provider;
        collections = new ArrayList<BookStoreCollectionResponse>();
        this.context = context;
        childAdapters = new SparseArray<BookCoverGridAdapter>();
		Analytics.init(fragment.getActivity().getApplication());
    }

    @Override
    public int getItemViewType(int position) {
        // The collection's type doubles as the ListView view type, so it must lie in 0 to
        // getViewTypeCount() - 1, which is 0 to 4.
        return collections.get(position).type;
    }

    @Override
    public int getViewTypeCount() {
        // Must exceed every collection type value; with 5, types 0 through 4 are accepted.
        return 5; 
    }

    @Override
    public int getCount() {
        return collections.size();
    }

    @Override
    public Object getItem(int position) {
        return collections.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * A null list on either side is ignored; otherwise the old size is recorded and pageIndex
     * reset before the new page is appended.
     */
    public void appendCollections(List<BookStoreCollectionResponse> collections) {
        if (this.collections == null || collections == null) {
            return;
        }

        previousItemCount = this.collections.size();
        pageIndex = 0;
        this.collections.addAll(collections);
        notifyDataSetChanged();
    }

    private View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	if (!AppUtils.checkInternetConnection(fragment.getActivity()))
        	{
        		return;
        	}
            Intent intent = new Intent(context, BookListActivity.class);
            // The tag is the boxed row position set in getView, so a view without that tag would
            // fail this cast.
            int position = (Integer) v.getTag();
            DefaultTracker.getInstance().trackCustomEvent("Row Of Contents", "View more", collections.get(position).title, Integer.valueOf(1));
            intent.putExtra("book_store_category_id", collections.get(position).id);
            intent.putExtra("book_store_title", collections.get(position).title);
            intent.putExtra("book_store_type_key", collections.get(position).type);
            context.startActivity(intent);
        }
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final BookStoreCollectionResponse collection = collections
                .get(position);
        CollectionRowHolder rowHolder;
        rowsRendered = true;

        // The row adapter is chosen only when a new row view is made; ListView recycles a view
        // only into a row of the same view type, so a recycled row's adapter still fits. Types 3
        // and others get no adapter and show no books.
        if (convertView == null) {
            rowHolder = new CollectionRowHolder(parent);
            convertView = rowHolder.rootView;
            convertView.setTag(rowHolder);

            // pick the row adapter by the collection's type: 0 and 2 show covers, 1 and 4 show banners
            if (rowHolder.rowAdapter == null) {
                if (getItemViewType(position) == 0
                        || getItemViewType(position) == 2) {
                    rowHolder.rowAdapter = new BookCoverGridAdapter(
                            fragment, context);
                } else if (getItemViewType(position) == 1
                        || getItemViewType(position) == 4) {
                    rowHolder.rowAdapter = new BookStoreBannerAdapter(
                            fragment, context);
                }
            }
        } else {
            rowHolder = (CollectionRowHolder) convertView.getTag();
        }
        
        
        // Clearing first keeps a recycled row from also showing the books of the collection it
        // held before.
        if(rowHolder.rowAdapter != null)
        	rowHolder.rowAdapter.clear();
        

        // Even positions get a white background and odd ones trans_abs; for example position 3
        // gets trans_abs.
        if (position % 2 == 0) {
            convertView.setBackgroundResource(R.color.color_white);
        } else {
            convertView.setBackgroundResource(R.color.trans_abs);
        }

        // fill category output into the cell
        rowHolder.getTitleTv().setText(collection.title);
        HListView bookGrid = rowHolder.getBookGrid();


        if (rowHolder.rowAdapter instanceof BookCoverGridAdapter) {
            BookCoverGridAdapter gridAdapter =
                    ((BookCoverGridAdapter) rowHolder.rowAdapter);
            ArrayList<BookStoreInfoResponse> books = collection.bookInfos;
            // The collection's books are appended to the child adapter's list only when both lists
            // exist; a missing bookInfos leaves the row empty after the clear above.
            if (gridAdapter.books != null && books != null) {
                gridAdapter.books.addAll(books);
            }
            ((BookCoverGridAdapter) rowHolder.rowAdapter).contentType = collection.type;
            bookGrid.setOnItemClickListener(
                    ((BookCoverGridAdapter) rowHolder.rowAdapter));
                            
		} else if (rowHolder.rowAdapter instanceof BookStoreBannerAdapter) {
			BookStoreBannerAdapter gridAdapter = ((BookStoreBannerAdapter) rowHolder.rowAdapter);
			ArrayList<BookStoreInfoResponse> books = collection.bookInfos;
			if (gridAdapter.bookStores != null && books != null) {
				gridAdapter.bookStores.addAll(books);
			}
			((BookStoreBannerAdapter) rowHolder.rowAdapter).listType = collection.type;
			bookGrid.setOnItemClickListener(((BookStoreBannerAdapter) rowHolder.rowAdapter));
		}
            // The adapter is set after it has been refilled, so the horizontal list builds from
            // this collection's data.
            bookGrid.setAdapter(rowHolder.rowAdapter);
        rowHolder.getTitleTv().setTag(position);


        // The more controls appear only for type 0 with a non-empty id, because the id is sent to
        // BookListActivity as the category id.
        if (collection.type == 0
                && collection.id != null && !collection.id.equals("")) {
            rowHolder.getTitleTv().setOnClickListener(moreClickListener);
            rowHolder.getMoreButton().setVisibility(View.VISIBLE);
            rowHolder.getMoreButton().setTag(position);
            rowHolder.getMoreButton().setOnClickListener(moreClickListener);
        } else {
            // The else branch hides the button and drops the title listener, since a recycled row
            // may still carry them from an earlier type 0 collection.
            rowHolder.getMoreButton().setVisibility(View.GONE);
            rowHolder.getTitleTv().setOnClickListener(null);
        }

        // Binding the last row requests more data; with 10 collections, binding position 9 calls
        // loadNextPage whenever haveNextPage is true.
        if (position == collections.size() - 1 &&
                nextPageProvider != null && nextPageProvider.haveNextPage()) {
            nextPageProvider.loadNextPage();
        }

        
        return convertView;
    }


	@Override
	public void clear() {
		collections.clear();
		childAdapters.clear();
	}


	/**
	 * Row taps do nothing here; clicks are handled by the title and more listeners and by the
	 * inner grid's own item listener.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
