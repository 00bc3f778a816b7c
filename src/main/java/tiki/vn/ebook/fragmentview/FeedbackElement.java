/*
 * Provides a list entry with the email icon that opens the feedback screen and records an
 * analytics event on each click.
 */
package tiki.vn.ebook.fragmentview;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.mikiapp.R;

import unnamed.Analytics;
import unnamed.DefaultTracker;
import unnamed.LocalizedLabel;

public class FeedbackElement extends BaseListElement {

    public FeedbackElement(Activity activity, LocalizedLabel stringsProvider) {
        // View type 4 is passed to the base element.
        super(4);
        this.activity = activity;
        Analytics.init(activity.getApplication());
        this.stringsProvider = stringsProvider;
        // If setting the title or loading the drawable throws, the constructor returns early, so
        // icon and the subtitle key may stay unset.
        try {
            setTitleKey("feedbackTitle");
            icon = this.activity.getResources().getDrawable(R.drawable.profile_icon_email);
            setSubtitleKey("");
        } catch (Exception e) {
            return;
        }
    }

    @Override
    public final View.OnClickListener createClickListener() {

        return new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The localized title is used as the event label, so the label depends on the
                // current language.
                DefaultTracker.getInstance().trackCustomEvent("Action On List", "Click item in list", getLocalizedTitle(), 1);
                activity.startActivity(new Intent(activity, FeedbackFragmentActivity.class));
            }
        };
    }
}
