/*
 * Public fields that hold the display data for one book cover: text, rating and a Drawable image.
 */
package tiki.vn.ebook.entity;

import android.graphics.drawable.Drawable;

public class BookCover {
    public String title,
            publisher;
    public float rate;
    public Drawable cover;
    public String description;
}
