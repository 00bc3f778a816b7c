/*
 * Builds the reader contents pager's tab buttons, with text taken from the tocScreen labels and
 * upper-cased.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.astuetz.viewpager.extensions.ViewPagerTabButton;
import com.mikiapp.R;

public final class TabTitleProvider implements TabViewAdapter {
    private String[] tabTitles = { "tocTitle", "highlightTitle" };

    private final LocalizedLabel strings;
    private Activity activity;

    public TabTitleProvider(Activity activity) {
        this.activity = activity;
        this.strings = LocalizedLabel.forKey("tocScreen");
    }

    @Override
    public View getView(int location) {

        // Inflated without a parent. Positions 2 and above get a button with no text.
        ViewPagerTabButton button = (ViewPagerTabButton) activity.getLayoutInflater().inflate(R.layout.title_tab_fixed, null);

        if(location < tabTitles.length) {
            button.setText(strings.lookup(tabTitles[location]).text().toUpperCase());
        }

        return button;
    }
}
