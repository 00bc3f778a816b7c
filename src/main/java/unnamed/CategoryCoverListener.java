/*
 * Image-load callback for a category row. A load that finishes without a bitmap puts the adapter's
 * placeholder back and makes the title visible, while a loaded cover blanks the title text so the
 * cover stands alone.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

final class CategoryCoverListener extends SimpleImageLoadingListener {
   final CategoryBookAdapter adapter;
   final BookCoverDetailHolder holder;
   final ImageView imageView;
   
   
   CategoryCoverListener(CategoryBookAdapter adapter, BookCoverDetailHolder holder, ImageView imageView) {
      this.adapter = adapter;
      this.holder = holder;
      this.imageView = imageView;
   }
   
   @Override
   public final void onLoadingComplete(String imageUri, View view, Bitmap image) {
      if (image == null) {
         holder.getItemTv().setVisibility(View.VISIBLE);
         imageView.setImageBitmap(adapter.placeholder);
      } else {
         holder.getItemTv().setText("");
      }
   }
}
