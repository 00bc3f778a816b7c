/*
 * Background job that serializes a webservice response and writes it encrypted to the given cache
 * path, replacing any earlier file. It runs at mid priority in the webservice_sync group and asks
 * the queue to rerun it on any throwable.
 */
package tiki.vn.ebook.webservice;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import java.io.File;

import tiki.vn.ebook.webservice.response.WebserviceResponse;

import unnamed.AppUtils;
import unnamed.StorageUtils;

public class CacheBookStoreHomeJob extends Job {

    private static final long serialVersionUID = 1L;
    private String path;
    private WebserviceResponse response;

    public CacheBookStoreHomeJob(WebserviceResponse response, String path) {
        super(new Params(Priority.MID).groupBy("webservice_sync"));
        this.response = response;
        this.path = path;
    }


    @Override
    public void onAdded() {

    }

    /**
     * save the response to the cache file
     */
    @Override
    public void onRun() {
        File startup = new File(this.path);
        if (startup.exists()) {
            startup.delete();
        }
        // Serialization happens before the write, so the bytes reflect the response object as it
        // stands when the job runs, not when it was queued.
        byte[] bytes = AppUtils.serialize(response);
        File cacheFile = new File(path);
        if (cacheFile.exists()) {
            cacheFile.delete();
        }
        File parentFile = cacheFile.getParentFile();
        // The file is written only when its parent directory exists or can be created; otherwise
        // the response is not cached and no error is raised.
        if (parentFile.exists() || parentFile.mkdirs()) {
            StorageUtils.writeEncryptedFile(cacheFile, bytes);
        }
    }


    @Override
    public void onCancel() {

    }

    @Override
    public boolean shouldReRunOnThrowable(Throwable throwable) {
        return true;
    }


    @Override
    public int getCurrentRunCount() {
        return 1;
    }
}
