/*
 * Public mutable fields that group text measurement numbers; the class has no behavior of its own.
 */
package tiki.vn.ebook.entity;

public class BitmapTextDimen {

    public float remain;
    public int totalHeight;
    public int totalLines;
    public int fontSize;
    public int lineHeight;

}
