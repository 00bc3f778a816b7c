/*
 * An empty View whose height is set to the screen height divided by 2.3, at least 255dp, plus
 * another 55dp, while keeping the measured width.
 */
package tiki.vn.ebook.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import unnamed.BitmapUtils;

public class BookStoreInfoAnchor extends View {
    public BookStoreInfoAnchor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);


        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) this.getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // For example, 1920 / 2.3 gives 834 after truncation.
        int h = (int) (metrics.heightPixels/2.3);

        //at least 255dp high
        if(h < BitmapUtils.dpToPx(255,getContext() )){
            h = BitmapUtils.dpToPx(255,getContext() );
        }
        // The 55dp is added after the floor, so the result is always at least 255dp + 55dp.
        h = h + BitmapUtils.dpToPx(55,getContext() );


        this.setMeasuredDimension(this.getMeasuredWidth(), h);


    }

}
