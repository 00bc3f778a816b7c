/*
 * An ImageView whose height comes from the screen, not the layout: the width ImageView measured is
 * kept, and the height is screen height divided by 2.3, never under 255dp.
 */
package tiki.vn.ebook.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import unnamed.BitmapUtils;

public class BookInfoBlurCoverImage  extends  ImageView {
    public BookInfoBlurCoverImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }




    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);


        // The context must be an Activity or the cast below throws; the metrics give the display
        // height in pixels.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) this.getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // For example, 1920 / 2.3 = 834.78, truncated to 834.
        int h = (int) (metrics.heightPixels/2.3);

        //at least 255dp high
        if(h < BitmapUtils.dpToPx(255,getContext() )){
            h = BitmapUtils.dpToPx(255,getContext() );
        }

        this.setMeasuredDimension(this.getMeasuredWidth(), h);


    }

}
