/*
 * Opens screens on behalf of a BaseMasterFragment host. Some methods start activities from the
 * host's activity, passing ids and titles as intent extras; others push a fragment Request onto
 * the host. A null or empty title is replaced by a localized default label. The static methods
 * switch a MainTabActivity's tab by tag and need no host.
 */
package tiki.vn.ebook.activity;

import android.app.Activity;
import android.content.Intent;

import com.fragmentmaster.app.Request;

import tiki.vn.ebook.fragmentview.GetFreeBooksFragment;
import tiki.vn.ebook.fragmentview.ProfileFragment;

import unnamed.ActivityNavigator;
import unnamed.BaseMasterFragment;
import unnamed.LocalizedLabel;
import unnamed.TopListFragment;

public class ActivityLauncher {
	private BaseMasterFragment host;

	/**
	 * The intent-based methods build their intents from host.getActivity() at call time.
	 */
	public ActivityLauncher(BaseMasterFragment host) {
		this.host = host;
	}

	public final void openBookStore(String title, String bookstoreId) {
		String t = title;
		// Example: a title of "" or null becomes the Bookstore, bookDetails, title label.
		if (t == null || "".equals(t)) {
			t = LocalizedLabel.forKey("Bookstore").lookup("bookDetails")
					.lookup("title").text();
		}

		android.content.Intent intent = new android.content.Intent(
				this.host.getActivity(), BookStoreInfoActivity.class);
		intent.putExtra("book_store_id", bookstoreId);
		intent.putExtra("book_store_title", t);
		// Goes through ActivityNavigator.start, whereas openCategory and openOtpRequest call
		// startActivity on the host's activity directly.
		ActivityNavigator.start(this.host.getActivity(), intent);
	}

	public final void openShakeGift(String itemId) {
		Intent intent = new Intent(this.host.getActivity(),
				ShakeGiftActivity.class);
		intent.putExtra("itemId", itemId);
		ActivityNavigator.start(this.host.getActivity(), intent);
	}

	public final void openCategory(String title, String categoryId) {
		String t = title;
		if (t == null || "".equals(t)) {
			t = LocalizedLabel.forKey("Categories").lookup("category")
					.lookup("title").text();
		}
		android.content.Intent intent = new android.content.Intent(
				this.host.getActivity(), CategoryActivity.class);
		intent.putExtra("book_store_category_id",
				categoryId);
		intent.putExtra("book_store_title", t);
		this.host.getActivity().startActivity(intent);
	}

	public final void openCouponProfile(String couponCode) {
		Request r = new Request(ProfileFragment.class);
		r.a("book_store_coupon_code", couponCode);
		// The profile screen is pushed inside the host rather than launched as a new activity.
		host.pushRequest(r);
	}

	public final void openTagList(String title, String typeId) {
		String t = title;
		if (t == null || "".equals(t)) {
			t = LocalizedLabel.forKey("Bookstore").lookup("tags")
					.lookup("title").text();
		}
		// Reuses the keys book_store_category_id and book_store_title from the intent-based
		// methods, with a fixed type key of "0".
		Request r = new Request(TopListFragment.class);
		r.a("book_store_category_id", typeId);
		r.a("book_store_title", t);
		r.a("book_store_type_key", "0");
		host.pushRequest(r);
	}

	public final void openFreeBooks() {
		Request r = new Request(GetFreeBooksFragment.class);
		host.pushRequest(r);
	}

	public static void selectNewsFeedTab(MainTabActivity activity) {
		activity.getTabHost().setCurrentTabByTag("tab_news_feed");
	}

	public static void selectProfileTab(MainTabActivity activity) {
		activity.getTabHost().setCurrentTabByTag("tab_profile");
	}

	public static void selectHomeTab(MainTabActivity activity) {
		activity.getTabHost().setCurrentTabByTag("tab_home");
	}

	public final void openOtpRequest() {
		Activity activity = host.getActivity();
		activity.startActivity(new Intent(activity, OTPRequestActivity.class));
	}

}
