/*
 * Inflates one trade_history_item row and caches its child views. The icon and amount views are
 * looked up on the first getter call and reused after that. The date and description fields are
 * package-visible and are filled by TradeHistoryAdapter on first bind.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mikiapp.R;

public final class TradeHistoryHolder
{
  private TextView amountView;
  TextView dateView;
  TextView descriptionView;
  private ImageView iconView;
  View rowView;

  public TradeHistoryHolder(ViewGroup parent)
  {
    this.rowView = ((LayoutInflater)parent.getContext().getSystemService("layout_inflater")).inflate(R.layout.trade_history_item, parent, false);
  }

  public final ImageView getIconView() {
    if (this.iconView == null)
      this.iconView = ((ImageView)this.rowView.findViewById(R.id.history_image));
    return this.iconView;
  }

  public final TextView getAmountView()
  {
    if (this.amountView == null)
      this.amountView = ((TextView)this.rowView.findViewById(R.id.history_amount));
    return this.amountView;
  }
}
