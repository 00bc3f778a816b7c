/*
 * Callbacks for a plain click and a long click on a TocEntry2.
 */
package unnamed;

public interface TocListener {
    void onEntryClicked(TocEntry2 anEntry);
    void onEntryLongClicked(TocEntry2 anEntry);
}
