/*
 * Job that wipes the local user state: preferences, cache directories, shared components, screen
 * manager and application data. It then posts CLEAR_APP_DATA on the default EventBus and runs at
 * high priority without needing network.
 */
package tiki.vn.ebook.webservice;

import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import tiki.vn.ebook.webservice.WebserviceEvent.WebserviceEventCase;
import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

import unnamed.AppComponents;
import unnamed.ScreenManager;
import unnamed.StorageUtils;
import unnamed.UserPreferences;

public class ClearAllDataWorker extends BaseWorker {

    private static final long serialVersionUID = 5847923442485999932L;

    public ClearAllDataWorker() {
        super(new Params(Priority.HIGH).groupBy("webservice_sync"));
    }

    @Override
    public void onRun() {
        UserPreferences.resetUserState();
        StorageUtils.resetCacheDirs();
        AppComponents.clear();
        // The screen manager may not exist yet, so it is reinitialized only when present.
        if (ScreenManager.instance != null) {
            ScreenManager.instance.initialize();
        }
        CustomAndroidApplication.getInstance().clearAppData();
        EventBus.getDefault().post(new WebserviceEvent(WebserviceEventCase.CLEAR_APP_DATA));

    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onCancel() {

    }

    /**
     * Never reruns, and unlike BaseWorker it posts no JOB_ERROR when a step throws.
     */
    @Override
    public boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }

}
