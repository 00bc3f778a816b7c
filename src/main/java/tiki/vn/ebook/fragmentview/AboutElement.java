/*
 * List entry for about information: its title key is aboutTitle, its subtitle comes from
 * AppHolder, and it keeps the activity and label provider passed in.
 */
package tiki.vn.ebook.fragmentview;

import android.app.Activity;
import android.view.View;

import unnamed.AppHolder;
import unnamed.LocalizedLabel;

public class AboutElement extends BaseListElement {

    private Activity activity2;

    public AboutElement(Activity activity2, LocalizedLabel stringProvider) {
        super("aboutTitle", "");
        this.activity2 = activity2;
        this.stringsProvider = stringProvider;
    }

    /**
     * Read from AppHolder on each call rather than cached, so it reflects current data.
     */
    @Override
    protected final String getSubtitle() {
        return AppHolder.instance.getAboutInfo();
    }

    @Override
    public final View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        };
    }
}
