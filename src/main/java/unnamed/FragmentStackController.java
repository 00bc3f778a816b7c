package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.fragmentmaster.app.Request;

import java.util.List;

/**
 * The stack of screens (MasterFragments) of an activity, kept in one container: install() shows
 * the first, push() lays a requested one on top (back pops it), finishFragment() takes the top
 * one off again or, for the last one, closes the activity. Only the top fragment is visible.
 * Without install() the screens are laid over the whole content of the activity.
 */
public final class FragmentStackController {

    public final FragmentActivity activity;
    /** The setting that the visible fragment hands to its host. */
    public int hostSetting;
    private int containerId = android.R.id.content;
    private boolean watching;

    public FragmentStackController(FragmentActivity activity) {
        this.activity = activity;
    }

    public void install(int containerId, Request request) {
        this.containerId = containerId;
        FragmentManager fm = watch();
        if (fm.findFragmentById(containerId) == null) {
            fm.beginTransaction().add(containerId, create(request)).commit();
            fm.executePendingTransactions();
        }
        showTop();
    }

    public void push(Request request) {
        FragmentManager fm = watch();
        Fragment current = fm.findFragmentById(containerId);
        android.support.v4.app.FragmentTransaction ft = fm.beginTransaction();
        if (current != null) {
            ft.hide(current);
        }
        ft.add(containerId, create(request)).addToBackStack(null).commit();
    }

    public void finishFragment(Fragment fragment, int resultCode, Request data) {
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            activity.finish();
        }
    }

    /** Key events that the stack itself handles before the fragment; none. */
    public boolean interceptKeyEvent(KeyEvent event) {
        return false;
    }

    /** The activity's fragment manager, told to show the new top screen whenever the stack changes. */
    private FragmentManager watch() {
        FragmentManager fm = activity.getSupportFragmentManager();
        if (!watching) {
            watching = true;
            fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    showTop();
                }
            });
        }
        return fm;
    }

    private Fragment create(Request request) {
        Fragment fragment = Fragment.instantiate(activity, request.getClassName());
        ((MasterFragment) fragment).setRequest(request);
        return fragment;
    }

    private void showTop() {
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment top = fm.findFragmentById(containerId);
        List<Fragment> fragments = fm.getFragments();
        if (fragments == null) {
            return;
        }
        for (Fragment f : fragments) {
            if (f instanceof MasterFragment && f != top && f.getId() == containerId) {
                ((MasterFragment) f).setFragmentVisible(false);
            }
        }
        if (top instanceof MasterFragment) {
            ((MasterFragment) top).setFragmentVisible(true);
        }
    }
}
