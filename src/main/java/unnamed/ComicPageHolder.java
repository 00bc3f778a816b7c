/*
 * Caches one comic page row's image, label and layout views, kept as the row's tag.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class ComicPageHolder {
    ImageView imageView;
    TextView textView;
    RelativeLayout layoutView;
}
