/*
 * Concrete LocalEventBus that only forwards its event case upward.
 */
package tiki.vn.ebook.entity;

public class LocalBookEventBus extends LocalEventBus {
	public LocalBookEventBus(LocalEventCase lec) {
		super(lec);
	}
}
