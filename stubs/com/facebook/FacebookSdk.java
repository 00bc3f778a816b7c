package com.facebook;

import android.content.Context;

/**
 * Plain stand-in for the Facebook SDK's entry point: nothing to set up, no server is reached.
 */
public final class FacebookSdk {
    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
    }
}
