/*
 * Supplies the intro pager's fragments. Position 0 is the tag picker, told whether the intro was
 * opened from settings, and positions 1 to 3 map to three further intro pages. Every page title is
 * empty.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import tiki.vn.ebook.fragmentview.IntroFragmentLastBookStore;
import tiki.vn.ebook.fragmentview.IntroFragmentSecond;
import tiki.vn.ebook.fragmentview.IntroFragmentThird;
import tiki.vn.ebook.fragmentview.TagPickerFragment;

public final class IntroPagerAdapter extends FragmentPagerAdapter {
	private boolean fromSettings;
	public IntroPagerAdapter(FragmentManager fm, boolean fromSettings) {
		super(fm);
		this.fromSettings = fromSettings;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		switch (position) {
		case 0:
			fragment = new TagPickerFragment(this.fromSettings);
			break;
		case 1:
			fragment = new IntroFragmentSecond();
			break;
		case 2:
			fragment = new IntroFragmentThird();
			break;
		case 3:
			fragment = new IntroFragmentLastBookStore();
			break;
		// Any position outside 0 to 3 leaves the fragment null, and null is returned.
		default:
			break;
		}

		return fragment;
	}

	// Only the first page is shown
	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return "";
	}

}
