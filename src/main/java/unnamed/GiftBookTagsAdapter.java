/*
 * Drives a vertical list of tag collections, each row holding a title and a horizontal grid of
 * that tag's books. Each row position gets its own GiftBookGridAdapter, created on first bind from
 * the tag's book list and kept in a sparse array so later binds reuse it. clear empties both the
 * tags and these cached adapters. Binding the last row asks the next page provider for more tags
 * when one exists.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.it.sephiroth.hlistview.HListView;
import com.mikiapp.R;

import java.util.ArrayList;
import java.util.List;

import tiki.vn.ebook.webservice.response.GiftBookInfoResponse;
import tiki.vn.ebook.webservice.response.GiftBookTagsResponse;
import tiki.vn.ebook.webservice.response.NextPageProvider;

public final class GiftBookTagsAdapter extends BaseListAdapter implements
		AdapterView.OnItemClickListener {
	public List<GiftBookTagsResponse> tags;
	private Context context;
	public int defaultState = ScreenTypes.NORMAL;
	/**
	 * Keyed by row position, so each cached grid adapter belongs to whatever tag sits at that
	 * index.
	 */
	private SparseArray<GiftBookGridAdapter> gridAdapters;
	/**
	 * These bounds are one-based, compared against position + 1 in getView; while either is -1 the
	 * skip test fails for every row, so all rows are rebound.
	 */
	public int firstVisiblePosition = -1;
	public int lastVisiblePosition = -1;
	public boolean rendering = false;

	@SuppressLint("UseSparseArrays")
	public GiftBookTagsAdapter(BaseMasterFragment master,
			NextPageProvider nextPageProvider, Context context) {
		this.fragment = master;
		this.nextPageProvider = nextPageProvider;
		this.tags = new ArrayList<GiftBookTagsResponse>();
		this.context = context;
		this.gridAdapters = new SparseArray<GiftBookGridAdapter>();
	}

	@Override
	public int getCount() {
		return this.tags.size();
	}

	@Override
	public Object getItem(int position) {
		return this.tags.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final GiftBookTagsResponse response = this.tags.get(position);
		CollectionViewHolder holder;
		// Row position and visible range as text; the result is not used
		StringBuilder log = new StringBuilder();
		log.append(String.valueOf(position + 1)).append(" start ")
				.append(String.valueOf(firstVisiblePosition)).append(" end ")
				.append(String.valueOf(lastVisiblePosition));
		this.rendering = true;
		if (convertView == null) {
			holder = new CollectionViewHolder(parent);
			convertView = holder.rootView;
			convertView.setTag(holder);
		} else {
			holder = (CollectionViewHolder) convertView.getTag();
			// Rows inside the visible range keep their current content
			if ((position + 1) >= this.firstVisiblePosition
					&& (position + 1) <= this.lastVisiblePosition) {
				return convertView;
			}
		}

		if (holder.titleView == null) {
			holder.titleView = (TextView) holder.rootView
					.findViewById(R.id.collectionTitleTv);
		}

		holder.titleView.setText(response.title);
		// A cached adapter is reused as it is; only a new one copies the tag's bookInfos, and a
		// null list leaves it empty.
		GiftBookGridAdapter adapter = this.gridAdapters.get(position);
		BitmapUtils.prepareView(convertView);
		if (adapter == null) {
			adapter = new GiftBookGridAdapter(this.fragment, context);
			ArrayList<GiftBookInfoResponse> infos = response.bookInfos;
			if (adapter.books != null && infos != null) {
				adapter.books.addAll(infos);
				adapter.notifyDataSetChanged();
			}

			this.gridAdapters.put(position, adapter);
		}

		// Pushed on every bind so a change to defaultState also reaches rows whose adapters
		// already exist.
		adapter.loadState = this.defaultState;
		if (holder.bookGrid == null) {
			holder.bookGrid = (HListView) holder.rootView
					.findViewById(R.id.bookGrid);
		}

		holder.bookGrid.setAdapter(adapter);
		holder.bookGrid.setOnItemClickListener(adapter);
		// Example: with 10 tags, binding position 9 calls loadNextPage if haveNextPage is true;
		// this runs again each time that row is rebound.
		if (position == this.tags.size() - 1 && this.nextPageProvider != null
				&& this.nextPageProvider.haveNextPage()) {
			this.nextPageProvider.loadNextPage();
		}
		return convertView;
	}

	@Override
	public void clear() {
		this.tags.clear();
		this.gridAdapters.clear();
	}
}
