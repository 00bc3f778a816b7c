/*
 * Builds a list entry with a wallet title and icon that, when tapped, records a custom tracking
 * event and opens UserWalletActivity through ActivityNavigator.
 */
package tiki.vn.ebook.fragmentview;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.mikiapp.R;

import tiki.vn.ebook.activity.UserWalletActivity;

import unnamed.Analytics;
import unnamed.DefaultTracker;
import unnamed.ActivityNavigator;
import unnamed.LocalizedLabel;

public class WalletElement extends BaseListElement {

    public WalletElement(Activity activity, LocalizedLabel walletItem) {
        super(6);
        // Kept because the constructor needs it for resources and the click listener later uses it
        // as the Intent context.
        this.activity= activity;
        Analytics.init(activity.getApplication());
        this.stringsProvider = walletItem;
        try {
            setTitleKey("walletTitle");
            icon = this.activity.getResources().getDrawable(R.drawable.profile_icon_wallet);
            setSubtitleKey("");
        } catch (Exception e) {
        }
    }

    @Override
    public final View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DefaultTracker.getInstance().trackCustomEvent("Action On List", "Click item in list", getLocalizedTitle(), Integer.valueOf(1));
                Intent intent = new Intent(activity, UserWalletActivity.class);
                // The parent of the stored activity is passed to navigate, while the Intent itself
                // is built from the stored activity.
                ActivityNavigator.navigate(activity.getParent(), intent);

            }
        };
    }
}
