/*
 * Abstract base for queued jobs that call the webservice. It supplies empty lifecycle hooks,
 * reports failures on the default EventBus, and offers a helper that turns an unsuccessful
 * response into an event. Subclasses override onRun and call isNonActiveUser after a request, and
 * no throwable ever causes a retry.
 */
package tiki.vn.ebook.webservice;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import retrofit.RetrofitError;

import tiki.vn.ebook.webservice.WebserviceEvent.WebserviceEventCase;
import tiki.vn.ebook.webservice.response.WebserviceResponse;

public abstract class BaseWorker extends Job {

    private static final long serialVersionUID = -7548540352618568363L;

    protected BaseWorker(Params params) {
        super(params);
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public boolean shouldReRunOnThrowable(Throwable throwable) {
        // A RetrofitError posts nothing, while every other throwable posts JOB_ERROR; both return
        // false, so the queue never reruns the job.
        if (!(throwable instanceof RetrofitError)) {
            EventBus.getDefault().post(new WebserviceEvent(WebserviceEventCase.JOB_ERROR));
        }
        return false;
    }

    protected boolean isNonActiveUser(WebserviceResponse response) {
        if (response.isSuccess()) {
            return false;
        }
        WebserviceEvent event = null;
        // Codes 703 and 704 post NON_ACTIVE_USER with the response, and any other failure posts a
        // bare JOB_ERROR. Every unsuccessful response returns true, so callers should stop
        // processing.
        switch (response.error.code) {
            case 703:
            case 704:
                event = new WebserviceEvent(WebserviceEventCase.NON_ACTIVE_USER, response);
                break;
            default:
                event = new WebserviceEvent(WebserviceEventCase.JOB_ERROR);
                break;
        }
        EventBus.getDefault().post(event);
        return true;
    }

    @Override
    public int getCurrentRunCount() {
        return 2;
    }
}
