/*
 * An ImageView that loads a shadow width and a cover width and height from dimension resources
 * when it is created; drawing and setImageBitmap go straight to ImageView.
 */
package tiki.vn.ebook.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mikiapp.R;

public class LibraryCoverImageView extends ImageView {

    Context context;
	int shadowWidth;
	int coverWidth;
	int coverHeight;
	public LibraryCoverImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// getDimension returns a float in pixels for the current display; the cast drops the
		// fraction, so 10.7 becomes 10.
		shadowWidth = (int)context.getResources().getDimension(R.dimen.bookstore_cover_grid_shadow_width_small);
		coverWidth = (int)context.getResources().getDimension(R.dimen.cover_width);
		coverHeight = (int)context.getResources().getDimension(R.dimen.cover_height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
    }
}
