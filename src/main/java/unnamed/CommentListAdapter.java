/*
 * Shows comments in a list. appendComments adds a page and refreshes, while getView reuses
 * CommentViewHolder rows, finds their child views on first use and fills in the name, text,
 * rating, date and avatar. When the last row is bound and the NextPageProvider has more, the next
 * page is requested. The imageLoader, displayOptions and nextPageProvider fields come from
 * BaseListAdapter.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mikiapp.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import tiki.vn.ebook.webservice.response.CommentResponse;
import tiki.vn.ebook.webservice.response.NextPageProvider;

public final class CommentListAdapter extends BaseListAdapter {
	private List<CommentResponse> comments;

	/**
	 * This constructor leaves activity and nextPageProvider null, so no further pages are ever
	 * requested.
	 */
	public CommentListAdapter() {
		comments = new ArrayList<CommentResponse>();
	}

	private Activity activity;

	public CommentListAdapter(Activity activity, NextPageProvider provider) {
		this.activity = activity;
		this.nextPageProvider = provider;
		comments = new ArrayList<CommentResponse>();
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A null list on either side is ignored; otherwise the comments are appended and the list
	 * refreshed.
	 */
	public void appendComments(List<CommentResponse> comments) {
		if (this.comments == null || comments == null) {
			return;
		}
		this.comments.addAll(comments);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CommentResponse comment = comments.get(position);
		CommentViewHolder holder;
		if (convertView == null) {
			holder = new CommentViewHolder(this, parent);
			convertView = holder.rootView;

			convertView.setTag(holder);
		} else {
			holder = (CommentViewHolder) convertView.getTag();
		}

		// Each child view is looked up only while its holder field is still null, so a recycled
		// row reuses the views it found before.
		if (holder.nameTv == null) {
			holder.nameTv = (TextView) holder.rootView
					.findViewById(R.id.userNameTv);
		}
		holder.nameTv.setText(comment.user.name);

		if (holder.contentTv == null) {
			holder.contentTv = (TextView) holder.rootView
					.findViewById(R.id.commentTv);
		}
		holder.contentTv.setText(comment.content);

		if (holder.ratingBar == null) {
			holder.ratingBar = (RatingBar) holder.rootView
					.findViewById(R.id.ratingBar);
		}
		holder.ratingBar.setRating(Float.valueOf(comment.rate));

		// createdAt is in seconds
		Date d = new Date(Long.valueOf(comment.createdAt) * 1000);
		// createdAt is multiplied by 1000 to get milliseconds and then formatted without zero
		// padding in the default time zone; 86400 seconds gives 2/1/1970 under UTC.
		SimpleDateFormat smd = new SimpleDateFormat("d/M/yyyy",
				Locale.getDefault());
		String formattedDate = smd.format(d);
		if (holder.dateTv == null) {
			holder.dateTv = (TextView) holder.rootView
					.findViewById(R.id.dateTv);
		}
		holder.dateTv.setText(formattedDate);

		if (holder.avatar == null) {
			holder.avatar = (ImageView) holder.rootView
					.findViewById(R.id.avatar);
		}
		// On a successful load the avatar switches to FIT_XY, and a null bitmap leaves the scale
		// type as it was; once set, FIT_XY stays on that recycled view.
		imageLoader.displayImage(comment.user.userImage.source, holder.avatar,
				displayOptions, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						if (loadedImage == null) {
							return;
						}
						((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}
				});

		// Binding the last comment requests the next page; with the no-argument constructor,
		// nextPageProvider stays null and this never runs.
		if (position == comments.size() - 1 && nextPageProvider != null
				&& nextPageProvider.haveNextPage()) {
			nextPageProvider.loadNextPage();
		}

		return convertView;
	}

	@Override
	public void clear() {
		// Clears and then notifies, so the list redraws empty.
		comments.clear();
		notifyDataSetChanged();
	}
}
