/*
 * Claims a free book instead of charging for it. send asks the web service for the free book named
 * by message. responseReceived reports onSuccess only when the request succeeded and the
 * response's isSuccess flag is nonzero, and onFailure otherwise. Nothing is reported while no
 * listener is set.
 */
package unnamed;

import android.app.Activity;

import tiki.vn.ebook.webservice.WebserviceUtil;
import tiki.vn.ebook.webservice.WebserviceUtil.WebserviceHandler;
import tiki.vn.ebook.webservice.response.FreebookResponse;
import tiki.vn.ebook.webservice.response.WebserviceResponse;

public final class FreebookPaymentItem extends PaymentItem implements
WebserviceHandler {

    private WebserviceUtil webservice;

    /**
     * Reuses the given service with no activity and a price fixed at 0.
     */
    public FreebookPaymentItem(WebserviceUtil webservice, String message) {
        super(null, message, 0);
        this.webservice = webservice;
    }

    public FreebookPaymentItem(Activity activity, String message, int price) {
        super(activity, message, price);
        this.webservice = new WebserviceUtil(activity);
    }

    @Override
    public String buildMessage() {
        return null;
    }

    @Override
    public void send() {
        webservice.getFreeBook(message, FreebookResponse.class, this);
    }

    @Override
    public void responseReceived(WebserviceResponse response) {
        if (listener != null) {
            // The cast runs only after isSuccess() passes, because && stops at the first false
            // operand.
            if(response.isSuccess() 
                    && ((FreebookResponse) response.responseObject).isSuccess != 0){
                listener.onSuccess(this);
            }
            else{
                listener.onFailure(this);
            }
            
        }
    }

}
