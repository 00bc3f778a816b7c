/*
 * Image-load callback for one grid cell. When loading finishes without a bitmap the cell shows the
 * book's title; when a cover arrives the title is blanked so only the cover shows. It updates the
 * holder it was created with.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import tiki.vn.ebook.webservice.response.BookStoreInfoResponse;

final class BookCoverLoadListener extends SimpleImageLoadingListener {
   final BookCoverGridAdapter2 adapter;
   final GiftBookCoverHolder holder;
   final BookStoreInfoResponse response;


   BookCoverLoadListener(BookCoverGridAdapter2 adapter, GiftBookCoverHolder holder, BookStoreInfoResponse response) {
      this.adapter = adapter;
      this.holder = holder;
      this.response = response;
   }

   @Override
   public final void onLoadingComplete(String imageUri, View view, Bitmap image) {
      if (image == null) {
         holder.getTitleView().setText(response.title);
      } else {
         holder.getTitleView().setText("");
      }
   }
}
