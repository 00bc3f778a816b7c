/*
 * Holds views for reuse by view type; retrieveFromScrap takes one view out of a position-keyed
 * scrap set.
 */
package unnamed;

import android.util.SparseArray;
import android.view.View;

public final class RecycleBin {
	public View[] activeViews = new View[0] ;
	public int[] activeViewTypes = new int[0];
	public SparseArray<View>[] scrapViews;
	public SparseArray<View> currentScrapViews;
	public int viewTypeCount;
	
	public final static View retrieveFromScrap(SparseArray<View> scrapViews,
			int position) {
		int size = scrapViews.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				int fromPosition = scrapViews.keyAt(i);
				View view = scrapViews.get(fromPosition);
				// An exact position match wins, and removal ensures the view is handed out only
				// once.
				if (fromPosition == position) {
					scrapViews.remove(fromPosition);
					return view;
				}
			}
			// no view for this position: take the last scrap view
			View view = scrapViews.valueAt(size - 1);
			scrapViews.remove(scrapViews.keyAt(size - 1));
			return view;

		}
		return null;
	}
}
