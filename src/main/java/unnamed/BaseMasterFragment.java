/*
 * Fragment base class for pages run by a fragment stack controller inside a MasterActivity,
 * keeping its per-page state in a FragmentMasterDelegate. Lifecycle callbacks keep the delegate's
 * saved-state flag, host activity and visibility in step, and save and restore the request, soft
 * input mode and child target across recreation. Visibility changes from setFragmentVisible,
 * onResume and onPause drive notifyActive and notifyInactive on the delegate. Input events are
 * offered to the controller first, then to this fragment, then to the host activity. Back presses
 * end in restoreRequest, which hands the stored result to the controller.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.fragmentmaster.app.MasterActivity;
import com.fragmentmaster.app.MasterFragmentState;
import com.fragmentmaster.app.Request;

public class BaseMasterFragment extends Fragment implements MasterFragment {

    /**
     * Per-fragment delegate; lifecycle callbacks update it and the dispatch methods reach the
     * stack controller through it.
     */
    protected FragmentMasterDelegate state;

    /**
     * Created in the constructor so state is set before any lifecycle callback reads it.
     */
    public BaseMasterFragment() {
        state = new FragmentMasterDelegate(this);
    }

    @Override
    public final Activity getHostActivity() {
        return super.getActivity();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only a MasterActivity host is recorded; onDetach clears it again.
        if (activity instanceof MasterActivity) {
            state.masterActivity = (MasterActivity) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // instanceStateSaved is reset to false in onCreate, onActivityCreated, onStart and
        // onResume, and set to true only at the end of onSaveInstanceState.
        state.instanceStateSaved = false;
        // Restores the request and soft input mode from the parcel written under the same key in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            MasterFragmentState fragmentState = (MasterFragmentState) savedInstanceState
                    .getParcelable("FragmentMaster:MASTER_FRAGMENT_STATE");
            state.request = fragmentState.a;
            state.softInputMode = fragmentState.b;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A clickable root view consumes touches on empty areas, so they do not fall through to
        // views of fragments layered beneath.
        view.setClickable(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        state.instanceStateSaved = false;
        if (savedInstanceState != null) {
            // Looks up the saved child target by the key used in onSaveInstanceState and casts it
            // to BaseMasterFragment.
            state.childTarget = (BaseMasterFragment) state.fragment.getChildFragmentManager()
                    .getFragment(savedInstanceState, "FragmentMaster:TARGET_CHILD_FRAGMENT");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        state.instanceStateSaved = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        state.instanceStateSaved = false;
        // When resumed while visible, message 1 is posted to the delegate's handler; onPause
        // cancels it if it is still pending.
        if (state.visible) {
            state.handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The child target is stored through the child fragment manager's putFragment, which
        // records a reference that onActivityCreated resolves again.
        if (state.childTarget != null) {
            state.fragment.getChildFragmentManager().putFragment(outState,
                    "FragmentMaster:TARGET_CHILD_FRAGMENT", state.childTarget.asFragment());
        }
        outState.putParcelable("FragmentMaster:MASTER_FRAGMENT_STATE", new MasterFragmentState(state));
        state.instanceStateSaved = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // If message 1 is still pending, it is removed and notifyActive runs directly, so a
        // visible fragment gets notifyActive before the notifyInactive call below.
        if (state.handler.hasMessages(1)) {
            state.handler.removeMessages(1);
            state.notifyActive();
        }
        if (state.visible) {
            state.notifyInactive();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        state.masterActivity = null;
    }

    public final void pushRequest(Request request) {
        // Passes -1, which requestWithParent also treats as a request with no result target.
        state.addRequest(request, -1);
    }

    @Override
    public final void requestWithParent(MasterFragment targetChild, Request request, int requestCode) {
        // Only a real request code records the child as the result target; -1 leaves the current
        // target untouched.
        if (requestCode != -1) {
            state.childTarget = targetChild;
        }
        state.addRequest(request, requestCode);
    }

    @Override
    public void restoreRequest() {
        // syncState runs first, then the result code and data are read together under the
        // delegate's lock so the controller gets a matching pair; finished is set only after
        // finishFragment returns.
        state.syncState();
        int resultCode;
        Request resultData;
        synchronized (state) {
            resultCode = state.resultCode;
            resultData = state.resultData;
        }
        state.getController().finishFragment(state.fragment, resultCode, resultData);
        state.finished = true;
    }

    @Override
    public final boolean isStateSaved() {
        // Returns the finished flag set by restoreRequest, not instanceStateSaved.
        return state.finished;
    }

    @Override
    public final void setRequest(Request request) {
        state.request = request;
    }

    @Override
    public final void setFragmentVisible(boolean visible) {
        // Menu visibility and the user-visible hint follow every call, but the rest acts only on a
        // change. Hidden to visible applies the stored soft input mode, syncs state, hands
        // hostSetting to the controller and notifies active if resumed; visible to hidden notifies
        // inactive if resumed. Repeating the current value does nothing more.
        state.fragment.setMenuVisibility(visible);
        state.fragment.setUserVisibleHint(visible);
        boolean wasVisible = state.visible;
        state.visible = visible;
        if (!wasVisible && visible) {
            if (state.fragment.getHostActivity() != null) {
                state.fragment.getHostActivity().getWindow().setSoftInputMode(state.softInputMode);
            }
            state.syncState();
            state.getController().hostSetting = state.hostSetting;
            if (state.fragment.isResumed()) {
                state.notifyActive();
            }
        } else if (wasVisible && !visible && state.fragment.isResumed()) {
            state.notifyInactive();
        }
    }

    @Override
    public final MasterFragment getChildTarget() {
        return state.childTarget;
    }

    @Override
    public final void clearChildTarget() {
        state.childTarget = null;
    }

    /**
     * Default back handling finishes this fragment through restoreRequest; both key paths below
     * call it.
     */
    public void handleBack() {
        restoreRequest();
    }

    /** Called when this fragment becomes the visible screen. */
    public void onShown() {
    }

    /** Called when this fragment stops being the visible screen. */
    public void onHidden() {
    }


    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Key events go to the controller first, then to this fragment as a KeyEvent.Callback with
        // its view's dispatcher state, and finally to the host activity with the decor view's
        // state.
        if (state.getController().interceptKeyEvent(event)) {
            return true;
        }
        View view = state.fragment.getView();
        if (event.dispatch(state.fragment, view != null ? view.getKeyDispatcherState() : null, state)) {
            return true;
        }
        FragmentStackController controller = state.getController();
        View decorView = controller.activity.getWindow().getDecorView();
        return event.dispatch(controller.activity,
                decorView != null ? decorView.getKeyDispatcherState() : null, controller.activity);
    }

    @Override
    public final boolean dispatchKeyShortcutEvent(KeyEvent event) {
        if (state.getController().interceptKeyEvent(event)) {
            return true;
        }
        event.getKeyCode();
        return state.getController().activity.onKeyShortcut(event.getKeyCode(), event);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        // Follows the activity's own order: user interaction on ACTION_DOWN, then the window, then
        // the activity's onTouchEvent as a fallback.
        FragmentStackController controller = state.getController();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            controller.activity.onUserInteraction();
        }
        if (controller.activity.getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return state.getController().activity.onTouchEvent(event);
    }

    @Override
    public final boolean dispatchTrackballEvent(MotionEvent event) {
        FragmentStackController controller = state.getController();
        // Unlike touch, trackball and generic motion events report user interaction on every
        // event, not only on ACTION_DOWN.
        controller.activity.onUserInteraction();
        if (controller.activity.getWindow().superDispatchTrackballEvent(event)) {
            return true;
        }
        return state.getController().activity.onTrackballEvent(event);
    }

    @Override
    public final boolean dispatchGenericMotionEvent(MotionEvent event) {
        FragmentStackController controller = state.getController();
        controller.activity.onUserInteraction();
        if (controller.activity.getWindow().superDispatchGenericMotionEvent(event)) {
            return true;
        }
        return state.getController().activity.onGenericMotionEvent(event);
    }

    @Override
    @TargetApi(5)
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Before API 5 the back key is handled on its first down event, ignoring repeats; from API
        // 5 on the down event only starts tracking so onKeyUp can act on release.
        if (Build.VERSION.SDK_INT < 5) {
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getRepeatCount() == 0) {
                handleBack();
                return true;
            }
        } else {
            event.startTracking();
        }
        return false;
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int count, KeyEvent event) {
        return false;
    }

    @Override
    @TargetApi(5)
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (Build.VERSION.SDK_INT >= 5) {
            // Back is handled on release only if its down event was tracked and the press was not
            // canceled.
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.isTracking()
                    && !event.isCanceled()) {
                handleBack();
                return true;
            }
        }
        return false;
    }

    /**
     * Empty hooks for subclasses to react when the host starts or stops.
     */
    @Override
    public void onHostStart() {
    }

    @Override
    public void onHostStop() {
    }

    @Override
    public PageTransformer getTransformer() {
        // Every fragment shares the single ZoomOutTransformer unless a subclass overrides this.
        return ZoomOutTransformer.INSTANCE;
    }

    @Override
    public final Fragment asFragment() {
        return this;
    }
}
