package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.ByteArrayOutputStream;

/**
 * Starts a screen over the calling one with a picture of the caller under EXTRA_PREVIEW, which
 * SlidingActivity shows behind itself while it is slid away. The four names are one call; a
 * null activity starts nothing.
 */
public final class ActivityNavigator {
    public static final String EXTRA_PREVIEW = "activity_navigator_preview";

    public static void start(Activity activity, Intent intent) {
        if (activity == null) return;
        View decor = activity.getWindow().getDecorView();
        int width = decor.getWidth() / 2, height = decor.getHeight() / 2;
        if (width > 0 && height > 0) {
            // Half size and JPEG keep the extra well under the limit of an Intent.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            canvas.scale(0.5f, 0.5f);
            decor.draw(canvas);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
            bitmap.recycle();
            intent.putExtra(EXTRA_PREVIEW, out.toByteArray());
        }
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    public static void navigate(Activity activity, Intent intent) {
        start(activity, intent);
    }

    public static void open(Activity activity, Intent intent) {
        start(activity, intent);
    }

    public static void startActivity(Activity activity, Intent intent) {
        start(activity, intent);
    }
}
