/*
 * Lists comic pages as thumbnail rows. Each row's image is loaded through an ImageLoader2 from
 * basePath plus the page's image path, sampled by a factor computed from the page's recorded width
 * and height. While a load runs, the row shows the placeholder cover and the page number. When it
 * finishes, the number is cleared and the image is centred. Rows are recycled through a
 * ComicPageHolder kept in the view's tag.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mikiapp.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.List;

import tiki.vn.ebook.activity.ComicReaderActivity;
import tiki.vn.ebook.entity.comic.Pages;

public final class ComicPageAdapter extends ArrayAdapter<Pages> {
    private Context context;
    private int layoutId = R.layout.row_menu_item;
    private List<Pages> pages = null;
    private String basePath;
    private ImageLoader2 imageLoaderHelper;
    private String sizeSuffix;
    /**
     * Decoded once in the constructor and shared by every row as its loading image.
     */
    Bitmap placeholderBitmap;

    public ComicPageAdapter(Context context, List<Pages> list, String basePath, String imageSize) {
        super(context, R.layout.row_menu_item, list);
        this.context = context;
        this.pages = list;
        this.basePath = basePath;

        this.sizeSuffix = imageSize;
        this.imageLoaderHelper = new ImageLoader2(ComicReaderActivity.ImageSize.GRID_VIEW_SIZE.ordinal());
        this.imageLoaderHelper.cachePath = imageSize;

        this.placeholderBitmap = BitmapFactory.decodeResource(
            context.getResources(),
            R.drawable.cover_holder
        );

        // Built but not applied to any loader
        new ImageLoaderConfiguration.Builder(getContext())
            .threadPriority(3)
            .diskCacheFileNameGenerator(new Md5FileNameGenerator())
            .tasksProcessingOrder(QueueProcessingType.FIFO)
            .build();
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        ComicPageHolder holder;
        // Inflated rows get a ComicPageHolder as their tag, so recycled rows skip the findViewById
        // lookups.
        View row = convertView;
        if (row == null) {
            Activity activity = (Activity) context;
            LayoutInflater inflater = activity.getLayoutInflater();
            row = inflater.inflate(layoutId, parent, false);
            holder = new ComicPageHolder();
            holder.imageView = (ImageView) row.findViewById(R.id.item_image);
            holder.textView = (TextView) row.findViewById(R.id.item_text);
            holder.layoutView = (RelativeLayout) row.findViewById(R.id.item_layout);
            row.setTag(holder);
        } else {
            holder = (ComicPageHolder) row.getTag();
        }

        final Pages page = pages.get(position);

        // The page's recorded width and height decide the sample factor passed to displayImage.
        int sampleFactor = imageLoaderHelper.calculateSampleSize(
            page.getComicImage().getWidth(),
            page.getComicImage().getHeight()
        );

        // With basePath "/data/book" and image path "p1.jpg", this gives "/data/book/p1.jpg".
        String imagePath = basePath + "/" + page.getComicImage().getPath(); 
        imageLoaderHelper.displayImage(imagePath, holder.imageView, sampleFactor, new ImageLoadListener() {
            @Override
            public void onStart() {
                // FIT_XY on a white background stretches the placeholder over the whole cell, and
                // the page number labels the cell until the image arrives.
                holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.imageView.setBackgroundColor(Color.WHITE);
                holder.imageView.setImageBitmap(placeholderBitmap);
                holder.textView.setText(String.valueOf(page.getIndex()));
            }

            @Override
            public void onComplete() {
                // FIT_CENTER keeps the loaded page's aspect ratio, and the number and white
                // backdrop are removed.
                holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                holder.textView.setText("");
                holder.imageView.setBackgroundColor(Color.TRANSPARENT);
            }

            @Override
            public void onError(View root, String message) {
            }
        });

        return row;
    }
}
