/*
 * An ImageView for the book info cover. It reads a shadow width and works out a target cover size
 * in pixels when built. It takes the first value from getScreenSize and passes it to getCoverSize
 * with the cover grid width. The "WIDTHxHEIGHT" result is parsed into two ints, and all other
 * overrides just defer to ImageView.
 */
package tiki.vn.ebook.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mikiapp.R;

import unnamed.BitmapUtils;
import unnamed.ImageSizes;

public class BookInfoCoverImageView extends ImageView {
    Context context;
    int shadowWidth;
    

    public BookInfoCoverImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        shadowWidth = (int)context.getResources().getDimension(R.dimen.bookstore_cover_grid_shadow_width);
        // size string in the form "WIDTHxHEIGHT"
        String targetSize = BitmapUtils.getCoverSize(BitmapUtils.getScreenSize((Activity)context)[0], ImageSizes.COVER, (int)context.getResources().getDimension(R.dimen.bookinfo_cover_grid_width));
        // "300x450" gives 300 and 450; a part that is not an integer makes parseInt throw, and a
        // string with no "x" makes the index 1 lookup throw.
        coverWidth = Integer.parseInt(targetSize.split("x")[0]);
        coverHeight = Integer.parseInt(targetSize.split("x")[1]);
    }

    /**
     * Have no initializers, so the constructor's values are not overwritten even though these are
     * declared below it.
     */
    int coverWidth;
    int coverHeight;



    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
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
