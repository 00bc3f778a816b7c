/*
 * Builds a list row with fixed id 11 whose title comes from the phoneTitle key and whose subtitle
 * is the stored phone number with all but its last three characters masked by asterisks. Clicking
 * the row does nothing.
 */
package tiki.vn.ebook.fragmentview;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import unnamed.LocalizedLabel;
import unnamed.UserPreferences;

public class PhoneElement extends BaseListElement {

    public PhoneElement(Activity activity, LocalizedLabel stringsProvider) {
        super(11);

        this.activity = activity;
        this.stringsProvider = stringsProvider;
        // Any exception from the key setters is swallowed, so construction always completes.
        try {
            setTitleKey("phoneTitle");
            setSubtitleKey("");
        } catch (Exception e) {
        }
    }

    @Override
    public final View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            public void onClick(View v) {
            }
        };
    }

    /**
     * Trace: "0912345678" has length 10, so start is 7 and the result is "*******678". An empty or
     * null number returns "".
     */
    @Override
    protected final String getSubtitle() {
        String phone = UserPreferences.getUserPhoneNumber();
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        int start = phone.length() - 3;
        String visible = phone.substring(start, phone.length());
        String fakePhone = "";
        for (int i = 0; i < start; i++) {
        	fakePhone += "*";
        }
        
        return fakePhone + visible;
    }

}
