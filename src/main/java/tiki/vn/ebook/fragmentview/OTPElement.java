/*
 * Builds the OTP entry of a list of profile items. The title and icon are chosen once, at
 * construction, from whether a phone number is stored. The subtitle is computed on each call,
 * showing the stored number masked except for its last three digits. A click logs the item's
 * localized title and opens OTPRequestActivity.
 */
package tiki.vn.ebook.fragmentview;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.mikiapp.R;

import tiki.vn.ebook.activity.OTPRequestActivity;

import unnamed.Analytics;
import unnamed.DefaultTracker;
import unnamed.LocalizedLabel;
import unnamed.UserPreferences;

public class OTPElement extends BaseListElement {
    public OTPElement(Activity activity, LocalizedLabel stringsProvider) {
        super(8);

        this.activity = activity;
        Analytics.init(activity.getApplication());

        this.stringsProvider = stringsProvider;
        // Any exception while picking the title or icon is swallowed, so the element is still
        // created, possibly without them.
        try {
            // Title and icon depend on whether a phone number is stored
            if (TextUtils.isEmpty(UserPreferences.getUserPhoneNumber())) {
                setTitleKey("otpTitle");
                icon = this.activity.getResources().getDrawable(R.drawable.profile_icon_request_password);
            } else {
                setTitleKey("otpTitleWithPhone");
                icon = this.activity.getResources().getDrawable(R.drawable.profile_icon_account);
            }
            this.setSubtitleKey("");

        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public final View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tracked label is the localized title, so the event differs between the
                // with-phone and without-phone titles.
                DefaultTracker.getInstance().trackCustomEvent("Action On List", "Click item in list",
                        OTPElement.this.getLocalizedTitle(), 1);
                Intent intent = new Intent(activity, OTPRequestActivity.class);

                activity.startActivity(intent);
            }
        };
    }

    @Override
    protected final String getSubtitle() {
        // With no stored phone the subtitle is empty. Otherwise, all characters but the last three
        // become stars: "0901234567" gives starNum 7 and returns "*******567".
        String userPhone = UserPreferences.getUserPhoneNumber();
        if (TextUtils.isEmpty(userPhone)) {
            return "";
        }
        int lastNumbers = 3; //number of visible last numbers
        int starNum = userPhone.length() - lastNumbers;

        String lastPhone = userPhone.substring(starNum, userPhone.length());
        String starStr = "";
        for (int i = 0; i < starNum; i++) {
            starStr += "*";
        }
        return (starStr + lastPhone);
    }
}
