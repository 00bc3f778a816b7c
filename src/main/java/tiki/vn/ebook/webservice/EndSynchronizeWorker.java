/*
 * Job that ends a sync run by clearing the synchronizing flag in user preferences and posting
 * SYNC_COMPLETE. On any throwable, including RetrofitError unlike BaseWorker, it posts JOB_ERROR
 * and is not rerun.
 */
package tiki.vn.ebook.webservice;

import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import tiki.vn.ebook.webservice.WebserviceEvent.WebserviceEventCase;

import unnamed.UserPreferences;

public class EndSynchronizeWorker extends BaseWorker {

    private static final long serialVersionUID = -6096352282991970990L;

    public EndSynchronizeWorker() {
        super(new Params(Priority.MID).groupBy("webservice_sync"));
    }

    @Override
    public void onRun() {
        UserPreferences.clearSynchronizing();
        EventBus.getDefault().post(new WebserviceEvent(WebserviceEventCase.SYNC_COMPLETE));
    }

    @Override
    public boolean shouldReRunOnThrowable(Throwable throwable) {
        EventBus.getDefault().post(new WebserviceEvent(WebserviceEventCase.JOB_ERROR));
        return false;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onCancel() {


    }

}
