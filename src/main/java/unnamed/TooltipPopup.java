/*
 * Tooltip window built on BasePopup. The constructor inflates a frame with a scroll area and up
 * and down arrows, puts the tooltip_popup view inside the tracks container, and registers the
 * frame as content. showAt places the popup beside an anchor view on the side of the screen with
 * more room, keeps it on screen horizontally and points the visible arrow at the anchor's centre.
 * showCentered puts it mid-screen with no arrows. setCallback makes this object its own dismiss
 * listener so subclasses can react in onDismiss.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.mikiapp.R;

import java.util.ArrayList;
import java.util.List;

public class TooltipPopup extends BasePopup implements PopupWindow.OnDismissListener
{
    private View		popupView;
    View 				tooltipView;
	ScrollView 			scroller;
    /**
     * Cleared on every show; DescriptionTooltip checks it before reporting a dismiss.
     */
    protected boolean 	hidden;

    private int        	offset;

    private   ViewGroup       tracksContainer;

    private   ImageView       arrowUp;
    private   ImageView       arrowDown;
    private   LayoutInflater  inflater;

    /**
     * Zero until the first showAt measures the frame; later calls reuse that first width.
     */
    private int popupWidth  = 0;

    private int orientation = LinearLayout.HORIZONTAL;

    private List<Object> items = new ArrayList<Object>();
    protected PopupListener   callback;

    public TooltipPopup(Context context)
    {
        super(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // orientation is already HORIZONTAL when this constructor body runs, so the horizontal
        // layout is the one inflated.
        if (orientation == LinearLayout.HORIZONTAL)
        {
            inflateLayout(R.layout.popup_horizontal);
        }
        else
        {
            inflateLayout(R.layout.popup_vertical);
        }

        this.tooltipView = inflater.inflate(R.layout.tooltip_popup, null);
        tracksContainer.addView(tooltipView);

        this.offset = 0;
    }

    private void inflateLayout(int layout)
    {
        popupView = (ViewGroup) inflater.inflate(layout, null);
        tracksContainer = (ViewGroup) popupView.findViewById(R.id.tracks);
        arrowDown = (ImageView) popupView.findViewById(R.id.arrow_down);
        arrowUp = (ImageView) popupView.findViewById(R.id.arrow_up);
        scroller = (ScrollView)popupView.findViewById(R.id.scroller);
        popupView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Sets BasePopup's content view, which show() requires before it configures the window.
        setContentView(popupView);
    }

    public final void showAt(View anchor)
    {
        show();
        hidden = false;
        
        int[] location = new int[2]; // [0] = x, [1] = y...
        anchor.getLocationOnScreen(location);

        Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());
        popupView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int rootHeight = popupView.getMeasuredHeight();
        if (popupWidth == 0)
        {
            popupWidth = popupView.getMeasuredWidth();
        }

        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();

        int xPos;

        // Example on a 1080-wide screen with a 400-wide popup. An anchor at left 900, width 100,
        // would overflow, so the popup's right edge lines up with the anchor's at x 600, never
        // below 0. A 500-wide anchor gets the popup centred on it, and a narrow one shares its
        // left edge.
        if (anchorRect.left + popupWidth > screenWidth)
        {
            xPos = anchorRect.left - (popupWidth - anchor.getWidth());
            if (xPos < 0)
                xPos = 0;
        }
        else
        {
            if (anchor.getWidth() > popupWidth)
            {
                xPos = anchorRect.centerX() - popupWidth / 2;
            }
            else
            {
                xPos = anchorRect.left;
            }
        }

        // Distance from the popup's left edge to the anchor's centre; the arrow margin below
        // subtracts half the arrow width so the arrow is centred there.
        int arrowPos = anchorRect.centerX() - xPos;
        int popupHeight = rootHeight;
        int yPos;
        int dyTop     = anchorRect.top;
        int dyBottom  = screenHeight - anchorRect.bottom;
        boolean onTop = dyTop > dyBottom;
        
        // The popup goes on the side with more room; on a tie it goes below.
        if (onTop)
		{
        	if (popupHeight > dyTop)
			{
				// When the popup is too tall for the room above, it is pinned near the top and its
				// scroll area shrinks to that room minus the anchor height.
				yPos = 15;
				scroller.getLayoutParams().height = dyTop - anchor.getHeight();
			}
			else
				yPos = anchorRect.top - popupHeight;
		}
		else
		{
			yPos = anchorRect.bottom;
			// Below the anchor, the scroll area is capped at the room left under it.
			if (popupHeight > dyBottom)
				scroller.getLayoutParams().height = dyBottom;
		}

        // Above the anchor the down arrow shows, below it the up arrow; the other arrow becomes
        // invisible but keeps its space.
        int id = onTop ? R.id.arrow_down : R.id.arrow_up;
        View arrowView = id == R.id.arrow_up ? arrowUp : arrowDown;
        View hideArrow = id == R.id.arrow_up ? arrowDown : arrowUp;

        int arrowWidth = id == R.id.arrow_up ? arrowUp.getMeasuredWidth() : arrowDown.getMeasuredWidth();

        arrowView.setVisibility(View.VISIBLE);

        ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) arrowView.getLayoutParams();

        param.leftMargin = arrowPos - arrowWidth / 2;
        hideArrow.setVisibility(View.INVISIBLE);

        popupWindow.setAnimationStyle(R.style.TooltipPopupAnimation);
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
    }
    
    public final void setCallback(PopupListener callback)
    {
        // Routes window dismissals to onDismiss, which subclasses override to notify the callback.
        setOnDismissListener(this);
        this.callback = callback;
    }
    
    public final void showCentered(View anchor)
    {
        show();
        hidden = false;

        popupView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        int xPos = screenWidth / 2 - popupView.getMeasuredWidth() / 2;
        int yPos = screenHeight / 2;

        arrowDown.setVisibility(View.GONE);
        arrowUp.setVisibility(View.GONE);
        popupWindow.setAnimationStyle(R.style.TooltipPopupAnimation);
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
    }

    public void onDismiss()
    {
    }
}
