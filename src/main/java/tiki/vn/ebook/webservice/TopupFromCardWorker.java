/*
 * Submits a card top-up with card type, PIN, serial and transaction id. It posts TOP_UP_FROM_CARD
 * with the response only when the response reports success, and failures post no event from this
 * job.
 */
package tiki.vn.ebook.webservice;

import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import tiki.vn.ebook.webservice.response.TopupFromCardResponse;

public class TopupFromCardWorker extends BaseWorker {

	private static final long serialVersionUID = 6212312312312312311L;
	private String card_type, card_pin, card_serial, transaction_id;

    public TopupFromCardWorker(String card_type, String card_pin, String card_serial, String transaction_id) {
        super(new Params(Priority.HIGH).requireNetwork().groupBy("webservice_sync"));
        this.card_type = card_type;
        this.card_pin = card_pin;
        this.card_serial = card_serial;
        this.transaction_id = transaction_id;
    }

    @Override
    public void onRun() {
    	// Arguments are passed in the same order as the constructor's parameters.
    	TopupFromCardResponse response = WebserviceManager.topupFromCard(card_type, card_pin, card_serial, transaction_id);
    	if (response.isSuccess()) {
    		response.setSuccess(response.isSuccess());
    		EventBus.getDefault().post(new WebserviceEvent(WebserviceEvent.WebserviceEventCase.TOP_UP_FROM_CARD, response));
    	}
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onAdded() {

    }

}
