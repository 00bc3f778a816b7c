package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import tiki.vn.ebook.webservice.response.NextPageProvider;

/**
 * Base of the paged list adapters: the fragment that shows the list, the provider that loads
 * the next page when the last row is reached, and the shared image loader. The adapter is also
 * its list's click listener; rows do nothing on a tap unless the adapter says otherwise.
 */
public abstract class BaseListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    protected BaseMasterFragment fragment;
    protected NextPageProvider nextPageProvider;
    protected final ImageLoader imageLoader = ImageLoader.getInstance();
    protected DisplayImageOptions displayOptions;

    /** The row's data; adapters whose rows are found by position alone hand out none. */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /** Drops all rows. */
    public void clear() {
    }
}
