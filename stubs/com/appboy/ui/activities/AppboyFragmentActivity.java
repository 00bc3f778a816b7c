package com.appboy.ui.activities;

import android.support.v4.app.FragmentActivity;

/**
 * Plain stand-in for Appboy's base activity (which opens and closes the campaign service's
 * session): a support FragmentActivity that records nothing.
 */
public class AppboyFragmentActivity extends FragmentActivity {
}
