/*
 * Background job run on the loader's executor: it decodes one request's file and posts a
 * BitmapDisplayer to the handler, but stops early if the view has been rebound to another url.
 */
package unnamed;

import android.graphics.Bitmap;

final class BitmapLoadTask implements Runnable{
    final ImageLoader2 imageLoader;
    PhotoToLoad p;
    BitmapLoadTask(ImageLoader2 imageLoader, PhotoToLoad p) {
        this.imageLoader = imageLoader;
        this.p = p;
    }
    public final void run() {
        try{    
            if (imageLoader.isViewReused(p)) {
                p.listener.onComplete();
                return;
            }         
            Bitmap bmp = imageLoader.decodeSampledBitmap(p.url, p.size);
            // Checked again because decoding can be slow and the view may be rebound meanwhile, so
            // a stale bitmap is never posted.
            if (imageLoader.isViewReused(p)) {
                p.listener.onComplete();
                return;
            }
            BitmapDisplayer bmpDisplayer = new BitmapDisplayer(imageLoader, bmp, p);
            imageLoader.handler.post(bmpDisplayer);
        } catch(Throwable e) {
            p.listener.onError(imageLoader.currentView, "fail");
            e.printStackTrace();
        }
    }
}
