/*
 * Keeps a grid cell's ImageView in the cell's tag, so getView and the click handler reach it
 * directly.
 */
package unnamed;

import android.widget.ImageView;

final class CardViewHolder
{
   ImageView imageView;
   final CardChooserAdapter adapter;

   CardViewHolder(CardChooserAdapter paramCardChooserAdapter)
   {
      adapter = paramCardChooserAdapter;
   }
}
