/*
 * Runs the library home screen inside a parent MainTabActivity: a ViewPager with three fixed
 * fragment tabs (reading, notes, all books) tied to a PagerSlidingTabStrip, plus a drawer button
 * that opens or closes the parent's slide menu. onCreate builds the pager and tab listeners. Each
 * onResume recreates the tooltip flags and starts PrivacyDialogActivity while the privacy intro
 * flag is unset; otherwise it shows the bookshelf tour 200 ms later. The tour's listener callbacks
 * and onPause set those flags. It also reports account restore results from request code 4 and
 * shows a Facebook error alert when the launching intent sets facebook_state_key.
 */
package tiki.vn.ebook.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.mikiapp.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Locale;

import tiki.vn.ebook.fragmentview.LibGridViewFragment;
import tiki.vn.ebook.fragmentview.NotesLibViewFragment;
import tiki.vn.ebook.fragmentview.ReadingLibGridViewFragment;
import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

import unnamed.AnalyticsInitializer;
import unnamed.AnalyticsTracker;
import unnamed.AppHolder;
import unnamed.AppInitializer2;
import unnamed.AppSettings;
import unnamed.CrashHandler;
import unnamed.LoginStateHolder;
import unnamed.LocalizedLabel;
import unnamed.TipsParser;
import unnamed.CroutonHelper;
import unnamed.TooltipListener;
import unnamed.TooltipView;
import unnamed.TrackingFlag;

@SuppressWarnings("deprecation")
public class HomeActivity extends FragmentActivity implements TooltipListener {

	public boolean 											ready = true;

	private boolean 										privacyShown = false;
	private boolean 										tooltipShown = false;

	/**
	 * All three are null until the first onResume creates them; onTooltipAction and
	 * onTooltipClosed use tooltip without a check and are reached only through the tour listener
	 * set there.
	 */
	private TrackingFlag                                    tooltip;
	private TrackingFlag                                    slideMenuTooltip;
	private TrackingFlag                                    introTooltip;

	/**
	 * updateHeaderTitle builds a title only while this is 0; onCreate resets it to 0 on a fresh
	 * start.
	 */
	private int state = 0;

	public  LocalizedLabel homeLocalizer;

	private TextView headerTitleView;

	public ViewPager pager;
	/** Until the first load, an empty reading shelf moves the pager to the all-books tab. */
	public boolean openTabIfEmpty = true;

	PagerSlidingTabStrip tabs;
	SectionsPagerAdapter sectionsPagerAdapter;

	/**
	 * Kept across resumes, so a tour built on one resume can be shown on a later one.
	 */
	TooltipView bookshelfTour = null;

	private boolean loaded = false;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 4 carries the account restore result; a null intent shows nothing, while a
		// missing or false restore_account_success extra shows the failure message.
		if (requestCode == 4) {
			if (data != null) {
				if (data.getBooleanExtra("restore_account_success", false)) {
					CroutonHelper.showSuccess(this, LocalizedLabel.forKey("commonMessage").lookup("successfullRestoreAccount").text());

				} else {
					CroutonHelper.showError(this, LocalizedLabel.forKey("commonMessage").lookup("failRestoreAccount").text());
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final long timeStart = System.currentTimeMillis();

		// Replaces the process-wide default handler each time this activity is created.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

		this.setContentView(R.layout.home_drawer_main);
		this.homeLocalizer = LocalizedLabel.forKey("homeScreen");
		this.headerTitleView = (TextView) this.findViewById(R.id.headerTitleTv);

		if (savedInstanceState == null){
			this.state = 0;
		}

		this.sectionsPagerAdapter = new SectionsPagerAdapter(this, this.getSupportFragmentManager());
		this.pager = (ViewPager) this.findViewById(R.id.pager);
		this.pager.setAdapter(this.sectionsPagerAdapter);
		// With three pages, a limit of 3 keeps all three tab fragments attached while the user
		// switches tabs.
		this.pager.setOffscreenPageLimit(3);

		final LinearLayout leftLayout = (LinearLayout) this.findViewById(R.id.leftBtn);

		final ImageView img = (ImageView) this.findViewById(R.id.leftBtnImg);
		img.setImageResource(R.drawable.ic_drawer);

		leftLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getParent() must be a MainTabActivity or the cast throws; each tap toggles the
				// slide menu.
				if(((MainTabActivity) getParent()).slideMenu.isOpen() ) {
					((MainTabActivity) getParent()).slideMenu.close();
				} else {
					((MainTabActivity) getParent()).slideMenu.open();
				}

			}
		});

		tabs = (PagerSlidingTabStrip) this.findViewById(R.id.tabs);

