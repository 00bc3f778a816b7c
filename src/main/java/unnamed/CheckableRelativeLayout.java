/*
 * A RelativeLayout that carries a public checked flag, false by default; the class itself never
 * reads or changes it.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CheckableRelativeLayout extends RelativeLayout {
    public boolean checked = false;

    public CheckableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
