/*
 * Shows the news feed screen and puts a confirmation in front of the restore action.
 * restoreRequest checks a stored exit preference: when it is true the base class handles the
 * request, otherwise a yes/no dialog asks first. The screen title comes from the "profile" label
 * group, which is looked up once and cached.
 */
package tiki.vn.ebook.fragmentview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mikiapp.R;

import unnamed.Analytics;
import unnamed.AppContext;
import unnamed.LocalizedLabel;
import unnamed.TooltipPrefs;

public class NewsFeedFragment extends FragmentBase {
    public NewsFeedFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.news_feed_layout, container, false);
        initViews(view);
        View leftBtn = view.findViewById(R.id.leftBtn);
        // The left button is hidden only when the layout has one.
        if (leftBtn != null)
            leftBtn.setVisibility(View.GONE);
        Analytics.trackFragment(this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void restoreRequest() {
        final TooltipPrefs prefs = AppContext.exitAppPreference();
        // Once the preference is true, later calls go straight to the base class without a dialog.
        if (prefs.getValue()) {
            super.restoreRequest();
        } else {
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Yes saves true and calls restoreRequest again, which now takes the
                    // base-class branch; No only closes the dialog and leaves the preference
                    // false, so the question comes back next time.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        prefs.setValue(true);
                        restoreRequest();
                    }
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(LocalizedLabel.forKey("homeScreen").lookup("exitApp").text())
                    .setPositiveButton(LocalizedLabel.forKey("buttonLabels").lookup("yes").text(), listener)
                    .setNegativeButton(LocalizedLabel.forKey("buttonLabels").lookup("no").text(), listener).show();
        }
    }

    @Override
    public LocalizedLabel getMainTab() {
        // Looked up on first use and reused through mainTab.
        if (mainTab == null)
            mainTab = LocalizedLabel.forKey("profile");
        return mainTab;
    }

    @Override
    public String getTitle() {
        return getMainTab().lookup("newsTitle").text();
    }
}
