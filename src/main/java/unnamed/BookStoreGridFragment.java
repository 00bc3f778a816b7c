/*
 * Abstract base for grid-style store pages. It requires the host activity to implement
 * BookStoreFragmentListener and wires pull-to-refresh onto the grid with this fragment as
 * listener. A refresh resets the page counter and calls loadNextPage. Paging defaults to no next
 * page and an empty loader, so subclasses must override both.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.mikiapp.R;

import tiki.vn.ebook.fragmentview.FragmentBase;
import tiki.vn.ebook.webservice.response.NextPageProvider;

public abstract class BookStoreGridFragment extends FragmentBase
  implements RefreshListener, NextPageProvider
{
  int page = 0;
  GridView gridView;
  BaseListAdapter adapter;
  protected BookStoreFragmentListener listener;
  /** A page request is on its way; hideLoading clears it. */
  boolean requesting;

  public void onAttach(Activity activity)
  {
    super.onAttach(activity);
    try
    {
      // Fails fast at attach time with a descriptive ClassCastException if the activity lacks the
      // listener interface.
      this.listener = ((BookStoreFragmentListener)activity);
      return;
    }
    catch (ClassCastException e)
    {
      throw new ClassCastException(activity.toString() + 
        " must implement BookStoreFragmentListener");
    }
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // Inflates nothing; subclasses provide the view.
    return null;
  }

  public final void initRefreshLayout(View v)
  {
    super.initRefreshLayout(v);
    this.gridView = ((GridView)v.findViewById(R.id.pull_refresh_grid));
    PtrBuilder ptrBuilder = PtrAttacher.from(getActivity());
    ptrBuilder.options = ConfigBuilder.create()
      .headerTransformer(new DefaultPullConfig()).options;

    PtrBuilder gridBuilder = ptrBuilder.pullableViews(this.gridView);
    gridBuilder.listener = this;
    gridBuilder.useViewDelegate(ListView.class, new GridViewSetup()).setup(refreshLayout);
  }

  public void onResume()
  {
    super.onResume();
  }

  public void onShown()
  {
    super.onShown();
    // Pushes the current title to the host activity each time the page is shown.
    if (this.listener != null)
      this.listener.onTitleChanged(getTitle());
  }

  public final void onRefresh()

  {
    // Resetting to 0 first makes a subclass that loads page 1 + page fetch page 1 again.
    this.page = 0;
    loadNextPage();
  }

  /**
   * Supplies a ZoomOutTransformer as this page's transformer.
   */
  public final PageTransformer createTransformer()
  {
    return new ZoomOutTransformer();
  }

  public final void showLoading()
  {
    showRefreshing();
  }

  public final void hideLoading()
  {
    this.requesting = false;
    hideRefreshing();
  }

  public boolean haveNextPage()
  {
    return false;
  }

  public void loadNextPage()
  {
  }
}
