/*
 * A profile list entry for the friend list. It sets the title key, the friends icon and an empty
 * subtitle, and on click it logs an analytics event and opens FriendListActivity.
 */
package tiki.vn.ebook.fragmentview;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.mikiapp.R;

import tiki.vn.ebook.activity.FriendListActivity;

import unnamed.ActivityNavigator;
import unnamed.Analytics;
import unnamed.DefaultTracker;
import unnamed.LocalizedLabel;

public class FriendListElement extends BaseListElement {
    public FriendListElement(Activity activity, LocalizedLabel stringsProvider) {
        super(9);
        this.activity = activity;
        Analytics.init(activity.getApplication());
        this.stringsProvider = stringsProvider;
        // A failure while looking up the key or the icon is swallowed, and the entry is left
        // without whatever was not set.
        try {
            setTitleKey("friendListTitle");
            icon = this.activity.getResources().getDrawable(R.drawable.profile_icon_friends);
            setSubtitleKey("");
        } catch (Exception e) {

        }
    }

    @Override
    public final View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DefaultTracker.getInstance().trackCustomEvent("Action On List", "Click item in list", FriendListElement.this.getLocalizedTitle(), 1);
                // The activity is started from the parent of the stored activity, using an intent
                // built from the stored activity.
                ActivityNavigator.startActivity(FriendListElement.this.activity.getParent(), new Intent(FriendListElement.this.activity, FriendListActivity.class));
            }
        };
    }
}
