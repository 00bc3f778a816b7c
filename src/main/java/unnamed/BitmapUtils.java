package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.mikiapp.R;

/**
 * Screen and cover sizes, cover bitmaps with a drop shadow or a blurred backdrop, and the "like"
 * animation of the quote screens.
 */
public final class BitmapUtils {

    private static final int SHADOW_COLOR = 0x40000000;
    private static final int BLUR_RADIUS = 20;

    private BitmapUtils() {
    }

    /** {width, height} of the activity's display in pixels. */
    public static int[] getScreenSize(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return new int[] {dm.widthPixels, dm.heightPixels};
    }

    /**
     * The size to ask the image server for, as "WIDTHxHEIGHT": the given width (the whole screen
     * width when it is 0 or wider than the screen) and the height that the ratio gives, e.g.
     * (1080, 1.5, 200) gives "200x300".
     */
    public static String getCoverSize(int screenWidth, float ratio, int width) {
        int w = width > 0 && width < screenWidth ? width : screenWidth;
        return w + "x" + Math.round(w * ratio);
    }

    public static int dpToPx(int dp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** How many grid covers fit across the screen that shows the view. */
    public static int getGridColumns(View view) {
        int width = view.getResources().getDisplayMetrics().widthPixels;
        int cover = (int) view.getResources().getDimension(R.dimen.bookstore_cover_grid_width);
        return Math.max(1, cover > 0 ? width / cover : 1);
    }

    /** Shows the hidden like symbol: it grows in, stays a moment, fades out and hides again. */
    public static void playLikeAnimation(final View view) {
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0f);
        view.setScaleX(0.5f);
        view.setScaleY(0.5f);
        view.animate().alpha(1f).scaleX(1f).scaleY(1f).setStartDelay(0).setDuration(300).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.animate().alpha(0f).setStartDelay(400).setDuration(300).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        view.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    /**
     * The cover drawn into a width x height bitmap, shifted up-left by the shadow width, over a
     * translucent dark rectangle that shows as a shadow on the right and bottom.
     */
    public static Bitmap createShadowBitmap(Bitmap image, int shadowWidth, int width, int height) {
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint shadow = new Paint();
        shadow.setColor(SHADOW_COLOR);
        canvas.drawRect(shadowWidth, shadowWidth, width, height, shadow);
        canvas.drawBitmap(image, null, new Rect(0, 0, width - shadowWidth, height - shadowWidth),
                new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    public static void setShadowImage(ImageView view, Bitmap image, Context context, int shadowWidth,
            int width, int height) {
        view.setImageDrawable(new BitmapDrawable(context.getResources(),
                createShadowBitmap(image, shadowWidth, width, height)));
    }

    /** Shows the image blurred, with the given (translucent) colour laid over it. */
    public static void setBlurredBackground(ImageView view, Bitmap image, int color, Context context) {
        Bitmap blurred = new SoftwareBlurFilter().apply(image, BLUR_RADIUS);
        new Canvas(blurred).drawColor(color);
        view.setImageDrawable(new BitmapDrawable(context.getResources(), blurred));
    }

    /** Stops an animation left on a recycled row view before it is filled again. */
    public static void prepareView(View view) {
        view.clearAnimation();
    }

    /** A copy that drawables can share, independent of the decoded source. */
    public static Bitmap prepareBitmap(Bitmap bitmap) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }
}
