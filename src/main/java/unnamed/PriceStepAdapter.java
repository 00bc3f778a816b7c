/*
 * Backs a list of top-up price steps, one row per TopupPriceStepResponse, with backgrounds cycled
 * from fixed drawable sets by position. getView reuses a row through the PriceStepViewHolder
 * stored in the view's tag. It then sets the row's minimum height so the background keeps its
 * aspect ratio across the screen width less 24 pixels, and fills in the paid, received and
 * description texts. getItem and getItemId return null and 0 for every position, so item data is
 * read from priceSteps.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mikiapp.R;

import java.util.ArrayList;

import tiki.vn.ebook.webservice.response.TopupPriceStepResponse;

public final class PriceStepAdapter extends BaseAdapter {

    public ArrayList<TopupPriceStepResponse> priceSteps;
    Context context;
    /**
     * Indexed by position modulo the array length, so with three entries positions 0, 3 and 6
     * share the first background.
     */
    private int[] creditBackgrounds = {
            R.drawable.img_credit_money_background1,
            R.drawable.img_credit_money_background2,
            R.drawable.img_credit_money_background3
    };
    private int[] chargeBackgrounds = {
            R.drawable.img_charge_money_background1,
            R.drawable.img_charge_money_background2,
            R.drawable.img_charge_money_background3

    };

    public PriceStepAdapter(Context context, ArrayList<TopupPriceStepResponse> priceSteps) {
        this.priceSteps = priceSteps;
        this.context = context;
    }

    @Override
    public final int getCount() {
        return this.priceSteps.size();
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {

        PriceStepViewHolder viewHolder;
        View actualView;
        // A fresh row gets a new holder stored as its tag; a recycled row must carry the holder
        // tag set here, or the cast below fails.
        if (view == null) {
            viewHolder = new PriceStepViewHolder(parent);
            actualView = viewHolder.itemView;
            actualView.setTag(viewHolder);

        } else {
            viewHolder = (PriceStepViewHolder) view.getTag();
            actualView = view;
        }
        viewHolder.getPriceStepsLayout().setBackgroundResource(creditBackgrounds[position % creditBackgrounds.length]);

        RelativeLayout layout = viewHolder.getPriceStepsLayout();
        int background = creditBackgrounds[position % creditBackgrounds.length];
        // Only the drawable's intrinsic size is used here, to derive the scale that the row's
        // minimum height needs.
        Drawable d = context.getResources().getDrawable(background);
        int x = d.getIntrinsicWidth();

        WindowManager w = ((WindowManager) context.getSystemService
                (Context.WINDOW_SERVICE));
        Display disp = w.getDefaultDisplay();
        int width;

        // getSize exists from API 13; older devices fall back to the deprecated getWidth.
        if (Build.VERSION.SDK_INT >= 13) {
            Point windowSize = new Point();
            disp.getSize(windowSize);
            width = windowSize.x;
        } else
            width = disp.getWidth();
        // Scale from drawable width to screen width minus 24 pixels, e.g. width 1080 and intrinsic
        // width 528 give (1080 - 24) / 528 = 2.0, so an intrinsic height of 200 gives a minimum
        // height of 400; the int cast truncates.
        float m = ((float) width - 24) / x;
        float y = d.getIntrinsicHeight() * m;
        layout.setMinimumHeight((int) y);
        viewHolder.getChargedMoneyView().setBackgroundResource(chargeBackgrounds[position % chargeBackgrounds.length]);
        viewHolder.getChargedMoneyView().setText(priceSteps.get(position).showPaidCoins);
        // These two views are not reached through holder getters, so they are looked up and cached
        // in the holder's fields here on first bind.
        if (viewHolder.receivedMoneyView == null) {
            viewHolder.receivedMoneyView = (TextView) viewHolder.itemView.findViewById(R.id.received_money_textview);
        }
        viewHolder.receivedMoneyView.setText(priceSteps.get(position).receivedCoinsText);
        if (viewHolder.descriptionView == null) {
            viewHolder.descriptionView = (TextView) viewHolder.itemView.findViewById(R.id.description_textview);
        }
        viewHolder.descriptionView.setText(priceSteps.get(position).description);


        return actualView;
    }


}
