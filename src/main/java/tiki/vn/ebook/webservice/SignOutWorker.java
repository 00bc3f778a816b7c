/*
 * Signs the user out locally without any network call: running, cancelling and failing each post a
 * LOG_OUT event, which carries a response on run and failure and none on cancel.
 */
package tiki.vn.ebook.webservice;

import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import tiki.vn.ebook.webservice.response.AuthenticationResponse;
import tiki.vn.ebook.webservice.response.NetworkError;

public class SignOutWorker extends BaseWorker {
	private static final long serialVersionUID = 5243003575870144121L;

	public SignOutWorker() {
		super(new Params(Priority.HIGH).groupBy("webservice_log_out"));
	}

	@Override
	public void onAdded() {

	}

	@Override
	public void onRun() {
		// An empty response is attached so listeners get the same event shape as on the failure
		// path, minus the error.
		AuthenticationResponse response = new AuthenticationResponse();


		EventBus.getDefault().post(new WebserviceEvent(WebserviceEvent.WebserviceEventCase.LOG_OUT, response));
	}

	@Override
	public void onCancel() {
		// Cancellation posts LOG_OUT with no response, so listeners must allow getResponse() to be
		// null.
		EventBus.getDefault().post(new WebserviceEvent(WebserviceEvent.WebserviceEventCase.LOG_OUT));
	}

	@Override
	public boolean shouldReRunOnThrowable(Throwable throwable) {

		AuthenticationResponse response = new AuthenticationResponse();
		// A thrown failure is wrapped as a NetworkError with code -1 and the exception message;
		// returning false stops retries.
		response.error = new NetworkError(-1, throwable.getMessage());

		EventBus.getDefault().post(new WebserviceEvent(WebserviceEvent.WebserviceEventCase.LOG_OUT, response));

		return false;
	}
}
