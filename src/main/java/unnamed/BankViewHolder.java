/*
 * Keeps a grid cell's icon view in the cell's tag, so recycled cells skip the lookup.
 */
package unnamed;

import android.widget.ImageView;

public final class BankViewHolder
{
   public ImageView iconView;
   final BankAdapter adapter;

   public BankViewHolder(BankAdapter paramBankAdapter)
   {
	   adapter = paramBankAdapter;
   }
}
