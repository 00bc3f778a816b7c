/*
 * Plain holder of three int settings for font name, size and background.
 */
package tiki.vn.ebook.entity;

public class TextStyleMixPanel {

    public int fontName;
    public int fontSize;
    public int fontBackground;

    public TextStyleMixPanel() {
    }
}
