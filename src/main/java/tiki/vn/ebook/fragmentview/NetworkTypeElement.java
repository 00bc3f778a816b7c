/*
 * Settings list entry that switches whether sync may use mobile data as well as Wifi. The value is
 * read from CustomAndroidApplication.dataNetworkOption when the entry is built. Each click flips
 * it and writes it back. The current choice is shown as the subtitle.
 */
package tiki.vn.ebook.fragmentview;

import android.app.Activity;
import android.view.View;

import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

import unnamed.Analytics;
import unnamed.DefaultTracker;
import unnamed.LocalizedLabel;
import unnamed.SettingsListAdapter2;

public class NetworkTypeElement extends BaseListElement {
    boolean useMobileData = false;
    SettingsListAdapter2 adapter;
    private Activity activity;

    public NetworkTypeElement(Activity activity, SettingsListAdapter2 adapter,
            LocalizedLabel labels) {
        super(9, labels);
        this.activity = activity;
        this.adapter = adapter;
        useMobileData = CustomAndroidApplication.dataNetworkOption.isEnabled();
        Analytics.init(activity.getApplication());
        updateTitle();
    }

    @Override
    public View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the local copy, persists it and records the new choice. It then refreshes
                // the title and tells the adapter to redraw so the new subtitle appears.
                useMobileData = !useMobileData;
                CustomAndroidApplication.dataNetworkOption.setEnabled(useMobileData);
                DefaultTracker.getInstance().trackCustomEvent("App Setting", "Set synchronize connection", useMobileData ? "wifi+3g"
                    : "wifi", Integer.valueOf(1));
                updateTitle();
                adapter.notifyDataSetChanged();
            }
        };
    }

    void updateTitle() {
        setTitleKey("dataNetworkElementTitle");
        // true passes "3G + Wifi" and false passes "Wifi".
        setSubtitleKey(useMobileData ? "3G + Wifi" : "Wifi");
    }
}
