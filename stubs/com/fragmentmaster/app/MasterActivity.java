package com.fragmentmaster.app;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import unnamed.InputDispatcher;

/**
 * Replacement for FragmentMaster's host activity: a support FragmentActivity whose screens are
 * fragments kept in one stack (the app's own FragmentStackController drives the stack through the
 * support FragmentManager and its back stack, so Back takes the top screen off). The Back key goes
 * first to the visible top screen (its dispatchKeyEvent, which calls handleBack and else hands the
 * key back to this activity).
 */
public abstract class MasterActivity extends FragmentActivity {
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && getSupportFragmentManager().getFragments() != null) {
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f instanceof InputDispatcher && f.isVisible()) return ((InputDispatcher) f).dispatchKeyEvent(event);
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
