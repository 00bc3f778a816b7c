/*
 * Message object that the webservice jobs post on the EventBus. It carries an event case saying
 * what happened, optionally the server response, and a numeric code. Listeners switch on getEvent
 * and read getResponse, which stays null when the one-argument constructor is used.
 */
package tiki.vn.ebook.webservice;

import tiki.vn.ebook.webservice.response.WebserviceResponse;

public class WebserviceEvent {

    private WebserviceEventCase event;
    /**
     * Neither constructor sets this, so it is 0 until setCode is called.
     */
    private long code;
    private WebserviceResponse response;

    public WebserviceEvent(WebserviceEventCase event) {
        this.event = event;
    }

    public WebserviceEvent(WebserviceEventCase event, WebserviceResponse response) {
        this.event = event;
        this.response = response;
    }

    public WebserviceEventCase getEvent() {
        return event;
    }

    public void setEvent(WebserviceEventCase event) {
        this.event = event;
    }

    public WebserviceResponse getResponse() {
        return response;
    }

    public void setResponse(WebserviceResponse response) {
        this.response = response;
    }

    /**
     * Boxes the primitive field, so the result is never null.
     */
    public Long getCode() {
        return code;
    }

    public void setCode(long code) {
        this.code = code;
    }

    public enum WebserviceEventCase {
        LOGIN_FACEBOOK, LOGIN_FACEBOOK_ERROR, JOB_ERROR, LOG_OUT_ERROR, LOGIN, LOGIN_ERROR, LOG_OUT, SIGN_UP,
        SYNC_CONTENT, POST_BOOK, DELETE_BOOK, DOWNLOAD_BOOK_COMPLETE, PUT_BOOKMARK, CLEAR_APP_DATA, SYNC_COMPLETE,
        ACCESS_TOKEN_EXPIRED, NON_ACTIVE_USER, SHOW_MESSAGE_ONLY,LINK_DEVICE,LINK_DEVICE_ERROR,
        BOOKSTORE_PUSH_NOTIF_SUCESS,BOOKSTORE_PUSH_NOTIF_FAIL,BOOKSTORE_PUSH_NOTIF_COMPLETE,
        OTP_SUCCESS,CREATE_TRANSACTION_ID,
        TOP_UP_FROM_CARD,TOP_UP_FROM_APP
    }
}
