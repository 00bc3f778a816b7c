/*
 * Builds the profile tab, a parallax list with a header showing the stored Facebook user's name
 * and avatar, above rows of settings elements held in one shared list. onCreateView creates the
 * list, the first adapter and FacebookElement, and onResume then adds the header once, refreshes
 * the user texts and fills the rows through refreshElements, unless the suspended flag is set. Row
 * elements report back through onElementClicked, which can suspend or resume these refreshes.
 * EventBus web service events are posted to the UI thread before they touch views. refreshElements
 * also opens the promo code dialog once, for a code taken from the request or from SessionState.
 */
package tiki.vn.ebook.fragmentview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.apps.authenticator.OtpProvider;
import com.google.android.apps.authenticator.TotpClock;
import com.google.android.apps.authenticator.TotpCountdownTask;
import com.google.android.apps.authenticator.TotpCounter;
import com.mikiapp.R;
import com.nirhart.parallaxscroll.views.ParallaxListView;
import com.squareup.picasso.Picasso;
import com.sromku.simple.fb.SimpleFacebook;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import tiki.vn.ebook.activity.ActivityLauncher;
import tiki.vn.ebook.activity.MainTabActivity;
import tiki.vn.ebook.webservice.WebserviceEvent;
import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

import unnamed.Analytics;
import unnamed.CroutonHelper;
import unnamed.DefaultTracker;
import unnamed.AppUtils;
import unnamed.ImageTransform;
import unnamed.LocalizedLabel;
import unnamed.LoginStateHolder;
import unnamed.SessionState;
import unnamed.SettingsListAdapter;
import unnamed.UserPreferences;

/**
 * Passes itself to FacebookElement as its ListElementHandler; onElementClicked receives the click
 * codes.
 */
public class ProfileFragment extends BaseTabFragment implements BaseListElement.ListElementHandler {
	private ParallaxListView listView;
	/**
	 * Created in onCreateView and shared by every adapter built here, so rows change by mutating
	 * this list and calling notifyDataSetChanged.
	 */
	List<BaseListElement> elements;
	SettingsListAdapter adapter;

    private Activity activity;
	private SimpleFacebook simpleFacebook;

	private String pendingPromoCode;

	private OtpProvider otpProvider;

	private TotpCountdownTask totpCountdownTask;

	private TotpClock totpClock;

	private TotpCounter totpCounter;

	private GenerateCodeElement generateCodeElement;
	private PhoneElement phoneElement;

	private LocalizedLabel profileText;

	private View headerView;
	private ImageView avatarView;
	private TextView nameView;
	private ImageView profileBgView;
	/**
	 * Set by click code 97 and cleared by code 98; while true, onResume stops right after
	 * tracking.
	 */
	private boolean suspended = false;

	private ActivityLauncher activityLauncher;

	private FacebookElement facebookElement;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the unregister call in onDestroy; between the two, onEvent receives
		// WebserviceEvent posts.
		EventBus.getDefault().register(this);

        // Cached because onCreateView and refreshElements pass it to every element; onCreate runs
        // before onCreateView, so it is already set there.
        activity = getActivity();
		simpleFacebook = SimpleFacebook.getInstance(activity);
		// When non-null, the next refreshElements call opens the promo dialog prefilled with it
		// once.
		pendingPromoCode = state.request.a("book_store_coupon_code");
		setHasOptionsMenu(false);

		this.otpProvider = new OtpProvider();
		this.totpClock = this.otpProvider.getTotpClock();
		this.totpCounter = this.otpProvider.getTotpCounter();
		// The subtitle text is found under dialog, then waitMessage, then processing.
		LocalizedLabel dialogStrings = LocalizedLabel.forKey("dialog").lookup("waitMessage");
		this.generateCodeElement = new GenerateCodeElement(getProfileText());
		this.generateCodeElement.setSubtitleKey(dialogStrings.lookup("processing").text());
		this.phoneElement = new PhoneElement(getActivity(), getProfileText());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Tracking comes before the suspended check, so every resume is counted.
		DefaultTracker.getInstance().trackEvent("", "Profile");

		if (this.suspended) {
			return;
		}

