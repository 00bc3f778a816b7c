/*
 * Lists table-of-contents entries for the reader and jumps to the one chosen. The entry that is
 * current at construction, taken from the reader controller, is highlighted with the base color;
 * the match is by reference, and other rows get the normal list background. Clicking an entry that
 * has a link closes this activity, saves the reading position and moves the page view to the link.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mikiapp.R;

import java.util.ArrayList;

import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

public final class TocAdapter extends BaseAdapter
  implements AdapterView.OnItemClickListener
{
  private Activity activity;
  private ArrayList<TocEntry> items = new ArrayList();
  /**
   * Captured once in the constructor, so the highlight does not follow later position changes.
   */
  private CurrentSelection<?> currentItem;

  public TocAdapter(ArrayList<TocEntry> items, Activity activity)
  {
    this.items = items;
    this.activity = activity;
    this.currentItem = ((ReaderController)ScreenManager.instance).getCurrentTocEntry();
  }

  public final View getView(int position, View convertView, ViewGroup parent)
  {
    TocEntry currentEntry = (TocEntry)getItem(position);
    TocItemHolder holder;
    if (convertView == null)
    {
      holder = new TocItemHolder(parent);
      convertView = holder.rowView;
      convertView.setTag(holder);
    }
    else
    {
      holder = (TocItemHolder)convertView.getTag();
    }
    if (currentEntry == currentItem)
    {
      holder.rowView.setBackgroundColor(CustomAndroidApplication.getAppContext().getResources().getColor(R.color.base_color));
    }
    else {
      holder.rowView.setBackgroundResource(R.drawable.list_item_bg);
    }
    TextView itemText = holder.getItemTextView();
    // indent the entry with one tab per nesting level below the top
    String s = "";
    int l = currentEntry.level;
    // Level 1 adds no tab and level 3 adds two; level 0 or below adds none.
    while (--l > 0)
    {
      s = s + "\t";
    }
    itemText.setText(s + currentEntry.title);
    return convertView;
  }

  public final int getCount()
  {
    return this.items.size();
  }

  public final Object getItem(int position)
  {
    return this.items.get(position);
  }

  public final long getItemId(int position)
  {
    return 0L;
  }

  public final void onItemClick(AdapterView<?> parent, View rowView, int position, long id)
  {
    TocEntry tocEntry = (TocEntry)getItem(position);
    TocLink link = tocEntry.link;
    // Entries without a link do nothing when clicked.
    if (link != null)
    {
      this.activity.finish();
      ReaderController rc = (ReaderController)ScreenManager.instance;
      // Saved before the jump, so the stored position is the one being left.
      rc.saveReadingPosition();
      rc.pageView.jumpTo(link.position, 0, 0);
    }
  }
}
