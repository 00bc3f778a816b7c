/*
 * Shows the best-seller books as a paged list with pull-to-refresh. onCreateView wires up the
 * list, the adapter and the refresh header. onViewCreated first shows the first page cached on
 * disk, then requests the next page when online. loadPage sends the request with this fragment as
 * the callback, and responseReceived appends each returned page, counts it in the inherited page
 * field and hands page one to a background job for caching. onRefresh resets page to 0 so that the
 * next response clears the list before adding, while the requesting and loading flags keep
 * requests from overlapping.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.mikiapp.R;
import com.nirhart.parallaxscroll.views.ParallaxListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import tiki.vn.ebook.activity.ActivityLauncher;
import tiki.vn.ebook.activity.MainTabActivity;
import tiki.vn.ebook.webservice.CacheBookStoreHomeJob;
import tiki.vn.ebook.webservice.response.BookStoreInfoResponse;
import tiki.vn.ebook.webservice.response.CategoryDetailResponse;
import tiki.vn.ebook.webservice.response.WebserviceResponse;
import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public final class BestSellerFragment extends BookStoreListFragment implements PullRefreshListener
{
    private CategoryDetailResponse categoryDetail;
    private ActivityLauncher launcher;
    private boolean refreshing;
    public final String title = "Library: Best seller";
    
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.bookstore_home, container, false);
        initRefreshLayout(view);
        listView = (ParallaxListView) view.findViewById(R.id.listView);
        adapter = new BestSellerAdapter(this, this, getActivity());
        // Image loading pauses during touch scrolling but not during a fling (pauseOnScroll true,
        // pauseOnFling false); the inner listener also resumes loading once the list is idle
        // (state 0) and pauses it for any other state.
        PauseOnScrollListener pauseListener = new PauseOnScrollListener(ImageLoader.getInstance(), true, false, new AbsListView.OnScrollListener() {
            @Override
            public final void onScrollStateChanged(AbsListView absListView, int scrollState)
            {
                if(scrollState != 2 && scrollState == 0)
                    ImageLoader.getInstance().resume();
                else
                    ImageLoader.getInstance().pause();
            }

            @Override
            public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
            }
        });
        listView.setOnScrollListener(pauseListener);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
        // The list is the pullable view, and pulls are reported to this fragment's onRefresh.
        PtrBuilder ptrSetup = PtrAttacher.from(getActivity());
        ptrSetup.options = ConfigBuilder.create().headerTransformer(new DefaultPullConfig()).options;
        PtrBuilder pullableSetup = ptrSetup.pullableViews(listView);
        pullableSetup.listener = this;
        pullableSetup.useViewDelegate(ListView.class, new GridViewSetup()).setup(refreshLayout);
        refreshLayout.setEnabled(true);
        refreshLayout.setHeaderViewListener(this);
        Analytics.init(getActivity().getApplication());
        return view;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Cached books show first so the screen is not empty while offline or waiting; a later
        // network result replaces them because responseReceived clears the list while page is 0.
        loadCachedPage();
        if(AppUtils.checkInternetConnection(getActivity()) && !loading)
        {
            loading = true;
            loadNextPage();
        } 
    }

    @Override
    public final void onDestroyView()
    {
        hideLoading();
        super.onDestroyView();
    }

    @Override
    public final void onHostStart()
    {
        super.onHostStart();
    }

    @Override
    public final void onHostStop()
    {
        super.onHostStop();
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public final boolean haveNextPage()
    {
    	// Returns false while a request is in flight, so loadPage refuses a second one; e.g. with
    	// totalPage 3 and page 2 it is true, and after page 3 it is false.
    	if(categoryDetail != null && !requesting)
        {
            return page < categoryDetail.totalPage;
        } else
        {
            return false;
        }
    }

    @Override
    public final void loadNextPage()
    {
        // When offline this also clears refreshing, so a pull that never reached the server cannot
        // make a later response wipe the list.
        if(!AppUtils.checkInternetConnection(getActivity()))
        {
            hideLoading();
            refreshing = false;
            return;
        }
        loadPage(page + 1);
    }

    @Override
    public final void loadPage(int page)
    {
        // The page parameter shadows the field, and haveNextPage still checks the field: with
        // field page 2 and totalPage 2, loadPage(3) stops here. Before the first response
        // categoryDetail is null, so only requesting can block.
        if(requesting || categoryDetail != null && !haveNextPage())
        {
            hideLoading();
            return;
        }
        if(page > 1)
        {
            String category = "Library: Best seller";
            DefaultTracker.getInstance().trackCustomEvent("Action On List", "Loading more", category, Integer.valueOf(1));
        }
        showLoading();
        // The result arrives later in responseReceived, which hides the loading indicator.
        webservice.getBestSellerBook(page, CategoryDetailResponse.class, this);
        requesting = true;
    }

    private void loadCachedPage()
    {
        String key;
        try
        {
            // Reads the same key that responseReceived caches page one under, so the cache holds
            // at most the first page; any read or cast failure is printed and leaves the list as
            // it was.
            key = AppContext.getCurrent().getCacheKey();
            showCategory((CategoryDetailResponse)StorageUtils.readEncryptedObject(key));
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private void showCategory(CategoryDetailResponse category)
    {
        // A null object, as when nothing is cached, leaves the list untouched; otherwise the list
        // is replaced rather than appended to.
        if(category == null)
        {
            return;
        } else
        {
            ((BestSellerAdapter)adapter).clear();
            ((BestSellerAdapter)adapter).addBooks(category.storeBooks);
            return;
        }
    }

    @Override
    public final void responseReceived(WebserviceResponse result)
    {
        // Responses of any other request type only hide the loading indicator.
        switch(result.requestType)
        {
        case getBestSellerBook:
            if(result.isSuccess())
            {
                categoryDetail = (CategoryDetailResponse)result.responseObject;
                if(categoryDetail != null && categoryDetail.isSuccess())
                {
                    // page 0 means no page has been counted yet, so the cached books shown by
                    // loadCachedPage are dropped before the fresh page is added.
                    if(page == 0)
                    {
                        adapter.clear();
                        adapter.notifyDataSetChanged();
                    }
                    // A pending pull-to-refresh restarts counting: page becomes 1 after the
                    // increment, and the list then holds only the new first page.
                    if(refreshing)
                    {
                        page = 0;
                        adapter.clear();
                        refreshing = false;
                    }
                    page++;
                    // The cover size is worked out once per response from the screen width (index
                    // 0) and the grid cell width, and each book's coverUrl is rewritten to it
                    // before the adapter sees the books.
                    String resizedCover = BitmapUtils.getCoverSize(BitmapUtils.getScreenSize(getActivity())[0], ImageSizes.COVER,
                            (int)getActivity().getResources().getDimension(R.dimen.bookstore_cover_grid_width));
                    if(categoryDetail.storeBooks != null) for(BookStoreInfoResponse b : categoryDetail.storeBooks)
                        b.coverUrl = CoverUrlResizer.resize(b.coverUrl, resizedCover);

                    ((BestSellerAdapter)adapter).addBooks(categoryDetail.storeBooks);
                    // Only the first page is cached, under the current context's cache key,
                    // through the application's job manager rather than on this thread.
                    if(page == 1)
                    {
                        String cacheKey = AppContext.getCurrent().getCacheKey();
                        CustomAndroidApplication.getInstance().jobManager.addJob(new CacheBookStoreHomeJob(categoryDetail, cacheKey));
                    }
                }
            } else
            {
                // On failure with nothing loaded yet, the cached page is shown as a fallback, and
                // the error stays on screen.
                if(page == 0)
                    loadCachedPage();
                refreshing = false;
                CroutonHelper.showPersistentError(getActivity(), result.error.getMessage());
            }
            // loading is cleared after success and after failure alike, so onViewCreated can start
            // another load later.
            loading = false;
            break;
        default:
            break;
        }
        hideLoading();
    }

    @Override
    public final String getTitle()
    {
        // The title is the localized store tab label, not the title field.
        return getMainTab().lookup("store").text();
    }

    @Override
    public final void onPause()
    {
        super.onPause();
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        DefaultTracker.getInstance().trackEvent("", "Library: Best seller");
        // The launcher is created once per fragment instance and installed again on every resume,
        // because the parent MainTabActivity holds a single launcher field; the host activity's
        // parent must be a MainTabActivity or the cast fails.
        if(launcher == null)
            launcher = new ActivityLauncher(this);
        ((MainTabActivity)getActivity().getParent()).launcher = launcher;
    }

    @Override
    public final void onRefresh()
    {
        // With page at 0, loadNextPage requests page 1, and haveNextPage passes again as long as
        // totalPage is above 0.
        refreshing = true;
        page = 0;
        loadNextPage();
    }

    @Override
    public final void onStateChanged(int page)

    {
    }

    @Override
    public final void onHeaderBackClick()
    {
        // The header's left button toggles the parent activity's drawer open or shut.
        if(((MainTabActivity)getActivity().getParent()).drawer.isOpen())
        {
            ((MainTabActivity)getActivity().getParent()).drawer.close();
            return;
        } else
        {
            ((MainTabActivity)getActivity().getParent()).drawer.open();
            return;
        }
    }

    @Override
    public final int getLeftIconResId()
    {
        return R.drawable.ic_drawer;
    }

    @Override
    public final void initRefreshLayout(View v)
    {
        refreshLayout = (PullToRefreshLayout)v.findViewById(R.id.swipe_container);
    }

    @Override
    public final void handleBack()
    {
        final TooltipPrefs tooltipPrefs = AppContext.getTooltipPrefs();
        
        // Once the exit prompt has been confirmed, back goes straight to the base handling.
        if(tooltipPrefs.isDismissed())
        {
            super.handleBack();
            return;
        } else
        {
            // the same listener serves both buttons; only the positive one confirms
            DialogInterface.OnClickListener exitListener = new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which)
                {
                    // Confirming marks the prompt dismissed and calls handleBack again, which then
                    // takes the first branch instead of showing the dialog.
                    if(which == -1)
                    {
                        tooltipPrefs.setDismissed(true);
                        handleBack();
                    }
                }
            };
            new AlertDialog.Builder(getActivity()).setMessage(LocalizedLabel.forKey("homeScreen").lookup("exitApp").text())
                    .setPositiveButton(LocalizedLabel.forKey("buttonLabels").lookup("yes").text(), exitListener)
                    .setNegativeButton(LocalizedLabel.forKey("buttonLabels").lookup("no").text(), exitListener).show();
            return;
        }
    }
}
