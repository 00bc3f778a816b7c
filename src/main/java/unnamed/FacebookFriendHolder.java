/*
 * Holds the inflated facebook_friend_layout row for a FriendListAdapter. The layout is inflated
 * against parent without being attached, and the constructor leaves avatar unset.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mikiapp.R;

import tiki.vn.ebook.customview.CircleImageView;

public final class FacebookFriendHolder {
    View rootView;
    CircleImageView avatar;
    final FriendListAdapter adapter;

    public FacebookFriendHolder(FriendListAdapter adapter, ViewGroup parent) {
        this.adapter = adapter;
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Passing false lets parent supply the layout parameters while the list itself attaches
        // the row.
        rootView = inflater.inflate(R.layout.facebook_friend_layout, parent, false);
    }
}
