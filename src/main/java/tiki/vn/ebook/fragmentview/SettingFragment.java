/*
 * Builds the app settings screen: a parallax list whose adapter is given the elements list, which
 * refreshSettings fills once with language, brightness, volume-key, network and about entries.
 * Element clicks come back through onElementClicked. For id 6 it redraws the list and later resets
 * the title; for any other id it reruns refreshSettings, which reloads the Facebook login state
 * from stored preferences. The fragment stays registered on the default EventBus from onCreate to
 * onDestroy and answers CLEAR_APP_DATA with a success message and a redraw.
 */
package tiki.vn.ebook.fragmentview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mikiapp.R;
import com.nirhart.parallaxscroll.views.ParallaxListView;
import com.sromku.simple.fb.SimpleFacebook;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import tiki.vn.ebook.webservice.WebserviceEvent;
import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

import unnamed.Analytics;
import unnamed.CroutonHelper;
import unnamed.DefaultTracker;
import unnamed.LocalizedLabel;
import unnamed.LoginStateHolder;
import unnamed.SettingsListAdapter2;

public class SettingFragment extends FragmentBase
        implements BaseListElement.ListElementHandler {

    private List<BaseListElement> elements;

    /**
     * Captured in onCreate and handed to each element as it is created.
     */
    private Activity activity;

    private FacebookElement facebookElement;
    private ParallaxListView listView;

    TextView titleView;

    SettingsListAdapter2 adapter;
    private SimpleFacebook facebook;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Matched by unregister in onDestroy, so onEvent can fire for the fragment's whole
        // lifetime, even while its view is gone.
        EventBus.getDefault().register(this);
        activity = SettingFragment.this.getActivity();
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View contentView = inflater.inflate(R.layout.selection_setting_fragment,
                container, false);
        listView = (ParallaxListView) contentView.findViewById(R.id.selection_list);
        elements = new ArrayList<>();
        adapter = new SettingsListAdapter2(getActivity(), elements);
        listView.setAdapter(adapter);
        facebook = SimpleFacebook.getInstance(getActivity());
        facebookElement = new FacebookElement(activity, 4, facebook, this,
                this.getStrings());
        titleView = (TextView) contentView.findViewById(R.id.headerTitleTv);
        // facebookElement and titleView must be assigned before this call, which writes into both.
        refreshSettings();
        setupHeader(contentView);
        Analytics.init(getActivity().getApplication());
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        DefaultTracker.getInstance().trackScreen("", "App Setting");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing scrolls the list back to the first row.
        listView.smoothScrollToPosition(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((resultCode == Activity.RESULT_OK)
                && (requestCode >= 0) && (requestCode < elements.size())) {
            elements.get(requestCode);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);
        for (BaseListElement element : elements) {
        }
    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void refreshSettings() {
        titleView.setText(LocalizedLabel.forKey("MainTab").lookup("settings").text());
        // A non-empty stored Facebook user id shows that id as userEmail and the stored name. A
        // null or empty id resets the element's texts and clears userEmail.
        String identifier = CustomAndroidApplication.getInstance().facebookUserIdPref.getValue();
        if ((identifier != null) && (identifier.length() > 0)) {
            LoginStateHolder loginStateHolder = CustomAndroidApplication.getInstance().facebookUsernamePref;
            facebookElement.userEmail = identifier;
            facebookElement.userName = loginStateHolder.getLoginState();
        } else {
            facebookElement.setupTexts();
            facebookElement.userEmail = null;
            SimpleFacebook.b();
        }
        // Filled only while empty, so refreshes triggered by later clicks don't add the five
        // entries again.
        if (elements.size() <= 0) {
            elements.add(new LanguageElement(activity, this, getStrings()));
            elements.add(new AutoBrightnessElement(activity, adapter, getStrings()));
            elements.add(new VolumeKeyElement(activity, adapter, getStrings()));
            elements.add(new NetworkTypeElement(activity, adapter, getStrings()));
            elements.add(new AboutElement(activity, getStrings()));
        }
        adapter.notifyDataSetChanged();
    }

    private LocalizedLabel homeStrings;

    public final LocalizedLabel getStrings() {
        // Looked up on first use and cached, so the elements built in refreshSettings and getTitle
        // share one instance.
        if (homeStrings == null) {
            homeStrings = LocalizedLabel.forKey("homeScreen");
        }
        return homeStrings;
    }

    @Override
    public final String getTitle() {
        return getStrings().lookup("settingTittle").text();
    }

    @Override
    public final void onElementClicked(int viewID) {
        // View id 6 redraws the list and rereads the title text 100 ms later through a Handler;
        // every other id reruns refreshSettings.
        if (viewID == 6) {
            adapter.notifyDataSetChanged();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    titleView.setText(getStrings().lookup("settingTittle").text());
                }
            }, 100);
        } else {
            refreshSettings();
        }
    }

    /**
     * Called by EventBus for each posted WebserviceEvent. The UI work is moved onto the UI thread
     * because the posting thread is not fixed here, and other event types are ignored.
     */
    public void onEvent(WebserviceEvent event) {
        switch (event.getEvent()) {
            case CLEAR_APP_DATA: {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CroutonHelper.showSuccess(getActivity(), LocalizedLabel.forKey("commonMessage").lookup("linkDeviceSuccess").text());
                        adapter.notifyDataSetChanged();
                    }
                });
                break;
            }
            default:
                break;
        }

    }
}
