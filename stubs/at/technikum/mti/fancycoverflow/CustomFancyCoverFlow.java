package at.technikum.mti.fancycoverflow;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Replacement for the cover flow variant that the app names (a FancyCoverFlow).
 */
public class CustomFancyCoverFlow extends FancyCoverFlow {
    public CustomFancyCoverFlow(Context context) {
        super(context);
    }

    public CustomFancyCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
