/*
 * Lists friends with an avatar and a name, and asks for the next page once the last row is bound.
 * Each bind loads the avatar from the Facebook Graph picture endpoint by facebookId, showing a
 * default avatar while loading, for an empty URI or on failure. Row views are kept in a
 * FriendViewHolder whose child views are looked up on first use and then reused.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.mikiapp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import tiki.vn.ebook.webservice.response.FacebookFriendResponse;
import tiki.vn.ebook.webservice.response.NextPageProvider;

public final class FacebookFriendAdapter extends BaseListAdapter {
    public List<FacebookFriendResponse> friends;
    private Activity activity;

    /**
     * Does not set activity or nextPageProvider; the paging check in getView skips a null
     * provider.
     */
    public FacebookFriendAdapter() {
        friends = new ArrayList<>();
    }

    public FacebookFriendAdapter(Activity activity, NextPageProvider nextPageProvider) {
        this.activity = activity;
        this.nextPageProvider = nextPageProvider;
        friends = new ArrayList<>();
    }

    @Override
    public final int getCount() {
        return friends.size();
    }

    @Override
    public final Object getItem(int position) {
        return friends.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        FacebookFriendResponse item = friends.get(position);

        FriendViewHolder holder;
        View v;
        if (convertView == null) {
            holder = new FriendViewHolder(this, parent);
            v = holder.itemView;
            v.setTag(holder);

        } else {
            v = convertView;
            holder = (FriendViewHolder) v.getTag();
        }
        // Built again on every bind; avatars are cached in memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.facebook_default_avatar).showImageForEmptyUri(R.drawable.facebook_default_avatar).showImageOnFail(R.drawable.facebook_default_avatar).cacheInMemory(true).cacheOnDisk(true).build();
        if (holder.avatarView == null) {
            holder.avatarView = holder.itemView.findViewById(R.id.userAvatar);
        }
        // Requests a 190 by 190 square picture for the friend's id.
        ImageLoader.getInstance().displayImage("https://graph.facebook.com/" + item.facebookId + "/picture?type=square&height=190&width=190", holder.avatarView, options);
        if (holder.nameView == null) {
            holder.nameView = holder.itemView.findViewById(R.id.userName);
        }
        holder.nameView.setText(item.userName);
        // Reaching the last row triggers loading of the next page
        if (position == friends.size() - 1 && nextPageProvider != null && nextPageProvider.haveNextPage()) {
            nextPageProvider.loadNextPage();
        }
        return v;
    }

    @Override
    public final void clear() {
        // Only the friend list is emptied, so getCount then returns 0.
        friends.clear();
    }
}
