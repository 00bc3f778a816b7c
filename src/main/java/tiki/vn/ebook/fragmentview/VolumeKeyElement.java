/*
 * Keeps a settings-list toggle for turning pages with the volume keys in step with AppComponents'
 * turnPageVolumeKey setting. A click flips and saves the setting, redraws the checkbox icon and
 * yes/no subtitle, then asks the adapter to rebind.
 */
package tiki.vn.ebook.fragmentview;

import android.app.Activity;
import android.view.View;

import com.mikiapp.R;

import unnamed.AppComponents;
import unnamed.LocalizedLabel;
import unnamed.SettingsListAdapter2;

public class VolumeKeyElement extends BaseListElement {
    /**
     * Local copy of the setting, read once in the constructor; the click listener updates both
     * together.
     */
    boolean enabled = false;
    private Activity activity;
    SettingsListAdapter2 adapter;

    public VolumeKeyElement(Activity activity, SettingsListAdapter2 adapter, LocalizedLabel stringsProvider) {
        super(2, stringsProvider);
        this.activity = activity;
        this.adapter = adapter;
        enabled = AppComponents.getInstance().settings.turnPageVolumeKey.isEnabled();
        refreshTitle();
    }

    @Override
    public final View.OnClickListener createClickListener() {
        final SettingsListAdapter2 settingsAdapter = this.adapter;
        return new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Flips the local state first, so the saved setting and the redrawn icon and
                // subtitle all use the same value.
                enabled = !enabled;
                AppComponents.getInstance().settings.turnPageVolumeKey.setEnabled(enabled);
                refreshTitle();
                // Rebinding the list shows the new icon and subtitle.
                settingsAdapter.notifyDataSetChanged();
            }
        };
    }

    /**
     * Picks the checked or unchecked drawable and the matching subtitle key from enabled; the
     * title key stays the same.
     */
    final void refreshTitle() {
        int id = R.drawable.cb_brightness_no;
        if (enabled) {
            id = R.drawable.cb_brightness_yes;
        }
        icon = activity.getResources().getDrawable(id);
        setTitleKey("turnPageVolumeTitle");
        setSubtitleKey(enabled ? "turnPageVolumeYes" : "turnPageVolumeNo");
    }
}
