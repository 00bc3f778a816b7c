/*
 * Converts the app's RgbColor channels into a packed, fully opaque Android color int.
 */
package unnamed;

import android.graphics.Color;

public abstract class ColorConverter {

    public static int toAndroidColor(RgbColor color) {
        return Color.rgb(color.red, color.green, color.blue);
    }
}
