/*
 * Lists a book's quotes as rows showing the quote, its author's name and avatar, a relative time
 * and a like count, with every row sharing the bookTitle and bookAuthor fields. Tapping the heart
 * toggles the like locally, sends the new state through WebserviceUtil and records an analytics
 * event. The adapter is its own WebserviceHandler, so replies to those requests arrive in
 * responseReceived.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mikiapp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import tiki.vn.ebook.webservice.WebserviceUtil;
import tiki.vn.ebook.webservice.WebserviceUtil.WebserviceHandler;
import tiki.vn.ebook.webservice.response.QuoteResponse;
import tiki.vn.ebook.webservice.response.WebserviceResponse;

public final class QuoteAdapter extends BaseListAdapter implements WebserviceHandler {
    private Activity activity;
    WebserviceUtil webservice;
    ArrayList<QuoteResponse> quotes;
    DisplayImageOptions imageOptions;
    /**
     * Applied unchanged to every row.
     */
    String bookTitle, bookAuthor;

    private boolean headerVisible = true;

    public QuoteAdapter(Activity activity) {
        webservice = new WebserviceUtil(activity);
        // The avatar placeholder covers loading, a missing URL and failure, with memory and disk
        // caching.
        imageOptions = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.facebook_default_avatar)
        .showImageForEmptyUri(R.drawable.facebook_default_avatar)
        .showImageOnFail(R.drawable.facebook_default_avatar)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .build();

        this.activity = activity;
        quotes = new ArrayList<QuoteResponse>();
        Analytics.init(activity.getApplication());
    }

    @Override
    public int getCount() {
        return quotes.size();
    }

    @Override
    public Object getItem(int position) {
        return quotes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        final QuoteResponse response = quotes.get(position);
        // A fresh holder and view are built on every call; the view argument is not reused.
        final QuoteViewHolder2 holder = new QuoteViewHolder2(parent, R.layout.quote_overview_item);
        view = holder.itemView;
        view.setTag(holder);

        holder.getBookTitle().setText(bookTitle);
        holder.getBookAuthor().setText(bookAuthor);

        holder.getQuoteContent().setText(response.highlight);
        // isLike acts as a 0/1 flag, and 1 shows the active heart.
        holder.getLikeIcon().setImageResource(response.isLike == 1 ? R.drawable.ic_quote_heart_active : R.drawable.ic_quote_heart);

        holder.getUserName().setText(response.name);
        holder.getLikeNumber().setText(String.valueOf(response.like));
        holder.getTime().setText(String.valueOf(DateFormatter.formatTimeAgo(activity, response.createdTime)));

        // Square avatar from the Graph API picture endpoint, keyed by the quoter's facebookId.
        String avatarUrl = "https://graph.facebook.com/" + response.facebookId + "/picture?type=square&height=190&width=190";
        imageLoader.displayImage(avatarUrl, holder.getUserImage(), imageOptions);

        holder.getLikeIcon().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The animation plays only on the change to liked, so this check runs before the
                // flag flips.
                if(response.isLike == 0) {
                    BitmapUtils.playLikeAnimation(holder.getLikeSymbol());
                }

                // 1 - isLike swaps 0 and 1. With like 4 and isLike 0, a tap gives isLike 1 and
                // like 5, and a second tap returns to 0 and 4.
                response.isLike = 1 - response.isLike;
                // The request carries the new state rather than a toggle.
                webservice.likeHighLight(String.valueOf(response.highlightId), response.isLike, WebserviceResponse.class, QuoteAdapter.this);
                holder.getLikeIcon().setImageResource(response.isLike == 1 ? R.drawable.ic_quote_heart_active : R.drawable.ic_quote_heart);

                TextView textView = holder.getLikeNumber();
                response.like  = response.isLike == 0 ? response.like-1 : response.like + 1;
                textView.setText(String.valueOf(response.like));

                // The event label is the highlight id, and the action text follows the new state.
                DefaultTracker.getInstance().trackCustomEvent("Book Quotes", response.isLike == 1 ? "Like a quote" : "Unlike a quote",response.highlightId, 1);
            }
        });

        return view;
    }

    @Override
    public void clear() {
        // Only the quotes are cleared; bookTitle and bookAuthor keep their values.
        quotes.clear();
    }

    /**
     * The reply to likeHighLight arrives here and is not used.
     */
    @Override
    public void responseReceived(WebserviceResponse response) {

    }
}
