/*
 * Spinner adapter that shows credit top-up steps as rounded Xu amounts, with an optional
 * description in brackets. Dropdown rows go through getView, which inflates a new row each time.
 * addSteps appends more steps and refreshes the list.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mikiapp.R;

import java.util.ArrayList;

import tiki.vn.ebook.webservice.response.CreditPriceStepResponse;

public final class CreditPriceStepAdapter extends BaseAdapter {
    Activity activity;
    public ArrayList<CreditPriceStepResponse> steps;
    String promptText = "Chọn số Xu cần nạp";
    boolean isFirstDropDown;

    public CreditPriceStepAdapter(Activity act, ArrayList<CreditPriceStepResponse> stepPrices) {
        activity = act;
        steps = stepPrices;
        isFirstDropDown = true;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The flag is cleared on the first dropdown request and stays false afterwards.
        if (isFirstDropDown) {
            isFirstDropDown = false;
        }

        return getView(position, convertView, parent);
    }
    
    @Override
    public int getCount() {
        return steps.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return steps.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call builds a fresh row.
        View itemView = activity.getLayoutInflater().inflate(
                R.layout.credit_pricestep_item, parent, false);
        TextView price = (TextView) itemView.findViewById(R.id.price);
        price.setTextColor(activity.getResources().getColor(R.color.color_real_black));
        price.setGravity(6);

        // A paidValue of 49.6 with description "bonus" shows "50 Xu (bonus)"; with an empty
        // description it shows "50 Xu".
        if (steps.get(position).description.equals("")) {
            price.setText(String.valueOf(Math.round(steps.get(position).paidValue)) + " Xu");
        } else {
            price.setText(String.valueOf(Math.round(steps.get(position).paidValue)) + " Xu ("
                    + steps.get(position).description + ')');
        }

        return itemView;
    }

    public void addSteps(ArrayList<CreditPriceStepResponse> nextSteps) {
        
        // If either list is null, nothing is added and no refresh happens.
        if (steps != null && nextSteps != null) {
            steps.addAll(nextSteps);
            notifyDataSetChanged();
        }
    }
}
