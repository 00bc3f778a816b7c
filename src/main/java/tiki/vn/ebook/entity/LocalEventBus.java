/*
 * Abstract carrier of one LocalEventCase, replaceable through setEvent, plus a free-form public
 * data string; subclasses supply the case through the constructor.
 */
package tiki.vn.ebook.entity;

public abstract class LocalEventBus {
	private LocalEventCase event;
	public String data;

	public LocalEventCase getEvent() {
		return event;
	}

	public void setEvent(LocalEventCase event) {
		this.event = event;
	}
	public LocalEventBus(LocalEventCase event) {
		this.event = event;
	}

	public enum LocalEventCase {
		DOWNLOAD_OPDS_FINISH,
		OPEN_BOOK_ERROR,
		SCREEN_SHOT_SUCCESS,
		SCREEN_SHOT_ERROR
	}
}
