/*
 * Builds a list entry with a localized title and the favourite-book icon; a click records a
 * tracker event with that title and starts IntroActivity with tags_selection_mode set, so the
 * intro flow runs as a genre picker.
 */
package tiki.vn.ebook.fragmentview;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.mikiapp.R;

import tiki.vn.ebook.activity.IntroActivity;

import unnamed.Analytics;
import unnamed.DefaultTracker;
import unnamed.LocalizedLabel;

/**
 * List element that opens the tag selection screen.
 */
public class TagsSelectionElement extends BaseListElement {
    public TagsSelectionElement(Activity activity, LocalizedLabel stringsProvider_) {
        super(7);
        this.activity = activity;
        Analytics.init(activity.getApplication());
        this.stringsProvider = stringsProvider_;
        // Any failure while setting the title, icon or subtitle is ignored, leaving the element
        // with whatever was set before it.
        try {
            this.setTitleKey("tagsSelectionTitle");
            this.icon = this.activity.getResources().getDrawable(R.drawable.profile_icon_favoritebook);
            this.setSubtitleKey("");
        } catch (Exception ex) {
        }
    }

    @Override
    public final View.OnClickListener createClickListener() {
        // Captured in a final local so the anonymous listener can start the activity.
        final Activity activity_ = this.activity;
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DefaultTracker.getInstance().trackCustomEvent("Action On List", "Click item in list", getLocalizedTitle(), 1);
                Intent intent = new Intent(activity_, IntroActivity.class);
                intent.putExtra("tags_selection_mode", true);
                activity_.startActivity(intent);
            }
        };
    }
}
