/*
 * A settings-list entry with the setting icon and the localized settingTittle title. Clicking it
 * logs a tracking event with that title and starts SettingActivity for a result, using the
 * element's viewType as the request code.
 */
package tiki.vn.ebook.fragmentview;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.mikiapp.R;

import tiki.vn.ebook.activity.SettingActivity;

import unnamed.Analytics;
import unnamed.DefaultTracker;
import unnamed.LocalizedLabel;

public class SettingElement extends BaseListElement {

    public SettingElement(Activity activity, LocalizedLabel stringsProvider) {
        super(11);
        this.activity = activity;
        Analytics.init(activity.getApplication());
        this.stringsProvider = stringsProvider;
        // Title, icon and subtitle are set inside one try block; an exception there is swallowed,
        // and any of them not yet reached stays unset.
        try {
            setTitleKey("settingTittle");
            this.icon = this.activity.getResources().getDrawable(R.drawable.profile_icon_setting);
            setSubtitleKey("");
        } catch (Exception e) {

        }
    }

    @Override
    public final View.OnClickListener createClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DefaultTracker.getInstance().trackEvent("Action On List", "Click item in list", getLocalizedTitle(), 1);
                activity.startActivityForResult(new Intent(activity, SettingActivity.class), viewType);
            }
        };
    }

}
