/*
 * Job that runs at mid priority in the webservice_sync group and calls isVerified and then cancel
 * on the in-app billing payment item it holds.
 */
package tiki.vn.ebook.webservice;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import unnamed.IabPaymentItem;

public class ConsumeIABJob extends Job {

    private static final long serialVersionUID = 1L;
    private IabPaymentItem iabPayment;


    public ConsumeIABJob(IabPaymentItem iabPayment) {
        super(new Params(Priority.MID).groupBy("webservice_sync"));
        this.iabPayment = iabPayment;
    }


    @Override
    public void onAdded() {

    }

    /**
     * invoke consume IAB
     */
    @Override
    public void onRun() {
        // The result is discarded, so cancel runs whatever it returns.
        iabPayment.isVerified();
        iabPayment.cancel();
    }


    @Override
    public void onCancel() {

    }

    @Override
    public boolean shouldReRunOnThrowable(Throwable throwable) {
        // Any throwable makes the queue rerun the job.
        return true;
    }


    @Override
    public int getCurrentRunCount() {
        return 1;
    }
}
