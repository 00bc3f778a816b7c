/*
 * Layout parameters for children of a coordinator layout: gravity, anchor, keyline, inset-edge
 * settings and an attached behavior, plus per-child state such as the last child rect and offsets.
 * The XML constructor reads these from CoordinatorLayout_Layout attributes and parses a behavior
 * class name when one is given. setBehavior swaps the behavior and marks it resolved, while
 * isBlocking and clearBlocking read or reset one of two blocking flags chosen by an int code.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import com.mikiapp.R;
import android.graphics.Rect;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

public final class CoordinatorLayoutParams extends ViewGroup.MarginLayoutParams {

    public int gravity = 0;


    public int anchorGravity = 0;

    /**
     * Defaults to -1, the same value the XML constructor uses when the attribute is absent.
     */
    public int keyline = -1;

    /**
     * -1 equals View.NO_ID, which the XML constructor also uses when no anchor is set.
     */
    public int anchorId = -1;

    public int insetEdge = 0;

    public int dodgeInsetEdges = 0;


    public final Rect lastChildRect = new Rect();


    public CoordinatorBehavior behavior;
    public boolean behaviorResolved = false;

    public boolean didBlockInteraction;

    public boolean didAcceptNestedScroll;
    private boolean blockTouch;
    private boolean blockNestedScroll;

    public View anchorView;
    public View dodgeAnchorView;

    public int offsetX;
    public int offsetY;

    Object behaviorTag;


    public CoordinatorLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);


        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CoordinatorLayout_Layout);
        this.gravity = a.getInteger(R.styleable.CoordinatorLayout_Layout_android_layout_gravity, Gravity.NO_GRAVITY);
        anchorId = a.getResourceId(R.styleable.CoordinatorLayout_Layout_layout_anchor, View.NO_ID);
        anchorGravity = a.getInteger(R.styleable.CoordinatorLayout_Layout_layout_anchorGravity, Gravity.NO_GRAVITY);
        keyline = a.getInteger(R.styleable.CoordinatorLayout_Layout_layout_keyline, -1);
        insetEdge = a.getInt(R.styleable.CoordinatorLayout_Layout_layout_insetEdge, Gravity.NO_GRAVITY);
        dodgeInsetEdges = a.getInt(R.styleable.CoordinatorLayout_Layout_layout_dodgeInsetEdges, Gravity.NO_GRAVITY);
        // behaviorResolved records only whether the attribute was present; the behavior is parsed
        // from its class-name string only in that case and stays null otherwise.
        behaviorResolved = a.hasValue(R.styleable.CoordinatorLayout_Layout_layout_behavior);
        if (behaviorResolved) {
            behavior = CoordinatorLayout.parseBehavior(
                    context, attrs, a.getString(R.styleable.CoordinatorLayout_Layout_layout_behavior));
        }
        // Recycling must come after the last attribute read.
        a.recycle();
    }



    public CoordinatorLayoutParams() {
        // -2 is WRAP_CONTENT for both width and height.
        super(-2, -2);
    }

    public CoordinatorLayoutParams(ViewGroup.LayoutParams p) {
        super(p);
    }

    public CoordinatorLayoutParams(ViewGroup.MarginLayoutParams source) {
        super(source);
    }

    /**
     * Only width, height and margins come from source; gravity, anchor, keyline and behavior keep
     * their defaults.
     */
    public CoordinatorLayoutParams(CoordinatorLayoutParams source) {
        super(source);
    }


    public final void setBehavior(CoordinatorBehavior behavior) {
        // Setting the same instance again changes nothing, so behaviorTag survives; a different
        // behavior drops the tag and marks the behavior resolved.
        if (this.behavior != behavior) {
            this.behavior = behavior;
            this.behaviorTag = null;
            this.behaviorResolved = true;
        }
    }

    public final void clearBlocking(int which) {
        // which selects the flag: 0 for touch, 1 for nested scroll; any other value changes
        // nothing.
        switch (which) {
            case 0:
                blockTouch = false;
                break;
            case 1:
                blockNestedScroll = false;
                break;
        }
    }


    public final boolean isBlocking(int which) {
        switch (which) {
            case 0:
                return blockTouch;
            case 1:
                return blockNestedScroll;
        }
        // Codes other than 0 and 1 report false.
        return false;
    }
}
