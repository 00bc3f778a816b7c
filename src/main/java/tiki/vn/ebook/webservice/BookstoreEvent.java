/*
 * Event object carrying a push-notification outcome: a case from the nested enum, an optional
 * PushNotificationResponse, a numeric code and a public message. Each is filled by whichever
 * constructor or setter the poster uses.
 */
package tiki.vn.ebook.webservice;

import tiki.vn.ebook.webservice.response.PushNotificationResponse;

public class BookstoreEvent {
	private BookStoreEventCase event;
	private long code;
	private PushNotificationResponse response;
	public String message;

	public BookstoreEvent(BookStoreEventCase event) {
		this.event = event;
	}

	/**
	 * Leaves event null, so receivers reading getEvent must handle a missing case.
	 */
	public BookstoreEvent(PushNotificationResponse response) {
		this.response = response;
	}

	public BookstoreEvent(BookStoreEventCase event,
			PushNotificationResponse response) {
		this.event = event;
		this.response = response;
	}

	public BookStoreEventCase getEvent() {
		return event;
	}

	public void setEvent(BookStoreEventCase event) {
		this.event = event;
	}

	public PushNotificationResponse getResponse() {
		return response;
	}

	public void setResponse(PushNotificationResponse response) {
		this.response = response;
	}

	/**
	 * Autoboxes the primitive field, so an unset code reads as 0 and never as null.
	 */
	public Long getCode() {
		return code;
	}

	public void setCode(long code) {
		this.code = code;
	}

	public enum BookStoreEventCase {
		BOOKSTORE_PUSH_NOTIF_SUCESS, BOOKSTORE_PUSH_NOTIF_FAIL, BOOKSTORE_PUSH_NOTIF_COMPLETE
	}

}
