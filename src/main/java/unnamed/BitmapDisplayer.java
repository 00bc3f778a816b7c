/*
 * Runs through the loader's handler after a background decode, putting the result into the
 * request's view unless that view now belongs to another url.
 */
package unnamed;

import android.graphics.Bitmap;

import com.mikiapp.R;

final class BitmapDisplayer implements Runnable{
    final ImageLoader2 imageLoader;
    PhotoToLoad photoToLoad;
    Bitmap bitmap;

    public BitmapDisplayer(ImageLoader2 imageLoader, Bitmap bitmap, PhotoToLoad photoToLoad) {
        this.imageLoader = imageLoader;
        this.bitmap = bitmap;
        this.photoToLoad = photoToLoad;
    }

    public final void run(){
        if (imageLoader.isViewReused(photoToLoad)) {
            photoToLoad.listener.onComplete();
            return;
        }

        if (bitmap != null) {
            photoToLoad.imageView.setImageBitmap(bitmap);
            photoToLoad.listener.onComplete();
        } else {
            photoToLoad.imageView.setImageResource(R.drawable.album_thumb);
            // The error reports the loader's currentView, the view from the latest displayImage
            // call, which need not be this request's view.
            photoToLoad.listener.onError(imageLoader.currentView, "cannot load image");
        }
    }
}
