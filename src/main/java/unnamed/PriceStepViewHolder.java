/*
 * Inflates one price_steps_item row and looks up its child views lazily, caching each on first
 * access so rebinding a recycled row skips findViewById. The received and description fields are
 * package-visible and filled in by PriceStepAdapter itself, not through getters.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mikiapp.R;

public final class PriceStepViewHolder {
    View itemView;
    private TextView chargedMoneyView;
    TextView receivedMoneyView;
    TextView descriptionView;
    private RelativeLayout priceStepsLayout;

    public PriceStepViewHolder(ViewGroup parent) {
        LayoutInflater li = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching, since the list attaches the returned row; the parent is
        // still passed so the root's layout params apply.
        itemView = li.inflate(R.layout.price_steps_item, parent, false);
    }

    public final TextView getChargedMoneyView() {
        if (chargedMoneyView == null) {
            chargedMoneyView = (TextView) itemView.findViewById(R.id.charged_money_textview);
        }
        return chargedMoneyView;
    }


    public final RelativeLayout getPriceStepsLayout() {
        if (priceStepsLayout == null) {
            priceStepsLayout = (RelativeLayout) itemView.findViewById(R.id.price_steps_layout);
        }
        return priceStepsLayout;
    }
}
