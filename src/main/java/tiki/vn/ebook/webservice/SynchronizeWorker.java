/*
 * Job wrapper that runs SynchronizationManager.synchronize from the job queue in the
 * webservice_sync group; the pass it runs only enqueues further jobs.
 */
package tiki.vn.ebook.webservice;

import com.path.android.jobqueue.Params;

public class SynchronizeWorker extends BaseWorker {
    private static final long serialVersionUID = 5847923442485999932L;

    public SynchronizeWorker() {
        super(new Params(Priority.MID).groupBy("webservice_sync"));
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() {
        SynchronizationManager.synchronize();
    }

    @Override
    public void onCancel() {

    }

    @Override
    public boolean shouldReRunOnThrowable(Throwable throwable) {
        // No retry after a throw, so a failed pass is not queued again.
        return false;
    }
}
