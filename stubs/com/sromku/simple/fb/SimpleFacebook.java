package com.sromku.simple.fb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.facebook.AccessToken;
import com.facebook.TestAccount;
import com.facebook.login.LoginManager;
import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.entities.Photo;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnLogoutListener;
import com.sromku.simple.fb.listeners.OnNewPermissionsListener;
import com.sromku.simple.fb.listeners.OnProfileListener;
import com.sromku.simple.fb.listeners.OnPublishListener;

/**
 * Plain stand-in for simple-fb's SimpleFacebook (keeping the obfuscated member names the app
 * calls). No Facebook server is reached. Signing in shows a dialog on the current activity that
 * offers the test account of com.facebook.TestAccount (id, name and token from system properties,
 * see there): OK signs it in, Cancel reports a cancel. The profile is that account; publishing
 * succeeds with a new post id (both answer later on the main thread); signing out drops the token.
 */
public class SimpleFacebook {
    private static final SimpleFacebook INSTANCE = new SimpleFacebook();
    private static Activity activity;
    private static SimpleFacebookConfiguration configuration;
    private static int posts;

    public static SimpleFacebook a(Activity current) {
        activity = current;
        return INSTANCE;
    }

    public static SimpleFacebook getInstance(Activity current) {
        return a(current);
    }

    public static void a(SimpleFacebookConfiguration config) {
        configuration = config;
    }

    /** No Facebook screen is ever started, so there is no result to take. */
    public static void a(int requestCode, int resultCode, Intent data) {
    }

    /** Whether the test account is signed in. */
    public static boolean b() {
        return AccessToken.getCurrentAccessToken() != null;
    }

    public boolean isLogin() {
        return b();
    }

    /** The signed-in account's access token, or null. */
    public static AccessToken c() {
        return AccessToken.getCurrentAccessToken();
    }

    public static void a(final OnLoginListener listener) {
        if (b()) {
            reportLogin(listener);
            return;
        }
        askSignIn(new Runnable() {
            @Override
            public void run() {
                reportLogin(listener);
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onCancel();
            }
        });
    }

    /** Asking for more permissions: they are granted, after signing in if need be. */
    public void a(Permission[] permissions, final OnNewPermissionsListener listener) {
        if (b()) {
            listener.a();
            return;
        }
        askSignIn(new Runnable() {
            @Override
            public void run() {
                listener.a();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onFail("Sign-in was cancelled");
            }
        });
    }

    public static void a(final OnProfileListener listener) {
        if (!b()) {
            listener.onFail("Not signed in");
            return;
        }
        listener.onThinking();
        later(() -> listener.a(new Profile(TestAccount.id(), TestAccount.name(), TestAccount.get("email"),
                TestAccount.get("gender"), TestAccount.get("birthday"))));
    }

    /** The answer comes later on the main thread, as the service's answer from the network does. */
    private static void later(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public void a(OnLogoutListener listener) {
        logout(listener);
    }

    public void logout(OnLogoutListener listener) {
        LoginManager.getInstance().logOut();
        if (listener != null) {
            listener.onLogout();
        }
    }

    public static void a(Feed feed, OnPublishListener listener) {
        publish(listener);
    }

    public static void a(String target, Photo photo, OnPublishListener listener) {
        publish(listener);
    }

    private static void publish(final OnPublishListener listener) {
        if (!b()) {
            listener.onFail("Not signed in");
            return;
        }
        listener.onThinking();
        String post = TestAccount.id() + "_" + nextPost();
        later(() -> listener.a(post));
    }

    private static synchronized int nextPost() {
        return ++posts;
    }

    private static void reportLogin(OnLoginListener listener) {
        List<Permission> granted = new ArrayList<Permission>(Arrays.asList(Permission.values()));
        listener.onLogin(AccessToken.getCurrentAccessToken().getToken(), granted, new ArrayList<Permission>());
    }

    private static void askSignIn(final Runnable signedIn, final Runnable cancelled) {
        Activity current = activity;
        if (current == null || current.isFinishing()) {
            cancelled.run();
            return;
        }
        new AlertDialog.Builder(current)
                .setTitle("Facebook")
                .setMessage("Sign in as " + TestAccount.name() + "?")
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    AccessToken.setCurrentAccessToken(new AccessToken(TestAccount.token(), TestAccount.id()));
                    signedIn.run();
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> cancelled.run())
                .setOnCancelListener(dialog -> cancelled.run())
                .show();
    }
}
