/*
 * Inflates one search_row_item row from the parent's context without attaching it, and keeps the
 * root view for later binding.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mikiapp.R;

public final class SearchRowHolder
{
   View rowView;
   TextView textView;

   public SearchRowHolder(ViewGroup parent)
   {
      this.rowView = ((LayoutInflater)parent.getContext().getSystemService("layout_inflater")).inflate(R.layout.search_row_item, parent, false);
   }
}
