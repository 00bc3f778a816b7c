/*
 * Paged loading contract: next page, a given page, and whether more remain.
 */
package tiki.vn.ebook.webservice.response;

public interface NextPageProvider {
    void loadNextPage();
    void loadPage(int pageNum);
    boolean haveNextPage();
}
