/*
 * Caches the views of one two-book row. Covers and buy buttons are found by id on the first getter
 * call and kept; titles, authors and item layouts are package fields that GiftBookAdapter looks up
 * and stores itself. Each lookup happens once per row view, so recycled rows reuse the stored
 * views.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mikiapp.R;

public final class GiftBookViewHolder {
    public final View itemView;
    private ImageView coverView1;
    TextView titleView1;
    TextView authorView1;
    private Button buyButton1;
    RelativeLayout itemLayout1;
    private ImageView coverView2;
    TextView titleView2;
    TextView authorView2;
    private Button buyButton2;
    RelativeLayout itemLayout2;

    public GiftBookViewHolder(View itemView) {
        this.itemView = itemView;
    }

    public final ImageView getCoverView1() {
        // Found under itemView on the first call, then returned from the field.
        if (coverView1 == null)
            coverView1 = itemView.findViewById(R.id.image_view1);
        return coverView1;
    }

    public final ImageView getCoverView2() {
        if (coverView2 == null)
            coverView2 = itemView.findViewById(R.id.image_view2);
        return coverView2;
    }

    public final Button getBuyButton1() {
        if (buyButton1 == null)
            buyButton1 = itemView.findViewById(R.id.get_book_button1);
        return buyButton1;
    }

    public final Button getBuyButton2() {
        if (buyButton2 == null)
            buyButton2 = itemView.findViewById(R.id.get_book_button2);
        return buyButton2;
    }
}
