/*
 * Plain holder of a source string, a book count and a folder level.
 */
package tiki.vn.ebook.entity;

public class LocalBookMixPanel {
	public String source;
	public int bookCount;
	public int folderLevel;
}
