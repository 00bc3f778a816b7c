/*
 * Inflates one toc_highlight_item row, finds its text view on the first request, and returns the
 * cached view after that. TocAdapter keeps the holder in the row's tag.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mikiapp.R;

public final class TocItemHolder
{
  private TextView itemText;
  View rowView;

  public TocItemHolder(ViewGroup parent)
  {
    this.rowView = ((LayoutInflater)parent.getContext().getSystemService("layout_inflater")).inflate(R.layout.toc_highlight_item, parent, false);
  }

  public final TextView getItemTextView()
  {
    if (this.itemText == null)
      this.itemText = ((TextView)this.rowView.findViewById(R.id.itemTv));
    return this.itemText;
  }
}
