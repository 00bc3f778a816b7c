/*
 * Pauses the shared image loader while the reading-room list moves and resumes it once the list is
 * idle.
 */
package unnamed;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.nostra13.universalimageloader.core.ImageLoader;

final class ReadingRoomScrollListener implements OnScrollListener {

    final ReadingRoomFragment fragment;

    ReadingRoomScrollListener(ReadingRoomFragment readingroomfragment) {

        super();

        fragment = readingroomfragment;
    }

    public  void onScroll(AbsListView absscroll1, int firstVisibleItem, int visibleItemCount, int totalItemCount){

    }

    // Image loading only runs while the list is idle
    public  void onScrollStateChanged(AbsListView abslistview, int scrollState) {

        // Both touch scrolling and flinging fail the idle check and take the pause branch.
        if (scrollState != OnScrollListener.SCROLL_STATE_FLING && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {

            ImageLoader.getInstance().resume();
        } else {

            ImageLoader.getInstance().pause();
        }

    }

}
