/*
 * An ImageView for book covers that reads a small shadow width from resources when built; drawing
 * and bitmap setting go straight to ImageView.
 */
package tiki.vn.ebook.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mikiapp.R;

public class BookCoverImageView extends ImageView {
    Context context;
    int shadowWidth;

    public BookCoverImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // getDimension returns pixels for the device density, and the cast drops the fraction.
        shadowWidth = (int)context.getResources().getDimension(R.dimen.bookstore_cover_grid_shadow_width_small);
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
