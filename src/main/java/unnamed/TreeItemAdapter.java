/*
 * Base list adapter that holds the book items for a TreeActivity. The constructor installs the
 * adapter as the activity's list adapter. setItems replaces the contents on the UI thread and
 * notifies the list, and getCoverLoader builds one shared CoverImageLoader on first use.
 */
package unnamed;

import android.widget.BaseAdapter;

import com.mikiapp.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import tiki.vn.ebook.activity.TreeActivity;

public abstract class TreeItemAdapter extends BaseAdapter
{
  public final List<BookItem> items;
  protected CoverImageLoader coverLoader;
  private final TreeActivity activity;

  public Object getItem(int position)
  {
    return getItemAt(position);
  }

  public long getItemId(int position)
  {
    return position;
  }

  protected TreeItemAdapter(TreeActivity pActivity)
  {
    this.activity = pActivity;
    // Synchronized so that each call from any thread sees a consistent list. The replacement in
    // setItems also locks the list, so clear and addAll happen as one step.
    this.items = Collections.synchronizedList(new ArrayList());
    pActivity.setListAdapter(this);
  }

  public final void setItems(final Collection<BookItem> collection, final boolean force)
  {
    this.activity.runOnUiThread(new Runnable()
    {
      public final void run()
      {
        // Skips unchanged data unless forced. List.equals matches only a List with the same
        // elements in the same order, so any other Collection always counts as changed.
        if ((force) || (!TreeItemAdapter.this.items.equals(collection)))
        {
          synchronized (TreeItemAdapter.this.items)
          {
            TreeItemAdapter.this.items.clear();
            TreeItemAdapter.this.items.addAll(collection);
          }
          TreeItemAdapter.this.notifyDataSetChanged();
        }
      }
    });
  }

  public int getCount()
  {
    return this.items.size();
  }

  public final BookItem getItemAt(int position)
  {
    return (BookItem)this.items.get(position);
  }

  public final CoverImageLoader getCoverLoader()
  {
    if (this.coverLoader == null)
    {
      int imageWidth = (int)this.activity.getResources().getDimension(R.dimen.small_cover_width);
      int imageHeight = (int)this.activity.getResources().getDimension(R.dimen.small_cover_width);
      this.coverLoader = new CoverImageLoader(this.activity, imageWidth, imageHeight);
    }
    return this.coverLoader;
  }
}
