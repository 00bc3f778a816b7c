/*
 * Plain holder of a source, a result count and a keyword.
 */
package tiki.vn.ebook.entity;

public class SearchOPDSMixPanel {
	public String source;
	public int resultCount;
	public String keyWord;
}
