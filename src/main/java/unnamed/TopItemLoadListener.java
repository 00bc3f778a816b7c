/*
 * Image-load callback for one ranked-list row that toggles the overlaid title and the corner badge
 * depending on how the cover load ends. It works on the holder and book captured at bind time. A
 * non-empty serverId is the condition for setting the ic_isbought_book badge in every outcome.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;

import com.mikiapp.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import tiki.vn.ebook.webservice.response.BookStoreInfoResponse;

final class TopItemLoadListener extends SimpleImageLoadingListener {
   final RatedBookListAdapter adapter;
   final BookItemViewHolder holder;
   final BookStoreInfoResponse response;
   
   TopItemLoadListener(RatedBookListAdapter adapter, BookItemViewHolder holder, BookStoreInfoResponse response) {
      this.adapter = adapter;
      this.holder = holder;
      this.response = response;
   }
   
   @Override
   public final void onLoadingComplete(String imageUri, View view, Bitmap image) {
      // No bitmap: keep the title over the placeholder. With a cover: blank the title, and show
      // the badge when serverId is non-empty.
      if (image == null) {
          holder.getUncoverTitle().setText(response.title);
      } else {
    	  if(response.serverId != null && !response.serverId.equals("")){
    		 holder.getCornerLogo().setVisibility(View.VISIBLE);
    		 holder.getCornerLogo().setImageResource(R.drawable.ic_isbought_book);
    	  }
         holder.getUncoverTitle().setText("");
      }
   }

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) 
	{
		// Failure and cancellation only set the badge image; its visibility stays as getView left
		// it.
		super.onLoadingFailed(imageUri, view, failReason);
		if(response.serverId != null && !response.serverId.equals(""))
		{
			holder.getCornerLogo().setImageResource(R.drawable.ic_isbought_book);
		}
	}
		
	@Override
	public void onLoadingCancelled(String imageUri, View view) 
	{
		super.onLoadingCancelled(imageUri, view);
		if(response.serverId != null && !response.serverId.equals(""))
		{
			holder.getCornerLogo().setImageResource(R.drawable.ic_isbought_book);
		}
	}
}
