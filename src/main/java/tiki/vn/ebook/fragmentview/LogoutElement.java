/*
 * Provides a settings list entry that logs the user out after a yes/no confirmation. Confirming
 * sets the stored login status to false. Then, if facebook.b() is true, it hands logoutListener to
 * facebook.a; otherwise it runs the same cleanup inline. The cleanup wipes the "pref_user_key"
 * preferences, app components, app data and storage, and deletes three files named by AppContext.
 * It then restarts at IntroActivity in a fresh task. The activity passed to the constructor is
 * used by both the dialog and the cleanup.
 */
package tiki.vn.ebook.fragmentview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.mikiapp.R;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.listeners.OnLogoutListener;

import java.io.File;

import tiki.vn.ebook.activity.IntroActivity;
import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

import unnamed.AppComponents;
import unnamed.AppContext;
import unnamed.Analytics;
import unnamed.DefaultTracker;
import unnamed.LocalizedLabel;
import unnamed.ScreenManager;
import unnamed.StorageUtils;
import unnamed.TooltipPrefs;
import unnamed.YesNoQuestionDialog;

public class LogoutElement extends BaseListElement {
    Activity activity;
    SimpleFacebook facebook;
    YesNoQuestionDialog logoutDialog;

    /**
     * Cleanup run through facebook.a; its steps match the inline branch in createClickListener, so
     * a change to one should be mirrored in the other.
     */
    OnLogoutListener logoutListener = new OnLogoutListener() {
        @Override
        public void onLogout() {
            SharedPreferences userPreferences = CustomAndroidApplication.getAppContext().getSharedPreferences("pref_user_key", Context.MODE_PRIVATE);
            // commit writes synchronously, so the preferences are already empty when the later
            // steps run.
            userPreferences.edit().clear().commit();
            AppComponents.clearComponents();

            // ScreenManager is reinitialized only when an instance exists.
            if (ScreenManager.instance != null) {
                ScreenManager.instance.initialize();
            }

            CustomAndroidApplication.getInstance().clearAppData();
            StorageUtils.clearStorage();
            // Each file is deleted only if it exists, and the result of delete is not checked.
            File sharedPref = new File(AppContext.sharedPrefFile().getPath());
            if (sharedPref.exists()) {
                sharedPref.delete();
            }

            File databaseFile = new File(AppContext.databaseFile().getPath());
            if (databaseFile.exists()) {
                databaseFile.delete();
            }

            File bookDetailFile = new File(AppContext.bookDetailFile().getPath());
            if (bookDetailFile.exists()) {
                bookDetailFile.delete();
            }

            Intent intent = new Intent(activity, IntroActivity.class);
            // NEW_TASK with CLEAR_TASK removes every existing activity in the task, so Back cannot
            // return to screens from the logged-out session.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
    };

    public LogoutElement(Activity activity,SimpleFacebook sf, LocalizedLabel labels) {
        super(10);
        this.activity = activity;
        Analytics.init(activity.getApplication());
        this.facebook = sf;
        stringsProvider = labels;
        // If the title lookup or icon loading throws, the subtitle is still set to empty.
        try {
            setTitleKey("logOut");
            icon = activity.getResources().getDrawable(R.drawable.profile_icon_logout);
            setSubtitleKey("");
        } catch (Exception e) {
            setSubtitleKey("");
        }
    }

    @Override
    public View.OnClickListener createClickListener() {
        // The event is recorded when the listener is built, not on each click of the entry.
        DefaultTracker.getInstance().trackCustomEvent("Action On List", "Click item in list", getLocalizedTitle(), Integer.valueOf(1));
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every click and kept in logoutDialog so both buttons
                // can dismiss it.
                logoutDialog = new YesNoQuestionDialog(activity, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The stored login status is cleared before either logout branch runs.
                        new TooltipPrefs("user_logged_status", "is_logged_in", false).setValue(false);
                        if (facebook.b()) {
                            facebook.a(logoutListener);
                        } else {
                            SharedPreferences userPreferences = CustomAndroidApplication.getAppContext().getSharedPreferences("pref_user_key", Context.MODE_PRIVATE);
                            userPreferences.edit().clear().commit();
                            AppComponents.clearComponents();

                            if (ScreenManager.instance != null) {
                                ScreenManager.instance.initialize();
                            }

                            CustomAndroidApplication.getInstance().clearAppData();
                            StorageUtils.clearStorage();
                            File sharedPref = new File(AppContext.sharedPrefFile().getPath());
                            if (sharedPref.exists()) {
                                sharedPref.delete();
                            }

                            File databaseFile = new File(AppContext.databaseFile().getPath());
                            if (databaseFile.exists()) {
                                databaseFile.delete();
                            }

                            File bookDetailFile = new File(AppContext.bookDetailFile().getPath());
                            if (bookDetailFile.exists()) {
                                bookDetailFile.delete();
                            }

                            Intent intent = new Intent(activity, IntroActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            activity.startActivity(intent);
                        }
                        // The dialog is dismissed after either branch has started.
                        logoutDialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        logoutDialog.dismiss();
                    }
                });
                logoutDialog.message = LocalizedLabel.forKey("homeScreen").lookup("facebookDialogLogoutQuestion").text();
                logoutDialog.show();
            }
        };
    }

}
