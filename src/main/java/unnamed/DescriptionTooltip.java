/*
 * Tooltip whose scroll area takes the trans_abs color and which exposes the tooltip's description
 * text view; on dismiss it notifies the callback.
 */
package unnamed;

import android.content.Context;
import android.widget.TextView;

import com.mikiapp.R;

public final class DescriptionTooltip extends TooltipPopup
{
    public TextView descriptionView;
    public String   text;

    public DescriptionTooltip(Context context)
    {
        super(context);
        int trans_abs = context.getResources().getColor(R.color.trans_abs);
        scroller.setBackgroundColor(trans_abs);
        descriptionView = (TextView) tooltipView.findViewById(R.id.descriptionTv);
    }

    @Override
    public final void onDismiss()
    {
        // Fires only after setCallback has registered the dismiss listener and only while hidden
        // is false.
        if (!hidden && callback != null)
            callback.onPopupDismissed(this);
    }
}
