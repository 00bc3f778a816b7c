/*
 * Shows free books two per row, each half with a shadowed cover, title, authors, a get-book button
 * and a tappable area. The constructor derives the cover size from the screen width and builds one
 * shadowed placeholder that ImageLoader uses for loading, empty and failed states. getView maps a
 * row position to book indexes position*2 and position*2+1, hiding the right half when the second
 * index is past the end. Buttons hand the book to FreeBookChooserFragment.startPurchase, and
 * tapping a half opens BookStoreInfoActivity with that book's id after a connectivity check.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mikiapp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

import tiki.vn.ebook.activity.BookStoreInfoActivity;
import tiki.vn.ebook.fragmentview.FreeBookChooserFragment;
import tiki.vn.ebook.webservice.response.GiftBookInfoResponse;

public final class GiftBookAdapter extends BaseAdapter {
    Context context;
    /**
     * Must be a FreeBookChooserFragment, because the buy buttons cast it when clicked.
     */
    protected BaseMasterFragment fragment;
    public ArrayList<GiftBookInfoResponse> books;
    private final BitmapDrawable placeholder;
    double coverWidth;
    double coverHeight;
    int shadowWidth;
    DisplayImageOptions displayOptions;

    public GiftBookAdapter(BaseMasterFragment fragment, Context context, int screenWidth) {
        this.fragment = fragment;
        this.context = context;
        // Covers take screen width / 2.2 with a 3:2 width-to-height ratio: for 1080 px, coverWidth
        // ≈ 490.9 and coverHeight ≈ 327.3, cast to 490 and 327 where pixels are needed.
        double paddingMargin = screenWidth;
        coverWidth = paddingMargin / 2.2;
        coverHeight = coverWidth / 1.5;
        shadowWidth = (int) context.getResources().getDimension(R.dimen.bookstore_cover_grid_shadow_width_small);
        // cover_holder is decoded once and drawn with a shadow at the cover size, the same size
        // loaded covers get in the load listeners.
        placeholder = new BitmapDrawable(this.context.getResources(),
                BitmapUtils.createShadowBitmap(
                        BitmapFactory.decodeResource(this.context.getResources(), R.drawable.cover_holder)
                        , shadowWidth, (int) coverWidth, (int) coverHeight));
        books = new ArrayList<GiftBookInfoResponse>();

        displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(placeholder).showImageForEmptyUri(placeholder).showImageOnFail(placeholder).cacheInMemory(true).cacheOnDisk(true).build();
    }

    // Each row holds two books
    @Override
    public int getCount() {
        // Rounded up: 5 books give 3 rows, and the last row has no right-hand book. getView reads
        // the second index of a row only when it is in range.
        return (books.size() + 1) / 2;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // Row 2 reads indexes 4 and 5; with 5 books index 5 is out of range, so response1 is null
        // and only the left half is filled.
        final GiftBookInfoResponse response = books.get(position * 2);
        final GiftBookInfoResponse response1 = position * 2 + 1 < books.size() ? books.get(position * 2 + 1) : null;

        final GiftBookViewHolder holder;
        View v;
        if (convertView == null) {
            v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.bestbook_item, viewGroup, false);
            holder = new GiftBookViewHolder(v);
            v.setTag(holder);
        } else {
            holder = (GiftBookViewHolder) convertView.getTag();
            v = convertView;
        }
        ImageView coverView1 = holder.getCoverView1();
        // The placeholder is set before any load, so a recycled row does not show the previous
        // book's cover.
        coverView1.setImageDrawable(placeholder);
        if (holder.titleView1 == null) {
            holder.titleView1 = holder.itemView.findViewById(R.id.uncoverTitle1);
        }
        holder.titleView1.setText(response.title);
        if (response.cover != null) {
            ImageLoader.getInstance().displayImage(
                    response.cover,
                    holder.getCoverView1(),
                    displayOptions, new SimpleImageLoadingListener() {

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // A null bitmap leaves whatever ImageLoader displayed; otherwise the
                            // cover is redrawn with the same shadow and size as the placeholder.
                            if (loadedImage == null) {
                                return;
                            }
                            BitmapUtils.setShadowImage(holder.getCoverView1(), loadedImage, context, shadowWidth, (int) coverWidth, (int) coverHeight);
                        }
                    });

        } else {
            // Cancelling any pending load on this recycled view keeps a request for an earlier
            // book from replacing the placeholder.
            ImageLoader.getInstance().cancelDisplayTask(coverView1);
        }
        // Authors are joined with ", ", so ["A", "B", "C"] gives "A, B, C". A null or empty
        // author list gives empty author text.
        String authorStr = "";
        if (response.authors != null && !response.authors.isEmpty()) {
            for (int i = 0; i < response.authors.size() - 1; i++)
                authorStr += response.authors.get(i) + ", ";
            authorStr += response.authors.get(response.authors.size() - 1);
        }
        if (holder.authorView1 == null) {
            holder.authorView1 = holder.itemView.findViewById(R.id.authorTv1);
        }
        holder.authorView1.setText(authorStr);

        // The label comes from the buttonLabels group under the key getBook.
        holder.getBuyButton1().setText(LocalizedLabel.forKey("buttonLabels").lookup("getBook").text());
        // Listeners are set on every bind so they capture this row's books, not those of the
        // view's earlier position.
        holder.getBuyButton1().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((FreeBookChooserFragment) fragment).startPurchase(response);
            }
        });

        // Only the string "1" disables the button; null or any other value enables it, which also
        // undoes a disabled state left on a recycled row.
        if (response.isBuy != null && response.isBuy.equals("1")) {
            holder.getBuyButton1().setEnabled(false);
        } else {
            holder.getBuyButton1().setEnabled(true);
        }

        if (holder.itemLayout1 == null) {
            holder.itemLayout1 = holder.itemView.findViewById(R.id.layout1);
        }
        holder.itemLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection the tap does nothing.
                if (!AppUtils.checkInternetConnection(fragment.getActivity()))
                    return;
                Intent intent = new Intent(fragment.getActivity(), BookStoreInfoActivity.class);
                // The id is read from books at click time, so it follows the list as it is then
                // rather than the captured response.
                intent.putExtra("book_store_id", books.get(position * 2).id);
                ActivityNavigator.startActivity(fragment.getActivity(), intent);
            }
        });
        if (holder.itemLayout2 == null) {
            holder.itemLayout2 = holder.itemView.findViewById(R.id.layout2);
        }
        // INVISIBLE rather than GONE keeps the right half's space in the row layout.
        holder.itemLayout2.setVisibility(response1 != null ? View.VISIBLE : View.INVISIBLE);
        // The right half is bound only when a second book exists; otherwise its old contents stay,
        // hidden.
        if (response1 != null) {
            ImageView coverView2 = holder.getCoverView2();
            coverView2.setImageDrawable(placeholder);
            if (holder.titleView2 == null) {
                holder.titleView2 = holder.itemView.findViewById(R.id.uncoverTitle2);
            }
            holder.titleView2.setText(response1.title);
            if (response1.cover != null) {
                ImageLoader.getInstance().displayImage(
                        response1.cover,
                        holder.getCoverView2(),
                        displayOptions, new SimpleImageLoadingListener() {

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                if (loadedImage == null) {
                                    return;
                                }
                                BitmapUtils.setShadowImage(holder.getCoverView2(), loadedImage, context, shadowWidth, (int) coverWidth, (int) coverHeight);
                            }

                        });
            } else {
                ImageLoader.getInstance().cancelDisplayTask(coverView2);
            }
            // Reset so the left book's authors do not carry into the right book's text.
            authorStr = "";
            if (response1.authors != null && !response1.authors.isEmpty()) {
                for (int i = 0; i < response1.authors.size() - 1; i++)
                    authorStr += response1.authors.get(i) + ", ";
                authorStr += response1.authors.get(response1.authors.size() - 1);
            }
            if (holder.authorView2 == null) {
                holder.authorView2 = holder.itemView.findViewById(R.id.authorTv2);
            }
            holder.authorView2.setText(authorStr);

            holder.getBuyButton2().setText(LocalizedLabel.forKey("buttonLabels").lookup("getBook").text());
            holder.getBuyButton2().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((FreeBookChooserFragment) fragment).startPurchase(response1);
                }
            });

            if (response1.isBuy != null && response1.isBuy.equals("1")) {
                holder.getBuyButton2().setEnabled(false);
            } else {
                holder.getBuyButton2().setEnabled(true);
            }
            holder.itemLayout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!AppUtils.checkInternetConnection(fragment.getActivity()))
                        return;
                    Intent intent = new Intent(fragment.getActivity(), BookStoreInfoActivity.class);
                    // Index position * 2 + 1 is this row's right-hand book.
                    intent.putExtra("book_store_id", books.get(position * 2 + 1).id);
                    ActivityNavigator.startActivity(fragment.getActivity(), intent);
                }

            });
        }

        return v;
    }
}
