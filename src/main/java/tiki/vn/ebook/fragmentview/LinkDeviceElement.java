/*
 * A profile list entry that opens device linking when clicked and sets its title from the
 * "linkDeviceTitle" key.
 */
package tiki.vn.ebook.fragmentview;

import android.view.View;

import tiki.vn.ebook.activity.MainTabActivity;
import tiki.vn.ebook.activity.ProfileActivity;

/**
 * List element that, when clicked inside {@link ProfileActivity}, asks the parent
 * {@link MainTabActivity} to open device linking.
 */
public class LinkDeviceElement extends BaseListElement {

    @Override
    public final View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing unless hosted by ProfileActivity, whose parent must be a
                // MainTabActivity for the cast to succeed.
                if (activity instanceof ProfileActivity) {
                    ((MainTabActivity) (((ProfileActivity) activity).getParent())).openLinkDevice();
                }
            }
        };
    }

    public final void setLinkTitle() {
        // Any exception from the key setters is swallowed, so the title may stay unset.
        try {
            setTitleKey("linkDeviceTitle");
            setSubtitleKey("");

        } catch (Exception e) {
        }
    }

    protected LinkDeviceElement() {
        super(0);
    }
}
