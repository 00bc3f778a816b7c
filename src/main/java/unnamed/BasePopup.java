/*
 * Wraps a PopupWindow that closes on any touch and sizes itself to its content. A subclass first
 * sets the content with setContentView. It then calls show(), which applies background, size and
 * touch flags but does not put the window on screen; the subclass places it itself. Dismissals go
 * to the listener given to setOnDismissListener, and onDismiss is an empty hook for subclasses.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

@SuppressLint({ "ClickableViewAccessibility" })
public class BasePopup
{
    protected Drawable       background   = null;
    protected Context 		 context;
    protected PopupWindow    popupWindow;
    protected View           contentView;
    protected WindowManager  windowManager;

    public BasePopup(Context context)
    {
        this.context = context;
        this.popupWindow = new PopupWindow(context);
        // Every touch the window receives dismisses it, and returning true consumes the event so
        // it goes no further.
        this.popupWindow.setTouchInterceptor(new View.OnTouchListener()
        {
            public final boolean onTouch(View v, MotionEvent event)
            {
                popupWindow.dismiss();
                return true;
            }
        });

        // Subclasses read the display size from this when placing the popup.
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }
    
    protected final void show()
    {
        if (contentView == null)
        {
            throw new IllegalStateException("setContentView was not called with a view to display.");
        }
        if (background == null)
        {
            // Falls back to an empty drawable so the window is always given a non-null background.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        else
        {
            popupWindow.setBackgroundDrawable(background);
        }
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        popupWindow.setContentView(contentView);
    }

    public final void setContentView(View root)
    {
        this.contentView = root;
        this.popupWindow.setContentView(contentView);
    }

    /**
     * 监听dismiss事件
     */
    public final void setOnDismissListener(PopupWindow.OnDismissListener listener)
    {
        // PopupWindow holds one dismiss listener, so this replaces any earlier one, including the
        // one TooltipPopup.setCallback installs.
        this.popupWindow.setOnDismissListener(listener);
    }
    
    protected void onDismiss() {}
}
