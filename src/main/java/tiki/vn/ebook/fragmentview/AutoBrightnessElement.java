/*
 * Settings row that toggles automatic brightness. The constructor loads the stored value, and each
 * click flips it, saves it, logs it and refreshes the row's icon and text.
 */
package tiki.vn.ebook.fragmentview;

import android.app.Activity;
import android.view.View;

import com.mikiapp.R;

import unnamed.Analytics;
import unnamed.DefaultTracker;
import unnamed.SettingsListAdapter2;
import unnamed.AppComponents;
import unnamed.LocalizedLabel;

public class AutoBrightnessElement extends BaseListElement {
	/**
	 * Mirrors the stored setting. Only the click listener changes it, and each change is written
	 * to settings at once.
	 */
	boolean autoBrightness = false;
	private Activity activity3;
	SettingsListAdapter2 adapter2;

	public AutoBrightnessElement(Activity activity, SettingsListAdapter2 adapter, LocalizedLabel labels) {
		super(3, labels);
		this.activity3 = activity;
		this.adapter2 = adapter;
		autoBrightness = AppComponents.getInstance().settings.autoBrightness.getValue();
		Analytics.init(activity.getApplication());
		// Runs here so the row's icon and text match the loaded value before the first draw.
		updateState();
	}

	@Override
	public final View.OnClickListener createClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				autoBrightness = !autoBrightness;
				AppComponents.getInstance().settings.autoBrightness.setValue(autoBrightness);
				DefaultTracker.getInstance().trackCustomEvent("App Setting", "Set auto brightness", autoBrightness?"on":"off", 1);
				updateState();
				// Notifies the adapter given to the constructor; setTitleKey and setSubtitleKey
				// notify only when the base adapter field is set.
				adapter2.notifyDataSetChanged();
			}
		};
	}

	final void updateState() {
		// true selects the brightness_no drawable and the Manual keys; false selects the
		// brightness_yes drawable and the Auto keys.
		int resId = autoBrightness ? R.drawable.cb_brightness_no : R.drawable.cb_brightness_yes;
		this.icon = this.activity3.getResources().getDrawable(resId);
		this.setTitleKey(autoBrightness ? "adjustBrightnessTitleManual" : "adjustBrightnessTitleAuto");
		this.setSubtitleKey(autoBrightness ? "adjustBrightnessManual" : "adjustBrightnessAuto");
	}
}
