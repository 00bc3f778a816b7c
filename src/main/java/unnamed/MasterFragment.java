/*
 * Contract for a page in the fragment stack, combining host access, input dispatch and key
 * callbacks with request and result routing, visibility switching, host start and stop hooks and
 * the page transformer; BaseMasterFragment implements it.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.fragmentmaster.app.Request;

public interface MasterFragment extends InputDispatcher, FragmentHost, 
        KeyEvent.Callback {
    PageTransformer getTransformer();

    Fragment asFragment();

    void requestWithParent(MasterFragment child, Request request, int requestCode);

    void onHostStart();

    void onHostStop();

    void restoreRequest();

    boolean isStateSaved();

    void setRequest(Request request);

    void setFragmentVisible(boolean visible);

    MasterFragment getChildTarget();

    void clearChildTarget();

}
