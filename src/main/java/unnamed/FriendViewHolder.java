/*
 * Keeps one inflated friend_list_item row and the adapter that created it; FacebookFriendAdapter
 * fills nameView and avatarView on their first bind.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mikiapp.R;

final class FriendViewHolder {
    View itemView;
    TextView nameView;
    ImageView avatarView;
    final FacebookFriendAdapter adapter;

    public FriendViewHolder(FacebookFriendAdapter adapter, ViewGroup parent) {
        this.adapter = adapter;
        // Inflated against parent for its layout params but not attached.
        itemView = ((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.friend_list_item, parent, false);
    }
}
