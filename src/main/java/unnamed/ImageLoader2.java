/*
 * Loads image files into ImageViews. displayImage shows a bitmap from the memory cache at once;
 * otherwise it queues a BitmapLoadTask on a thread pool, which decodes through StorageUtils and
 * posts a BitmapDisplayer back through the handler. viewUrls holds the latest url for each view,
 * and isViewReused checks results against it so that those from older requests are dropped.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.mikiapp.R;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tiki.vn.ebook.activity.ComicReaderActivity.ImageSize;

public final class ImageLoader2 {
  ImageView currentView;
  private int imageSize;
  private String currentUrl;
  MemoryCache memoryCache = new MemoryCache();
  /**
   * Weak keys let discarded views be collected; the map is synchronized because worker threads
   * read it while displayImage writes it.
   */
  private Map<ImageView, String> viewUrls =
          Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

  /**
   * A no-argument Handler binds to the constructing thread's looper, so displayers run on the
   * thread that built this loader.
   */
  Handler handler = new Handler();
  ExecutorService executor;
  public String cachePath;

  final int placeholderResId = R.drawable.album_thumb;

  public ImageLoader2(int imageSize) {
      executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
      this.imageSize = imageSize;
  }

  public final void displayImage(String url, ImageView imageView, int screenSize, ImageLoadListener imageLoadListener){
      imageLoadListener.onStart();
      currentView = imageView; // Cho biet image nay dang load vao
      currentUrl = url; // cho biet duong dan nay dang load url file tren ...
      // Must be recorded before queuing, or isViewReused would treat the new task as stale.
      viewUrls.put(imageView, url);
      Bitmap bitmap = memoryCache.getBitmap(url);
      if(bitmap != null) {
          imageView.setImageBitmap(bitmap);
      } else {
          queuePhoto(url, imageView, screenSize, imageLoadListener);
      }
      // On a cache hit onComplete fires synchronously; on a miss the background task reports
      // completion later.
      if (bitmap != null) imageLoadListener.onComplete();
  }

  private void queuePhoto(String url, ImageView imageView, int screenSize, ImageLoadListener imageLoadListener){
      PhotoToLoad p = new PhotoToLoad(this, url, imageView, screenSize, imageLoadListener);
      executor.submit(new BitmapLoadTask(this, p));
  }

  Bitmap decodeSampledBitmap(String path, int screenSize) {
      File f = new File(path);
      // A missing file gives null, which the displayer turns into the placeholder plus onError.
      if (!f.exists()) return null;
      Bitmap bitmap;
      try {
          bitmap = StorageUtils.decodeEncryptedBitmap(f, cachePath, screenSize);
          return bitmap;
      } catch (OutOfMemoryError oom) {
          oom.printStackTrace();
          // free the memory cache, then try once more
          try {
              memoryCache.cache.clear();
              memoryCache.currentSize = 0L;
          } catch (NullPointerException npe) {
              npe.printStackTrace();
          }
      }

      // Reached only after the first decode threw OutOfMemoryError, with the cache emptied, since
      // success returns above.
      try {
          return StorageUtils.decodeEncryptedBitmap(f,  cachePath, screenSize);
      } catch (Throwable e) {
          e.printStackTrace();
          if (e instanceof OutOfMemoryError) {
              // free the memory cache before giving up
              try {
                  memoryCache.cache.clear();
                  memoryCache.currentSize = 0L;
              } catch (NullPointerException npe) {
                  npe.printStackTrace();
              }
          }
          return null;
      }
  }

  public final int calculateSampleSize(int width, int height){
      int sample = 1;
      // imageSize is an ordinal of ImageSize; a value outside its range throws.
      ImageSize imgSize = ImageSize.values()[imageSize];
      int reqWidth = 100;
      switch (imgSize) {
          case PAGER_SIZE:
              reqWidth = 1100;
              break;
          case GRID_VIEW_SIZE:
              reqWidth = 150;
              break;
          default:
              reqWidth = 100;
      }
      // Keeps halving while both halves stay at least reqWidth. Example: 4000x3000 with reqWidth
      // 1100 halves once to 2000x1500, then 1000 < 1100 stops, giving 2.
      while(true){
          if (width / 2 < reqWidth) break;
          if (height / 2 < reqWidth) break;
          width /= 2;
          height /= 2;
          sample *= 2;
      }
      return sample;
  }
  final boolean isViewReused(PhotoToLoad p) { // view da bi reuse cho url khac
      String tag = viewUrls.get(p.imageView); // view --> url
      // A view with no entry counts as reused, so its result is dropped.
      if (tag == null
              || !tag.equals(p.url)) return true;
      return false;
  }
}
