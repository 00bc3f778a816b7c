/*
 * Builds a panel that inflates one of several layouts into itself by mode and adds itself to a
 * RelativeLayout container with placement rules for that mode. It starts hidden. Callers put
 * content in with addView, which lands in the tools_plate child. show and hide post to the
 * activity's UI thread, so they can be called from any thread. The panel consumes all touches it
 * receives.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mikiapp.R;

public final class ControlPanel extends LinearLayout
{
    private final Activity activity;

    public ControlPanel(Activity activity, RelativeLayout container, int mode)
    {
        super(activity);
        this.activity = activity;
        setFocusable(false);

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        RelativeLayout.LayoutParams params;
        
        // BOTTOM and BOTTOM_SECONDARY give a wrap-content panel pinned to the bottom. The two
        // floating modes span the full width with no vertical rule. Any other mode uses the flat
        // bottom layout at full width.
        switch (mode)
        {

        case PanelMode.BOTTOM:
        	inflater.inflate(R.layout.control_panel_bottom, this, true);
        	params = new RelativeLayout.LayoutParams(-2,-2);
        	params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        	break;
        case PanelMode.FLOATING:
        	inflater.inflate(R.layout.control_panel_floating, this, true);
        	params = new RelativeLayout.LayoutParams(-1, -2);
        	break;
        	
        case PanelMode.BOTTOM_SECONDARY:
        	inflater.inflate(R.layout.control_panel_bottom, this, true);
        	params = new RelativeLayout.LayoutParams(-2, -2);
        	params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        	break;

    	case PanelMode.ACTION_FLOATING:
        	inflater.inflate(R.layout.control_panel_action_floating, this, true);
        	params = new RelativeLayout.LayoutParams(-1, -2);
        	break;

        default:
        	inflater.inflate(R.layout.control_panel_bottom_flat, this, true);
            params = new RelativeLayout.LayoutParams(-1, -2);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            break;
        }

        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // Inserted at child index 1, so the container must already hold at least one child.
        container.addView(this, 1, params);
        // Starts as GONE and takes no space until show() is called.
        setVisibility(8);
    }

    final Activity getActivity()
    {
        return activity;
    }

    public final void show()
    {
        activity.runOnUiThread(new Runnable()
        {
            public final void run()
            {
                setVisibility(VISIBLE);
            }
        });
    }

    public final void hide()
    {
        activity.runOnUiThread(new Runnable()
        {
            public final void run()
            {
                setVisibility(GONE);
            }

        });
    }

    /**
     * Replaces the single-argument addView so added content goes into the tools_plate child
     * instead of the panel itself; the inflated layout must contain that id.
     */
    public final void addView(View v)
    {
        LinearLayout rootPanel = (LinearLayout) findViewById(R.id.tools_plate);
        rootPanel.addView(v);
    }
    
    @SuppressLint("ClickableViewAccessibility")
	@Override
    public final boolean onTouchEvent(MotionEvent ev)
    {
        // Returning true consumes every touch, so taps on empty parts of the panel do not reach
        // views behind it in the container.
        return true;
    }
}
