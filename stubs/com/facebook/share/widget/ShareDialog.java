package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

/**
 * Plain stand-in for the Facebook SDK's share dialog. No Facebook server is reached and no dialog
 * is shown: every share succeeds at once, and the callback registered for the same activity or
 * fragment (also when shown through the static show) gets a result with a new post id.
 */
public class ShareDialog {
    /** Held weakly both ways: the host's own dialog keeps its callback alive. */
    private static final Map<Object, WeakReference<FacebookCallback>> REGISTERED =
            new WeakHashMap<Object, WeakReference<FacebookCallback>>();
    private static int posts;
    /** What the app last handed to a share dialog. */
    public static ShareContent shown;

    private final Object host;
    private FacebookCallback callback;

    public ShareDialog(Activity activity) {
        host = activity;
    }

    public ShareDialog(Fragment fragment) {
        host = fragment;
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return true;
    }

    public static void show(Activity activity, ShareContent content) {
        new ShareDialog(activity).show(content);
    }

    public static void show(Fragment fragment, ShareContent content) {
        new ShareDialog(fragment).show(content);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback callback) {
        this.callback = callback;
        synchronized (REGISTERED) {
            REGISTERED.put(host, new WeakReference<FacebookCallback>(callback));
        }
    }

    @SuppressWarnings("unchecked")
    public void show(ShareContent content) {
        shown = content;
        FacebookCallback registered = callback;
        if (registered == null) {
            synchronized (REGISTERED) {
                WeakReference<FacebookCallback> ref = REGISTERED.get(host);
                registered = ref != null ? ref.get() : null;
            }
        }
        final FacebookCallback cb = registered;
        if (cb == null) {
            return;
        }
        AccessToken token = AccessToken.getCurrentAccessToken();
        final String postId = (token != null ? token.getUserId() : "0") + "_" + nextPost();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess(new Sharer.Result(postId));
            }
        });
    }

    private static synchronized int nextPost() {
        return ++posts;
    }
}
