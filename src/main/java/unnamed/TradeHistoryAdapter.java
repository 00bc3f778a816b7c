/*
 * Shows wallet transaction history rows and loads more data as the user reaches the end. Each row
 * gets date, description and amount text, plus an icon and an amount color chosen by trade type.
 * Binding the last row asks the NextPageProvider for another page when it reports one.
 */
package unnamed;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mikiapp.R;

import java.util.ArrayList;

import tiki.vn.ebook.webservice.response.NextPageProvider;
import tiki.vn.ebook.webservice.response.UserWalletHistoryResponse;

public final class TradeHistoryAdapter extends BaseAdapter
{
  public ArrayList<UserWalletHistoryResponse> history;
  protected NextPageProvider pageProvider;

  public TradeHistoryAdapter(ArrayList<UserWalletHistoryResponse> history, NextPageProvider pageProvider)
  {
    this.history = history;
    this.pageProvider = pageProvider;
  }

  public final int getCount()
  {
    return this.history.size();
  }

  public final Object getItem(int position)
  {
    return null;
  }

  /**
   * The position doubles as the row ID.
   */
  public final long getItemId(int position)
  {
    return position;
  }

  public final View getView(int position, View convertView, ViewGroup parent)
  {
    TradeHistoryHolder holder;
    if (convertView == null)
    {
      holder = new TradeHistoryHolder(parent);
      convertView = holder.rowView;
      convertView.setTag(holder);
    }
    else
    {
      holder = (TradeHistoryHolder)convertView.getTag();
    }
    // The date and description views are found on first bind and kept in the holder for reuse.
    if (holder.dateView == null)
      holder.dateView = ((TextView)holder.rowView.findViewById(R.id.history_date));
    holder.dateView.setText(((UserWalletHistoryResponse)this.history.get(position)).date);
    if (holder.descriptionView == null)
      holder.descriptionView = ((TextView)holder.rowView.findViewById(R.id.history_description));
    holder.descriptionView.setText(((UserWalletHistoryResponse)this.history.get(position)).tradeDescription);
    holder.getAmountView().setText(String.valueOf(((UserWalletHistoryResponse)this.history.get(position)).amount));
    // Types 1 and 6 share one amount color, and types 2 to 5, 7 and 8 share the other. The icons
    // are purchase for type 1, add-money for types 2–4, 7 and 8, and promotion for types 5 and 6.
    // Any other type leaves both the icon and the color as the row already had them.
    switch (((UserWalletHistoryResponse)this.history.get(position)).tradeType)
    {
    case 1:
      holder.getIconView().setBackgroundResource(R.drawable.ic_buy_history);
      holder.getAmountView().setTextColor(Color.parseColor("#e83939"));
      break;
    case 2:
    case 3:
    case 4:
    case 7:
    case 8:
      holder.getIconView().setBackgroundResource(R.drawable.ic_add_money_history);
      holder.getAmountView().setTextColor(Color.parseColor("#8fc814"));
      break;
    case 5:
      holder.getIconView().setBackgroundResource(R.drawable.ic_promotion_history);
      holder.getAmountView().setTextColor(Color.parseColor("#8fc814"));
      break;
    case 6:
      holder.getIconView().setBackgroundResource(R.drawable.ic_promotion_history);
      holder.getAmountView().setTextColor(Color.parseColor("#e83939"));
    }
    // Only binding the last row loads more: with 20 items, position 19 triggers the load when a
    // next page exists, and a null provider turns paging off.
    if ((position == -1 + this.history.size()) && (this.pageProvider != null) && (this.pageProvider.haveNextPage()))
      this.pageProvider.loadNextPage();
    return convertView;
  }
}