		// The first call builds the header and fills the rows; later calls only rebind the
		// adapter, and the refreshElements call below then keeps the existing elements.
		initHeader();
		updateAvatar();
		updateName();
		// The launcher is made once and handed to the parent MainTabActivity on every resume; that
		// parent must be a MainTabActivity, or the cast throws.
		if (this.activityLauncher == null) {
			this.activityLauncher = new ActivityLauncher(this);
		}
		((MainTabActivity) getActivity().getParent()).activityLauncher = this.activityLauncher;
		((MainTabActivity) getActivity().getParent()).updateTabState();
		refreshElements();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View profileView = inflater.inflate(R.layout.profile_fragment_layout, container, false);
		listView = (ParallaxListView) profileView.findViewById(R.id.selection_list);
		elements = new ArrayList<BaseListElement>();
		// This adapter is not set on the list; initHeader builds the one that is, over the same
		// elements list.
		adapter = new SettingsListAdapter(getActivity(), elements);

		// Needs activity and simpleFacebook from onCreate, and must exist before initHeader, which
		// takes its click listener for the avatar.
		facebookElement = new FacebookElement(activity, 0, simpleFacebook, this, getProfileText());

        Analytics.init(getActivity().getApplication());

		return profileView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	private void initHeader() {
        // The header is built once per view; later calls only rebind the rows.
        if(headerView != null) {
            adapter.notifyDataSetChanged();
            return;
        }

		// Inflated without a parent, so AbsListView params are set by hand: full width, height of
		// its content.
		headerView= View.inflate(getActivity(), R.layout.hover_header_setting, null);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		headerView.setLayoutParams(lp);

		avatarView = (ImageView) headerView.findViewById(R.id.avatar);
		nameView = (TextView) headerView.findViewById(R.id.nameTv);
		profileBgView=(ImageView)headerView.findViewById(R.id.profileBgImg);

		avatarView.setOnClickListener(facebookElement.createClickListener());

		// The header views must be looked up first, because refreshHeader writes into them.
		refreshHeader();

		// The header is added before setAdapter, the order that older ListView versions require.
		listView.addParallaxedHeaderView(headerView);

		adapter = new SettingsListAdapter(getActivity(), elements);
		listView.setAdapter(adapter);

		// refreshElements only adds rows when the list is empty, so clearing it here makes it
		// rebuild the full set.
		elements.clear();
		refreshElements();

	}

	@Override
	public void onPause() {
		// Returns the list to the top when the tab is left.
		listView.smoothScrollToPosition(0);
		super.onPause();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
		super.onActivityResult(requestCode, resultCode, returnedIntent);
		if (resultCode == -1 && requestCode >= 0 && requestCode < elements.size()) {
			BaseListElement element = elements.get(requestCode);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		for (BaseListElement element : elements) {
		}
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);

		super.onDestroy();
	}

	/**
	 * Syncs FacebookElement with the stored login, adds rows only when the list is empty, so
	 * repeat calls keep the same element objects, rebinds the adapter, and then opens at most one
	 * promo dialog.
	 */
	final void refreshElements() {

		String userId = CustomAndroidApplication.getInstance().facebookUserIdPref.getValue();
		// A non-empty stored Facebook user id counts as logged in; that id goes into userEmail and
		// the stored username into userName.
		if (userId != null && userId.length() > 0) {
			LoginStateHolder loginStateHolder = CustomAndroidApplication.getInstance().facebookUsernamePref;
			this.facebookElement.userEmail = userId;
			this.facebookElement.userName = loginStateHolder.getValue();
		}
		else {
			this.facebookElement.setupTexts();
			this.facebookElement.userEmail = null;
			SimpleFacebook.b();
		}

		// PromoCodeElement must stay first, because the dialog calls below cast index 0. The OTP
		// row is added only when isVietnamTimezone returns true, giving 8 rows instead of 7.
		if (elements.size() <= 0) {
			elements.add(new PromoCodeElement(activity, getProfileText()));
			if (AppUtils.isVietnamTimezone()) {
				elements.add(new OTPElement(activity, getProfileText()));
			}
			elements.add(new WalletElement(activity, getProfileText()));
			elements.add(new SettingElement(activity, getProfileText()));
			elements.add(new FriendListElement(activity, getProfileText()));
			elements.add(new TagsSelectionElement(activity, getProfileText()));
			elements.add(new FeedbackElement(activity, getProfileText()));
			elements.add(new LogoutElement(activity, simpleFacebook, getProfileText()));
		}

		adapter.notifyDataSetChanged();

		// A pending request code takes precedence over SessionState.lastAuthor. lastAuthor is
		// reset to an empty string, which the check treats the same as null.
		if (pendingPromoCode != null) {
			((PromoCodeElement) elements.get(0)).showPromoCodeDialog(pendingPromoCode);
			pendingPromoCode = null;
		} else if (SessionState.lastAuthor != null && !SessionState.lastAuthor.equals("")) {
			((PromoCodeElement) elements.get(0)).showPromoCodeDialog(SessionState.lastAuthor);
			SessionState.lastAuthor = "";
		}
	}

