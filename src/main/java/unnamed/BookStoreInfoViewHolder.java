/*
 * Holds one inflated bookstore_info_list_item row and looks up its text view on the first request,
 * caching it for later calls.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mikiapp.R;

public final class BookStoreInfoViewHolder {
    View itemView;
    ImageView imageView;
    private TextView textView;

    public BookStoreInfoViewHolder(ViewGroup parent) {
        // Inflated against parent so its layout params apply, but not attached to it.
        itemView = ((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.bookstore_info_list_item, parent, false);
    }

    public final TextView getTextView() {
        if (textView == null)
            textView = itemView.findViewById(R.id.itemTv);
        return textView;
    }
}
