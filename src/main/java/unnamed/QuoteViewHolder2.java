/*
 * Holds one quote row, inflated from the layout id the adapter passes in, and looks up each child
 * view by id on its first getter call, caching it for later binds. If the layout lacks an id,
 * findViewById returns null and the getter tries again on the next call. shareButton and itemView
 * are package-visible, so QuoteListAdapter2 caches the share button itself and reads the row root
 * directly.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mikiapp.R;

public final class QuoteViewHolder2 {
    private TextView bookTitleView;
    private TextView bookAuthorView;
    private TextView quoteContentView;
    private ImageView userImageView;
    private TextView userNameView;
    private TextView timeView;
    private TextView skipButton;
    private ImageView likeIconView;
    private TextView likeNumberView;
    private ImageView likeSymbolView;
    private TextView viewAllView;
    ImageView shareButton;
    View itemView;

    /**
     * Taking the layout as a parameter lets one holder serve any row layout with the same child
     * ids; the row is not attached, since the list does that.
     */
    public QuoteViewHolder2(ViewGroup parent, int layoutResId) {
        LayoutInflater li = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemView = li.inflate(layoutResId, parent, false);
    }

    public final TextView getBookTitle() {
        if (bookTitleView == null) {
            bookTitleView = (TextView) itemView.findViewById(R.id.book_title);
        }
        return bookTitleView;
    }

    public final TextView getBookAuthor() {
        if (bookAuthorView == null) {
            bookAuthorView = (TextView) itemView.findViewById(R.id.book_author);
        }
        return bookAuthorView;
    }

    /**
     * The same view shows the quote and is measured after layout to decide whether it is cut
     * short.
     */
    public final TextView getQuoteContent() {
        if (quoteContentView == null) {
            quoteContentView = (TextView) itemView.findViewById(R.id.quote_content);
        }
        return quoteContentView;
    }

    public final ImageView getUserImage() {
        if (userImageView == null) {
            userImageView = (ImageView) itemView.findViewById(R.id.user_image);
        }
        return userImageView;
    }

    public final TextView getUserName() {
        if (userNameView == null) {
            userNameView = (TextView) itemView.findViewById(R.id.user_name);
        }
        return userNameView;
    }

    public final TextView getTime() {
        if (timeView == null) {
            timeView = (TextView) itemView.findViewById(R.id.time);
        }
        return timeView;
    }

    /**
     * A TextView acting as a button, so the adapter can set its localized label.
     */
    public final TextView getSkipButton() {
        if (skipButton == null) {
            skipButton = (TextView) itemView.findViewById(R.id.skip_button);
        }
        return skipButton;
    }

    public final ImageView getLikeIcon() {
        if (likeIconView == null) {
            likeIconView = (ImageView) itemView.findViewById(R.id.like_icon);
        }
        return likeIconView;
    }

    public final TextView getLikeNumber() {
        if (likeNumberView == null) {
            likeNumberView = (TextView) itemView.findViewById(R.id.like_number);
        }
        return likeNumberView;
    }

    /**
     * Overlay that the adapter sets transparent on bind and animates when a quote is liked.
     */
    public final ImageView getLikeSymbol() {
        if (likeSymbolView == null) {
            likeSymbolView = (ImageView) itemView.findViewById(R.id.like_symbol);
        }
        return likeSymbolView;
    }

    /**
     * The "show all" label, visible only when the quote overflows its view.
     */
    public final TextView getViewAll() {
        if(viewAllView == null){
            viewAllView = (TextView) itemView.findViewById(R.id.view_all);
        }
        return viewAllView;
    }
}
