/*
 * Builds 150 ms accelerating horizontal slide animations measured relative to the parent width,
 * and sets a bitmap on an ImageView. The slide-in starts one parent width to the left and ends in
 * place; the slide-out starts in place and ends one parent width to the right, so running them on
 * the incoming and outgoing views moves content left to right.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

public final class ImageAnimations {

    /**
     * Shared duration in milliseconds for both slides.
     */
    private static int animationDuration = 150;

    public static Animation createSlideInFromLeft() {
        final Animation animationLeftIn = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, -1.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f
        );
        animationLeftIn.setDuration(animationDuration);
        // The accelerating interpolator starts slowly and ends at full speed.
        animationLeftIn.setInterpolator(new AccelerateInterpolator());
        return animationLeftIn;
    }

    public static Animation createSlideOutToRight() {
        final Animation animationLeftOut = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, +1.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f
        );
        animationLeftOut.setDuration(animationDuration);
        animationLeftOut.setInterpolator(new AccelerateInterpolator());
        return animationLeftOut;
    }

    public static void setBitmapWithFade(Bitmap bitmap, ImageView imageView) {
        // The bitmap is set at once, with no animation.
        imageView.setImageBitmap(bitmap);

        // Reads the private preferences file that holds user settings.
        SharedPreferences preferences = CustomAndroidApplication
                .getAppContext().getSharedPreferences(
                        "pref_user_key", Context.MODE_PRIVATE);

        // the fade-in setting is read but not applied
        preferences.getBoolean("local_fade_in_displayer", false);
    }
}
