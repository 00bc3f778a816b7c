/*
 * Lists the books of one store category as a paged list, taking the category id, store type and
 * title from the fragment's request. Page 1 loads as soon as the view is created. loadPage asks
 * the webservice for the category items of that store type, and responseReceived appends each
 * successful page to the RatedBookListAdapter and counts it in the inherited page field. Store
 * type 4 also sends publisher tracking events.
 */
package unnamed;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fragmentmaster.app.Request;
import com.mikiapp.R;

import java.util.ArrayList;

import tiki.vn.ebook.webservice.response.BookStoreInfoResponse;
import tiki.vn.ebook.webservice.response.CategoryDetailResponse;
import tiki.vn.ebook.webservice.response.WebserviceResponse;

public class TopListFragment extends BookStoreListFragment {
	
	private String categoryId;
	private CategoryDetailResponse categoryDetail;
	
	private int gridColumns;
	public int storeType;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.top_list_layout, container, false);
		initRefreshLayout(v);
		categoryId = state.request.a("book_store_category_id");
		Request request = state.request;
		// The store type falls back to 0 when the request has no bundle or no value under that
		// key.
		storeType = request.b != null ? request.b.getInt("book_store_type_key", 0) : 0;
		adapter = new RatedBookListAdapter(this, this, Color.rgb(240, 240, 240));
		listView.setAdapter(adapter);
		listView.setOnScrollListener(pauseOnScrollListener);
		listView.setOnItemClickListener(adapter);
		Analytics.init(getActivity().getApplication());
		
		gridColumns=BitmapUtils.getGridColumns(v);
		
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		loadPage(1);
	}

	@Override
	public void onResume() {
		super.onResume();
		// store type 4: books of a publisher
		if(storeType == 4) {
			DefaultTracker.getInstance().trackEvent("", "Books Of Publisher " + state.request.a("book_store_title"));
		}

	}
	
	@Override
	public boolean haveNextPage() {
		if(categoryDetail != null && !requesting)
			return page < categoryDetail.totalPage;
		return false;
	}

	@Override
	public void loadNextPage() {
		loadPage(page + 1);
		super.loadNextPage();
	}

	@Override
	public void loadPage(int page) {
		// Before the first response categoryDetail is null, so only an in-flight request stops
		// loading.
		if(requesting || categoryDetail != null && !haveNextPage())
			return;
		showLoading();
		requesting = true;
		if(storeType == 4&&page>1) {
			DefaultTracker.getInstance().trackCustomEvent("Action On List", "Loading more", "Books Of Publisher" +
					getTitle() ,Integer.valueOf(1));
		}
		webservice.getCategoryItem(storeType, categoryId, page, CategoryDetailResponse.class, this);
	}

	@Override
	public void responseReceived(WebserviceResponse result) {
		if(result.isSuccess()) {
			// The list is cleared while no page has been counted, even when the payload that
			// follows turns out unsuccessful.
			if (this.page==0){
				adapter.clear();
			}
			categoryDetail = (CategoryDetailResponse)result.responseObject;
			if(categoryDetail != null && categoryDetail.isSuccess()) {
				page++;
				RatedBookListAdapter listAdapter = (RatedBookListAdapter) adapter;
				ArrayList<BookStoreInfoResponse> storeBooks = categoryDetail.storeBooks;
				// Books are appended only when both lists exist; a null storeBooks still counts
				// the page.
				if (listAdapter.books != null && storeBooks != null) {
					listAdapter.books.addAll(storeBooks);
					listAdapter.notifyDataSetChanged();
				}
			}
		}
		hideLoading();
	}
	
	@Override
	public String getTitle(){
		String pubName =state.request.a("book_store_title");
		return pubName;
	}

}
