/*
 * Carries one load request from displayImage through BitmapLoadTask to BitmapDisplayer: target
 * view, file path, requested size and the listener to notify.
 */
package unnamed;

import android.widget.ImageView;

final class PhotoToLoad {
    final ImageLoader2 imageLoader; // cho biet loadPhoto cua imageloader nao !!!
    public ImageView imageView;
    public String url;
    public ImageLoadListener listener;
    public int size;

    public PhotoToLoad(ImageLoader2 imageLoader, String url, ImageView imageView, int size, ImageLoadListener listener) {
        this.imageLoader = imageLoader;
        this.url = url;
        this.imageView = imageView;
        this.listener = listener;
        this.size = size;
    }
}
