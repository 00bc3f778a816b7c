/*
 * Fills a friend list with one row per entry of friends, which callers fill directly. Each row
 * shows a round avatar loaded from the Graph picture URL for the friend's id. Rows are reused by
 * keeping a holder as the view's tag.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.mikiapp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import tiki.vn.ebook.customview.CircleImageView;
import tiki.vn.ebook.webservice.response.FacebookFriendResponse;
import tiki.vn.ebook.webservice.response.NextPageProvider;

public final class FriendListAdapter extends BaseListAdapter {
    private Activity activity;
    public ArrayList<FacebookFriendResponse> friends;

    public FriendListAdapter(Activity activity) {
        this.activity = activity;
        this.friends = new ArrayList<FacebookFriendResponse>();
    }

    public void setNextPageProvider(NextPageProvider provider) {
        this.nextPageProvider = provider;
    }

    @Override
    public final int getCount() {
        return this.friends.size();
    }

    @Override
    public final Object getItem(final int position) {
        return null;
    }

    @Override
    public final long getItemId(final int position) {
        // The position serves as the id, so ids follow list order rather than the friend.
        return position;
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {

        FacebookFriendResponse friend = this.friends.get(position);
        View rowView = null;
        FacebookFriendHolder holder = null;

        // A holder is built only when no recycled row is offered; the tag lets a later call find
        // it again.
        if (convertView == null) {
            holder = new FacebookFriendHolder(this, parent);
            rowView = holder.rootView;
            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (FacebookFriendHolder) convertView.getTag();
        }

        // The default avatar stands in while loading, for an empty URL and on failure; results are
        // cached in memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.facebook_default_avatar)
        .showImageForEmptyUri(R.drawable.facebook_default_avatar)
        .showImageOnFail(R.drawable.facebook_default_avatar)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .build();
        ImageLoader imageLoader = ImageLoader.getInstance();

        String url = "https://graph.facebook.com/" + friend.facebookId
        + "/picture?type=square&height=190&width=190";

        // The avatar view is looked up only once per holder, then kept on it.
        if (holder.avatar == null)
            holder.avatar = (CircleImageView) holder.rootView.findViewById(R.id.facebookAvatar);

        imageLoader.displayImage(url, holder.avatar, options);

        return rowView;
    }
}
