/*
 * One shared highlighting style instance with every field left at its default.
 */
package tiki.vn.ebook.entity;

public class ClearHighlightStyle extends HighlightingStyle {
    public static final ClearHighlightStyle Instance = new ClearHighlightStyle();

}
