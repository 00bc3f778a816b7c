/*
 * Runs on the UI thread after a successful download, removing the sync placeholder entirely (GONE)
 * and showing the cover. Whichever view is null is skipped.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

final class CoverRevealRunnable implements Runnable {
    final BookGridAdapter owner;
    final View placeholderView;
    final ImageView coverImage;

    CoverRevealRunnable(BookGridAdapter bookGridAdapter, View view, ImageView imageView) {
        this.owner = bookGridAdapter;
        this.placeholderView = view;
        this.coverImage = imageView;
    }

    @Override
    public final void run() {
        if (this.placeholderView != null) {
            this.placeholderView.setVisibility(View.GONE);
        }
        if (this.coverImage != null) {
            this.coverImage.setVisibility(View.VISIBLE);
        }
    }
}
