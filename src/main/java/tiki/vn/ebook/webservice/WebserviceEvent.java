package tiki.vn.ebook.webservice;

import tiki.vn.ebook.webservice.response.WebserviceResponse;

/**
 * The bus payload. The one-argument constructor leaves response null.
 */
public class WebserviceEvent {

    private WebserviceEvent$WebserviceEventCase event;
    /**
     * Stays 0 unless setCode is called. getCode boxes it, so it never returns null.
     */
    private long code;
    private WebserviceResponse response;

    public WebserviceEvent(WebserviceEvent$WebserviceEventCase event) {
        this.event = event;
    }

    public WebserviceEvent(WebserviceEvent$WebserviceEventCase event, WebserviceResponse response) {
        this.event = event;
        this.response = response;
    }

    public WebserviceEvent$WebserviceEventCase getEvent() {
        return event;
    }

    public void setEvent(WebserviceEvent$WebserviceEventCase event) {
        this.event = event;
    }

    public WebserviceResponse getResponse() {
        return response;
    }

    public void setResponse(WebserviceResponse response) {
        this.response = response;
    }

    public Long getCode() {
        return code;
    }

    public void setCode(long code) {
        this.code = code;
    }
}
