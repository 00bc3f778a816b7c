/*
 * Holds a suggestion row's TextView in the view tag, so reuse skips findViewById.
 */
package unnamed;

import android.widget.TextView;

public final class SearchSuggestionHolder
{
   public TextView text;
   final SearchSuggestionAdapter adapter;

   public SearchSuggestionHolder(SearchSuggestionAdapter adapter)
   {
      this.adapter = adapter;
   }
}
