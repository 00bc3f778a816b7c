/*
 * Abstract base for list-style store pages. It binds the host activity as
 * BookStoreFragmentListener, wires pull-to-refresh to the list, and holds shared paging state: the
 * page counter, the loading flag and the requesting flag. Subclasses set these flags when starting
 * a load, and hideLoading clears both together with the refresh indicator.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mikiapp.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import tiki.vn.ebook.fragmentview.FragmentBase;
import tiki.vn.ebook.webservice.response.NextPageProvider;

public abstract class BookStoreListFragment extends FragmentBase implements RefreshListener, NextPageProvider {

	/**
	 * Number of pages received so far; 0 means nothing is loaded yet.
	 */
	int page = 0;
	ListView listView;
	protected PauseOnScrollListener pauseOnScrollListener;
	BaseListAdapter adapter;
	protected BookStoreFragmentListener listener;
	/**
	 * Set by subclasses before their first load so a repeated view creation does not start
	 * another.
	 */
	boolean loading;
	/** A page request is on its way; hideLoading clears it, and the loading flag with it. */
	boolean requesting;

	public BookStoreListFragment() {
		// In the image library's constructor, the arguments mean: pause image loading while
		// touch-scrolling, but not while flinging.
		pauseOnScrollListener = new PauseOnScrollListener(
				ImageLoader.getInstance(), true, false);
	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host that does not implement the interface fails here with the activity's name in the
		// message.
		try {
			listener = ((BookStoreFragmentListener) activity);
		} catch (ClassCastException classcastexception) {
			throw new ClassCastException((new StringBuilder(String
					.valueOf(activity.toString()))).append(
					" must implement BookStoreFragmentListener").toString());
		}
	}

	public void initRefreshLayout(View view) {
		super.initRefreshLayout(view);
		listView = (ListView) view.findViewById(R.id.listView);
		PtrBuilder ptrbuilder = PtrAttacher.from(getActivity());
		ptrbuilder.options = ConfigBuilder.create()
				.headerTransformer(new DefaultPullConfig()).options;
		PtrBuilder ptrbuilder1 = ptrbuilder.pullableViews(listView);
		ptrbuilder1.listener = this;
		ptrbuilder1.useViewDelegate(ListView.class, new GridViewSetup())
				.setup(refreshLayout);
		// Pull-to-refresh starts enabled once the list is attached.
		refreshLayout.setEnabled(true);
	}

	public void onShown() {
		super.onShown();

		if (listener != null)
			listener.onTitleChanged(getTitle());
	}

	/**
	 * Restarting at 0 makes subclasses that load page 1 + page request the first page again.
	 */
	public void onRefresh() {

		page = 0;
		loadNextPage();
	}

	public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup,
			Bundle bundle) {
		return null;
	}

	public final void showLoading() {
		showRefreshing();
	}

	public final void hideLoading() {
		requesting = false;
		loading = false;
		hideRefreshing();
	}

	public boolean haveNextPage() {
		return false;
	}

	public void loadNextPage() {
	}

	public void loadPage(int i) {
	}
}
