/*
 * Job that asks the webservice for a new transaction ID. On success it posts CREATE_TRANSACTION_ID
 * with the response on the default EventBus, and an unsuccessful response posts nothing from this
 * class.
 */
package tiki.vn.ebook.webservice;

import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import tiki.vn.ebook.webservice.WebserviceEvent.WebserviceEventCase;
import tiki.vn.ebook.webservice.response.TransactionIdResponse;

public class CreateTransactionIdWorker extends BaseWorker {

    private static final long serialVersionUID = 5212312312312312311L;

    public CreateTransactionIdWorker() {
        // requireNetwork keeps the job waiting in the queue until connectivity is available.
        super(new Params(Priority.HIGH).requireNetwork().groupBy("webservice_sync"));
    }

    @Override
    public void onRun() {
        TransactionIdResponse response = WebserviceManager.createTransactionID();
        if (response.isSuccess()) {
            response.setSuccess(response.isSuccess());
            EventBus.getDefault().post(
                    new WebserviceEvent(WebserviceEventCase.CREATE_TRANSACTION_ID, response));
        }

    }

    @Override
    public void onAdded() {

    }


    @Override
    public void onCancel() {

    }

}
