/*
 * Holds one comment row inflated from comment_list_item. Its view fields start null and
 * CommentListAdapter.getView fills each in on first use, while owner records the adapter that
 * created the holder.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mikiapp.R;

final class CommentViewHolder {
	final CommentListAdapter owner;
	View rootView;
	TextView nameTv;
	TextView contentTv;
	TextView dateTv;
	ImageView avatar;
	
	RatingBar ratingBar;

	public CommentViewHolder(CommentListAdapter commentListAdapter, ViewGroup parent) {
		owner = commentListAdapter;
		
		LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.comment_list_item, parent, false);
	}

}
