/*
 * A holder for a table-of-contents entry: title, link target, and a selected flag that starts
 * false.
 */
package unnamed;

public final class TocEntry2 {
	public String title;
	public String href;
	public boolean selected = false;

	public TocEntry2(String title, String href) {
		this.title = title;
		this.href = href;
	}
}
