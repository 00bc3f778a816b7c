/*
 * Sends an in-app purchase top-up to the server with its data, signatures, amounts, currencies and
 * transaction id. It posts TOP_UP_FROM_APP only when the response reports success; a failed
 * response posts nothing from this job.
 */
package tiki.vn.ebook.webservice;

import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import tiki.vn.ebook.webservice.response.TopupFromAppResponse;

public class TopupFromAppWoker extends BaseWorker {

	private static final long serialVersionUID = 6212312312312312311L;
	/**
	 * All nine values go to WebserviceManager.topupFromApp in a different order from the
	 * constructor's parameters. The constructor assigns them by name, so callers must follow the
	 * constructor signature, not the call's order.
	 */
	private String data,currency,signature, transaction_id,paidValueCurrency,paidValue,googleSignature, money,amount;

    public TopupFromAppWoker(String data, String amount, String googleSignature, String money, String currency, String paidValueCurrency, String paidValue, String transaction_id, String signature) {
        super(new Params(Priority.HIGH).requireNetwork().groupBy("webservice_sync"));
        this.data = data;
        this.googleSignature =googleSignature;
        this.money = money;
        this.amount = amount;
        this.currency =currency;
        this.signature = signature;
        this.transaction_id = transaction_id;
        this.paidValueCurrency = paidValueCurrency;
        this.paidValue = paidValue;
    }

    @Override
    public void onRun() {
    	TopupFromAppResponse response = WebserviceManager.topupFromApp(data, amount, googleSignature, money, currency, paidValueCurrency, paidValue, transaction_id, signature);
    	if (response.isSuccess()) {
    		response.setSuccess(response.isSuccess());
    		EventBus.getDefault().post(new WebserviceEvent(WebserviceEvent.WebserviceEventCase.TOP_UP_FROM_APP, response));
    	}
    }

    
    public String getPaidValueCurrency() {
		return paidValueCurrency;
	}

	/**
	 * The setters change fields after construction, and any change made before onRun goes into the
	 * request.
	 */
	public void setPaidValueCurrency(String paidValueCurrency) {
		this.paidValueCurrency = paidValueCurrency;
	}

	public String getPaidValue() {
		return paidValue;
	}

	public void setPaidValue(String paidValue) {
		this.paidValue = paidValue;
	}

	@Override
    public void onCancel() {

    }

    @Override
    public void onAdded() {

    }

}