	/**
	 * Created lazily and cached, so all elements built here share one label instance.
	 */
	private LocalizedLabel getProfileText() {
		if (this.profileText == null) {
			this.profileText = LocalizedLabel.forKey("profile");
		}
		return this.profileText;
	}

	// 97 suspends UI refreshes, 98 resumes them, 99 refreshes the user header
	@Override
	public final void onElementClicked(int clickTarget) {

		// Code 97 returns at once, so the rows are not refreshed.
		if (clickTarget == 97) {
			this.suspended = true;
			return;
		}

		if (clickTarget == 98) {
			this.suspended = false;
			refreshHeader();
			// initHeader is reached only when a stored user name exists; if the header already
			// exists, it just rebinds the rows.
			if (!TextUtils.isEmpty(FacebookElement.getStoredUserName())) {
				initHeader();
			}
			return;
		}

		// Code 99 updates the header and then falls through to refreshElements, as any other code
		// does; 97 and 98 return before that call.
		if (clickTarget == 99) {
			updateName();
			updateAvatar();
		}

		refreshElements();
	}

	/**
	 * Each case that touches views or preferences runs its work through runOnUiThread instead of
	 * on the posting thread.
	 */
	public void onEvent(WebserviceEvent event) {
		switch (event.getEvent()) {
		case LINK_DEVICE:
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					adapter.notifyDataSetChanged();
					CroutonHelper.showSuccess(getActivity(), LocalizedLabel.forKey("commonMessage").lookup("linkDeviceSuccess").text());
				}
			});
			break;
		case LINK_DEVICE_ERROR:
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A failed link clears the stored link code before the error message is shown.
					UserPreferences.setLinkCode(null);
					CroutonHelper.showError(getActivity(), LocalizedLabel.forKey("commonMessage").lookup("linkDeviceFailed").text());
				}
			});
			break;
			case OTP_SUCCESS:
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Clearing first makes refreshElements build new element objects instead
						// of keeping the old ones.
						ProfileFragment.this.elements.clear();
						ProfileFragment.this.refreshElements();
						adapter.notifyDataSetChanged();
					}
				});
			break;
			// Token expiry and message-only events cause no change on this screen.
			case ACCESS_TOKEN_EXPIRED:
			case SHOW_MESSAGE_ONLY:
				break;
		}
	}

	@Override
	public void onStart() {

		super.onStart();
		String secretKey = UserPreferences.getSecretKeyOtp();
		if (!TextUtils.isEmpty(secretKey)) {
		}
	}

	@Override
	public void onStop() {
		// Stops any running countdown and drops the reference, so a later onStop finds nothing to
		// stop unless a new task has been set.
		if (this.totpCountdownTask != null) {
			this.totpCountdownTask.stop();
			this.totpCountdownTask = null;
		}
		super.onStop();
	}

	private void updateAvatar() {
		// The stored user name is used as the Graph picture identifier: a 282 by 282 square for
		// the avatar and the large picture, passed through ImageTransform, for the background.
		if(!TextUtils.isEmpty(FacebookElement.getStoredUserName()))
		{
			String imageUrl = "http://graph.facebook.com/"+ FacebookElement.getStoredUserName() + "/picture?type=square&height=282&width=282";
			Picasso.with(getActivity()).load(imageUrl).placeholder(R.drawable.dummy_avatar).into(avatarView);

			String profileBgUrl = "http://graph.facebook.com/"+FacebookElement.getStoredUserName()+"/picture?type=large";
			Picasso.with(getActivity()).load(profileBgUrl).placeholder(R.color.base_color_50).transform(new ImageTransform()).into(profileBgView);

		}
		else
		{
			avatarView.setImageResource(R.drawable.dummy_avatar);
			Picasso.with(getActivity()).load("null").placeholder(R.color.base_color_50).transform(new ImageTransform()).into(profileBgView);

		}
	}


	private void updateName(){

		// Shows the stored email when it is non-empty, otherwise the localized foundingMember
		// label under commonLabel.
		if(!TextUtils.isEmpty(FacebookElement.getStoredUserEmail())){
			nameView.setText(FacebookElement.getStoredUserEmail());
		}
		else
		{
			nameView.setText(LocalizedLabel.forKey("commonLabel").lookup("foundingMember").text());
		}
	}

	/**
	 * Needs the views found in initHeader; both updates read the stored Facebook values, so
	 * calling this again picks up login changes.
	 */
	private void refreshHeader() {
		updateName();
		updateAvatar();

	}
}
