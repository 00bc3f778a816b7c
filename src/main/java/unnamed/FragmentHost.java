/*
 * Fragment operations a MasterFragment needs; all but getHostActivity match support Fragment
 * methods, so a Fragment subclass satisfies those by inheritance.
 */
package unnamed;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

public interface FragmentHost {

    Activity getHostActivity();

    Fragment getParentFragment();

    FragmentManager getChildFragmentManager();

    boolean isResumed();

    View getView();

    Fragment getTargetFragment();

    int getTargetRequestCode();

    void setTargetFragment(Fragment target, int requestCode);

    void setMenuVisibility(boolean menuVisible);

    void setUserVisibleHint(boolean isVisibleToUser);
}
