/*
 * Keeps a grid cell's title visible only when its cover load completes without a bitmap. getView
 * sets the title before loading starts, so it shows until a cover arrives and is then cleared.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

final class CoverLoadingListener extends SimpleImageLoadingListener {
    final BookGridAdapter owner;
    final GiftBookCoverHolder holder;
    final Book book;

    CoverLoadingListener(BookGridAdapter bookGridAdapter, GiftBookCoverHolder holder, Book book) {
        this.owner = bookGridAdapter;
        this.holder = holder;
        this.book = book;
    }

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage == null) {
            this.holder.getTitleView().setText(this.book.getTitle());
        } else {

            this.holder.getTitleView().setText("");
        }
    }
}
