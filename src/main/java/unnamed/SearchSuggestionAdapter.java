/*
 * Lists suggestion strings as text rows, one row per list element. The list is public and read on
 * every call, so changes to it appear once the adapter reports that its data changed. getView
 * inflates search_suggestion_item only when no recycled view is passed in, and keeps the TextView
 * in a SearchSuggestionHolder tag.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mikiapp.R;

import java.util.List;

public final class SearchSuggestionAdapter extends BaseAdapter
{
   private Context context;
   public List<String> suggestions;

   public SearchSuggestionAdapter(Context context, List<String> suggestions)
   {
      this.suggestions = suggestions;
      this.context = context;
   }

   public final int getCount()
   {
      return this.suggestions.size();
   }

   public final Object getItem(int position)
   {
      return this.suggestions.get(position);
   }

   /**
    * Every row reports ID 0, so IDs cannot tell suggestions apart.
    */
   public final long getItemId(int position)
   {
      return 0L;
   }

   public final View getView(int position, View convertView, ViewGroup parent)
   {
      SearchSuggestionHolder holder;
      if (null == convertView)
      {
         holder = new SearchSuggestionHolder(this);
         convertView = ((LayoutInflater)this.context.getSystemService("layout_inflater")).inflate(R.layout.search_suggestion_item, parent, false);
         holder.text = (TextView)convertView.findViewById(R.id.search_data);
         convertView.setTag(holder);
      }
      else
         holder = (SearchSuggestionHolder)convertView.getTag();
      holder.text.setText((CharSequence)this.suggestions.get(position));
      return convertView;
   }
}