		tabs.setViewPager(pager);

		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public final void onPageSelected(int position) {
				// update UI tab
				HomeActivity.highlightTab(HomeActivity.this.tabs, position);

				// The page title, such as the upper-cased reading tab label for position 0,
				// becomes the event label.
				AnalyticsTracker.getInstance().trackCustomEvent("Tabs", "Click on a tab", sectionsPagerAdapter.getPageTitle(position).toString(), 1);

				// getItem returns the adapter's stored instance rather than a new fragment, so
				// returning to the reading tab leaves selection mode and redraws its grid.
				if (position == 0) {
					HomeActivity.this.findViewById(R.id.rightBtn).setVisibility(View.VISIBLE);
					((ReadingLibGridViewFragment)sectionsPagerAdapter.getItem(0)).adapter.selectionMode = false;

					((ReadingLibGridViewFragment)sectionsPagerAdapter.getItem(0)).adapter.notifyDataSetChanged();
				} else {
					// The other tabs hide the right-side controls and show the drawer button with
					// the plain myLibrary title.
					HomeActivity.this.findViewById(R.id.rightBtn).setVisibility(View.GONE);
					HomeActivity.this.findViewById(R.id.textRight).setVisibility(View.GONE);
					HomeActivity.this.findViewById(R.id.textLeft).setVisibility(View.GONE);
					HomeActivity.this.findViewById(R.id.leftBtn).setVisibility(View.VISIBLE);
					((TextView)findViewById(R.id.headerTitleTv)).setText(LocalizedLabel.forKey("homeScreen").lookup("myLibrary").text());
				}

			}

