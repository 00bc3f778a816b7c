/*
 * Turns a failed Retrofit call into an app event by reading the error body as a WebserviceResponse
 * and posting one WebserviceEvent on the default EventBus, chosen by the error code. When that
 * works, the original RetrofitError is returned; otherwise the failure is printed and a new
 * Throwable wrapping it is returned.
 */
package tiki.vn.ebook.webservice;

import de.greenrobot.event.EventBus;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

import tiki.vn.ebook.webservice.response.WebserviceResponse;

public class RetrofitErrorHandler implements ErrorHandler {
    @Override
    public Throwable handleError(RetrofitError retrofitError) {
        WebserviceResponse data = null;

        try {

            // If the body cannot be read as a WebserviceResponse, or any step below throws, no
            // event is posted and a Throwable wrapping the original error is returned.
            data = (WebserviceResponse) retrofitError.getBodyAs(WebserviceResponse.class);
            checkResponseError(data);
            return retrofitError;

        } catch (ClassCastException e) {

            e.printStackTrace();

        } catch (Exception e)
        {
            e.printStackTrace();
        }

        // Default:
        return new Throwable(retrofitError);
    }

    // Check why the job error?
    protected boolean checkResponseError(WebserviceResponse response)
    {
        WebserviceEvent webserviceEvent;

        // Codes 403 and 701 map to ACCESS_TOKEN_EXPIRED, and 703 and 704 map to NON_ACTIVE_USER. A
        // null response or null error throws here, and handleError catches that.
        switch (response.error.code)
        {
            case 403:
            case 701:
                webserviceEvent = new WebserviceEvent(WebserviceEvent.WebserviceEventCase.ACCESS_TOKEN_EXPIRED, response);
                break;
            case 703:
            case 704:
                webserviceEvent = new WebserviceEvent(WebserviceEvent.WebserviceEventCase.NON_ACTIVE_USER, response);
                break;
            default:
                // Other error?
                if(response.error.code >= 700 && response.error.code <= 799){
                    webserviceEvent = new WebserviceEvent(WebserviceEvent.WebserviceEventCase.SHOW_MESSAGE_ONLY, response);
                }else{
                    webserviceEvent  = new WebserviceEvent(WebserviceEvent.WebserviceEventCase.JOB_ERROR, response);
                }
                break;
        }
        EventBus.getDefault().post(webserviceEvent);
        // Always true; handleError ignores the result.
        return true;
    }
}
