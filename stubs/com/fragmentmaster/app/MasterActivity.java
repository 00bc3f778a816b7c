package com.fragmentmaster.app;

import android.support.v4.app.FragmentActivity;

/**
 * Replacement for FragmentMaster's host activity: a support FragmentActivity whose screens are
 * fragments kept in one stack (the app's own FragmentStackController drives the stack through the
 * support FragmentManager and its back stack, so Back takes the top screen off).
 */
public abstract class MasterActivity extends FragmentActivity {
}