			@Override
			public final void onPageScrollStateChanged(int state) {
			}
		});

		// Colours the tab of the starting page before any page change has happened.
		HomeActivity.highlightTab(HomeActivity.this.tabs, this.pager.getCurrentItem());

		AnalyticsInitializer.init(this.getApplication());
	}

	/**
	 * Treats the strip's first child as a LinearLayout of tab TextViews: every tab is set to grey,
	 * then the one at index to blue. getChildAt gives null for an index outside the children, and
	 * the null checks skip it; a child of another type throws ClassCastException, which stops the
	 * recolouring with no error, possibly after some tabs were already greyed.
	 */
	static void highlightTab(final PagerSlidingTabStrip tabs, final int index) {
		try {
			for (int i = 0; i < ((LinearLayout) tabs.getChildAt(0)).getChildCount(); i++) {
				TextView tv = (TextView) ((LinearLayout) tabs.getChildAt(0)).getChildAt(i);
				if (tv != null) {
					tv.setTextColor(Color.parseColor("#777777"));
				}
			}

			final TextView tv = (TextView) ((LinearLayout) tabs.getChildAt(0)).getChildAt(index);
			if (tv != null) {
				tv.setTextColor(Color.parseColor("#0DC2F3"));
			}
		} catch (final ClassCastException e) {

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paused here and resumed in onResume, so new image display tasks wait while the screen is
		// not in front.
		ImageLoader.getInstance().pause();
		// Leaving the screen after the privacy intro marks the bookshelf tooltip as seen. tooltip
		// stays null until the first onResume.
		if (this.tooltip != null && this.privacyShown) {
			if (!this.tooltip.isShown()) {
				this.tooltip.setShown(true);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		AnalyticsTracker.getInstance().trackEvent("", "Bookself");
		ImageLoader.getInstance().resume();

		// New flag objects on every resume; the tour callbacks and onPause read these instances.
		this.tooltip = new TrackingFlag("tooltip", "my_lib:v1", false);
		this.slideMenuTooltip = new TrackingFlag("tooltip", "my_libSlideMenu:v1", false);
		this.introTooltip = new TrackingFlag("introduction", "privacy_v1", false);

		// The tour is built only while neither the privacy intro nor the bookshelf tooltip reads
		// shown, which is exactly when the privacy activity is started instead. Example: a first
		// resume with both unset builds the tour and opens PrivacyDialogActivity; a later resume
		// where the intro reads shown and the tooltip does not shows that stored tour after 200
		// ms.
		if (!this.introTooltip.isShown() && !this.tooltip.isShown()) {
			final TooltipView bookshelfTour = TipsParser.loadTips("my_lib");
			bookshelfTour.listener = this;
			this.bookshelfTour = bookshelfTour;
		}

		this.privacyShown = this.introTooltip.isShown();
		if (!privacyShown) {
			final Intent i = new Intent(this, PrivacyDialogActivity.class);
			// If a PrivacyDialogActivity already runs in the task, the activities above it are
			// cleared instead of another instance being stacked.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.startActivity(i);
		} else {
			if (!this.tooltip.isShown()) {

				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// Null when this instance never built a tour, for example when it was
						// created after the intro already read shown.
						if (HomeActivity.this.bookshelfTour != null) {
							HomeActivity.this.bookshelfTour.show();
						}
					}
				}, 200);
			}
		}

		// Checked on every resume, so the alert comes back each time the screen resumes while the
		// launching intent keeps this extra set.
		if (this.getIntent().getBooleanExtra("facebook_state_key", false)) {
			final LocalizedLabel localizer = LocalizedLabel.forKey("facebookErrorLabel");
			String facebookErrorTitle = localizer.lookup("facebookErrorTitle").text();
			String facebookErrorDescription = localizer.lookup("facebookErrorDesc").text();
			String ok = LocalizedLabel.forKey("buttonLabels").lookup("ok").text();

			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setTitle(facebookErrorTitle);
			alertDialog.setMessage(facebookErrorDescription);

			alertDialog.setButton(ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			alertDialog.show();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	/**
	 * All three fragments are created once in the constructor and getItem hands back those same
	 * instances; getCount is fixed at 3 to match the list.
	 */
	public static class SectionsPagerAdapter extends FragmentPagerAdapter {

		final HomeActivity activity;

		ArrayList<Fragment>    fragments       = new ArrayList<Fragment>();

		public SectionsPagerAdapter(HomeActivity activity, FragmentManager fragmentManager) {
			super(fragmentManager);
			this.activity = activity;

			fragments.add(new ReadingLibGridViewFragment());
			fragments.add(new NotesLibViewFragment());
			fragments.add(new LibGridViewFragment());
		}

		@Override
		public final Fragment getItem(int index) {
			return fragments.get(index);
		}

		@Override
		public final int getCount() {
			return 3;
		}

		@Override
		public final CharSequence getPageTitle(int position) {
			// Titles are upper-cased with the default locale; a position outside 0 to 2 returns
			// null, which the fixed count of 3 keeps the pager from asking for.
			final Locale l = Locale.getDefault();
			switch (position) {
				case 0:
					return LocalizedLabel.forKey("library").lookup("currentReadingTab").text().toUpperCase(l);
				case 1:
					return LocalizedLabel.forKey("library").lookup("noteTab").text().toUpperCase(l);
				case 2:

					return LocalizedLabel.forKey("library").lookup("allBookTab").text().toUpperCase(l);
			}
			return null;
		}
	}

	@Override
	public final View getTooltipView(final String tipcode) {
		return null;
	}

	@Override
	public final void onTooltipAction(String tipcode) {
		// A null code is ignored; 02 marks the bookshelf tooltip shown, 03 the slide menu tooltip,
		// and any other code changes nothing.
		if (tipcode == null) {
			return;
		}
		if (tipcode.equals("02")) {
			if (!this.tooltip.isShown()) {
				this.tooltip.setShown(true);
			}
		} else if (tipcode.equals("03")) {
			if (!this.slideMenuTooltip.isShown()) {
				this.slideMenuTooltip.setShown(true);
			}

		}
	}

	@Override
	public final void onTooltipClosed() {
		// Closing the tour at any step marks shown the bookshelf tooltip, the flag that onResume
		// checks before building or showing the tour.
		if (!this.tooltip.isShown()) {
			this.tooltip.setShown(true);
		}
	}

	/**
	 * Prefers the sync account name over the Facebook name; for English (language value en,
	 * default vi) the name goes before the library label, for any other language after it.
	 * Example: sync name user1 in English gives user1 followed by the label.
	 */
	public final void updateHeaderTitle() {
		if (this.state == 0) {

			final LoginStateHolder fbLogin = CustomAndroidApplication.getInstance().facebookUsernamePref;
			String language =  new LoginStateHolder("LookNFeel", "Language", "vi").getValue();
			LocalizedLabel labels = LocalizedLabel.forKey("homeScreen");
			String myLibraryKey = labels.lookup("homeMenuLocalLib").text();

			String tkLogin = CustomAndroidApplication.getInstance().syncUsernamePref.getValue();
			if (language.equalsIgnoreCase("en")) {
				if (tkLogin != null && tkLogin.length() > 0) {
					headerTitleView.setText(tkLogin + myLibraryKey);
				} else {
					headerTitleView.setText(fbLogin.getValue() + myLibraryKey);
				}
			} else {
				headerTitleView.setText(myLibraryKey + fbLogin.getValue());
				if (tkLogin != null && tkLogin.length() > 0) {
					headerTitleView.setText(myLibraryKey + tkLogin);
				} else {
					headerTitleView.setText(myLibraryKey + fbLogin.getValue());
				}
			}
			
			// A null Facebook name is joined above as the text null; TextUtils.isEmpty treats null
			// as empty, so when both names are null or empty this replaces the title with the
			// plain myLibrary label.
			if (TextUtils.isEmpty(tkLogin) && TextUtils.isEmpty(fbLogin.getValue())) {
				headerTitleView.setText(labels.lookup("myLibrary").text());
			}
		}
	}

	/**
	 * AppHolder.instance must be an AppInitializer2; its prefs value is passed as the brightness
	 * extra, and setFadeInDisplayer(false) is applied before LibraryActivity starts.
	 */
	public void clickAddLocalBookIcon(View v) {
		final Intent addFileIntent = new Intent(this, LibraryActivity.class);
		addFileIntent.putExtra("window_brightness_level_key", ((AppInitializer2)AppHolder.instance).prefs.getValue());
		AppSettings.setFadeInDisplayer(false);
		this.startActivity(addFileIntent);
	}
}
