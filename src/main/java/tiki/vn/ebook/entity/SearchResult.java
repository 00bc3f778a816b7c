/*
 * One search hit located by paragraph and element index, with its result text; textMark stays null
 * until assigned.
 */
package tiki.vn.ebook.entity;

import unnamed.Span;

public class SearchResult {
    public int paragraphIndex;
    public int elementIndex;
    public String resultText;
    public Span textMark;

    public SearchResult(int paragraphIndex, int elementIndex, String resultText) {
        super();
        this.paragraphIndex = paragraphIndex;
        this.elementIndex = elementIndex;
        this.resultText = resultText;
    }

}
