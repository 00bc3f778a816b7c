package unnamed;

import android.support.v4.view.ViewCompat;
import android.view.View;

import java.util.Comparator;

/**
 * Orders views by descending elevation.
 */
public final class ElevationComparator implements Comparator {
    @Override
    public final int compare(Object object, Object object1) {
        // Comparator is used raw, so these casts throw ClassCastException for any argument that is
        // not a View.
        object = (View) object;
        object1 = (View) object1;
        float f = ViewCompat.getElevation(((View) (object)));
        float f2 = ViewCompat.getElevation(((View) (object1)));
        // Higher elevation sorts first: 8f against 2f returns -1, and equal elevations return 0.
        if (f > f2)
            return -1;
        return f < f2 ? 1 : 0;
    }
}
