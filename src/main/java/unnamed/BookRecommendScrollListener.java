/*
 * Pauses the shared image loader whenever the recommendation list moves and resumes it when the
 * list settles.
 */
package unnamed;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.nostra13.universalimageloader.core.ImageLoader;

final class BookRecommendScrollListener implements OnScrollListener {

    final BookRecommendFragment fragment;

    BookRecommendScrollListener(BookRecommendFragment bookrecommendfragment) {

        super();

        fragment = bookrecommendfragment;
    }

	public  void onScroll(AbsListView absscroll, int firstVisibleItem, int visibleItemCount, int totalItemCount){}

    // Image loading only runs while the list is idle
    public  void onScrollStateChanged(AbsListView abslistview, int i) {

        // State 0 is SCROLL_STATE_IDLE and 2 is SCROLL_STATE_FLING. Touch scrolling (1) and
        // flinging both reach the else branch and pause.
        if (i != 2 && i == 0) {

            ImageLoader.getInstance().resume();
        } else {

            ImageLoader.getInstance().pause();
        }
    }

}
