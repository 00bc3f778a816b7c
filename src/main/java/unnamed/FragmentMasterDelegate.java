package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fragmentmaster.app.MasterActivity;
import com.fragmentmaster.app.Request;

import tiki.vn.ebook.activity.BaseMasterActivity;

/**
 * The bookkeeping of one BaseMasterFragment: its request, its host, whether it is the visible
 * screen (message 1 of the handler then tells it that it is shown), the child fragment waiting
 * for a result, and the result it hands back when it finishes.
 */
public final class FragmentMasterDelegate {

    public final BaseMasterFragment fragment;
    public MasterActivity masterActivity;
    public Request request;
    public int softInputMode;
    public boolean instanceStateSaved;
    public boolean visible;
    public boolean finished;
    public MasterFragment childTarget;
    public int resultCode;
    public Request resultData;
    public int hostSetting;

    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                notifyActive();
            }
        }
    };

    public FragmentMasterDelegate(BaseMasterFragment fragment) {
        this.fragment = fragment;
    }

    /** Picks up the host activity if the fragment got one since. */
    public void syncState() {
        if (masterActivity == null && fragment.getActivity() instanceof MasterActivity) {
            masterActivity = (MasterActivity) fragment.getActivity();
        }
    }

    public FragmentStackController getController() {
        syncState();
        Activity host = masterActivity != null ? masterActivity : fragment.getActivity();
        return ((BaseMasterActivity) host).fragmentMaster;
    }

    /** Shows the requested screen on top of this one. */
    public void addRequest(Request request, int requestCode) {
        getController().push(request);
    }

    public void notifyActive() {
        fragment.onShown();
    }

    public void notifyInactive() {
        fragment.onHidden();
    }
}
